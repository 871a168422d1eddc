/*
 * Static helpers behind the "mine" screen's playlist and download dialogs: adding songs to a list,
 * creating, renaming and deleting lists, deleting songs, toggling the "我喜欢听" list, and starting
 * downloads. Each dialog method inflates a layout through MainActivity.getInstance(), wraps it in
 * a BaseDialogFragment shown on that activity's support fragment manager, and does its real work
 * in the button callbacks through ModMgr managers. The add-to-list flow shares static fields:
 * addToList writes them, and both the radio listener and the OK button read them. Single-song
 * downloads pass network, SD card and space checks, then the WifiLimitHelper dialog, then quality
 * selection, and finally DownloadMgr.addTask.
 */
package cn.zenrevik.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.list.ISeldaTia;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;

import java.util.ArrayList;
import java.util.List;

public class MineUtility {
    /**
     * Called with the target list's name only after songs were inserted, either from the OK button
     * of addToList or after a list is created from the "<创建列表>" entry.
     */
    public interface AddToListListener {
        void onAddToList(String list);
    }

    /**
     * Reacts to radio changes in the add-to-list dialog. It records the newly checked button as
     * the target. If that button is the synthetic create entry, it closes this dialog, opens
     * createList, and inserts prepareAddMusicList into the new list.
     */
    private static class AddToListSelectChangedListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Assigned by addToList after construction, so that choosing the create entry can dismiss
         * the dialog that owns this listener.
         */
        public BaseDialogFragment baseDialogFragment;
        /**
         * May stay null; it is checked before each use.
         */
        public AddToListListener listener = null;

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // checkedId is the id given in addToList: 0 for the create entry and 1..n for the list
            // buttons.
            RadioButton button = (RadioButton) group.findViewById(checkedId);
            // Acts only when the checked button's tag differs from the recorded one and the button
            // really is checked. Re-picking the same list does nothing.
            if ((MineUtility.checkedListRadio == null ||
                    MineUtility.checkedListRadio.getTag() == null ||
                    !MineUtility.checkedListRadio.getTag().equals(button.getTag())) && button.isChecked()) {
                // The OK button reads this field as the target list, so the recorded choice must
                // be updated here before any branch.
                MineUtility.checkedListRadio = button;

                if (button.getTag().equals(MineUtility.NEW_LIST_TAG)) {

                    // Dismissed before the create dialog opens. If the user then cancels creation,
                    // the songs are not added anywhere and the add dialog stays closed.
                    baseDialogFragment.dismiss();

                    // The callback only runs after createList validated and inserted the new name,
                    // so insertMusic always receives a list that exists.
                    MineUtility.createList(new CreateListListener() {
                        @Override
                        public void onCreateList(String listName) {
                            // Here only -2 (list full) counts as failure, and any other return is
                            // reported as success. favoriteSong also treats -1 as failure.
                            if (-2 != ModMgr.getSeldaTia().insertMusic(listName, prepareAddMusicList)) {
                                ToastUtil.show("歌曲成功添加到" + listName);

                                if (listener != null) {
                                    listener.onAddToList(listName);
                                }

                            } else {
                                ToastUtil.show("添加失败，列表已达到上限");
                            }
                        }
                    });


                }


            }
        }

    }


    public interface CreateListListener {
        void onCreateList(String listName);
    }

    /**
     * Tag of the synthetic "<创建列表>" radio button. The listener tells it apart from real list
     * buttons, whose tags are list names.
     */
    private static final String NEW_LIST_TAG = "<create new pl>";


    static DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }


    };

    static DialogInterface.OnClickListener normalListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

    static DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };
    /**
     * Radio button whose tag names the list the OK button inserts into. It is set when the default
     * list is found while the buttons are built and on each selection change. addToList does not
     * clear it.
     */
    private static RadioButton checkedListRadio;
    /**
     * Rebuilt on each addToList call: the create entry first, then one button per insertable list,
     * in display order.
     */
    private static List<RadioButton> listRadios;
    /**
     * Songs waiting to be added. The create-new path reads them from here because its callback
     * runs after the add dialog is gone.
     */
    private static List<Music> prepareAddMusicList;
    /**
     * Toast texts shared by checkSDCard and the list variant of downloadMusic.
     */
    private static final String noSpaceTips = "剩余空间不足，请清理后再试";
    private static final String noSDTips = "sd卡不可用";

    /**
     * Wraps a single song in a one-element list so both overloads share one dialog flow.
     */
    public static void addToList(final Music music, final AddToListListener listener) {
        List<Music> musicList = new ArrayList<Music>();
        musicList.add(music);
        addToList(musicList, listener);
    }

    /**
     * Builds a radio group with the create entry (id 0) followed by each insertable list name. For
     * example, three names get ids 1, 2 and 3, with tags equal to the names. The OK button then
     * inserts musicList into the list named by checkedListRadio's tag.
     */
    public static void addToList(final List<Music> musicList, final AddToListListener listener) {

        // Resets the shared state before the new dialog's buttons are built, so the listener never
        // sees buttons from an earlier dialog.
        listRadios = new ArrayList<RadioButton>();
        prepareAddMusicList = musicList;

        LayoutInflater factory = (LayoutInflater) MainActivity.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = factory.inflate(R.layout.dialog_addto_list, null);

        final BaseDialogFragment baseDialogFragment;
        AddToListSelectChangedListener selectedChangedListener = null;

        try {

            RadioGroup addToRadioGroup = (RadioGroup) v.findViewById(R.id.dialog_add_to_group);

            // Built in code rather than in the layout so that it can carry NEW_LIST_TAG and always
            // sit above the real lists.
            final RadioButton newListRadioButton = new RadioButton(MainActivity.getInstance());

            newListRadioButton.setPadding(ScreenUtility.dip2px(40),
                    ScreenUtility.dip2px(6.0F), 0, ScreenUtility.dip2px(6.0F));
            newListRadioButton.setText(R.dimen.dialog_content_textsize);

            newListRadioButton.setText("<创建列表>");
            newListRadioButton.setTag(NEW_LIST_TAG);

            newListRadioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT));
            newListRadioButton.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            newListRadioButton.setSingleLine(true);
            // Id 0 cannot clash with the list buttons, because index is incremented before each
            // setId, so their ids start at 1.
            newListRadioButton.setId(0);
            newListRadioButton.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.download_quality));
            newListRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.getInstance().getResources()
                    .getInteger(R.integer.dialog_content_textsize_sp));

            addToRadioGroup.addView(newListRadioButton, RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            listRadios.add(newListRadioButton);
            // These params, set after addView, replace the MATCH_PARENT width passed there, so the
            // entry ends up wrap_content wide like the list buttons.
            newListRadioButton.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));

            int index = 0;
            // Each name returned here becomes a button's text and its tag. The tag is what
            // insertMusic later receives.
            for (String l : ModMgr.getSeldaTia().getInsertableMusicListName()) {

                index++;
                RadioButton radioButton = new RadioButton(MainActivity.getInstance());

                radioButton.setText(R.dimen.dialog_content_textsize);
                radioButton.setPadding(ScreenUtility.dip2px(40), ScreenUtility.dip2px(6.0F), 0,
                        ScreenUtility.dip2px(6.0F));

                // The list whose name equals the default type's show name starts checked and
                // becomes the preset target. If no name matches, checkedListRadio keeps its
                // earlier value.
                if (ListType.LIST_DEFAULT.getTypeShowName().equals(l)) {
                    radioButton.setChecked(true);
                    checkedListRadio = radioButton;
                }

                radioButton.setId(index);
                radioButton.setText(l);

                radioButton.setTextColor(MainActivity.getInstance().getResources().getColor(R.color.download_quality));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.getInstance().getResources()
                        .getInteger(R.integer.dialog_content_textsize_sp));

                radioButton.setTag(l);
                // Width is capped at 220dp with an end ellipsis and a single line, so long list
                // names do not wrap.
                radioButton.setMaxWidth(ScreenUtility.dip2px(220.0F));
                radioButton.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                radioButton.setSingleLine(true);

                addToRadioGroup.addView(radioButton, RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                listRadios.add(radioButton);
            }

            selectedChangedListener = new AddToListSelectChangedListener();
            selectedChangedListener.listener = listener;
            // The listener is attached only after every button is added. Adding the pre-checked
            // default button therefore does not trigger it, and the create flow cannot start on
            // its own.
            addToRadioGroup.setOnCheckedChangeListener(selectedChangedListener);

        } catch (OutOfMemoryError e) {

        }

        baseDialogFragment = new BaseDialogFragment();
        // Links the listener to the dialog it may need to dismiss when the create entry is picked.
        selectedChangedListener.baseDialogFragment = baseDialogFragment;

        baseDialogFragment.setTitle("添加到播放列表");
        baseDialogFragment.setContentView(v);
        // Button -1 is the positive button. dismiss is called only after a successful insert. When
        // the list is full, a toast is shown and no dismiss happens.
        baseDialogFragment.setButton(-1, "确定", new BaseDialogFragment.OnClickListener() {

            @Override
            public void onClick(BaseDialogFragment dialog, int which) {

                // With no recorded target, or a target without a tag, the click does nothing.
                if (checkedListRadio == null || checkedListRadio.getTag() == null) {

                } else {
                    final String name = (String) checkedListRadio.getTag();
                    if (-2 != ModMgr.getSeldaTia().insertMusic(name, musicList)) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onAddToList(name);
                        }
                        ToastUtil.show("歌曲成功添加到" + name);
                    } else {
                        ToastUtil.show("添加失败，列表已达到上限");
                    }
                }
            }
        });
        // Button -2 has no callback, so cancelling adds nothing and leaves the shared fields as
        // they were.
        baseDialogFragment.setButton(-2, "取消");
        baseDialogFragment.show(MainActivity.getInstance().getSupportFragmentManager(), "TAG_RENAME_PLAYLIST");


    }

    /**
     * Always returns true, so downloadMusicInner's non-dialog branch always goes on to
     * selQualityAndDownload.
     */
    private static boolean checkDownloadPath() {

        return true;
    }

    /**
     * Checks in order that the card is available and then that it has space. The first failure
     * shows its toast and returns false, so the caller shows only one message.
     */
    public static boolean checkSDCard() {
        if (!SDCardUtils.isAvaliable()) {
            ToastUtil.show(noSDTips);
            return false;
        }
        if (!KwFileUtils.isExternalSpaceAvailable()) {
            ToastUtil.show(noSpaceTips);
            return false;
        }

        return true;
    }

    /**
     * Pre-fills a suggested name from getSuggestName with select-all on focus. With default
     * dismiss turned off, the buttons call dismiss themselves, and an invalid name leaves the
     * dialog open for editing.
     */
    public static void createList(final CreateListListener listener) {
        LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_create_list, null);
        final EditText edt = (EditText) v.findViewById(R.id.edt_mine_list_add);
        edt.setText(ModMgr.getSeldaTia().getSuggestName("新建列表"));
        edt.setSelectAllOnFocus(true);
        final BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
        baseDialogFragment.setContentView(v);
        baseDialogFragment.setTitle("创建列表");
        baseDialogFragment.setDefualtDismiss(false);

        baseDialogFragment.setOnBackClickListener(new BaseDialogFragment.onBackClickListener() {

            @Override
            public void onBackClick(View v) {
                KeyBoardUtils.hideKeyboard(edt);
            }
        });
        baseDialogFragment.setButton(-1, "确定",
                new BaseDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(BaseDialogFragment dialog, int which) {
                        // The name is validated before insertList runs, so an empty, too long,
                        // illegal or duplicate name never creates a list.
                        String listName = edt.getText().toString();
                        ISeldaTia.NameErrorType result = ModMgr.getSeldaTia().vaildListName(
                                listName);
                        if (result == ISeldaTia.NameErrorType.OK) {
                            ModMgr.getSeldaTia().insertList(ListType.LIST_USER_CREATE,
                                    listName);

                            // The keyboard is hidden before dismiss on OK, on cancel and on back,
                            // so it does not stay up after the dialog closes.
                            KeyBoardUtils.hideKeyboard(edt);
                            dialog.dismiss();

                            // A caller-supplied listener is expected to report the result itself.
                            // The creation toast appears only when no listener is given.
                            if (listener != null) {
                                listener.onCreateList(listName);
                            } else {
                                ToastUtil.show("列表" + listName + "创建成功");
                            }

                        } else {
                            // The dialog stays open because dismiss is skipped here; only the
                            // matching toast is shown.
                            showNameErrorToast(result, listName);
                        }
                    }
                });

        baseDialogFragment.setButton(-2, "取消",
                new BaseDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(BaseDialogFragment dialog, int which) {
                        KeyBoardUtils.hideKeyboard(edt);
                        dialog.dismiss();
                    }
                });
        baseDialogFragment.show(MainActivity.getInstance().getSupportFragmentManager(),
                "TAG_CREATE_PALYLIST");
    }

    /**
     * The prompt shows the list's show name, but deletion uses getName, the list's internal name.
     */
    public static void deleteList(FragmentActivity activity, final MusicList list) {

        DialogFragmentUtils.showTipDialog(activity, "列表删除提示", "您确定要删除" + list.getShowName() + "吗？",
                activity.getString(R.string.alert_ok), activity.getString(R.string.alert_cancel),
                new BaseDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(BaseDialogFragment dialog, int which) {
                        // Only the positive button deletes; any other button id does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ModMgr.getSeldaTia().deleteList(
                                    list.getName());
                            ToastUtil.show("删除成功");
                        }
                    }
                }, null);


    }

    /**
     * Type and name are read into locals before the dialog is built, so the click callback uses
     * the values from when the dialog was opened.
     */
    public static void deleteMusics(final MusicList musicList, final List<Music> musics) {

        final String listName = musicList.getName();
        final ListType type = musicList.getType();

        boolean isDownLocal = false;
        if (ListHelp.isDownloadOrLocal(type)) {
            isDownLocal = true;
        }
        LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.dialog_delete_check,
                null);
        final CheckBox check = (CheckBox) v.findViewById(R.id.cb_music_delete);

        // Only download or local lists make the delete-file box visible and pre-checked. For other
        // lists the box keeps the state set by the layout, yet its checked state is still read on
        // confirm.
        if (isDownLocal) {
            check.setVisibility(View.VISIBLE);
            check.setChecked(true);
        }

        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setContentView(v);
        dialog.setTitle("酷我提示");

        BaseDialogFragment.OnClickListener deleteListener = new BaseDialogFragment.OnClickListener() {

            @Override
            public void onClick(BaseDialogFragment dialog, int which) {
                // Read at click time, so the user can untick the box before confirming.
                boolean delFile = check.isChecked();

                // Download or local lists go through the local manager, which also receives the
                // file flag. Other lists only drop the songs from the named list.
                if (ListHelp.isDownloadOrLocal(type)) {
                    ModMgr.getLocalMgr().deleteLocalMusic(musicList, musics, delFile);
                } else {
                    ModMgr.getSeldaTia().deleteMusic(listName, musics);
                }

                // When file deletion is chosen, the songs are also passed to the download proxy's
                // deleteDownloadMusic, whatever the list type.
                if (delFile) {
                    MainService.getDownloadProxy().deleteDownloadMusic(musics);
                }

                ToastUtil.show("删除成功");
            }
        };
        // Cancel (-2) has no callback. Delete runs only from the positive button (-1).
        dialog.setButton(-2, "取消", null);
        dialog.setButton(-1, "确定", deleteListener);
        dialog.show(MainActivity.getInstance().getSupportFragmentManager(),
                "TAG_DELETE_MUSIC");
    }

    /**
     * Needs a network first. It then always offers quality selection by passing selQuality true.
     */
    public static void downloadMusic(Music music) {
        if (NetworkStateUtil.isAvaliable()) {
            downloadMusic(music, true);
        } else {
            ToastUtil.show("没有联网，暂时不能用哦");
        }
    }

    /**
     * Nothing is downloaded unless the card checks pass and the user goes ahead in the
     * WifiLimitHelper dialog, whose callback starts the real work.
     */
    public static void downloadMusic(final Music music, final boolean selQuality) {
        if (checkSDCard()) {
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    downloadMusicInner(music, selQuality);
                }
            });
        }
    }

    /**
     * Defaults closeFragment to true for the quality dialog.
     */
    public static void downloadMusic(List<Music> musics) {
        downloadMusic(musics, true);
    }

    /**
     * Runs the same network, card and space checks as the single-song path, written out inline. It
     * then shows the quality dialog for the whole list.
     */
    public static void downloadMusic(final List<Music> musics,
                                     final boolean closeFragment) {
        if (NetworkStateUtil.isAvaliable()) {
            if (!SDCardUtils.isAvaliable()) {
                ToastUtil.show(noSDTips);
                return;
            }
            if (!KwFileUtils.isExternalSpaceAvailable()) {
                ToastUtil.show(noSpaceTips);
                return;
            }
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    DialogFragmentUtils.showDownloadQualityDialog(musics, closeFragment);
                }
            });


        } else {
            ToastUtil.show("没有联网，暂时不能用哦");
        }
    }

    private static void downloadMusicInner(Music music, boolean selQuality) {
        // Reads the stored download quality with default 0. When selQuality is true, 0 means ask
        // the user; for example, a stored 2 skips asking and downloads in Q_HIGH.
        int index = (int) ConfMgr.getLongValue("", "new_music_quality_when_download", 0);
        if (selQuality && index == 0) {
            // The choice dialog appears only when the song has a best resource and more than one
            // resource. Otherwise MusicQualityUtils fetches the quality information.
            if (music.getBestResource() != null && music.getResourceCollection().size() > 1) {
                DialogFragmentUtils.showDownloadQualityDialog(music);
            } else {
                MusicQualityUtils quality = new MusicQualityUtils();
                quality.fetchMusicQuality(music);
            }
        } else {
            // Reached when selQuality is false or a non-zero quality is stored.
            if (checkDownloadPath()) {

                selQualityAndDownload(music, selQuality, index);

            }
        }

    }


    /**
     * Toggles the song's membership in "我喜欢听", using isFavorite to choose between inserting and
     * deleting.
     */
    public static void favoriteSong(Music music) {

        if (!isFavorite(music)) {
            int result = ModMgr.getSeldaTia().insertMusic("我喜欢听", music);
            // insertMusic result codes as handled here: -1 means failure, -2 means the list is
            // full, and any other value means success.
            if (-1 == result) {
                ToastUtil.show("喜欢失败");
            } else if (-2 == result) {
                ToastUtil.show("喜欢失败，列表已达到上限");
            } else {
                ToastUtil.show("歌曲成功添加至我喜欢听列表");
            }
        } else {
            // Only a return of exactly 1 from deleteMusicEx is reported as removed; anything else
            // shows the failure toast.
            if (1 == ModMgr.getSeldaTia()
                    .deleteMusicEx("我喜欢听", music)) {
                ToastUtil.show("已取消喜欢");
            } else {
                ToastUtil.show("取消喜欢失败");
            }
        }
    }

    /**
     * Counts as a favourite when indexOfEx finds the song (not -1). If the list is missing, the
     * result is false.
     */
    public static boolean isFavorite(Music music) {
        MusicList list = ModMgr.getSeldaTia().getList("我喜欢听");
        if (list != null) {
            return (-1 != list.indexOfEx(music));
        }
        return false;
    }

    /**
     * True only when the playing list's show name equals listName and the playing track equalsEx
     * the given song. Any null along the way gives false.
     */
    public static boolean isNowPlayingSong(String listName, Music music) {
        MusicList nowPlayingList = ModMgr.getPlayControl().getNowPlayingList();
        if (nowPlayingList != null) {
            boolean isNowList = nowPlayingList.getShowName().equals(
                    listName);
            if (isNowList) {
                Music nowMusic = ModMgr.getPlayControl().getNowPlayingMusic();
                if (nowMusic != null && music != null) {
                    return nowMusic.equalsEx(music);
                }
            }
        }
        return false;
    }


    /**
     * addTask result codes as handled here: 0 starts the download, -2 means the file is already
     * downloaded, and any other value means a task already exists.
     */
    private static void realDownload(Music music, DownloadProxy.Quality quality) {

        int result = ModMgr.getDownloadMgr().addTask(music, quality,
                true);

        if (result == 0) {
            ToastUtil.show("开始下载");
        } else if (-2 == result) {
            ToastUtil.show("歌曲文件已下载");
        } else {
            ToastUtil.show("下载任务已存在");
        }

    }

    /**
     * Same dialog as createList, pre-filled with the current name. A valid new name is applied
     * through changeListName, keyed by the old getName value.
     */
    public static void renameList(final MusicList list) {
        LayoutInflater inflater = (LayoutInflater) MainActivity.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_create_list, null);
        final EditText edt = (EditText) v.findViewById(R.id.edt_mine_list_add);
        edt.setText(list.getName());
        edt.setSelectAllOnFocus(true);
        final BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
        baseDialogFragment.setTitle("重命名列表");
        baseDialogFragment.setContentView(v);
        baseDialogFragment.setDefualtDismiss(false);

        baseDialogFragment.setOnBackClickListener(new BaseDialogFragment.onBackClickListener() {

            @Override
            public void onBackClick(View v) {
                KeyBoardUtils.hideKeyboard(edt);
            }
        });
        baseDialogFragment.setButton(-1, "确定",
                new BaseDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(BaseDialogFragment dialog, int which) {
                        String listName = edt.getText().toString();
                        ISeldaTia.NameErrorType result = ModMgr.getSeldaTia().vaildListName(
                                listName);
                        // Invalid names keep the dialog open with a toast, as in createList.
                        if (result == ISeldaTia.NameErrorType.OK) {
                            ModMgr.getSeldaTia().changeListName(list.getName(),
                                    listName);
                            KeyBoardUtils.hideKeyboard(edt);
                            dialog.dismiss();
                            ToastUtil.show("重命名成功");
                        } else {
                            showNameErrorToast(result, listName);
                        }
                    }
                });

        baseDialogFragment.setButton(-2, "取消",
                new BaseDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(BaseDialogFragment dialog, int which) {
                        KeyBoardUtils.hideKeyboard(edt);
                        dialog.dismiss();
                    }
                });
        baseDialogFragment.show(MainActivity.getInstance().getSupportFragmentManager(),
                "TAG_RENAME_PLAYLIST");
    }


    /**
     * Without selection, the song's own downQuality is used. Otherwise the stored index 0..4 maps
     * to AUTO, LOW, HIGH, PERFECT and LOSSLESS; for example, 3 gives Q_PERFECT.
     */
    private static void selQualityAndDownload(Music music, boolean selQuality, int index) {

        if (!selQuality) {
            realDownload(music, music.downQuality);
        } else {
            // Starts as Q_AUTO so that any index outside 0..4 falls back to automatic quality.
            DownloadProxy.Quality quality = DownloadProxy.Quality.Q_AUTO;
            switch (index) {
                case 0:
                    quality = DownloadProxy.Quality.Q_AUTO;
                    break;
                case 1:
                    quality = DownloadProxy.Quality.Q_LOW;
                    break;
                case 2:
                    quality = DownloadProxy.Quality.Q_HIGH;
                    break;
                case 3:
                    quality = DownloadProxy.Quality.Q_PERFECT;
                    break;
                case 4:
                    quality = DownloadProxy.Quality.Q_LOSSLESS;
                    break;
            }

            realDownload(music, quality);
        }


    }

    /**
     * Maps each name error to its toast. OK, and any type not listed, shows nothing.
     */
    private static void showNameErrorToast(ISeldaTia.NameErrorType result, String listName) {
        switch (result) {
            case EMPTY:
                ToastUtil.show("请输入列表名");
                break;
            case TOO_LONG:
                ToastUtil.show("列表名不能超过20个汉字");
                break;
            case ILLEGAL_CHAR:
                ToastUtil.show("列表名不能包含\\/:*?\"<>|字符");
                break;
            case EXISTS_NAME:
                ToastUtil.show("列表" + listName + "已存在");
                break;
        }
    }

}
