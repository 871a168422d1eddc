/*
 * Shows a swipeable run of three full-screen guide images with a matching page indicator. It opens
 * MainActivity once the gallery reports a page past the last image. The launching intent's data,
 * action and extras are forwarded so MainActivity receives the same request, and the guide then
 * finishes. Meanwhile the WEBACTION cache is cleared on a background thread through
 * MessageManager.
 */
package cn.zenrevik.kwmusiccar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.uilib.CirclePageIndicator;
import cn.zenrevik.base.uilib.FlingGallery;
import cn.zenrevik.core.messagemgr.MessageManager;

@SuppressWarnings("deprecation")
public class GuideActivity extends Activity {

	private static final String TAG = "GuideActivity";

	private FlingGallery mGallery;

	private CirclePageIndicator mIndicator;

	private int[] ids = { R.drawable.guide01, R.drawable.guide02,
			R.drawable.guide03 };
	/**
	 * Last position reported by the gallery; a value of ids.length or more triggers the move to
	 * MainActivity.
	 */
	int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.guide);

		mGallery = (FlingGallery) findViewById(R.id.guide_pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// The dot count follows ids, so adding an image only needs a new entry in that array.
		mIndicator.setCount(ids.length);
		mGallery.setPaddingWidth(5);
		mGallery.setIsGalleryCircular(false);
		mGallery.setSnapBorderRatio(0.4f);

		mGallery.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return ids.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is built on each call and convertView is ignored. If decoding
				// runs out of memory, the error is caught and an empty view is returned instead of
				// crashing.
				ImageView v = new ImageView(GuideActivity.this);
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				try {
					v.setImageResource(ids[position]);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				return v;
			}
		});

		mGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// 越界到下一页,就跳转到首页面
				if (currentPosition >= ids.length) {
					startMainActivity();
					return;
				}
				mIndicator.onPageSelected(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				mIndicator.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 在异步线程清理WEBACTION缓存
		MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

			@Override
			public void call() {
				CacheMgr.getInstance().cleanAll("WEBACTION");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		// The transition is not animated. finish() then removes the guide from the back stack, so
		// Back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.setData(getIntent().getData());
		intent.setAction(getIntent().getAction());
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches not consumed by any view go to the gallery, and its result tells the framework
		// whether the event was handled.
		return mGallery.onGalleryTouchEvent(ev);
	}

}
