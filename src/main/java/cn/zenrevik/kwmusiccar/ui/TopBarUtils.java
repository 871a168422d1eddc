/*
 * Wires up and themes the top bar of a page. The constructor installs one click handler on the
 * normal and deep-mode variants of the back, home, relax and search controls and on the
 * sound-effect icon, then keeps references to the normal-variant views. applyTheme recolours those
 * stored views from SkinManager for light or deep mode. The fromType passed in is captured by the
 * handler and passed on when the relax page is opened or the sound-effect page is reported.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.navigation.Navigation;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import app.skin.SkinManager;
import cn.zenrevik.statistics.SourceType;

public class TopBarUtils {

    private final RelativeLayout titleLayout;
    private final TextView titleText;
    private final TextView backView;
    private final TextView relaxView;
    private final TextView homeView;
    private final LinearLayout searchLayout;
    private final TextView searchText;
    private final TextView searchIcon;
    private final ImageView soundEffectIcon;

    /**
     * The handler is bound before the fields are assigned. It works from the clicked view's id, so
     * it does not depend on these fields.
     */
    public TopBarUtils(View rootView, SourceType fromType) {
        bindClickListeners(rootView,
                (v) -> {
                    KwLog.debug("TopBarUtils", "click ");
                    switch (v.getId()) {
                        case R.id.tv_icon_back:
                        case R.id.tv_icon_back_deep:
                            // Pops the navigation back stack that owns the clicked view, which
                            // returns to the previous destination.
                            Navigation.findNavController(v).popBackStack();
                            break;
                        case R.id.iv_top_home:
                        case R.id.iv_top_home_deep:
                            // Sends the user to the system home screen through the launcher
                            // intent. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                            // started from the application context, not from an Activity.
                            final Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            KwApp.getApp().startActivity(homeIntent);

                            break;
                        case R.id.iv_top_relax:
                        case R.id.iv_top_relax_deep:
                            RelaxFragment.openSourcePage(fromType);
                            break;
                        case R.id.iv_search:
                        case R.id.iv_search_deep:
                            // The search click only clears SearchFragment's caches here.
                            SearchFragment.clearCaches();
                            break;
                        case R.id.iv_sound_efftct:
                            SoundEffectFragment.reportPage(fromType);
                            break;
                        default:
                            break;
                    }

                },
                R.id.tv_icon_back, R.id.iv_top_home, R.id.iv_search, R.id.iv_top_relax, R.id.iv_sound_efftct,
                R.id.tv_icon_back_deep, R.id.iv_top_home_deep, R.id.iv_search_deep, R.id.iv_top_relax_deep
        );

        // Only the normal-variant views are kept, so applyTheme recolours these and not the *_deep
        // views.
        titleLayout = rootView.findViewById(R.id.top_title_layout);
        titleText = rootView.findViewById(R.id.text_title);
        backView = rootView.findViewById(R.id.tv_icon_back);
        homeView = rootView.findViewById(R.id.iv_top_home);
        rootView.findViewById(R.id.iv_top_home_deep);
        relaxView = rootView.findViewById(R.id.iv_top_relax);
        searchLayout = rootView.findViewById(R.id.iv_search);
        searchText = rootView.findViewById(R.id.tv_search);
        searchIcon = rootView.findViewById(R.id.tv_icon_search);
        ImageView logoView = rootView.findViewById(R.id.iv_logo);
        soundEffectIcon = rootView.findViewById(R.id.iv_sound_efftct);
    }

    /**
     * Sets the same click listener on every view found for the given ids.
     */
    private void bindClickListeners(View rootView, View.OnClickListener listener, @IdRes int... idRes) {
        // With no ids there is nothing to bind. Ids missing from the layout are skipped by the
        // null check below, so a page may include only one variant of each control.
        if (idRes.length == 0) {
            return;
        }
        for (int res : idRes) {
            View view = rootView.findViewById(res);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Each colour or drawable is resolved through SkinManager, picking the deep or light resource
     * by deepMode. The possibly missing views are handed to NullableViewUtil helpers. The icon
     * colour covers the title text as well as the back, relax and home icons.
     */
    public void applyTheme(boolean deepMode) {
        int iconColor = SkinManager.getInstance().getColor(deepMode ? R.color.icon_top_color_deep : R.color.icon_top_color);
        NullableViewUtil.setTextColorOf(iconColor,
                titleText, backView, relaxView, homeView);
        int searchTextColor = SkinManager.getInstance().getColor(deepMode ?
                R.color.module_search_text_deep : R.color.module_search_text
        );
        NullableViewUtil.setTextColorOf(searchTextColor,
                searchIcon, searchText);
        NullableViewUtil.setBackgroundOf(SkinManager.getInstance().getDrawable(deepMode ?
                        R.drawable.top_search_deep_shape : R.drawable.top_search_shape),
                searchLayout);
        int backgroundColor = SkinManager.getInstance().getColor(deepMode ?
                R.color.deep_background : R.color.main_background_color);
        NullableViewUtil.setBackgroundColorOf(backgroundColor, titleLayout);

        // The sound effect drawable is the same for both modes. SkinManager is still used to resolve
        // it so the active skin can supply it.
        int seDrawable = R.mipmap.top_sound_effect;
        Drawable drawable = SkinManager.getInstance().getDrawable(seDrawable);
        NullableViewUtil.setImageDrawableOf(drawable, soundEffectIcon);

    }

}
