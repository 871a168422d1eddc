/*
 * Holds a list of modules, each pairing a name with an enable flag that starts out false.
 */
package com.qq.tacs.svc.cloudtask.pojo.log;

import java.util.ArrayList;
import java.util.List;

public class LogSwitch {
    List<Module> moduleList;

    public List<Module> getModuleList() {
        // When no list was set, a fresh empty list is returned but not stored, so items added to
        // it are lost.
        if (moduleList == null)
            return new ArrayList<>();
        else
            return moduleList;
    }

    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * Non-static inner class, so each Module needs an enclosing LogSwitch instance to be created.
     */
    public class Module{
        private String module;
        private boolean enable = false;

        public boolean getEnable() {
            return enable;
        }

        public String getModule() {
            return module;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }
}
