/*
 * Loads an FM content's schedule and works out which program is on air at the schedule's own
 * timestamp. Program titles are read as "hours:minutes" start times, and the timestamp is turned
 * into minutes of the day in the same scale. On success the view gets the list and matched index;
 * an empty schedule or an error code goes to showErrorCode.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import app.ixravio.FmFacade;
import app.presenter.RequestPresenter;

import cn.zenrevik.base.bean.fm.FmSchedule;

import java.util.Calendar;
import java.util.List;

class FmProgramPresenter extends RequestPresenter<FmProgramView> {
    /**
     * "08:30" gives 8*60+30 = 510; parts after the second are ignored, fewer than two give 0, and
     * non-numeric parts throw NumberFormatException.
     */
    public static int parseMinutes(String time) {
        String[] strings = time.split(":");
        if (strings.length >= 2)
            return Integer.parseInt(strings[0]) * 60 + Integer.parseInt(strings[1]);
        else return 0;
    }

    // 根据时间查找当前所在节目的位置，找不到返回 -1
    public static int findCurrentIndex(List<FmSchedule.FmProgramItem> programItemList, long groupId) {
        int selectInedx = -1;

        if (programItemList == null || programItemList.size() == 0) {
            return -1;
        }

        for (int i = 0, j = programItemList.size(); i < j - 1; i++) {
            // Inside the loop i is always below j-1, so next is always i+1.
            int next = i < (j - 1) ? i + 1 : i;

            FmSchedule.FmProgramItem fmProgramItem = programItemList.get(i);
            FmSchedule.FmProgramItem nextItem = programItemList.get(next);

            int nextTime = parseMinutes(nextItem.getTitle());

            int fmItemTime = parseMinutes(fmProgramItem.getTitle());

            // The same value on every pass, since it depends only on groupId.
            int nowTime = currentMinuteOfDay(groupId);

            if (nowTime < fmItemTime || nowTime >= nextTime)
                continue;

            return i;
        }

        // Past the loop, a time at or after the last start picks the last item, as the loop counts
        // a start as inside its item. A single-item list is handled only here.
        int lastProgramTime = parseMinutes(programItemList.get(programItemList.size() - 1).getTitle());

        if (currentMinuteOfDay(groupId) >= lastProgramTime) {
            selectInedx = programItemList.size() - 1;
        }


        return selectInedx;
    }

    /**
     * Reads groupId as epoch milliseconds in the default time zone and returns 0 to 1439; for
     * example 14:05 gives 845.
     */
    public static int currentMinuteOfDay(long groupId) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(groupId);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private void handleProgramData(FmSchedule fmSchedule) {
        // A null or empty schedule is reported as code 3, which the fragment shows as the empty
        // view.
        if (fmSchedule == null || fmSchedule.getItems() == null || fmSchedule.getItems().size() == 0) {
            showErrorCode(3);
        } else {
            // With no view attached the result is dropped.
            if (getView() != null) {
                List<FmSchedule.FmProgramItem> mFMProgram = fmSchedule.getItems();

                int currentIndex = findCurrentIndex(mFMProgram, fmSchedule.getGroupId());

                getView().showPrograms(mFMProgram, currentIndex);
            }
        }
    }

    private void handleLoadResult(int errorCode, String errorMessage, FmSchedule fmSchedule) {
        // 0 means success; any other code goes straight to the view as an error.
        if (errorCode == 0) {
            handleProgramData(fmSchedule);
        } else {
            super.showErrorCode(errorCode);
        }
    }

    public void loadPrograms(String bId) {
        // showEmpty is called before the request is sent; the request's callback passes the result
        // to handleLoadResult.
        showEmpty();
        FmFacade.requestSchedule(bId, (errorCode, errorMessage, fmSchedule) -> handleLoadResult(errorCode, errorMessage, fmSchedule));
    }
}
