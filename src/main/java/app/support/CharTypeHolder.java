/*
 * A mutable pair of a character code and its type, set together and read separately.
 */
package app.support;

public class CharTypeHolder {
  private int type;
  
  private int ch;
  
  public void setChar(int ch, int type) {
    this.ch = ch;
    this.type = type;
  }
  
  public int getChar() {
    return ch;
  }
  
  public int getType() {
    return type;
  }
}
