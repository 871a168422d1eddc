package app.bean;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

/**
 * A group of VIP users; getUsers returns the stored list itself.
 */
public class VipUserGroup {
  private String badge;
  
  private String headUrl;
  
  private String nickName;
  
  private List<VipUserInfo> users;
  
  public String getHeadUrl() {
    return this.headUrl;
  }
  
  public String getNickName() {
    return this.nickName;
  }
  
  public String getBadge() {
    return this.badge;
  }
  
  public List<VipUserInfo> getUsers() {
    return this.users;
  }

  /**
   * The bind dialog's title, tips and contact lines are the three texts above, in getter order;
   * an unset one is empty (the dialog then shows its own text), as the dialog takes no null.
   */
  public String getTile() {
    return this.headUrl == null ? "" : this.headUrl;
  }

  public String getTips() {
    return this.nickName == null ? "" : this.nickName;
  }

  public String getContact() {
    return this.badge == null ? "" : this.badge;
  }
  
  public void setHeadUrl(String headUrl) {
    this.headUrl = headUrl;
  }
  
  public void setNickName(String nickName) {
    this.nickName = nickName;
  }
  
  public void setBadge(String badge) {
    this.badge = badge;
  }
  
  public void setUsers(List<VipUserInfo> users) {
    this.users = users;
  }
}
