/*
 * Android screen that shows the user's self-made TTS voices, along with login, record and retry
 * controls, a QR-code image and two loading animations. It implements IPersonaliseView and hands
 * itself to PersonaliseTTSPresenter, so the presenter switches these views through the show/set
 * methods below. Clicks go back to the presenter through onClick. onCreate looks up every view
 * before it creates the presenter and calls init. It then binds the TTS service through
 * TtsManagerInner, and onDestroy stops any running loading animation.
 */
package com.tencent.wecar.tts.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wecar.tts.R;
import com.tencent.wecar.tts.client.presenter.PersonaliseTTSPresenter;
import com.tencent.wecar.tts.client.ttslist.CustomDividerItemDecoration;
import com.tencent.wecar.tts.client.ttslist.TtsItemsAdapter;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.client.view.IPersonaliseView;
import com.tencent.wecar.tts.client.view.RoundImageView;
import com.tencent.wecar.tts.larklite.utils.DisplayMetricsUtil;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.ArrayList;

public class PersonaliseTTSActivity extends AppCompatActivity implements View.OnClickListener, IPersonaliseView {
    private static final String TAG = "PersonaliseTTSActivity";
    private TextView mInfoView = null;
    private ImageView mAttentionView = null;
    private RoundImageView mAppletsView = null;
    private RecyclerView mTtsRv = null;
    private ImageButton mExitButton = null;
    private Button mRecordButton = null;
    private Button mLoginButton = null;
    private ImageView mLoadingBigView = null;
    private ImageView mLoadingSmallView = null;
    private LinearLayout mLoadingLayout = null;
    private Button mRetryButton = null;
    private PersonaliseTTSPresenter mPersonaliseTTSPresenter = null;
    private AnimationDrawable mLoadingBigAnima = null;
    private AnimationDrawable mLoadingSmallAnima = null;

    /**
     * Builds a new layout manager, divider decoration and adapter on each call. It then hides the
     * login button, the info text and the attention picture so that only the list is shown. This
     * differs from the showTtsList(boolean) overload, which only toggles the list's visibility.
     */
    private void showTtsList(ArrayList<TtsData> ttsItems) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mTtsRv.setLayoutManager(linearLayoutManager);
        CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(this, RecyclerView.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider));
        mTtsRv.addItemDecoration(dividerItemDecoration);
        TtsItemsAdapter ttsItemsAdapter = new TtsItemsAdapter(ttsItems, this);
        mTtsRv.setAdapter(ttsItemsAdapter);
        showLoginButton(false);
        mInfoView.setVisibility(View.GONE);
        mAttentionView.setVisibility(View.GONE);
    }

    /**
     * Only logs the requested mode; nothing in the UI changes.
     */
    private void switchSkin(int mode) {
        TtsLog.d(TAG, "skinMode="+mode);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. The record button and the QR image both start recording, but the
        // image does not react to clicks once setAppletQRCode has disabled it.
        int id = v.getId();
        if (id == R.id.ib_exit) {
            finish();
        } else if (id == R.id.bt_login) {
            mPersonaliseTTSPresenter.login();
        } else if (id == R.id.bt_record || id == R.id.iv_applets) {
            mPersonaliseTTSPresenter.recordVoice();
        } else if (id == R.id.bt_retry) {
            mPersonaliseTTSPresenter.retry();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated only after the display metrics
        // have been applied.
        DisplayMetricsUtil.setDisplayMetrics(this, getApplication());
        setContentView(R.layout.activity_personalise_tts);
        mExitButton = findViewById(R.id.ib_exit);
        mExitButton.setOnClickListener(this);
        mRecordButton = findViewById(R.id.bt_record);
        mRecordButton.setOnClickListener(this);
        mLoginButton = findViewById(R.id.bt_login);
        mTtsRv = findViewById(R.id.rv);
        mLoginButton.setOnClickListener(this);
        mInfoView = findViewById(R.id.tv_info);
        mAttentionView = findViewById(R.id.iv_attention);
        mAppletsView = findViewById(R.id.iv_applets);
        mAppletsView.setOnClickListener(this);
        mLoadingBigView = findViewById(R.id.iv_loading_big);
        mLoadingLayout = findViewById(R.id.ll_loading);
        mLoadingSmallView = findViewById(R.id.iv_loading_small);
        mRetryButton = findViewById(R.id.bt_retry);
        mRetryButton.setOnClickListener(this);
        // All view fields must be assigned before this point, because the presenter gets this
        // activity as its view and the IPersonaliseView methods dereference those fields without
        // null checks.
        mPersonaliseTTSPresenter = new PersonaliseTTSPresenter(this);
        mPersonaliseTTSPresenter.init();
        if (getIntent() != null) {
            // A missing skinMode extra falls back to 0.
            switchSkin(getIntent().getIntExtra("skinMode", 0));
        }
        // Binding is skipped if the manager is already connected, so recreating the activity does
        // not bind twice once the service is up.
        TtsManagerInner.getInstance().bindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animation fields stay null until a loading view has been shown, hence the null
        // checks before stopping.
        if (mLoadingBigAnima != null && mLoadingBigAnima.isRunning()) {
            mLoadingBigAnima.stop();
        }
        if (mLoadingSmallAnima != null && mLoadingSmallAnima.isRunning()) {
            mLoadingSmallAnima.stop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see it instead of the launch intent.
        setIntent(intent);
        switchSkin(intent.getIntExtra("skinMode", 0));
    }

    @Override
    public void setAppletQRCode(Bitmap appletQRCode) {
        mAppletsView.setImageBitmap(appletQRCode);
        mAppletsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mAppletsView.setVisibility(View.VISIBLE);
        // Disabled so that tapping the displayed code does not trigger recordVoice through
        // onClick.
        mAppletsView.setEnabled(false);
    }

    @Override
    public void setInfo(String info) {
        mInfoView.setText(info);
        mInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAppletQRCode(boolean isShow) {
        if (isShow) {
            mAppletsView.setVisibility(View.VISIBLE);
        } else {
            mAppletsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAttentionPicture(boolean isShow) {
        if (isShow) {
            mAttentionView.setVisibility(View.VISIBLE);
        } else {
            mAttentionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInfoView(ArrayList<TtsData> ttsItems) {
        showLoadingView(false);
        // A null or empty list shows the attention picture and the "no self-made voice" text
        // instead of the list. The big loading view is hidden in both cases.
        if (ttsItems != null && ttsItems.size() >= 1) {
            showTtsList(ttsItems);
        } else {
            showAttentionPicture(true);
            setInfo("无自制语音");
        }
    }

    @Override
    public void showLoadLinearLayout(boolean isShow) {
        if (isShow) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            if (mLoadingSmallAnima == null) {
                // The animation is fetched lazily from the view's background. This cast requires
                // that background to be an AnimationDrawable, otherwise it throws
                // ClassCastException.
                mLoadingSmallAnima = (AnimationDrawable) mLoadingSmallView.getBackground();
            }
            // The isRunning check keeps repeated show calls from restarting the animation from its
            // first frame.
            if (!mLoadingSmallAnima.isRunning()) {
                mLoadingSmallAnima.start();
            }
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            if (mLoadingSmallAnima != null && mLoadingSmallAnima.isRunning()) {
                mLoadingSmallAnima.stop();
            }
        }
    }

    @Override
    public void showLoadingView(boolean isShow) {
        if (isShow) {
            mLoadingBigView.setVisibility(View.VISIBLE);
            if (mLoadingBigAnima == null) {
                // Same lazy fetch and cast as the small loader; the background must be an
                // AnimationDrawable.
                mLoadingBigAnima = (AnimationDrawable) mLoadingBigView.getBackground();
            }
            if (!mLoadingBigAnima.isRunning()) {
                mLoadingBigAnima.start();
            }
        } else {
            mLoadingBigView.setVisibility(View.GONE);
            if (mLoadingBigAnima != null && mLoadingBigAnima.isRunning()) {
                mLoadingBigAnima.stop();
            }
        }
    }

    @Override
    public void showLoginButton(boolean isShow) {
        if (isShow) {
            mLoginButton.setVisibility(View.VISIBLE);
        } else {
            mLoginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showQRCodeRefreshView() {
        mAppletsView.setImageResource(R.drawable.icon_refresh);
        // CENTER keeps the refresh icon at its own size, unlike FIT_CENTER, which scales the QR
        // bitmap to the view.
        mAppletsView.setScaleType(ImageView.ScaleType.CENTER);
        mAppletsView.setBackgroundResource(R.drawable.bg_refresh);
        mAppletsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordButton(boolean isShow) {
        if (isShow) {
            mRecordButton.setVisibility(View.VISIBLE);
        } else {
            mRecordButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRetryButton(boolean isShow) {
        if (isShow) {
            mRetryButton.setVisibility(View.VISIBLE);
        } else {
            mRetryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTtsList(boolean isShow) {
        if (isShow) {
            mTtsRv.setVisibility(View.VISIBLE);
        } else {
            mTtsRv.setVisibility(View.GONE);
        }
    }
}
