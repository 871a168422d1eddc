/*
 * Shows the now-playing list in a popup anchored near the activity's showlist icon; tapping a row
 * plays, pauses or resumes. showMyList refuses a missing or empty list with a toast. Otherwise it
 * builds the popup if needed, refreshes the adapter and shows the popup. While the popup is shown,
 * a play-control observer and a list observer are attached so the rows are rebuilt when playback
 * or the playing list changes. The popup's dismiss listener detaches both observers and notifies
 * main-layout observers. Radio lists are handled separately: they show as one row named after the
 * list, and tapping that row replays the radio.
 */
package cn.zenrevik.ui.nowplaying;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;

import java.util.List;

public class SongList {

    private static String TAG = "SongList";

    private Activity mActivity;

    private ListView songList = null;

    private PopupWindow popWin;
    /**
     * Inflated once in the constructor and reused by each PopupWindow that preShow creates.
     */
    private View songlistView;

    /**
     * Icon in the activity's own layout; its screen position anchors the popup in setShow.
     */
    private ImageView iv_showlistImageView = null;

    private TextView tv_mylist_title;

    private MyMusiclistAdapter myMusiclistAdapter = null;

    /**
     * Each callback refreshes the rows only while the popup is showing; when it is not showing,
     * the next showMyList call refreshes them anyway.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            if (popWin != null && popWin.isShowing() && songList != null) {
                setListAdapter();
            }
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {

            if (popWin != null && popWin.isShowing() && songList != null) {
                setListAdapter();
            }
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

            if (popWin != null && popWin.isShowing() && songList != null) {
                setListAdapter();
            }
        }
    };

    protected ListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String listName,
                List<Music> musicList, List<Music> otherList) {
            if (popWin != null && popWin.isShowing() && songList != null) {
                MusicList curMusicList = ModMgr.getPlayControl().getNowPlayingList();
                // Only updates to the list that is currently playing matter, matched by name;
                // changes to other lists are ignored.
                if (curMusicList != null && curMusicList.getName().equals(listName)) {
                    setListAdapter();
                }
            }
        }
    };

    public SongList(Activity activity) {
        mActivity = activity;
        songlistView = View.inflate(mActivity, R.layout.my_list, null);
        songList = (ListView) songlistView
                .findViewById(R.id.lv_mylist_list);
        tv_mylist_title = (TextView) songlistView
                .findViewById(R.id.tv_mylist_title);
        iv_showlistImageView = (ImageView) mActivity
                .findViewById(R.id.showlist);

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                MusicList curMusicList = ModMgr.getPlayControl()
                        .getNowPlayingList();
                // Radio lists have no per-song positions, so a tap restarts the radio by its id
                // and name instead.
                if (!curMusicList.getName().equals(
                        ListType.LIST_RADIO.getTypeName())) {
                    IPlayControl playControl = ModMgr.getPlayControl();
                    int playingIndex = playControl.getNowPlayMusicIndex();
                    // Tapping the playing row toggles it: paused resumes, playing pauses, and any
                    // other status does nothing. For example, if index 3 is playing, tapping row 3
                    // pauses it, while tapping row 5 starts the list from position 5.
                    if (position == playingIndex) {
                        PlayProxy.Status status = playControl.getStatus();
                        if (status == PlayProxy.Status.PAUSE) {
                            playControl.continuePlay();
                        } else if (status == PlayProxy.Status.PLAYING) {
                            playControl.pause();
                        }
                    } else {
                        playControl.play(curMusicList, position);
                    }
                } else {
                    ModMgr.getRadioMgr().playRadio(
                            curMusicList.getRadioId(),
                            curMusicList.getName(), "");
                }
                // The popup closes after every tap, whichever branch ran.
                closeMyList();
            }
        });
    }

    private void closeMyList() {
        // Dismissing fires preShow's listener, which detaches the observers. Clearing popWin makes
        // the next showMyList call preShow again, so each opening gets a new PopupWindow.
        popWin.dismiss();
        popWin = null;

    }

    /**
     * Creates the popup with the configured width and two thirds of the device height. For
     * example, with DeviceUtils.HEIGHT of 720 the popup is 720 * 2 / 3 = 480 pixels tall. It is
     * focusable, touchable outside and has a background drawable.
     */
    private void preShow() {
        int width = mActivity.getResources().getInteger(R.integer.playctlbar_songlist_popwindow_width);
        popWin = new PopupWindow(songlistView, width,
                DeviceUtils.HEIGHT * 2 / 3);
        popWin.setFocusable(true);
        popWin.update();
        popWin.setOutsideTouchable(true);
        popWin.setBackgroundDrawable(new BitmapDrawable());
        // This listener holds the only detach calls, pairing them with the attaches in setShow.
        // Closing through a row tap, a touch on the anchor view or the window itself detaches both
        // observers and sends false to main-layout observers.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
                MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
                sendListShowNotice(false);
            }
        });
    }

    /**
     * Passes the flag unchanged to main-layout observers: setShow sends true when the popup
     * appears, and the dismiss listener sends false.
     */
    private void sendListShowNotice(final boolean isHide) {//是否显示
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MAINLAYOUT, new MessageManager.Caller<IMainLayoutObserver>() {
            @Override
            public void call() {
                ob.IMainLayoutOb_PopNowplayFloatView(isHide);
            }
        });
    }

    /**
     * Reuses one adapter but points it at whatever list is playing now and reattaches it, then
     * scrolls so the playing row is in view. For example, if song 12 is playing, the list is
     * positioned at row 12.
     */
    private void setListAdapter() {
        if (myMusiclistAdapter == null) {
            myMusiclistAdapter = new MyMusiclistAdapter();
        }
        myMusiclistAdapter.setCurMusicList(ModMgr.getPlayControl()
                .getNowPlayingList());
        songList.setAdapter(myMusiclistAdapter);
        int index = ModMgr.getPlayControl().getNowPlayMusicIndex();
        songList.setSelection(index);
        myMusiclistAdapter.notifyDataSetChanged();
    }

    /**
     * Lines the popup's right edge up with the icon's right edge and places its bottom 10 pixels
     * below the icon's top, clamped at 0. For example, with the icon at x=900, y=700 and 60 wide,
     * and a popup of 400 by 480: HShifting = 900 - 400 + 60 = 560 and VShifting = 700 - 480 + 10 =
     * 230, so the bottom sits at 710.
     */
    private void setShow(View RelativeLayout_mylist) {
        if (popWin != null) {
            int[] location = new int[2];
            iv_showlistImageView.getLocationOnScreen(location);
            int HShifting = Math.max(0, location[0] - popWin.getWidth()
                    + iv_showlistImageView.getWidth());
            int VShifting = Math.max(0, location[1] - popWin.getHeight() + 10);
            setTitle(tv_mylist_title);
            popWin.showAtLocation(RelativeLayout_mylist, Gravity.LEFT | Gravity.TOP,
                    HShifting, VShifting);
            // Attached on each show and detached by the dismiss listener built in preShow, so the
            // observers live only while the popup is up.
            MessageManager.getInstance().attachMessage(
                    MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
            MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST,
                    listObserver);
            // 拦截事件
            RelativeLayout_mylist.setOnTouchListener(new View.OnTouchListener() {

                // Consumes every touch on the view passed to showMyList; the first touch while the
                // popup is showing dismisses it.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popWin != null && popWin.isShowing()) {
                        popWin.dismiss();
                        popWin = null;
                    }
                    return true;
                }
            });
            sendListShowNotice(true);
        }
    }

    private void setTitle(TextView tv_mylist_title) {
        // 设置标题
        MusicList curMusicList = ModMgr.getPlayControl().getNowPlayingList();
        if (curMusicList != null) {
            // A radio list gets a fixed title; any other list shows its display name after the
            // prefix.
            if (curMusicList.getName().equals(ListType.LIST_RADIO.getTypeName())) {
                tv_mylist_title.setText(" 正在播放：电台");
            } else {
                tv_mylist_title.setText(" 正在播放：" + curMusicList.getShowName());
            }

        }
    }

    public void showMyList(View v) {
        // 判断当前播放列表是否有歌曲
        MusicList curMusicList = ModMgr.getPlayControl().getNowPlayingList();
        // The list is refused when it is missing or empty, whether or not it is a radio list; only
        // otherwise is the popup built or shown.
        if (curMusicList == null
                || ((!curMusicList.getName().equals(
                ListType.LIST_RADIO.getTypeName())
                && curMusicList.size() == 0))
                || ((curMusicList.getName().equals(
                ListType.LIST_RADIO.getTypeName())) && curMusicList
                .size() == 0)) {
            ToastUtil.show("当前无歌曲播放，去搜歌看看吧");
        } else {
            // popWin is null on first use and after each close, so the popup is rebuilt here.
            // setListAdapter runs even when the popup is already showing, which refreshes it in
            // place.
            if (popWin == null) {
                preShow();
            }
            setListAdapter();
            if (!popWin.isShowing()) {
                setShow(v);
            }
        }

    }

    /**
     * Adapter over a single MusicList, which must be set through setCurMusicList before the
     * ListView asks for counts or rows.
     */
    class MyMusiclistAdapter extends BaseAdapter {

        MusicList curMusicList;

        public MyMusiclistAdapter() {
        }

        public void setCurMusicList(MusicList curMusicList) {
            this.curMusicList = curMusicList;
        }

        /**
         * A radio list always shows exactly one row, however many items it holds.
         */
        public int getCount() {
            if (curMusicList.getName().equals(
                    ListType.LIST_RADIO.getTypeName())) {
                return 1;
            } else {
                return curMusicList.size();
            }
        }

        public Object getItem(int position) {
            if (curMusicList.getName().equals(
                    ListType.LIST_RADIO.getTypeName())) {
                return curMusicList;
            } else {
                return curMusicList.get(position);
            }
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows reuse convertView and its tagged holder, so every text and colour is set again on
         * each call; a recycled row therefore cannot keep the highlight from another position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            MusicListViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mActivity,
                        R.layout.my_list_item, null);
                holder = new MusicListViewHolder();
                holder.songNameTV = (TextView) convertView
                        .findViewById(R.id.tv_mylist_songname);
                holder.singerNameTV = (TextView) convertView
                        .findViewById(R.id.tv_mylist_singername);
                convertView.setTag(holder);

            } else {
                holder = (MusicListViewHolder) convertView.getTag();
            }

            int index = ModMgr.getPlayControl().getNowPlayMusicIndex();// 获取当前播放歌曲索引值

            String songname = "";
            String singername = "";
            int nohasSource = 0;// 歌曲是否有源标识
            if (curMusicList.getName().equals(
                    ListType.LIST_RADIO.getTypeName())) {
                songname = curMusicList.getShowName();
                singername = "";
                nohasSource = 0;
            } else {
                Music music = (Music) getItem(position);
                songname = music.name;
                singername = music.artist;
                nohasSource = music.playFail ? 1 : 0;
            }
            holder.songNameTV.setText(songname);
            holder.songNameTV.setTextColor(Color.WHITE);

            holder.singerNameTV.setText(singername);
            holder.singerNameTV.setTextColor(Color.WHITE);

            // 当前正在播放的歌曲高亮显示
            if (position == index) {
                // Only the row at the play control's current index gets the highlight colour,
                // overriding the white set just above.
                holder.songNameTV.setTextColor(0xff00c4ff);
                holder.singerNameTV.setTextColor(0xff00c4ff);

            }

            return convertView;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    static class MusicListViewHolder {
        TextView songNameTV;
        TextView singerNameTV;
    }

}
