/*
 * Callback through which the program presenter hands the fragment the schedule and the index of
 * the program on air.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import app.callback2.BaseCallback;

import cn.zenrevik.base.bean.fm.FmSchedule;

import java.util.List;

interface FmProgramView extends BaseCallback {
    void showPrograms(List<FmSchedule.FmProgramItem> programItemList, int index);

}
