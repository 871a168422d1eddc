package cn.zenrevik.base.log.sevicelevel.bean;

import app.log4.CgiLog;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.SubTypeMode;

/**
 * CGI request log of the older modules: a Properties names the sub type (and its mode) and takes
 * the HttpResult; report and its older names hand it to the app's CGI log (CgiLog), which builds
 * and sends the line.
 */
public final class CgiRequestLog {

    private CgiRequestLog() {
    }

    public static final class Properties {
        private final CgiLog.CgiProperties cgi;

        public Properties(CgiSubType subType) {
            cgi = new CgiLog.CgiProperties(subType.name());
            SubTypeMode mode = subType.getMode();
            String label = subType.getLabel();
            if (mode == null || label == null) {
                return;
            }
            String name = mode.name();
            switch (label) {
                case CgiLog.KEY_ALBUM_MODE:
                    cgi.putAlbumMode(name);
                    break;
                case CgiLog.KEY_CLOUD_MODE:
                    cgi.putCloudMode(name);
                    break;
                case CgiLog.KEY_FM_MODE:
                    cgi.putFmMode(name);
                    break;
                case CgiLog.KEY_MUSIC_LIST_MODE:
                    cgi.putMusicListMode(name);
                    break;
                case CgiLog.KEY_SEARCH_MODE:
                    cgi.putSearchMode(name);
                    break;
                case "SONG_LIST_MODE":
                    cgi.putSonglistMode(name);
                    break;
                case CgiLog.KEY_VIDEO_MODE:
                    cgi.putVideoMode(name);
                    break;
                case "PAY_TASK_MODE":
                    cgi.putPayTaskQueryType(name);
                    break;
                default:
                    break;
            }
        }

        public Properties setHttpResult(HttpResult result) {
            cgi.putHttpResult(result);
            return this;
        }

        public Properties setResult(HttpResult result) {
            return setHttpResult(result);
        }
    }

    public static void report(Properties properties) {
        if (properties != null) {
            CgiLog.report(properties.cgi);
        }
    }

    public static void sendLog(Properties properties) {
        report(properties);
    }

    public static void submit(Properties properties) {
        report(properties);
    }

    public static void send(Properties properties) {
        report(properties);
    }

    public static void record(Properties properties) {
        report(properties);
    }
}
