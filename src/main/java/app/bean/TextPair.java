/*
 * A first and a second string, set separately and both null by default.
 */
package app.bean;

public class TextPair {
  private String first;
  
  private String second;
  
  public void setSecond(String second) {
    this.second = second;
  }
  
  public void setFirst(String first) {
    this.first = first;
  }
}
