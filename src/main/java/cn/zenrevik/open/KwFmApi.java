package cn.zenrevik.open;

import java.util.ArrayList;
import java.util.List;

import app.fm.FmServiceImpl;
import app.ixravio.FmListener;
import app.phone.CancelableRequest;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.bean.fm.Location;

/**
 * The open FM API: stations by category or location, the locations, and a channel's programs.
 * Requests run on FmServiceImpl and answer through KwFmListener.
 */
public class KwFmApi {
    private static final FmServiceImpl service = new FmServiceImpl();

    public static CancelableRequest fetchAllLocation(final KwFmListener<List<Location>> listener) {
        return service.fetchAllLocation(listener::onFetched);
    }

    public static CancelableRequest fetchFmByCateGory(long categoryId, final KwFmListener<List<FMContent>> listener) {
        return service.fetchFmByCategory(categoryId, listener::onFetched);
    }

    public static CancelableRequest fetchFmByLocation(long locationId, final KwFmListener<List<FMContent>> listener) {
        return service.fetchFmByLocation(locationId, listener::onFetched);
    }

    /** The channel's schedule as a program list: each item's url is the name, its title the time. */
    public static CancelableRequest getFmProgramList(final String channelId, final KwFmListener<FmProgramBean> listener) {
        return service.getFmProgramList(channelId, new FmListener<FmSchedule>() {
            @Override
            public void onResult(int code, String msg, FmSchedule schedule) {
                FmProgramBean programBean = null;
                if (schedule != null && schedule.getItems() != null) {
                    programBean = new FmProgramBean();
                    List<FmProgramBean.FmProgram> programs = new ArrayList<>();
                    for (FmSchedule.FmProgramItem item : schedule.getItems()) {
                        FmProgramBean.FmProgram program = new FmProgramBean.FmProgram();
                        program.setProgramName(item.getUrl());
                        program.setProgramTime(item.getTitle());
                        programs.add(program);
                    }
                    programBean.setProgramList(programs);
                }
                listener.onFetched(code, msg, programBean);
            }
        });
    }
}
