/*
 * Static helpers that show, hide and wire up the audio ad image on the main activity and build the
 * large-image ad dialog. The image helpers do nothing when no MainActivity instance exists.
 * SongAdInfo values are used by role rather than by getter name: the image file comes from
 * clickUrl, the jump url from extra, the statistics id from imagePath and the click title from
 * adUrl.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
public class AudioAdUtils {

	/**
	 * The three directories below append a suffix to baseDir with no separator added here.
	 */
	public static final String baseDir = DirUtils
			.getDirectory(14);
    public static final String smallImageDir = baseDir + "s";
    public static final String largeImageDir = baseDir + "l";
    public static final String adDir = baseDir + "a";
    
    public static boolean adShown = false;
    
    public static void showAdImage(SongAdInfo adInfo) {
    	if (MainActivity.getInstance() == null) {
    		return;
    	}
    	String path = adInfo.getClickUrl();
    	final ImageView imageView = (ImageView)MainActivity.getInstance().findViewById(R.id.audioad_img);
    	// clickUrl is decoded as a local image path, with both size arguments set to 100.
    	imageView.setImageBitmap(BitmapUtils.decodeFile(path, 100, 100));
    	imageView.setVisibility(View.VISIBLE);
    	
    	String url = adInfo.getExtra();
    	String statistic = adInfo.getImagePath();
    	String title = adInfo.getAdUrl();
    	// The listener is set only when title is non-empty; otherwise any listener set earlier on
    	// the same view stays in place.
    	if (!TextUtils.isEmpty(adInfo.getTitle())) {
    		imageView.setOnClickListener(new AudioAdUtils$1(imageView, adInfo, url, statistic, title));
    	}
    }
    
    /**
     * Does nothing without a MainActivity instance; otherwise sets the ad image to GONE.
     */
    public static void hideAdImage() {
    	if (MainActivity.getInstance() == null) {
    		return;
    	}
    	final ImageView imageView = (ImageView)MainActivity.getInstance().findViewById(R.id.audioad_img);
    	imageView.setVisibility(View.GONE);
    }
    
    public static void reportAdClick(String url, String statistic, String title, int typeJump) {
    	
    }

    /**
     * Returns whatever DialogUtils.showAdDialog returns for the current MainActivity instance and
     * the item built here.
     */
    public static Dialog createAdDialog(SongAdInfo adInfo) {
    	// The large image (stored by setBannerText) and its jump address (setClickUrl).
    	model2.AdItem item = new model2.AdItem();
    	item.pic = adInfo.getBannerText();
    	item.skipUrl = adInfo.getClickUrl();
    	Dialog dialog = DialogUtils.showAdDialog(MainActivity.getInstance(), item);
    	return dialog;
    }
}
