/*
 * Carries a program id for an FM program request and builds log properties with the FM sub-type
 * tagged FM_PROGRAM. Callers read the id through the getter, since buildProperties uses no field.
 */
package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class FmProgramParam implements IHttpParam {

    /**
     * Null until setProgramId is called.
     */
    private String programId;

    @Override
    public CgiRequestLog.Properties buildProperties() {
        CgiSubType subType = CgiSubType.FM;
        subType.setMode(new CgiFmMode("FM_PROGRAM"));
        return new CgiRequestLog.Properties(subType);
    }


    public String getProgramId() {
        return programId;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public FmProgramParam setProgramId(String programId) {
        this.programId = programId;
        return this;
    }



}
