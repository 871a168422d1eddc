package cn.zenrevik.base.util;

import app.charge.AbstractChapterCharge;
import app.log.LogManager;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.service.PlayDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * The charge check of audiobook chapters. A chapter is charged when it carries a pay flag, is not
 * free for a limited time and the server has not marked it playable for the user (canplay); such a
 * chapter never plays through this check.
 *
 * The callbacks of AbstractChapterCharge, as its callers use them: onStart when the check cannot
 * reach the network, onChaptersReady with the chapters that need the audiobook VIP or a purchase,
 * onError with the reason (USER_NOT_LOGIN when a charged chapter needs a login first), onSuccess
 * with the chapters that may play.
 */
public class ChargeUtil {
    private static final String TAG = "ChargeUtil";

    /** Where a chapter charge check comes from. */
    public enum TsChargeEntrance {
        QUERY_DOWNLOAD_BY_BOOKID
    }

    /** The answer of the synchronous check. */
    public static class ChargeResult {
        public boolean canPlay;
        public boolean needCharge;
    }

    public static boolean isChargeChapter(ChapterBean chapter) {
        return chapter != null && chapter.mPayFlag != 0 && !chapter.isZenraTro;
    }

    private static List<ChapterBean> getChargedChapters(AbstractChapterCharge charge) {
        List<ChapterBean> charged = new ArrayList<>();
        for (ChapterBean chapter : charge.getChapters()) {
            if (isChargeChapter(chapter) && !chapter.canplay) {
                charged.add(chapter);
            }
        }
        return charged;
    }

    public static void checkCharge(AbstractChapterCharge charge, ChargeResult result) {
        if (charge == null || result == null) {
            return;
        }
        result.needCharge = !getChargedChapters(charge).isEmpty();
        result.canPlay = !result.needCharge;
    }

    public static void checkCharge(AbstractChapterCharge charge) {
        if (charge == null) {
            return;
        }
        List<ChapterBean> charged = getChargedChapters(charge);
        if (charged.isEmpty()) {
            charge.onSuccess(charge.getChapters());
            return;
        }
        LogManager.info(TAG, "checkCharge: " + charged.size() + " charged chapters");
        if (!NetworkUtils.isAvailable()) {
            charge.onStart();
        } else if (!UserInfoHelper.isLoggedIn()) {
            charge.onError(PlayDelegate.ErrorCode.USER_NOT_LOGIN);
        } else {
            charge.onChaptersReady(charged);
            charge.onError(PlayDelegate.ErrorCode.NEED_TS_VIP);
        }
    }

    /**
     * The check before chapters are played or listed; the callers pass false for the pay page, so
     * none opens here.
     */
    public static void requestCharge(AbstractChapterCharge charge, boolean showPayPage) {
        checkCharge(charge);
    }
}
