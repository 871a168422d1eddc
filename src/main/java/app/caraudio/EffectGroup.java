/*
 * A named group of effects within a category, with a title and an index string. SoundEffectMgrImp
 * fills both name and title from the JSON name field, then passes the group to
 * PeldeFenUtils.bindCarsToBrand together with the full effect list.
 */
package app.caraudio;

import java.util.List;

public class EffectGroup {
    private String name;
    private String title;
    private String index;
    private List<PeldeFenInfo> effects;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<PeldeFenInfo> getEffects() {
        return effects;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String groupName) {
        this.name = groupName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEffects(List<PeldeFenInfo> effects) {
        this.effects = effects;
    }
}
