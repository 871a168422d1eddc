/*
 * Keeps one ongoing playback notification in step with the player state held by
 * PlayerStateManager. After init stores the application context and registers a listener, any
 * state change that alters play mode, content id or status rebuilds the notification. The rebuilt
 * notification is posted through a main-thread Handler after 500 ms, so bursts of changes collapse
 * into one update. Cover changes load a bitmap through Glide and post the notification at once if
 * the same content is still playing. Only one pending runnable is tracked, and release unregisters
 * and clears everything. Static helpers also build, show and cancel plain notifications by id and
 * set up the notification channel on API 26 and above.
 */
package app.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.log.LogManager;

import kotlin.jvm.functions.Function0;

import app.image.GlideCacheUtil;

import app.imageloader.skin.ImageTarget;
import app.imageloader.skin.ResourceTransition;

import app.callbacks.ModuleLifecycle;

import app.notification.intent.NotificationIntentBuilderImpl;
import app.notification.intent.PendingIntentFactory;

import app.playcontrol.PlayerStateUtil;

import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

/**
 * Singleton whose init and release bracket the listener registration; most instance methods read
 * the context field to tell whether the manager is active.
 */
public class PlayNotificationManager implements ModuleLifecycle {

	/**
	 * Created eagerly and returned by getInstance; the private constructor allows no other
	 * instance.
	 */
	private static final PlayNotificationManager instance = new PlayNotificationManager();
	/**
	 * Registered in init and removed in release; its callbacks compare incoming state with the
	 * values cached in the outer fields and reschedule only when something differs.
	 */
	private final PlayerStateManager.PlayerStateListener playerListener = new PlayerStateManager.PlayerStateListener() {

		@Override
		public void onContentTypeChanged() {
			PlayerStateUtil.onContentTypeChanged(this);
		}

		@Override
		public void onSeek(int currentSpeed) {
			PlayerStateUtil.onSeek(this, currentSpeed);
		}

		@Override
		public void onCoverChanged() {
			LogManager.debug("KwNotificationManager", "[onPlayStateCoverChange]-------------------start");
			PlayerState nowPlayerState = PlayerStateManager.getInstance().getPlayerState();
			if (nowPlayerState == null) {
				LogManager.debug("KwNotificationManager", "[onPlayStateCoverChange]-1-return");
				return;
			}

			String nowImageUrl = StringUtils.nullToEmpty(nowPlayerState.getCoverLocalPath());
			LogManager.debug("KwNotificationManager",
					"[onPlayStateCoverChange]-lastImage:" + PlayNotificationManager.this.lastImageUrl + " nowImage:" + nowImageUrl);
			// nullToEmpty on both sides makes a null and an empty cover path compare equal, so
			// going from no cover to no cover does not trigger a reload.
			if (!StringUtils.nullToEmpty(PlayNotificationManager.this.lastImageUrl).equals(nowImageUrl)) {
				PlayNotificationManager.this.lastImageUrl = nowPlayerState.getCoverLocalPath();
				// updateImage clears lastBitmap and then loads the new cover asynchronously.
				PlayNotificationManager.this.updateImage(nowPlayerState);
			}
		}

		@Override
		public void onStateChanged(PlayerState newState) {
			LogManager.debug("KwNotificationManager", "[onPlayerStateChange]---------------------------------------------start");
			if (newState == null) {
				LogManager.debug("KwNotificationManager", "[onPlayerStateChange]-playerState is NULL");
				return;
			}

			PlayContent playContent = newState.getContent();
			int nowPlayType = newState.getPlayMode();
			// State without content maps to id -1, so two content-less states compare equal on id.
			long nowPlayId = playContent == null ? -1L : playContent.id;
			PlayerState.Status nowState = newState.getStatus();
			LogManager.debug("KwNotificationManager",
					"[onPlayerStateChange]-nowPlayType:" + nowPlayType + " nowPlayId:" + nowPlayId + " nowState:" + nowState +

							" lastPlayType:" + PlayNotificationManager.this.playType + " lastPlayId:" + PlayNotificationManager.this.playId +
							" lastStatus:" + PlayNotificationManager.this.playStatus +

							" name:" + newState.getAppName());
			// For example, PAUSE to PLAYING for the same mode and id differs only in status and
			// still rebuilds; repeating an identical state is ignored.
			if (nowPlayType != PlayNotificationManager.this.playType || nowPlayId != PlayNotificationManager.this.playId ||
					PlayNotificationManager.this.playStatus != newState.getStatus()) {
				PlayNotificationManager.this.playType = nowPlayType;
				PlayNotificationManager.this.playId = nowPlayId;
				PlayNotificationManager.this.playStatus = nowState;
				// false selects the delayed path, which reuses lastBitmap so the current cover
				// stays on the rebuilt notification.
				PlayNotificationManager.this.scheduleNotify(false);
			}

		}
	};

	/**
	 * Bound to the main looper, so every posted update runs on the main thread, which the checks
	 * in getPlayNotification2 and cancelPendingUpdate require.
	 */
	private final Handler handler;

	/**
	 * The single posted runnable still waiting to run, or null; it is kept so cancelPendingUpdate
	 * can remove it, and each update method resets it to null when it runs.
	 */
	private @Nullable Runnable pendingUpdate;
	/**
	 * Application context; it is null before init and after release, and most methods return early
	 * in that case.
	 */
	private Context context;
	private NotificationManager notificationManager;
	private PendingIntentFactory intentFactory;
	/**
	 * Last play mode, content id and status seen by onStateChanged; they start at 0, 0 and null.
	 */
	private int playType;
	private long playId;
	private PlayerState.Status playStatus;
	/**
	 * Cover path last handled by onCoverChanged; it may hold null.
	 */
	private String lastImageUrl;
	/**
	 * Cover bitmap last applied to the notification; delayed rebuilds reuse it, and it is cleared
	 * at the start of each updateImage.
	 */
	private @Nullable Bitmap lastBitmap;

	private PlayNotificationManager() {
		// Using the main looper makes posts land on the main thread whichever thread creates the
		// singleton.
		this.handler = new Handler(Looper.getMainLooper());
		this.pendingUpdate = null;
	}

	/**
	 * Without content this returns the default resource text, while buffering a fixed literal, and
	 * for the other listed statuses slogan and app name joined by a hyphen (slogan "A" and app "B"
	 * give "A-B"). A status not listed leaves the empty string.
	 */
	private String getStatusText(PlayerState playerState) {
		String statusText = "";
		if (playerState.getContent() == null) {
			statusText = getDefaultText(this.context);
		} else {
			switch (playerState.getStatus()) {
				case BUFFERING:
					statusText = "正在缓冲";
					break;

				case FAILED:
				case STOP:
				case PAUSE:
				case INIT:
				case PLAYING:
					statusText = playerState.getSlogan() + "-" + playerState.getAppName();
					break;
			}
		}

		return statusText;
	}

	/**
	 * Only drops the queued update; a notification already shown stays until cancel or cancelAll
	 * removes it.
	 */
	private void clearPlayStateNotification() {
		LogManager.warn("KwNotificationManager", "[internalClearPlayStateNotification]");
		cancelPendingUpdate();
	}

	/**
	 * Run by the immediate post from scheduleNotify(true); it clears pendingUpdate because that
	 * field referenced this very runnable. A null notification is skipped, which happens when
	 * getPlayNotification2 lacked a context, a state or an intent.
	 */
	private void updatePlayState(Notification playNotification) {
		this.pendingUpdate = null;
		if (playNotification != null) {
			try {
				LogManager.warn("KwNotificationManager", "[updatePlayState]-init-updateNotify");
				// The same fixed id is used for every play notification, so each notify replaces
				// the previous one instead of adding another.
				this.notificationManager.notify(1073741823, playNotification);
			} catch (Exception e) {
				LogManager.errorWithThrowable("KwNotificationManager", " m:updatePlayState1 ", e);
			}
		}
	}

	/**
	 * Delayed counterpart of updatePlayState; scheduleNotify posts it only with a non-null
	 * notification.
	 */
	private void updatePlayStateDelayed(Notification playNotification) {
		this.pendingUpdate = null;
		try {
			LogManager.warn("KwNotificationManager", "[updatePlayState]-updateNotify");
			this.notificationManager.notify(1073741823, playNotification);
		} catch (Exception e) {
			LogManager.errorWithThrowable("KwNotificationManager", " m:updatePlayState2 ", e);
		}
	}


	// When isRevocable is true, the notification with the same id is cancelled first
	public static void showNotification(Context context, int notificationId, Notification notification, boolean isRevocable) {
		// cancelNotification also drops this manager's queued play update.
		if (isRevocable) {
			cancelNotification(context, notificationId);
		}

		try {
			// "notification" is the value of Context.NOTIFICATION_SERVICE; any Throwable is
			// caught, so a failure only prints a stack trace.
			NotificationManager ex = (NotificationManager) context.getSystemService("notification");
			ex.notify(notificationId, notification);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a non-ongoing progress notification, posts it at once through showNotification and
	 * returns the builder so the caller can update and post it again.
	 */
	public static NotificationCompat.Builder buildNotification(Context context, int notificationId, String title, String desc, boolean isRevocable, String ticker, int progress,
			PendingIntent pendingIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(2131165934);
		// loadBitmapSafely returns null when decoding fails; the resource is decoded twice, once
		// for the check and once for the icon.
		if (loadBitmapSafely(context.getResources(), 2131165935) != null) {
			builder.setLargeIcon(loadBitmapSafely(context.getResources(), 2131165935));
		}

		builder.setContentTitle(title);
		builder.setContentText(desc);
		builder.setTicker(ticker);
		builder.setContentIntent(pendingIntent);
		// A progress of 0 makes the bar indeterminate; 40 shows a determinate bar at 40 of 100.
		builder.setProgress(100, progress, 0 == progress);
		builder.setOngoing(false);
		// Must run before build so the channel id is part of the built notification on API 26 and
		// above.
		setChannel(context, builder);
		showNotification(context, notificationId, builder.build(), isRevocable);
		return builder;
	}

	private void updateImage(PlayerState playerState) {
		if (this.context == null || playerState == null) {
			LogManager.debug("KwNotificationManager", "[updateImage]-1-return");
			return;
		}
		LogManager.debug("KwNotificationManager", "[updateImage]");
		String nowImageUrl = playerState.getCoverLocalPath();
		PlayContent nowPlayerStateContent = playerState.getContent();
		// Captured as finals so the Glide callback can tell whether the content changed while the
		// image was loading.
		final int nowPlayType = playerState.getPlayMode();
		final long nowPlayId = nowPlayerStateContent == null ? -1L : nowPlayerStateContent.id;
		LogManager.debug("KwNotificationManager", "[updateImage]-nowImage:" + nowImageUrl);
		// Cleared first so a delayed rebuild that runs during loading falls back to the
		// placeholder instead of the previous cover.
		this.lastBitmap = null;
		if (!TextUtils.isEmpty(nowImageUrl)) {
			// Glide loads the local cover path as a bitmap, resized through override(300), and
			// delivers it to the target below.
			GlideCacheUtil.getContextManager(this.context).asBitmap().load(nowImageUrl).apply(GlideCacheUtil.getDefaultOptions().override(300).encodeQuality(50))
					.intoTarget(new ImageTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ResourceTransition transition) {
							PlayerState nowPlayerState = PlayerStateManager.getInstance().getPlayerState();
							if (nowPlayerState == null) {
								LogManager.warn("KwNotificationManager", "[updateImage]-nowPlayerState is NULL return");
								return;
							}
							PlayContent currentContent = nowPlayerState.getContent();
							int currentPlayType = nowPlayerState.getPlayMode();
							long currentPlayId = currentContent == null ? -1L : currentContent.id;
							// Only apply the cover if the same content is still playing
							if (currentPlayType == nowPlayType && currentPlayId == nowPlayId) {
								PlayNotificationManager.this.lastBitmap = bitmap;
								// needBitmap is true so updateRemoteViews writes this bitmap into
								// the image view.
								Notification playNotification2 = PlayNotificationManager.this.getPlayNotification2(bitmap, true);
								// Cancels the queued rebuild so it cannot later replace this
								// notification with one built from an older bitmap.
								PlayNotificationManager.this.cancelPendingUpdate();
								if (playNotification2 != null) {
									try {
										LogManager.warn("KwNotificationManager", "[updateImage]-useBitmap-updateNotify");
										PlayNotificationManager.this.notificationManager.notify(1073741823, playNotification2);
									} catch (Exception e) {
										LogManager.errorWithThrowable("KwNotificationManager", " m:updatePlayState2 ", e);
									}
								}
							} else {
								LogManager.warn("KwNotificationManager", "[updateImage]-nowPlayerState content is DIFF return");
							}
						}
					});
		} else {
			// No cover path: the notification is rebuilt at once with the placeholder image.
			Notification playNotification2 = this.getPlayNotification2((Bitmap) null, true);
			this.cancelPendingUpdate();
			if (playNotification2 != null) {
				try {
					LogManager.warn("KwNotificationManager", "[updateImage]-noBitmap-updateNotify");
					this.notificationManager.notify(1073741823, playNotification2);
				} catch (Exception e) {
					LogManager.errorWithThrowable("KwNotificationManager", " m:updatePlayState3 ", e);
				}
			}
		}
	}

	/**
	 * true builds without a cover and posts immediately, as init needs; false rebuilds with the
	 * cached cover, replaces any queued update and posts after 500 ms, so several state changes
	 * within 500 ms give one notify.
	 */
	private void scheduleNotify(boolean scheduleNow) {
		if (this.context == null) {
			return;
		}
		Notification playNotification;
		if (scheduleNow) {
			playNotification = this.getPlayNotification2((Bitmap) null, true);
			// The lambda captures the notification built now, so the post shows the state as it
			// was when scheduled.
			this.pendingUpdate = () -> PlayNotificationManager.this.updatePlayState(playNotification);
			this.handler.post(this.pendingUpdate);
		} else {
			playNotification = this.getPlayNotification2(this.lastBitmap, true);
			if (playNotification != null) {
				this.cancelPendingUpdate();
				this.pendingUpdate = () -> PlayNotificationManager.this.updatePlayStateDelayed(playNotification);
				this.handler.postDelayed(this.pendingUpdate, 500L);
			}
		}

	}

	/**
	 * With updatePic false the image view is left untouched; otherwise a null or recycled bitmap
	 * falls back to a placeholder resource because a recycled bitmap cannot be used.
	 */
	private void updateRemoteViews(@Nullable RemoteViews remoteViews, @Nullable Bitmap bitmap, boolean updatePic, String title, String slogan,
			String status) {
		if (remoteViews == null) {
			LogManager.debug("KwNotificationManager", "[updateRemoteViews]-is NULL return");
		} else {
			final PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
			boolean isPlaying = playerState.getStatus() == PlayerState.Status.PLAYING ? true : false;
			LogManager.debug("KwNotificationManager", "[updateRemoteViews]-playStatus:" + playerState.getStatus() + " updatePic:" + updatePic);
			if (updatePic) {
				if (bitmap != null) {
					if (bitmap.isRecycled()) {
						remoteViews.setImageViewResource(2131230824, 2131165816);
					} else {
						remoteViews.setImageViewBitmap(2131230824, bitmap);
					}
				} else {
					remoteViews.setImageViewResource(2131230824, 2131165816);
				}
			}

			remoteViews.setTextViewText(2131231874, title);
			remoteViews.setTextViewText(2131230830, slogan);
			// The icon depends only on whether the status is PLAYING; every other status shows the
			// second icon.
			remoteViews.setImageViewResource(2131231538, isPlaying ? 2131165930 : 2131165928);
			LogManager.debug("KwNotificationManager", "[updateRemoteViews]-remoteView- playpause icon isPlaying:" + isPlaying);
		}
	}

	/**
	 * Creates the channel only if it is missing, with importance 2 (IMPORTANCE_LOW) and no sound,
	 * then tags the builder; below API 26 nothing is done.
	 */
	public static void setChannel(Context context, NotificationCompat.Builder builder) {
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = getNotificationManager(context).getNotificationChannel("cn.zenrevik.kwmusiccar");
			if (channel == null) {
				channel = new NotificationChannel("cn.zenrevik.kwmusiccar", "Sample", 2);
				channel.setSound(null, null);
				channel.setShowBadge(true);
				getNotificationManager(context).createNotificationChannel(channel);
			}

			builder.setChannelId("cn.zenrevik.kwmusiccar");
		}

	}

	private void cancel2() {
		LogManager.warn("KwNotificationManager", "[cancel]");
		this.clearPlayStateNotification();
	}

	/**
	 * Every Throwable is swallowed, and a null context still clears the pending update.
	 */
	public static void cancelNotification(Context context, int notification) {
		try {
			if (context != null) {
				NotificationManager ex = (NotificationManager) context.getSystemService("notification");
				ex.cancel(notification);
			}

			// Drops this manager's queued update whatever id was cancelled.
			getInstance().cancel2();
		} catch (Throwable e) {
			;
		}

	}

	/**
	 * Reads and nulls the field before removing the callback, so it ends up null even when nothing
	 * was queued; it has to run on the main thread because the handler runnables also write the
	 * field.
	 */
	private void cancelPendingUpdate() {
		MainThreadUtils.checkMainThread(new Function0<String>() {
			@Override
			public String invoke() {
				return "KwNotificationManager#cancelNotifyTask must call in MainThread!";
			}
		});
		Runnable runnable = this.pendingUpdate;
		this.pendingUpdate = null;
		if (runnable != null) {
			LogManager.warn("KwNotificationManager", "[cancelNotifyTask]");
			this.handler.removeCallbacks(runnable);
		}

	}


	@NonNull
	private RemoteViews createBigRemoteViews(@NonNull Context context) {
		// A fresh RemoteViews is inflated from the layout on every build; nothing is cached.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), 2131427371);
		LogManager.debug("KwNotificationManager", "getBigRemoteViews-create");
		return remoteViews;
	}

	/**
	 * Returns null when decoding fails; an OutOfMemoryError that reaches this method triggers
	 * System.gc and a single retry.
	 */
	private static Bitmap loadBitmapSafely(Resources resources, int bitmapResId) {
		try {
			return decodeBitmap(resources, bitmapResId);
		} catch (OutOfMemoryError e) {
			System.gc();

			try {
				return decodeBitmap(resources, bitmapResId);
			} catch (OutOfMemoryError e2) {
				return null;
			}
		}
	}

	/**
	 * Returns null when the context or player state is missing or any of the seven pending intents
	 * is null; otherwise it returns a built ongoing notification.
	 */
	@SuppressLint({"NewApi", "NewApi"})
	@Nullable
	private Notification getPlayNotification2(@Nullable Bitmap playBitmap, boolean needBitmap) {
		MainThreadUtils.checkMainThread(new Function0<String>() {
			@Override
			public String invoke() {
				return "KwNotificationManager#getPlayNotification() must call In MainThread!!";
			}
		});

		Context context = this.context;
		if (context == null) {
			LogManager.warn("KwNotificationManager", "getPlayNotification_ context is null, stop here");
			return null;
		}
		Notification playNotification2 = null;
		NotificationCompat.Builder notificationCompatBuilder = null;

		// The seven PendingIntents are created from factory codes before the player state is
		// checked.
		PendingIntent pendingPlay = this.intentFactory.createPendingIntent(67333, context);
		PendingIntent pendingPause = this.intentFactory.createPendingIntent(67334, context);
		PendingIntent pendingPlayPrev = this.intentFactory.createPendingIntent(67335, context);
		PendingIntent pendingPlayNext = this.intentFactory.createPendingIntent(67336, context);
		PendingIntent pendingNotification = this.intentFactory.createPendingIntent(67337, context);
		PendingIntent pendingFav = this.intentFactory.createPendingIntent(67343, context);
		PendingIntent pendingRefreshFav = this.intentFactory.createPendingIntent(67338, context);

		PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
		if (playerState == null) {
			LogManager.warn("KwNotificationManager", "getPlayNotification_ playerState is null, stop here");
			return null;
		}
		String title = playerState.getAppName();
		String slogan = playerState.getSlogan();
		String ticker = getStatusText(playerState);

		if (pendingPlay == null || pendingPause == null || pendingPlayPrev == null ||
				pendingPlayNext == null || pendingNotification == null || pendingFav == null || pendingRefreshFav == null) {
			LogManager.warn("KwNotificationManager", "getPlayNotification_ " + title + " intent error, stop here");
			return null;
		} else {
			LogManager.warn("KwNotificationManager", "[getPlayNotification] build");
			// If channel lookup or creation throws, it falls back to a builder without a channel
			// id.
			if (Build.VERSION.SDK_INT >= 26) {
				try {
					NotificationChannel ex = notificationManager.getNotificationChannel("cn.zenrevik.kwmusiccar");
					if (ex == null) {
						ex = new NotificationChannel("cn.zenrevik.kwmusiccar", "Sample", 2);
						ex.setSound(null, null);
						notificationManager.createNotificationChannel(ex);
					}

					notificationCompatBuilder = new NotificationCompat.Builder(context, "cn.zenrevik.kwmusiccar");

				} catch (Exception e) {
					notificationCompatBuilder = null;
				}

				if (notificationCompatBuilder == null) {
					notificationCompatBuilder = new NotificationCompat.Builder(context);
				}
			} else {
				notificationCompatBuilder = new NotificationCompat.Builder(context);
			}
			notificationCompatBuilder.setSmallIcon(2131166170);

			notificationCompatBuilder.setContentTitle(title);
			notificationCompatBuilder.setContentText(slogan);
			notificationCompatBuilder.setTicker(ticker);
			notificationCompatBuilder.setContentIntent(pendingPlay);
			// Ongoing, so the user cannot swipe the play notification away.
			notificationCompatBuilder.setOngoing(true);

			LogManager.warn("KwNotificationManager", "getPlayNotification_ " + title + " playerState:" + playerState.getStatus());
			RemoteViews remoteView = createBigRemoteViews(context);
			// The ticker text is passed as the status argument, and only the big view gets the
			// cover and play icon.
			updateRemoteViews(remoteView, playBitmap, needBitmap, title, slogan, ticker);
			remoteView.setOnClickPendingIntent(2131231539, pendingPause);
			remoteView.setOnClickPendingIntent(2131231538, pendingPlayNext);
			remoteView.setOnClickPendingIntent(2131231486, pendingPlayPrev);
			remoteView.setOnClickPendingIntent(2131230963, pendingNotification);
			remoteView.setOnClickPendingIntent(2131231010, pendingFav);
			remoteView.setOnClickPendingIntent(2131231014, pendingRefreshFav);
			// The custom layout serves only as the expanded view; the collapsed view uses the
			// standard title and text.
			notificationCompatBuilder.setCustomBigContentView(remoteView);

			playNotification2 = notificationCompatBuilder.build();
			return playNotification2;
		}
	}

	@Override
	public void init(@Nullable Context context) {
		if (context == null) {
			return;
		}

		if (this.context != null) {
			return;
		}

		LogManager.debug("KwNotificationManager", "[init]");
		this.context = context.getApplicationContext();
		this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
		this.intentFactory = new NotificationIntentBuilderImpl();
		PlayerStateManager.getInstance().addListener(this.playerListener);
		// true shows the current state at once instead of waiting 500 ms.
		this.scheduleNotify(true);
	}

	@Override
	public void release() {
		PlayerStateManager.getInstance().removeListener(this.playerListener);
		LogManager.warn("KwNotificationManager", "[release-cancelAll]");
		if (this.notificationManager != null) {
			this.notificationManager.cancelAll();
		}

		this.context = null;
		this.intentFactory = null;
		this.clearPlayStateNotification();
	}

	/**
	 * Builds a placeholder notification without posting it; a null context returns null.
	 */
	public Notification createDefaultNotification(Context cxt) {
		if (cxt == null) {
			return null;
		} else {
			Notification notification = null;
			NotificationManager manager = (NotificationManager) cxt.getSystemService("notification");
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationChannel channel = new NotificationChannel("cn.zenrevik.kwmusiccar", "Sample", 2);
				channel.setSound(null, null);
				manager.createNotificationChannel(channel);
				android.app.Notification.Builder builder = new android.app.Notification.Builder(cxt, "cn.zenrevik.kwmusiccar");
				builder.setTicker("Sample Player");
				builder.setContentText(getDefaultText(cxt));
				builder.setContentTitle("Sample Player");
				builder.setSmallIcon(2131165293);
				notification = builder.build();
			} else {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt, "cn.zenrevik.kwmusiccar");
				builder.setSmallIcon(2131165293).setContentTitle("Sample Player").setContentText(getDefaultText(cxt)).setTicker("Sample Player").setAutoCancel(true);
				notification = builder.build();
			}

			return notification;
		}
	}

	/**
	 * Returns null when decodeResource cannot decode the resource or runs out of memory.
	 */
	private static Bitmap decodeBitmap(Resources resources, int bitmapResId) {
		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeResource(resources, bitmapResId);
		} catch (OutOfMemoryError e) {
			;
		}

		return bitmap;
	}

	/**
	 * Returns "-" without a context, else a string resource.
	 */
	private String getDefaultText(Context cxt) {
		if (cxt == null) {
			return "-";
		} else {
			return cxt.getString(2131755397);
		}
	}

	/**
	 * Returns the eager singleton.
	 */
	public static synchronized PlayNotificationManager getInstance() {
		return instance;
	}

	/**
	 * The context must be non-null; there is no check.
	 */
	public static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService("notification");
	}

}
