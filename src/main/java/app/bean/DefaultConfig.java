package app.bean;

/**
 * The same as RewardTask except that enabled starts false.
 */
public class DefaultConfig extends RewardTask {
  public DefaultConfig() {
    this.enabled = false;
  }
}
