/*
 * Builds the master pane of a master/detail screen for local and downloaded music: a picture, a
 * title taken from the arguments, and a RadioGroup of generated buttons whose checked id is sent
 * to the parent through LocalBaseFragment.onMasterEvent. The parent's current tag, read in
 * onCreate, picks the layout. The local root shows a login panel run by MineUserInfo instead. The
 * all-local and download-finished tags get counted radio buttons separated by spacer views, and
 * any other tag hides the group and only picks a picture. initViews fixes where each button sits
 * in the group and updatCount relies on those child positions, so the two must change together.
 */
package cn.zenrevik.ui.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.imageloader.ImageManager;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.FragmentCtroller;

import java.util.HashMap;

public class LocalMasterFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private String mParentTag;
    private RelativeLayout mTagImageBg;
    private ImageView mTagImageView = null;
    private RadioGroup mRadioGroup = null;

    /**
     * Title text from the MASTER_TAGKEY argument; for the path tag it also selects the picture.
     */
    private String mTag = null;
    /**
     * Picture path from the arguments, used only for the artist tag.
     */
    private String mPicPath;
    /**
     * The arguments, which can also carry starting counts keyed by ListType type names.
     */
    private Bundle mBundle = null;
    private View mLoginView = null;
    private MineUserInfo mUserInfo = null;

    public static final String MASTER_TAGKEY = "master_tagkey";
    public static final String MASTER_PIC_PATH = "master_pic_path";
    /**
     * Ids given to the generated RadioButtons with setId; onCheckedChanged switches on them.
     */
    public static final int NO_ID = 0;
    public static final int LOGIN_ID = 1;
    public static final int LOGINOUT_ID = 2;
    public static final int LOCAL_ID = 3;
    public static final int ARTIST_ID = 4;
    public static final int SOURCE_ID = 5;
    public static final int FINISHED_ID = 6;
    public static final int DOWNLOADING_ID = 7;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = this.getArguments();
        if (mBundle != null) {
            mTag = mBundle.getString(MASTER_TAGKEY);
            mPicPath = mBundle.getString(MASTER_PIC_PATH);
        } else {
            mTag = null;
        }

        // The parent must be a LocalBaseFragment; the cast fails for any other host.
        mParentTag = ((LocalBaseFragment) getParentFragment()).getCurentTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.local_master_fragment, null);
        // For the local root the login view replaces the master panel and mRadioGroup stays null,
        // which makes initViews and updatCount return early.
        if (!TextUtils.isEmpty(mParentTag) && mParentTag.equals(FragmentCtroller.LOCALROOT_TAG)) {
            // 加一个我的登陆界面
            mLoginView = view.findViewById(R.id.login_view);
            mLoginView.setVisibility(View.VISIBLE);
            View panel = view.findViewById(R.id.master_panel);
            panel.setVisibility(View.GONE);

            // MineUserInfo is set up in these two steps here and released in onDestroyView.
            mUserInfo = new MineUserInfo(this);
            mUserInfo.initOnCreate();
            mUserInfo.initOnCreateView(mLoginView);
        } else {
            mTagImageBg = (RelativeLayout) view.findViewById(R.id.tag_image_bg);
            mTagImageView = (ImageView) view.findViewById(R.id.tag_image);
            TextView txt = (TextView) view.findViewById(R.id.tag_text);
            txt.setText(mTag);
            mRadioGroup = (RadioGroup) view.findViewById(R.id.master_group);
            // The listener is attached before initViews, so the check calls made there already
            // notify the parent of the starting selection.
            mRadioGroup.setOnCheckedChangeListener(this);
            initViews();
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        // mUserInfo exists only when the local-root branch built it.
        if (mUserInfo != null) {
            mUserInfo.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews() {

        if (mRadioGroup == null || TextUtils.isEmpty(mParentTag)) {
            return;
        }

        if (mParentTag.equals(FragmentCtroller.LOCALROOT_TAG)) {
            mTagImageView.setImageResource(R.drawable.local_logo);
            mRadioGroup.addView(createSubView(LOGIN_ID, R.drawable.btn_login_selector, "登录"));
            mRadioGroup.addView(createEmptyView());
            mRadioGroup.addView(createSubView(LOGINOUT_ID, R.drawable.btn_login_selector, "注销"));
        } else if (mParentTag.equals(ListType.LIST_LOCAL_ALL.getTypeName())) {
            mTagImageView.setImageResource(R.drawable.mine_local);
            if (mBundle != null) {
                int all = mBundle.getInt(ListType.LIST_LOCAL_ALL.getTypeName(), 0);
                mRadioGroup.addView(createSubView(LOCAL_ID, R.drawable.btn_radio_selector, "全部歌曲(" + all + ")"));
            } else {
                mRadioGroup.addView(createSubView(LOCAL_ID, R.drawable.btn_radio_selector, "全部歌曲"));
            }
            mRadioGroup.addView(createEmptyView());
            if (mBundle != null) {
                int all = mBundle.getInt(ListType.LIST_LOCAL_ARTIST.getTypeName(), 0);
                mRadioGroup.addView(createSubView(ARTIST_ID, R.drawable.btn_radio_selector, "歌手(" + all + ")"));
            } else {
                mRadioGroup.addView(createSubView(ARTIST_ID, R.drawable.btn_radio_selector, "歌手"));
            }
            mRadioGroup.addView(createEmptyView());
            if (mBundle != null) {
                int all = mBundle.getInt(ListType.LIST_LOCAL_PATH.getTypeName(), 0);
                mRadioGroup.addView(createSubView(SOURCE_ID, R.drawable.btn_radio_selector, "来源(" + all + ")"));
            } else {
                mRadioGroup.addView(createSubView(SOURCE_ID, R.drawable.btn_radio_selector, "来源"));
            }
            // Checking LOCAL_ID fires onCheckedChanged, so the parent is told to show all songs
            // from the start.
            mRadioGroup.check(LOCAL_ID);
        } else if (mParentTag.equals(ListType.LIST_DOWNLOAD_FINISHED.getTypeName())) {
            mTagImageView.setImageResource(R.drawable.mine_download);
            if (mBundle != null) {
                int finish = mBundle.getInt(ListType.LIST_DOWNLOAD_FINISHED.getTypeName(), 0);
                mRadioGroup.addView(createSubView(FINISHED_ID, R.drawable.btn_radio_selector, "已下载(" + finish + ")"));
            } else {
                mRadioGroup.addView(createSubView(FINISHED_ID, R.drawable.btn_radio_selector, "已下载"));
            }
            mRadioGroup.addView(createEmptyView());
            if (mBundle != null) {
                int unfinish = mBundle.getInt(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName(), 0);
                mRadioGroup.addView(createSubView(DOWNLOADING_ID, R.drawable.btn_radio_selector, "下载中(" + unfinish + ")"));
            } else {
                mRadioGroup.addView(createSubView(DOWNLOADING_ID, R.drawable.btn_radio_selector, "下载中"));
            }
            mRadioGroup.check(FINISHED_ID);
        } else {
            // INVISIBLE hides the group but keeps its space in the layout; only the picture
            // depends on the tag.
            mRadioGroup.setVisibility(View.INVISIBLE);

            if (mParentTag.equals(ListType.LIST_MY_FAVORITE.getTypeName()))
                mTagImageView.setImageResource(R.drawable.mine_favor);
            else if (mParentTag.equals(ListType.LIST_DEFAULT.getTypeName()))
                mTagImageView.setImageResource(R.drawable.mine_default);
            else if (mParentTag.equals(ListType.LIST_PC_DEFAULT.getTypeName()))
                mTagImageView.setImageResource(R.drawable.mine_pc);
            else if (mParentTag.equals(ListType.LIST_RECENTLY_PLAY.getTypeName()))
                mTagImageView.setImageResource(R.drawable.mine_recent);
            else if (mParentTag.equals(ListType.LIST_RADIO.getTypeName()))
                mTagImageView.setImageResource(R.drawable.mine_radio);
            else if (mParentTag.equals(ListType.LIST_USER_CREATE.getTypeName()))
                mTagImageView.setImageResource(R.drawable.mine_newlist);
            else if (mParentTag.equals(ListType.LIST_LOCAL_ARTIST.getTypeName())) {
                // An artist picture loaded from mPicPath takes the background's layout width and
                // height, so it fills that frame; if nothing loads, the default artist picture is
                // used.
                Bitmap bmp = null;
                if (!TextUtils.isEmpty(mPicPath))
                    bmp = ImageManager.getInstance().loadLocalBitmap(mPicPath, true);
                if (bmp != null) {
                    ViewGroup.LayoutParams bp = mTagImageBg.getLayoutParams();
                    ViewGroup.LayoutParams ip = mTagImageView.getLayoutParams();
                    if (bp != null && ip != null) {
                        ip.width = bp.width;
                        ip.height = bp.height;
                        mTagImageView.setLayoutParams(ip);
                    }
                    mTagImageView.setImageBitmap(bmp);
                } else
                    mTagImageView.setImageResource(R.drawable.mine_artist);
            } else if (mParentTag.equals(ListType.LIST_LOCAL_PATH.getTypeName())) {
                // A fixed folder name gets the download picture; every other source path gets the
                // scan picture.
                if (!TextUtils.isEmpty(mTag) && mTag.equals("酷我下载目录")) {
                    mTagImageView.setImageResource(R.drawable.mine_download);
                } else {
                    mTagImageView.setImageResource(R.drawable.mine_scan);
                }

            }

        }
    }

    /**
     * Makes a full-width button with the given id and no check mark (an empty BitmapDrawable),
     * white centred text sized by an integer resource, and 10 pixels of vertical padding.
     */
    private RadioButton createSubView(int id, int bgResource, String text) {
        RadioButton rb = new RadioButton(getActivity());
        rb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rb.setId(id);
        rb.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        rb.setBackgroundResource(bgResource);
        rb.setText(text);
        rb.setTextColor(Color.WHITE);
        rb.setTextSize(getActivity().getResources().getInteger(R.integer.local_main_textsize));
        rb.setGravity(Gravity.CENTER_HORIZONTAL);
        rb.setPadding(0, 10, 0, 10);
        return rb;
    }

    /**
     * A 20-pixel-high spacer placed between buttons.
     */
    private View createEmptyView() {
        View emptyView = new View(getActivity());
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        return emptyView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Login and logout act like buttons: after forwarding, the selection is cleared so the
            // same one can be tapped again. Clearing calls this method again with -1, which
            // matches no case.
            case LOGINOUT_ID:
            case LOGIN_ID:
                ((LocalBaseFragment) getParentFragment()).onMasterEvent(checkedId);
                // -1 clears the selection
                mRadioGroup.check(-1);
                break;
            // These choices forward the id and stay selected, marking the section being shown.
            case LOCAL_ID:
            case ARTIST_ID:
            case SOURCE_ID:
            case FINISHED_ID:
            case DOWNLOADING_ID:
                ((LocalBaseFragment) getParentFragment()).onMasterEvent(checkedId);
                break;
        }
    }

    /**
     * Updates counts in place using the child positions set by initViews; other tags are left
     * unchanged. A key missing from the map turns into the text "null", for example "歌手(null)".
     */
    public void updatCount(HashMap<String, Integer> map) {
        if (map == null || mRadioGroup == null || TextUtils.isEmpty(mParentTag)) {
            return;
        }

        if (mParentTag.equals(ListType.LIST_LOCAL_ALL.getTypeName())) {

            RadioButton rd = (RadioButton) mRadioGroup.getChildAt(0);
            rd.setText("全部歌曲(" + String.valueOf(map.get(ListType.LIST_LOCAL_ALL.getTypeName())) + ")");

            rd = (RadioButton) mRadioGroup.getChildAt(2);
            rd.setText("歌手(" + String.valueOf(map.get(ListType.LIST_LOCAL_ARTIST.getTypeName())) + ")");

            rd = (RadioButton) mRadioGroup.getChildAt(4);
            rd.setText("来源(" + String.valueOf(map.get(ListType.LIST_LOCAL_PATH.getTypeName())) + ")");
        } else if (mParentTag.equals(ListType.LIST_DOWNLOAD_FINISHED.getTypeName())) {
            RadioButton rd = (RadioButton) mRadioGroup.getChildAt(0);
            rd.setText("已下载(" + String.valueOf(map.get(ListType.LIST_DOWNLOAD_FINISHED.getTypeName())) + ")");

            rd = (RadioButton) mRadioGroup.getChildAt(2);
            rd.setText("下载中(" + String.valueOf(map.get(ListType.LIST_DOWNLOAD_UNFINISHED.getTypeName())) + ")");
        }

    }

}
