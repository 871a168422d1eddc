/*
 * Caches the size of an activity's content view and reports it, clamped by the display's long and
 * short sides from BaseDisplayUtils. init first swaps the cached size if the orientation has
 * changed since the last read. It then posts a fresh read that runs after the calls already queued
 * on the view.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.view.View;

import app.log.LogManager;

public class ScreenInfo {
   private static int rootWidth;
   private static int rootHeight;
   /**
    * 0 until the first read, then 1 for portrait and 2 for landscape, as recorded by readRootSize.
    */
   private static int orientation;

   private static void applyFastSwitch() {
      if (orientation != 0) {
         if (rootWidth != 0 && rootHeight != 0) {
            boolean portrait = ScreenUtils.isPortraitMode();
            // orientation changed since the size was read: swap width and height
            if (portrait && orientation == 2 || !portrait && orientation == 1) {
               int width = rootWidth;
               rootWidth = rootHeight;
               rootHeight = width;
               LogManager.info("ScreenInfos", "[init-fastForScreenDirectionSwitch] rootWidth:" + rootWidth + " rootHeight:" + rootHeight);
            }

         }
      }
   }

   public static int getHeight() {
      // The cached height is used only when it is positive and below the short side, otherwise the
      // short side itself.
      return rootHeight > 0 && rootHeight < BaseDisplayUtils.screenShortSide ? rootHeight : BaseDisplayUtils.screenShortSide;
   }

   public static int getScreenWidth() {
      return getWidth();
   }

   public static int getScreenHeight() {
      return getHeight();
   }

   public static int getWidth() {
      // For example, with a long side of 1920, a cached width of 1800 is returned, while 0 or 2000
      // give 1920.
      return rootWidth > 0 && rootWidth < BaseDisplayUtils.screenLongSide ? rootWidth : BaseDisplayUtils.screenLongSide;
   }

   public static void init(Activity activity) {
      View view = activity.findViewById(android.R.id.content);
      if (view == null) {
         LogManager.warn("ScreenInfos", "[init] view is null");

      } else {
         applyFastSwitch();
         // The read is queued on the view rather than done now, so the width and height are taken
         // later, after the queued work ahead of it.
         view.post(() -> {
            readRootSize(view);
         });
      }
   }

   private static void readRootSize(View view) {
      rootWidth = view.getWidth();
      rootHeight = view.getHeight();
      orientation = ScreenUtils.isPortraitMode() ? 1 : 2;
      LogManager.info("ScreenInfos", "[init] rootWidth:" + rootWidth + " rootHeight:" + rootHeight);
   }
}
