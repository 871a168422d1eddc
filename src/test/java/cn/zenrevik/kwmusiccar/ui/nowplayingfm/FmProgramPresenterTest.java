package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import cn.zenrevik.base.bean.fm.FmSchedule;

/** FM programmes: which programme is on now, a start time counting as inside its programme. */
public class FmProgramPresenterTest {

    private static long at(int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    private static List<FmSchedule.FmProgramItem> day(String... starts) {
        List<FmSchedule.FmProgramItem> items = new ArrayList<>();
        for (String start : starts) {
            FmSchedule.FmProgramItem item = new FmSchedule.FmProgramItem();
            item.setTitle(start);
            items.add(item);
        }
        return items;
    }

    @Test
    public void currentProgrammeAtStartsBetweenAndOutside() {
        List<FmSchedule.FmProgramItem> items = day("06:00", "08:00", "23:00");
        assertEquals(-1, FmProgramPresenter.findCurrentIndex(items, at(5, 59)));
        assertEquals(0, FmProgramPresenter.findCurrentIndex(items, at(6, 0)));
        assertEquals(0, FmProgramPresenter.findCurrentIndex(items, at(7, 59)));
        assertEquals(1, FmProgramPresenter.findCurrentIndex(items, at(8, 0)));
        assertEquals(2, FmProgramPresenter.findCurrentIndex(items, at(23, 0)));
        assertEquals(2, FmProgramPresenter.findCurrentIndex(items, at(23, 30)));
        assertEquals(0, FmProgramPresenter.findCurrentIndex(day("09:00"), at(9, 0)));
        assertEquals(-1, FmProgramPresenter.findCurrentIndex(new ArrayList<>(), at(9, 0)));
    }
}
