/*
 * Builds and posts system notifications: a download notification with a progress bar and a
 * push-message notification. On API 26 and up each first registers a low-importance channel.
 * Download notifications are built with the support-library builder on every API level, while push
 * messages use the framework builder there and the support builder below it. Both end in the
 * system NotificationManager, and the ID constants below pick the slot a notification occupies, so
 * posting again under the same ID replaces the earlier one.
 */
package cn.zenrevik.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.push.PushMsgBody;

public class NotificationUtils 
{
	/**
	 * IDs run consecutively from 0x00010701 to 0x0001070A and must stay distinct, since the
	 * manager replaces any notification posted under an ID already showing.
	 */
	public static final int NOTIFICATION_ID_PLAY = 0x00010701;
	public static final int NOTIFICATION_ID_DOWNLOAD = 0x00010702;
	public static final int NOTIFICATION_ID_LOGIN = 0x00010703;
	public static final int NOTIFICATION_ID_WIFISHARE = 0x00010704;
	public static final int NOTIFICATION_ID_PUSHMSG_PLIST = 0x00010705;
	public static final int NOTIFICATION_ID_PUSHMSG_SONG = 0x00010706;
	// 换肤推送消息
	public static final int NOTIFICATION_ID_PUSHMSG_SKIN = 0x00010707;
	// 推专辑推送消息
	public static final int NOTIFICATION_ID_PUSHMSG_ALBUM = 0x00010708;
	public static final int NOTIFICATION_ID_REALPUSH = 0x00010709;
    public static final int NOTIFICATION_ID_DOWNLOAD_GAME = 0x0001070A;
	public static NotificationManager getNotificationManager(Context context)
	{
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static void cancel(Context context, int notificationID) {

		getNotificationManager(context).cancel(notificationID);
	}

	/**
	 * When isNeedCancel is true the notification under this ID is removed before posting, so it
	 * appears anew rather than being updated in place. Any exception thrown by the post is
	 * swallowed, and the caller gets no signal.
	 */
	public static void notify(Context context, int notificationID, Notification notification,
			boolean isNeedCancel)
	{
		if (isNeedCancel)
		{
			cancel(context, notificationID);
		}

		try {
			getNotificationManager(context).notify(notificationID, notification);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the decoded resource or null; callers must handle null, which loadBitmap yields when
	 * decoding hits OutOfMemoryError.
	 */
	private static Bitmap getBitmap(Resources res, int id) {

		try {
			return loadBitmap(res, id);
		} catch (OutOfMemoryError e) {
			try {
				return loadBitmap(res, id);
			} catch (OutOfMemoryError e2) {
				return null;
			}
		}
	}

	/**
	 * @return   bitmap or null
	 */
	private static Bitmap loadBitmap(Resources res, int id) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError e) {

		}
		return bitmap;
	}

	public static NotificationCompat.Builder notifyDownLoad(Context context, int notificationID,
			String content, String smallText, boolean isNeedCancel, String tickerContent,
			int progress, PendingIntent contentIntent)
	{
		
		NotificationCompat.Builder  builder = new NotificationCompat.Builder(context);
		// Channels exist only from API 26; creating a channel whose ID is already registered keeps
		// the existing channel, so this can run on every progress update.
		if (Build.VERSION.SDK_INT >= 26) {
			getNotificationManager(context).createNotificationChannel(new NotificationChannel("cn.zenrevik.kwmusiccar", "melodybox", NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId("cn.zenrevik.kwmusiccar");
		}
		builder.setSmallIcon(2131099908);
		// The large icon is set only when the resource decodes to a bitmap; on null the
		// notification goes out with just the small icon.
		if (getBitmap(context.getResources(), 2131099909) != null) {
			builder.setLargeIcon(getBitmap(context.getResources(), 2131099909));
		}
		builder.setContentTitle(content);
		builder.setContentText(smallText);
		builder.setTicker(tickerContent);
		builder.setContentIntent(contentIntent);
		// Max is 100, so progress is a percentage; 0 switches the bar to indeterminate, e.g.
		// progress 0 shows a moving bar while 40 shows 40 of 100 filled.
		builder.setProgress(100, progress, progress == 0 ? true : false);
		builder.setOngoing(false);
        
		notify(context, notificationID, builder.build(), isNeedCancel);

		// The notification is already posted at this point; the builder is returned still holding
		// these settings.
		return builder;
	}
	
	
	
	/**
	 * Push messages always post under NOTIFICATION_ID_REALPUSH, so each new message replaces the
	 * one still showing.
	 */
	public static void notifyPushMsg(Context context, PendingIntent pendingintent,PushMsgBody body,boolean vibrate)
	{ 
		// Fallback title, kept when reading the app-name string throws.
		String title = "MelodyBox";
		try {
			title = context.getResources().getString(R.string.app_name);
		} catch (Exception e) {
		}
		NotificationManager manager = getNotificationManager(context);
		Notification notification;
		if (Build.VERSION.SDK_INT >= 26){
			String channelName = "melodybox";

			manager.createNotificationChannel(new NotificationChannel("cn.zenrevik.kwmusiccar", channelName, NotificationManager.IMPORTANCE_LOW));
			// On API 26 and up the framework builder takes the channel ID directly and uses the
			// application instance as its context.
			Notification.Builder builder = new Notification.Builder(App.getInstance(), "cn.zenrevik.kwmusiccar")
					.setContentTitle(title)
					.setContentText(body.c())
					.setSmallIcon(2131100000)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingintent);
			notification = builder.build();
		}else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(title);
			builder.setContentText(body.c());
			builder.setSmallIcon(2131100000);
			builder.setWhen(System.currentTimeMillis());
			builder.setContentIntent(pendingintent);
			notification = builder.build();
		}

		// 点击后消失
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 默认振动
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		manager.notify(NOTIFICATION_ID_REALPUSH, notification);
	}
}
