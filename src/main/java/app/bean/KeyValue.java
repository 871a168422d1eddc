/*
 * One key string paired with one value string, each set on its own.
 */
package app.bean;

public class KeyValue {
  private String key;
  
  private String value;
  
  public void setKey(String key) {
    this.key = key;
  }
  
  public void setValue(String value) {
    this.value = value;
  }
}
