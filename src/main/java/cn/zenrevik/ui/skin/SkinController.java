/*
 * Builds and runs the skin picker: a drop-down PopupWindow anchored to the main activity's skin
 * button, holding a list of skin thumbnails plus a trailing "add" tile. The skin list and the
 * current-skin index live in the skin manager from ModMgr, which every adapter method re-reads
 * rather than caching, so notifyDataSetChanged alone is enough to show a change. Row clicks switch
 * or delete skins through that manager, while the add tile opens a dialog that starts a camera or
 * gallery activity with request code CROP. The activity's result handling is expected to call
 * cropImage and then refreshView with the finished bitmap. Showing and dismissing the popup is
 * announced to main-layout observers through MessageManager.
 */
package cn.zenrevik.ui.skin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.SysUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class SkinController {
    private static final String TAG = "SkinController";
    /**
     * Host activity, used for inflating, resources, finding the anchor button and starting
     * activities for results.
     */
    private MainActivity mContext;
    private ListView mListview;
    private SkinListAdapter mAdapter;
    /**
     * Created lazily by preShow and set back to null by closeSetting, so a later showSetting
     * builds a fresh window.
     */
    private PopupWindow popWin;
    private View skinView;
    private LayoutInflater tempInflater;

    /**
     * Request code used for both the camera and the gallery intents started from
     * showPicturePicker.
     */
    public static final int CROP = 2;
    public static final int CROP_PICTURE = 3;

    /**
     * Name of the photo file the camera was last asked to write, kept public so the result
     * handling can locate the captured image.
     */
    public String fileName = null;

    /**
     * Anchor for the drop-down, looked up in the activity layout, so that layout must already be
     * set when the constructor runs.
     */
    private ImageView mBtnSkin = null;

    /**
     * Inflates the popup content once and reuses it for every PopupWindow built later; initAdapter
     * here also loads the skin packs, so skins are ready before the first show.
     */
    public SkinController(MainActivity context) {
        this.mContext = context;

        tempInflater = LayoutInflater.from(mContext);
        skinView = tempInflater.inflate(R.layout.skin_layout, null);
        mListview = (ListView) skinView.findViewById(R.id.skin_listview);
        mListview.setDivider(null); // 去掉ListView的分割线
        mListview.setCacheColorHint(0); // 将滑动的背景色设置为透明，防止滑动背景时出现黑色背景
        initAdapter();

        mBtnSkin = (ImageView) mContext.findViewById(R.id.btnSkin);

    }

    /**
     * Dismissing fires the OnDismissListener set in preShow, which sends the hide notice.
     */
    private void closeSetting() {

        popWin.dismiss();
        popWin = null;
    }

    /**
     * Row positions 0 to size-1 are skins in the manager's order; position size is the extra add
     * tile.
     */
    public class SkinListAdapter extends BaseAdapter {
        /**
         * Refreshed from the skin manager on every getView call, so it never goes stale across
         * changes.
         */
        private int currentPos = 0;
        private Bitmap bm = null;
        /**
         * Left over from the previous getView call when the add tile is bound, because it is only
         * assigned for real skin rows.
         */
        private boolean isSystem = false;
        /**
         * Thumbnails of system skins only, decoded from assets once in init; user skin thumbnails
         * are decoded from file on each bind instead.
         */
        private ArrayList<Bitmap> resultList;

        public void init() {
            getSystemPhotoFromSDCard();
        }

        class ViewHolder {
            RelativeLayout contentView;
            RelativeLayout wholeView;
            ImageView addView;
            ImageView contextIcon;
            ImageView delView;
            ImageView bottomView;
            TextView tipText;
        }

        /**
         * Walks the skin list and decodes each system skin's small image from app assets; user
         * skins are skipped here.
         */
        private void getSystemPhotoFromSDCard() {
            ArrayList<SkinPack> mSkinCollection = ModMgr.getSkinManager().getSkins();
            resultList = new ArrayList<Bitmap>();
            Iterator<SkinPack> iter = mSkinCollection.iterator();
            while (iter.hasNext()) {
                SkinPack item = iter.next();
                // 系统皮肤
                if (true == item.bSystemSkin) {
                    // A failing open or decode is logged and that thumbnail is skipped, which
                    // makes the list shorter than the number of system skins.
                    InputStream input = null;
                    try {
                        input = App.getInstance().getApplicationContext().getAssets().open(item.strSmallPath);
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(input);
                            resultList.add(bitmap);
                        } finally {
                            // Closes the asset stream even when decoding throws.
                            input.close();
                        }
                    } catch (Exception e) {
                        LogMgr.printStackTrace(e);
                    }
                }
            }
        }

        /**
         * One more than the skin count for the add tile, e.g. 3 skins give 4 rows with the add
         * tile at position 3.
         */
        public int getCount() {
            return ModMgr.getSkinManager().getSkins().size() + 1;
        }

        /**
         * Valid only for skin positions; the add tile position is past the end of the manager's
         * list.
         */
        public Object getItem(int position) {
            return ModMgr.getSkinManager().getSkins().get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks one of five layouts: add tile, current system skin, current user skin, other
         * system skin, other user skin; only the current skin shows the bottom choice mark and
         * only user skins show the delete button.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and wires a row only when there is no recycled view; listeners are set once
            // here and read the row's position from the view tag at click time.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.skin_listview_item, null);
                viewHolder.wholeView = (RelativeLayout) convertView.findViewById(R.id.rl_skin_item);
                ViewGroup.LayoutParams params = viewHolder.wholeView.getLayoutParams();
                // Row width equals the popup width resource, so a 300 wide popup gives 300 by 200
                // rows.
                params.width = mContext.getResources().getInteger(R.integer.topbar_skin_popwindow_width);
                params.height = params.width * 2 / 3; // 保证高宽比为2/3
                viewHolder.wholeView.setLayoutParams(params);

                viewHolder.delView = (ImageView) convertView.findViewById(R.id.tv_skin_tip);
                viewHolder.delView.setOnClickListener(mOnClickListener);
                viewHolder.tipText = (TextView) convertView.findViewById(R.id.tv_addmore_skin);
                viewHolder.contextIcon = (ImageView) convertView.findViewById(R.id.iv_skin_item);
                viewHolder.bottomView = (ImageView) convertView.findViewById(R.id.iv_skin_choice);
                viewHolder.wholeView.setOnClickListener(mOnClickListener);

                viewHolder.contentView = (RelativeLayout) convertView.findViewById(R.id.rl_skin_content);
                viewHolder.addView = (ImageView) convertView.findViewById(R.id.iv_skin_add);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // If the background drawable cannot be allocated, the row keeps whatever background it
            // already had instead of crashing the list.
            try {
                viewHolder.wholeView.setBackgroundResource(R.drawable.skin_background);
            } catch (java.lang.OutOfMemoryError e) {

            }
            currentPos = ModMgr.getSkinManager().getCurrentSkinPos();
            // Guards the lookup, since the add tile position has no skin entry.
            if (position != ModMgr.getSkinManager().getSkins().size()) {
                isSystem = ModMgr.getSkinManager().getSkins().get(position).bSystemSkin;
            }

            if (position == ModMgr.getSkinManager().getSkins().size()) {
                bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.add_skin);
                viewHolder.addView.setImageBitmap(bm);
                // Add tile shows its plus image and tip text and hides the thumbnail, delete
                // button and choice mark.
                viewHolder.contentView.setBackgroundColor(0x9affffff);
                viewHolder.addView.setVisibility(View.VISIBLE);
                viewHolder.contextIcon.setVisibility(View.INVISIBLE);
                viewHolder.tipText.setVisibility(View.VISIBLE);
                viewHolder.delView.setVisibility(View.INVISIBLE);
                viewHolder.bottomView.setVisibility(View.INVISIBLE);
            } else {
                if (position == currentPos && isSystem) {
                    // Indexes system thumbnails by list position, which matches only when system
                    // skins occupy the first positions of the skin list.
                    if (resultList.size() > 0)
                        viewHolder.contextIcon.setImageBitmap(resultList.get(position));
                    viewHolder.contextIcon.setVisibility(View.VISIBLE);
                    viewHolder.delView.setVisibility(View.INVISIBLE);
                    viewHolder.bottomView.setVisibility(View.VISIBLE);
                } else if (position == currentPos) {
                    // User skins keep their small image as a file path, decoded again on every
                    // bind.
                    Bitmap smallBitmap = BitmapFactory.decodeFile(ModMgr.getSkinManager().getSkins().get(position).strSmallPath);
                    viewHolder.contextIcon.setImageBitmap(smallBitmap);
                    viewHolder.contextIcon.setVisibility(View.VISIBLE);
                    viewHolder.delView.setVisibility(View.VISIBLE);
                    viewHolder.bottomView.setVisibility(View.VISIBLE);
                } else if (isSystem) {
                    if (resultList.size() > 0)
                        viewHolder.contextIcon.setImageBitmap(resultList.get(position));
                    viewHolder.contextIcon.setVisibility(View.VISIBLE);
                    viewHolder.delView.setVisibility(View.INVISIBLE);
                    viewHolder.bottomView.setVisibility(View.INVISIBLE);
                } else {
                    Bitmap smallBitmap = BitmapFactory.decodeFile(ModMgr.getSkinManager().getSkins().get(position).strSmallPath);
                    viewHolder.contextIcon.setImageBitmap(smallBitmap);
                    viewHolder.contextIcon.setVisibility(View.VISIBLE);
                    viewHolder.delView.setVisibility(View.VISIBLE);
                    viewHolder.bottomView.setVisibility(View.INVISIBLE);
                }
            }

            // Stores the current position on both clickable views so a recycled row reports its
            // new position, not the one it was created with.
            viewHolder.delView.setTag(position);
            viewHolder.wholeView.setTag(position);
            return convertView;
        }

        /**
         * Shared by the whole row and its delete button, told apart by view id.
         */
        private android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener() {
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                switch (v.getId()) {
                case R.id.rl_skin_item:
                    // A click on the add tile opens the source picker; any other row becomes the
                    // current skin and the list redraws to move the choice mark.
                    if (position == ModMgr.getSkinManager().getSkins().size()) {
                        showPicturePicker();
                    } else {
                        ModMgr.getSkinManager().changeSkin(position);
                        refreshView(null);

                    }
                    break;

                case R.id.tv_skin_tip:
                    // Deleting the current skin only adds a toast before the same delete and
                    // refresh done for any other skin.
                    if (position == ModMgr.getSkinManager().getCurrentSkinPos()) {
                        ToastUtil.show("删除皮肤成功，还原为默认皮肤！");
                        ModMgr.getSkinManager().deleteSkin(position);
                        refreshView(null);
                    } else {
                        ModMgr.getSkinManager().deleteSkin(position);
                        refreshView(null);
                    }
                    break;
                }

            }

        };

    }

    /**
     * Skin packs must be loaded before the adapter reads them in init and getCount.
     */
    private void initAdapter() {
        ModMgr.getSkinManager().loadSkinPacks();

        mAdapter = new SkinListAdapter();
        mAdapter.init();
        mListview.setAdapter(mAdapter);
    }

    /**
     * Builds the popup with the resource width and a height filling the screen below the status
     * bar minus a resource margin, e.g. 720 - 40 - 100 = 580.
     */
    private void preShow() {
        int width = mContext.getResources().getInteger(R.integer.topbar_skin_popwindow_width);
        int statusBarH = SysUtils.getStatusBarHeight(mContext);
        int minus = mContext.getResources().getInteger(R.integer.topbar_skin_popwindow_minusheight);
        int height = DeviceUtils.HEIGHT - statusBarH - minus;
        popWin = new PopupWindow(skinView, width, height);

        // Focusable lets the popup take back key and touch focus; update applies that change to
        // the window.
        popWin.setFocusable(true);
        popWin.update();

        popWin.setOutsideTouchable(true);

        // A background is set so outside touches and the back key can dismiss the popup on older
        // platform versions.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        // Covers every dismissal path, outside touch or closeSetting, so observers always hear the
        // hide.
        popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                sendSkinShowNotice(false);
            }

        });
    }

    /**
     * Notifies main-layout observers synchronously; true when the popup opens, false when it
     * closes.
     */
    private void sendSkinShowNotice(final boolean isShow) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MAINLAYOUT,
                new MessageManager.Caller<IMainLayoutObserver>() {
                    @Override
                    public void call() {
                        ob.IMainLayoutOb_PopNowplayFloatView(isShow);
                    }
                });
    }

    private void setShow() {
        int offx = mContext.getResources().getInteger(R.integer.topbar_skin_popwindow_offx);
        // Shifts the popup left by the resource offset relative to the skin button.
        popWin.showAsDropDown(mBtnSkin, -offx, 0);
        sendSkinShowNotice(true);

    }

    /**
     * Offers camera or gallery as the image source; both start their activity with request code
     * CROP and close the dialog only after a matching activity is found.
     */
    private void showPicturePicker() {
        final BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setTitle(mContext.getString(R.string.skin_settings));
        dialog.setMessage("选择来源");
        dialog.setButton(-1, mContext.getString(R.string.skin_photo), new BaseDialogFragment.OnClickListener() {
            public void onClick(BaseDialogFragment dlg, int which) {
                //take photo
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A timestamp name keeps each capture in a new file instead of overwriting an
                // earlier photo.
                fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                // "output" is the key the camera reads for where to save the full-size picture,
                // here a file in the directory returned for 14.
                intent.putExtra("output", Uri.fromFile(new File(DirUtils.getDirectory(14), fileName)));
                //如果返回值为空，说明准备好的intent环境中没有可以跳转的activity 
                //为了防止程序因为跳转失败而崩溃，需要先验证
                if(App.getInstance().getApplicationContext()
                        .getPackageManager()
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null){
                    ToastUtil.show("请先安装相机");
                }else{
                    mContext.startActivityForResult(intent, CROP); // 启动照相
                    dlg.dismiss();
                }
                

            }
        });
        dialog.setButton(-2, mContext.getString(R.string.skin_albums), new BaseDialogFragment.OnClickListener() {
            public void onClick(BaseDialogFragment dlg, int which) {
                // Gallery images come back as a content URI in the result data rather than a file
                // this class names.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 来自文件
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if(App.getInstance().getApplicationContext()
                        .getPackageManager()
                        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null){
                    ToastUtil.show("请先安装相册");
                }else{
                    mContext.startActivityForResult(intent, CROP); // 启动相册
                    dlg.dismiss();
                }
            }
        });
        App.setForceForground(mContext, true);
        // Shown through the activity's support fragment manager under a fixed tag.
        dialog.show(mContext.getSupportFragmentManager(), "TAG_SKIN");
    }

    /**
     * 裁剪图像
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        LogMgr.d(TAG, "cropImage--");
        // Starts the app's own crop activity rather than a system crop intent.
        Intent intent = new Intent(mContext, CropImageActivity.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect ratio equals the output size, so 800 by 480 asks for a 5:3 crop.
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);
        mContext.startActivityForResult(intent, requestCode);
    }

    /**
     * With a bitmap, stores it as a new skin and applies it; with null, only redraws the list
     * after a switch or delete.
     */
    public void refreshView(Bitmap bitmap) {

        if (bitmap != null) {
            ModMgr.getSkinManager().addSkin(bitmap);
            // addSkin is expected to append, so the new skin sits at the last index, e.g. size 4
            // after adding gives index 3.
            ModMgr.getSkinManager().changeSkin(ModMgr.getSkinManager().getSkins().size() - 1);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the popup from the skin button: builds it on first use or after closeSetting, then
     * closes it if showing or shows it otherwise.
     */
    public void showSetting() {
        if (popWin == null) {
            preShow();
        }

        // A popup dismissed by an outside touch keeps its instance, so the next call simply shows
        // it again.
        if (popWin.isShowing()) {
            closeSetting();
        } else {
            setShow();
        }
    }
}
