/*
 * Abstract log bean holding a source string that UserClickLog appends as PSRC.
 */
package app.log4;

import cn.zenrevik.base.log.sevicelevel.bean.BaseLogBean;

public abstract class SourcedLog extends BaseLogBean {
    protected String source;

    public void setSource(String source) {
        this.source = source;
    }
}
