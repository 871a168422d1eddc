/*
 * Delivers a URL result to a listener on the message manager's async runner, and defines quality
 * levels that each map to a format name.
 */
package cn.zenrevik.unkeep.mod.playcontrol;

public class MVSylalia {
    private Listener listener;

    static {
        new MVSylalia();
    }

    public enum Quality {
        LOW {
            @Override
            public String getName() {
                return "MP4";
            }
        },
        HIGH {
            @Override
            public String getName() {
                return "MP4UL";
            }
        },
        BD {
            @Override
            public String getName() {
                return "MP4BD";
            }
        };

        public abstract String getName();
    }

    /**
     * The listener field is read when the runner executes, not when postResult is called, so a
     * listener that is null at that moment means the URL is not delivered.
     */
    final void postResult(final String url) {
        cn.zenrevik.core.messagemgr.MessageManager.getInstance().asyncRun(new cn.zenrevik.core.messagemgr.MessageManager.Runner() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onResult(url);
                }
            }
        });
    }

    public interface Listener {
        void onResult(String url);
    }
}
