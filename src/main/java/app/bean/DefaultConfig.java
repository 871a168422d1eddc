package app.bean;

/**
 * The same as UserManager except that enabled starts false.
 */
public class DefaultConfig extends UserManager {
  public DefaultConfig() {
    this.enabled = false;
  }
}
