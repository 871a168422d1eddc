/*
 * Holds a start time, an end time and a list of named modules. The getters turn a missing list or
 * a missing module name into an empty value instead of null.
 */
package com.qq.tacs.svc.cloudtask.pojo.log;

import java.util.ArrayList;
import java.util.List;

public class LogUpload {
    private long endTime;
    /**
     * Non-static inner class, so creating a Module needs an enclosing LogUpload instance.
     */
    public class Module{
        private String moduleName;

        public String getModuleName() {
            if (moduleName == null)
                return "";
            else
                return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }
    }
    List<Module> moduleList;
    private long startTime;

    public long getEndTime() {
        return endTime;
    }

    public List<Module> getModuleList() {
        // An unset list yields a new empty list that is not kept, so additions to it do not reach
        // this object.
        if (moduleList == null)
            return new ArrayList<>();
        else
            return moduleList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
