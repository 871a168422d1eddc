/*
 * A log bean whose id is its event string and whose allocated id can carry an extra parameter
 * string.
 */
package upgrade;

import android.text.TextUtils;

import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean;

public class UpgradeLogEvent extends BaseLogBean {
    private String EVENT_NAME;
    private String p3;

    public UpgradeLogEvent(String event) {
        this.EVENT_NAME = event;
    }

    @Override
    public String allocateId() {
        // An empty base id gives "". The extra is appended only if it starts with "|", so "|a:1"
        // is added but "a:1" is dropped.
        String io = super.allocateId();
        StringBuilder sb = null;
        if (!TextUtils.isEmpty(io)) {
            sb = new StringBuilder(io);
            if (!TextUtils.isEmpty(p3) && p3.startsWith("|")) {
                sb.append(p3);
            }
        }

        return sb == null ? "" : sb.toString();
    }

    public void setExtra3(String extra3) {
        this.p3 = extra3;
    }

    @Override
    public String getId() {
        return EVENT_NAME;
    }
}
