/*
 * One key of a section with an optional value and comment; toString writes the comment as '#'
 * lines followed by "name  =  value", the form FileConfig.load parses back.
 */
package cn.zenrevik.base.config.basic;

import android.text.TextUtils;

final class SettingSection$SettingItem {

    private final SettingSection section;

    private String name;

    private String value;

    private String comment;

    SettingSection$SettingItem(final SettingSection section, String name) {
        this.section = section;
        this.name = name;
        value = null;
        comment = null;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getComment() {
        return comment;
    }

    public String getName() {
        return name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Lowercases like SettingSection.add, while the constructor stores the name as given.
     */
    public void setName(String name) {
        this.name = !TextUtils.isEmpty(name) ? name.toLowerCase() : name;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(comment)) {
            // Splits on \n or \r\n, so comment "a\r\nb", name "speed" and value "3" give
            // "#a\r\n#b\r\nspeed  =  3"; an empty value gives "speed  =  ", read back as a null
            // value.
            String[] s = comment.split("\\n|\\r\\n");
            for (int i = 0; i < s.length; i++) {
                sb.append("#");
                sb.append(s[i]);
                sb.append("\r\n");
            }
        }
        sb.append(name);
        sb.append("  =  ");
        if (!TextUtils.isEmpty(value)) {
            sb.append(value);
        }
        return sb.toString();
    }

}
