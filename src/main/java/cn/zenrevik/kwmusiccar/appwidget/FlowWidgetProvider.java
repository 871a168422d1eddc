/*
 * Drives a home-screen widget that shows the current page of media items from the shared
 * FlowWidgetState singleton, with three rows per page. The onUpdate callback and the
 * change-another broadcast both go through updateAppWidget. That method builds fresh RemoteViews
 * and shows the data layout when the state's media list is non-empty; otherwise it shows the
 * no-data layout and requests data. showDataView fills the rows, binds the click intents, and
 * pushes the views once straight away and again when the cover bitmap arrives. WidgetViewFactory
 * is passed in as a parameter and supplies the layout, the intents and the media list, so each
 * method reaches them through it.
 */
package cn.zenrevik.kwmusiccar.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrevik.kwmusiccar.image.ImageLoadCallbacks;
import cn.zenrevik.kwmusiccar.image.ImageLoader;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseMediaBean;
import cn.zenrevik.kwmusiccar.net.network.bean.BeanUtils;
import cn.zenrevik.kwmusiccar.utils.AppContext;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class FlowWidgetProvider extends AppWidgetProvider {
    /**
     * Broadcast action fired by the change-another button; onReceive answers it by advancing the
     * page and redrawing every instance of this widget.
     */
    public static final String ACTION_CHANGE_ANOTHER = "cn.zenrevik.kwmusiccar.appwidget_CHANGE_ANOTHER";

    /**
     * Resolves a view id by its resource name at run time, which lets showMediaList address
     * numbered rows such as appwidget_media_list_text_2 in a loop; getIdentifier returns 0 when no
     * id has that name.
     */
    public int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getApplicationContext().getPackageName());
    }

    /**
     * The system calls this when the last instance of the widget is removed; it only forwards the
     * event to the shared state.
     */
    @Override
    public void onDisabled(Context context) {
        Logger2.log("FlowWidgetProvider", "onDisabled");
        FlowWidgetState.getInstance().onWidgetDisabled();
    }

    /**
     * The system calls this when the first instance is placed; it forwards the event to the shared
     * state.
     */
    @Override
    public void onEnabled(Context context) {
        Logger2.log("FlowWidgetProvider", "onEnabled");
        FlowWidgetState.getInstance().onWidgetEnabled();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.log("FlowWidgetProvider", "onReceive");
        // The base class dispatches the standard widget broadcasts (update, enabled, disabled and
        // so on) to the callbacks in this class before the custom action below is checked.
        super.onReceive(context, intent);
        // While no media is loaded, any broadcast, including a change-another tap, only triggers a
        // data request and redraws nothing.
        if (FlowWidgetState.getInstance().getMediaList().isEmpty()) {
            Logger2.log("FlowWidgetProvider", "onReceive empty list, init");
            FlowWidgetState.getInstance().requestData();
            return;
        }
        if (ACTION_CHANGE_ANOTHER.equals(intent.getAction())) {
            FlowWidgetState.getInstance().nextPage();
            WidgetViewFactory viewFactory = new WidgetViewFactory();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The component name is the package name plus a fixed suffix, so it matches this
            // provider only while the class lives in the appwidget subpackage of the application
            // package.
            ComponentName componentName = new ComponentName(context.getPackageName(), context.getPackageName() + ".appwidget.FlowWidgetProvider");
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId, viewFactory);
            }
            // Reported only after every instance has been redrawn with the new page.
            FlowWidgetState.getInstance().onPageShown();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger2.log("FlowWidgetProvider", "onUpdate");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // The factory holds no fields, so a new one per id behaves the same as a shared one.
            updateAppWidget(context, appWidgetManager, appWidgetId, new WidgetViewFactory());
        }
    }


    /**
     * Switches the widget to its data layout and fills it from the current page. If the page list
     * is null or empty, it clears the image and returns without calling updateAppWidget, so the
     * visibility changes above are not pushed. Otherwise the same RemoteViews object is pushed at
     * the end of the method and again from the image callback.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void showDataView(final Context context, final RemoteViews views, final AppWidgetManager appWidgetManager,
                      final int appWidgetId, WidgetViewFactory viewFactory) {
        Logger2.log("FlowWidgetProvider", "updateAppWidget");
        views.setViewVisibility(R.id.appwidget_no_data_layout, View.GONE);
        views.setViewVisibility(R.id.appwidget_data_background, View.VISIBLE);
        views.setViewVisibility(R.id.appwidget_show_data_layout, View.VISIBLE);
        List<BaseMediaBean> mediaBeanList = FlowWidgetState.getInstance().getPageMediaList();
        if (mediaBeanList == null || mediaBeanList.isEmpty()) {
            // Resource id 0 clears the image view.
            views.setImageViewResource(R.id.appwidget_media_image, 0);
            Logger2.log("FlowWidgetProvider", "updateAppWidget empty list");
            return;
        }
        PendingIntent pendingIntent;
        // One open-app intent serves the title and both list areas; the change-another button
        // instead gets a broadcast back to this provider.
        pendingIntent = viewFactory.createOpenPendingIntent(context);
        views.setOnClickPendingIntent(R.id.appwidget_title_layout, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_show_data_medias, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_show_data_titles, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_media_list_another, viewFactory.createChangeAnotherPendingIntent(context));
        showMediaList(context, views, mediaBeanList);
        String albumName = FlowWidgetState.getInstance().getAlbumName();
        if (albumName == null) {
            albumName = context.getResources().getString(R.string.widget_default_album_text);
        }
        // The cover starts empty on the first push and is filled in by the image callback.
        views.setImageViewResource(R.id.appwidget_media_image, 0);
        views.setTextViewText(R.id.appwidget_album_name_text, albumName);
        // The cover shown is the image of the first item on the current page.
        ImageLoader.getInstance().loadBitmap(AppContext.getContext(), mediaBeanList.get(0).getItemImageUrl(), new ImageLoadCallbacks.ImageLoadCallback() {

            @Override
            public void onLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.appwidget_media_image, bitmap);
                } else {
                    views.setImageViewResource(R.id.appwidget_media_image, 0);
                }
                // This second push replaces the content sent at the end of the method with the
                // loaded bitmap, or an empty image if the bitmap is null.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }
        });
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * @return 第一个参数是显示的列表个数，第二个参数是隐藏的列表个数
     */
    public int[] showMediaList(Context context, RemoteViews views, List<BaseMediaBean> mediaBeanList) {
        int[] hideShow = new int[2];
        int listIndex = 0;
        int size = mediaBeanList.size();
        // Rows are fixed at three: a page of two items fills rows 1 and 2 and blanks row 3, so
        // hideListCount is 1.
        int hideListCount = 3 - size;
        int pageIndex = FlowWidgetState.getInstance().getPageIndex();
        int hideIndex = 0;
        // Numbering continues across pages: on page index 2, pageShowCount is 6 and the first row
        // reads "7.".
        int pageShowCount = pageIndex * 3;
        for (int i = 0; i < size; i++) {
            listIndex++;
            BaseMediaBean item = mediaBeanList.get(i);
            int indexTvResId = getId(context, "appwidget_media_list_index_" + (listIndex));
            int contentTvResId = getId(context, "appwidget_media_list_text_" + (listIndex));
            views.setTextViewText(indexTvResId, (listIndex + pageShowCount) + ".");
            views.setTextViewText(contentTvResId, item.getItemTitle());
        }
        hideShow[0] = listIndex;
        // Blanks the index and title text of each row after the filled ones; for two items the
        // method returns {2, 1}.
        for (int i = size; i < size + hideListCount; i++) {
            hideIndex++;
            int indexTvResId = getId(context, "appwidget_media_list_index_" + (i + 1));
            int contentTvResId = getId(context, "appwidget_media_list_text_" + (i + 1));
            views.setTextViewText(indexTvResId, "");
            views.setTextViewText(contentTvResId, "");
        }
        hideShow[1] = hideIndex;

        return hideShow;
    }

    /**
     * Shows the placeholder layout, hides the data layout and background, and makes the title and
     * placeholder open the app. Unlike showDataView, it always pushes the views.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void showNoData(final Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId, WidgetViewFactory viewFactory) {
        PendingIntent pendingIntent = viewFactory.createOpenPendingIntent(context);
        views.setOnClickPendingIntent(R.id.appwidget_title_layout, pendingIntent);
        views.setOnClickPendingIntent(R.id.appwidget_no_data_layout, pendingIntent);
        views.setViewVisibility(R.id.appwidget_no_data_layout, View.VISIBLE);
        views.setViewVisibility(R.id.appwidget_show_data_layout, View.GONE);
        views.setViewVisibility(R.id.appwidget_data_background, View.GONE);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Chooses the layout by the full media list, not the current page, and asks for data each time
     * it falls back to the empty layout.
     */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                         int appWidgetId, WidgetViewFactory viewFactory) {
        Logger2.log("FlowWidgetProvider", "updateAppWidget");
        // Construct the RemoteViews object
        RemoteViews views = viewFactory.createRemoteViews(context);
        if (!viewFactory.getMediaList().isEmpty()) {
            showDataView(context, views, appWidgetManager, appWidgetId, viewFactory);

        } else {
            showNoData(context, views, appWidgetManager, appWidgetId, viewFactory);
            FlowWidgetState.getInstance().requestData();
        }
    }

    /**
     * Gathers the shared-state read and the creation of RemoteViews and PendingIntents used by the
     * provider; it keeps no state of its own.
     */
    public static class WidgetViewFactory {
        public List<BaseMediaBean> getMediaList() {
            return FlowWidgetState.getInstance().getMediaList();
        }

        public PendingIntent createOpenPendingIntent(Context context) {
            // Targets the main activity explicitly; the extras include the current page index and
            // an id string that BeanUtils builds from the loaded media list.
            ComponentName componentName = new ComponentName("cn.zenrevik.kwmusiccar", "cn.zenrevik.kwmusiccar.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("where", 6);
            intent.putExtra("taskId", 0);
            intent.putExtra("widget_page", FlowWidgetState.getInstance().getPageIndex());
            intent.putExtra("widget_ids", BeanUtils.getMediaIdString(FlowWidgetState.getInstance().getMediaList()));
            intent.putExtra("semantic", "widget_open");
            // With SINGLE_TOP, an instance already on top of its task receives the intent through
            // onNewIntent instead of being created again.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A random action makes this intent distinct from earlier ones
            intent.setAction(String.valueOf(Math.random()));
            // Because the action differs on every call, each call yields a separate PendingIntent
            // carrying the page and ids as they are at this moment.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            return pendingIntent;
        }

        public RemoteViews createRemoteViews(Context context) {
            return new RemoteViews(context.getPackageName(), R.layout.flow_app_widget);
        }

        public PendingIntent createChangeAnotherPendingIntent(Context context) {
            Logger2.log("FlowWidgetProvider", "createChangeAnotherPendingIntent");
            Intent intent = new Intent(context, FlowWidgetProvider.class);
            intent.setAction(ACTION_CHANGE_ANOTHER);
            // Request code 0, no flags and a fixed action mean repeated calls match the same
            // intent and return the existing PendingIntent.
            return PendingIntent.getBroadcast(context, 0, intent, 0);
        }
    }
}
