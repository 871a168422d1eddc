/*
 * Two independent strings, primary and secondary, each null until its setter runs.
 */
package app.bean;

public class StringPair {
  private String primary;
  
  private String secondary;
  
  public void setSecondary(String secondary) {
    this.secondary = secondary;
  }
  
  public void setPrimary(String primary) {
    this.primary = primary;
  }
}
