/*
 * Shows the detail page for one billboard: a header with its cover, a blurred copy of the cover
 * and its title, and a child song-list fragment below. onCreate prepares rounded-corner image
 * options. onViewCreated then resolves billboardInfo from scheme parameters or the "billboardInfo"
 * argument before initViews binds the views, adds the child list and paints the header. When the
 * page first becomes visible the presenter loads the billboard, and onBillboard replaces the
 * shared billboardInfo and repaints the header. Portrait or landscape is fixed at construction and
 * chooses both the layout and the header colours.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.ImmerseStatusBarFragment;
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences;

import com.enrique.stackblur.NativeBlurProcess;
import com.google.android.material.appbar.AppBarLayout;

import app.callback2.BillboardCallback;

import app.presenter.BillboardPresenter;

import app.navigation.NavControllerProxy;

import app.navigation.PageBundles;

import app.image.CornerTransform;

import app.image.GlideCacheUtil;

import app.ui.listener.OffsetChangeListener;

import app.bitmap.ViewStyler;

import app.imageloader.skin.ImageTarget;

import app.imageloader.skin.ResourceTransition;

import app.skin.SkinManager;

import app.ui.facade.AppShell;

import app.blur.GaussianBlur;

import java.net.URLEncoder;

import org.json.JSONObject;

public class BillBoardDetailFragment extends ImmerseStatusBarFragment<BillboardCallback, BillboardPresenter>
		implements BillboardCallback {
	private IconFontTextView returnView;
	private ImageView coverImage;
	private ImageView blurBackground;
	private ImageView playImage;
	private AutoSplitTextView titleText;
	private AutoSplitTextView playCountText;
	private LinearLayout likeLayout;
	private KwRequestOptions requestOptions;
	private View rootLayout;
	private RelativeLayout topBarLayout;
	private RelativeLayout headInfoLayout;
	private AppBarLayout appBarLayout;
	private View titleView;
	/**
	 * Starts as an empty object so the header and the child list can be built before arguments or
	 * the presenter supply data; readArguments and onBillboard replace it as a whole.
	 */
	private BillboardInfo billboardInfo = new BillboardInfo();
	/**
	 * Set only from scheme parameters, and handed to the child list through setShowCount.
	 */
	private boolean autoPlay;
	private int playPosition;
	/**
	 * Captured once in the constructor; onViewCreated asks ScreenUtils again on its own.
	 */
	private boolean portraitMode;

	/**
	 * Cross-fades the header and the collapsed title as the app bar moves: with percent 0.4 the
	 * header gets alpha 0.6 and the title 0.4, so the two alphas always sum to 1.
	 */
	private class AppBarOffsetListener extends OffsetChangeListener {

		@Override
		public void onStateChanged(
				int mVerticalOffset, int mVerticalOffsetRange, float percent) {
			// Either view may be absent from the inflated layout, so each one is checked on its
			// own.
			if (headInfoLayout != null) {
				headInfoLayout.setAlpha(1.f - percent);
			}

			if (titleView != null) {
				titleView.setAlpha(percent);
			}
		}
	}

	public BillBoardDetailFragment() {
		portraitMode = ScreenUtils.isPortraitMode();
		// The layout is chosen once here, so a fragment instance keeps the layout of the
		// orientation it was created in.
		setGroupLayoutRes(portraitMode ? R.layout.layout_billboard_detail_portrait : R.layout.layout_billboard_detail);
	}//确定页面布局

	private void initViews(View rootView) {
		rootLayout = rootView.findViewById(R.id.rl_root);
		topBarLayout = (RelativeLayout) rootView.findViewById(R.id.tv_back);
		returnView = (IconFontTextView) rootView.findViewById(R.id.song_menu_tab_return);
		ViewBatchUtils.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavControllerProxy.popBackStack();
			}
		}, returnView);
		ViewStyler.hideView(rootView.findViewById(R.id.pager_tab_strip));
		ViewStyler.hideView(rootView.findViewById(R.id.play_qur));
        //判断当前屏幕模式
		headInfoLayout = (RelativeLayout) rootView.findViewById(R.id.head_info_layout);
		// Whether head_info_layout exists tells which layout was inflated; the cover and title are
		// then looked up under that layout's ids.
		if (headInfoLayout != null) {
			coverImage = (ImageView) rootView.findViewById(R.id.iv_bg);
			titleText = (AutoSplitTextView) rootView.findViewById(R.id.tv_musiclist_name);
		} else {
			coverImage = (ImageView) rootView.findViewById(R.id.iv_landscape_bg);
			titleText = (AutoSplitTextView) rootView.findViewById(R.id.tv_landscape_title);
		}
		playImage = (ImageView) rootView.findViewById(R.id.iv_play);
		playCountText = (AutoSplitTextView) rootView.findViewById(R.id.tv_play_count);
		likeLayout = (LinearLayout) rootView.findViewById(R.id.ll_like);

		appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar);
		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
		}

		titleView = rootView.findViewById(R.id.title);
		blurBackground = (ImageView) rootView.findViewById(R.id.iv_play_list_bg);

		FragmentManager fm = getChildFragmentManager();
		// The tag check keeps a recreated page from stacking a second list, because the child
		// fragment manager already holds the first one under the same tag.
		if (fm.findFragmentByTag(BaseMusicListFragment.class.getSimpleName()) == null) {
			FragmentTransaction trans = fm.beginTransaction();
			BaseMusicListFragment musicListFragment = new BaseMusicListFragment();
			musicListFragment.setSourcePath("BANG");
			Bundle bundle = createArguments(getPageName(), getSourceType());
			bundle.putSerializable("keyInfo", billboardInfo);
			// The arguments carry billboardInfo as it stands now, so they depend on readArguments
			// having run first in onViewCreated.
			bundle.putParcelable("KEY_ARGS", new MusicListPreferences().setShowCount(autoPlay).setSortOrder(playPosition));
			musicListFragment.setArguments(bundle);
			trans.replace(R.id.songlist_layout, musicListFragment, BaseMusicListFragment.class.getSimpleName())
					.commit();
		}

		// The deep-mode flag is passed as the login flag, so the skin mode picks the palette that
		// updateLoginState applies.
		updateLoginState(SkinManager.getInstance().isDeepMode());
		updateHeaderInfo();
	}//使用控件ID获取控件对象 给控件设置监听事件 判断屏幕模式 给不同图片赋值 登陆状态判断

	/**
	 * Appends the URL-encoded key to a fixed content URI path and navigates there; any failure is
	 * printed and swallowed.
	 */
	public static void openContentUri(String key) {
		try {
			NavControllerProxy.navigateToUri(Uri
					.parse("content://cn.zenrevik.kwmusiccar.ui.fragment.billBoardDetailFragment/" + URLEncoder.encode(key)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scheme parameters are tried first. The serialized "billboardInfo" argument is used only if
	 * the item id is still 0 or below, and a failure while reading it keeps the current object.
	 */
	private void readArguments(@Nullable Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			if (billboardInfo.getItemId() <= 0) {
				parseSchemeParams(savedInstanceState, args);
			}

			if (billboardInfo.getItemId() <= 0) {
				try {
					billboardInfo = (BillboardInfo) PageBundles.getBundleValue(args, "billboardInfo");
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}//解析scheme参数 读取榜单信息

	/**
	 * Tries the native blur at radius 30 first; a null result falls back to the Java Gaussian blur
	 * with the same radius.
	 */
	private void applyBlurBackground(Bitmap bitmap){
		Bitmap bits = NativeBlurProcess.blur(bitmap, 30);
		if (bits == null) {
			bits = new GaussianBlur().blur(bitmap, 30);
		}
		ViewBatchUtils.setImageBitmap(bits, blurBackground);
	}

	/**
	 * Runs once from initViews with the initial info and again from onBillboard, and each call
	 * starts a fresh cover load.
	 */
	private void updateHeaderInfo() {
		// One specific chart name is replaced by a shorter fixed label in titleText only; the
		// collapsed titleView below still shows the full name.
		if ("腾讯音乐人原创榜".equals(billboardInfo.getName())) {
			ViewBatchUtils.setTextCharSequence("腾讯音乐人",titleText);
		} else {
			ViewBatchUtils.setTextCharSequence(billboardInfo.getName(), titleText);
		}

		if (headInfoLayout != null) {
			headInfoLayout.setVisibility(View.VISIBLE);
		}
		if (titleView != null) {
			TextView text = (TextView) titleView;
			text.setText(billboardInfo.getName());
		}
		if (blurBackground != null) {
			// Sets a skin-dependent default background under the blurred image, so something is
			// shown until the cover arrives.
			blurBackground.setBackgroundResource(SkinManager.getInstance().isDeepMode() ? R.drawable.head_song_menu_landscape_default_bg : R.drawable.bg_main_land);
		}
		// requestOptions is built in onCreate, which runs before onViewCreated reaches this call.
		KwRequestOptions option = requestOptions;
		GlideCacheUtil.getFragmentManager(this)
				.load(billboardInfo.getCover())
				.apply(option)
				.intoTarget(new ImageTarget<BitmapDrawable>() {
					@Override
					public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable ResourceTransition transition) {
						// result is not used; a detached fragment only lands in the catch
						try {
							requireContext();
						} catch (Throwable t) {
						}
						// The same bitmap fills the cover and, in layouts that have a blur view,
						// feeds the blurred background.
						ViewBatchUtils.setImageBitmap(((BitmapDrawable) resource).getBitmap(), coverImage);
						if ( blurBackground != null) {
							applyBlurBackground(resource.getBitmap());
						}
					}
				});
	}//给界面控件设置内容

	@Override
	public void onBillboard(BillboardInfo info) {
		billboardInfo = info;
		updateHeaderInfo();
	}

	@Override
	protected void updateLoginState(boolean isLogin) {
		super.updateLoginState(isLogin);
		// Portrait always uses white text. Landscape uses white only when the flag is true and
		// txt_color otherwise, while the background colour and the top-bar drawable follow the
		// flag in both modes.
		if (portraitMode) {
			ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white), returnView, titleText);
			if (isLogin) {
				ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_top),
						rootLayout);
				ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_top_bar_land_svip),
						topBarLayout);
			} else {
				ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_down_land),
						rootLayout);
				ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_top_bar),
						topBarLayout);
			}
		} else {
			if (isLogin) {
				ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.white), returnView, titleText);
				ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_main_top),
						rootLayout);
				ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_top_bar_land_svip),
						topBarLayout);
			} else {
				ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.txt_color), returnView, titleText);
				ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.color_down_land),
						rootLayout);
				ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_top_bar),
						topBarLayout);
			}
		}

		AppShell.instance.getStatisticsProvider().notifyLoginState(this, isLogin);
	}

	@Override
	protected void onFragmentFirstVisible(Bundle savedInstanceState) {
		super.onFragmentFirstVisible(savedInstanceState);
		// Attaching and loading wait for first visibility and use the billboardInfo that
		// onViewCreated resolved; the result comes back through onBillboard.
		presenter.attachView(this);
		presenter.loadBillboard(billboardInfo);
	}

	@Override
	public void onLoadingProgress(int state) {
	}

	@Override
	public void onDataChanged() {
	}

	@Override
	protected BillboardPresenter createPresenter() {
		return new BillboardPresenter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// onViewCreated only initialises the page controller in landscape, so in portrait it may
		// be null here.
		if (getPageController() != null) {
			getPageController().onResume(shouldKeepAlive(), needsFocusRestore(), needsTitleBar());
		}
	}

	@Override
	protected void onSchemeParamsParsed(@Nullable Bundle restoredState, JSONObject schemeParams) {
		super.onSchemeParamsParsed(restoredState, schemeParams);
		// When restoring, autoPlay is cleared. On a fresh start it is OR-ed with the flag, so once
		// true it stays true. playPosition is read each time and falls back to 0 when the key is
		// absent.
		billboardInfo.setItemId(schemeParams.optString("billboardId"));
		if (restoredState == null) {
			autoPlay = autoPlay || schemeParams.optBoolean("key_autoS_play");
		} else {
			autoPlay = false;
		}
		playPosition = schemeParams.optInt("key_play_pos");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = KwApp.getInstance();
		// The corner radius is dp_24 converted to pixels using the application context, so it does
		// not depend on the fragment being attached.
		int px = context.getResources().getDimensionPixelOffset(R.dimen.dp_24);
		requestOptions = GlideCacheUtil.getDefaultOptions().lock()
				.addTransformation(new CornerTransform(context, px));
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Arguments must be read before initViews, because initViews gives billboardInfo, autoPlay
		// and playPosition to the child list and paints the header from them. The page controller
		// is set up only in landscape, and super runs last.
		readArguments(savedInstanceState);
		initViews(view);
		if (!ScreenUtils.isPortraitMode()) {
			initPageController(view);
			getPageController().setSourceType(this.getSourceType());
		}
		super.onViewCreated(view, savedInstanceState);
	}
}
