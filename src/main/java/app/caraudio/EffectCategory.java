/*
 * A named category holding a list of effect groups; SoundEffectMgrImp builds one for hot brands
 * and places it before the others.
 */
package app.caraudio;

import java.util.List;

public class EffectCategory {
    private String name;
    private List<EffectGroup> groups;

    public String getName() {
        return name;
    }

    public List<EffectGroup> getGroups() {
        return groups;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroups(List<EffectGroup> groups) {
        this.groups = groups;
    }

}
