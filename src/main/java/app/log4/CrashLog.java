/*
 * Crash log bean with id CRASH whose record appends the trace, with newlines turned into
 * semicolons, and then the exception field.
 */
package app.log4;

import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean;

public class CrashLog extends BaseLogBean {
    private String trace;
    private String exception;

    public void setTrace(String trace) {
        this.trace = trace;
    }


    @Override
    public String allocateId() {
        // setTrace must be called before this, otherwise calling replace on a null trace throws.
        return super.allocateId() + "|TRACE:" + trace.replace("\n", ";") + "|EXCEPTION:" + exception;
    }

    @Override
    public String getId() {
        return "CRASH";
    }
}
