/*
 * Holds a user's id, login flag, member level and id type, and turns them into a JSONObject.
 */
package app.report;

import org.json.JSONObject;

public class UserInfo2 {
    private String id;
    private int idType;
    private boolean login;
    private int memberLevel;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null id, so the key is absent until an id is set.
            json.putOpt("id", getId());
            json.putOpt("login", isLogin());
            json.putOpt("memberLevel", getMemberLevel());
            // idType is written only for a logged-in user, while login and memberLevel are always
            // present.
            if (isLogin()) {
                json.put("idType", getIdType());
            }
        } catch (Exception ignore) {
        }
        return json;
    }

    public String getId() {
        return id;
    }

    public int getIdType() {
        return idType;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public boolean isLogin() {
        return login;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }
}
