/*
 * Holds an integer kept within [min, max] and paints it as centred text, with a down arrow on the
 * left only while it can decrease and an up arrow on the right only while it can increase.
 */
package bomba;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelCounter {

  private int value, min, max;
  private Image imageUp, imageDown;
  
  public LevelCounter(int value, int min, int max, Image imageUp, Image imageDown) {
    this.value = value;
    this.min = min;
    this.max = max;
    this.imageUp = imageUp;
    this.imageDown = imageDown;
  }
  
  /**
   * The arrows sit 10 pixels to either side of x and are centred vertically on the text line.
   */
  public void paint(Graphics g, int x, int y) {
    g.drawString(Integer.toString(value), x, y, Graphics.HCENTER | Graphics.TOP);
    
    if (value > min) {
      g.drawImage(imageDown, x - 10, y + g.getFont().getHeight()/2, Graphics.RIGHT | Graphics.VCENTER);
    }
    if (value < max) {
      g.drawImage(imageUp, x + 10, y + g.getFont().getHeight()/2, Graphics.LEFT | Graphics.VCENTER);
    }
  }
  
  /**
   * At max (or at min for down) the call leaves the value unchanged.
   */
  public void up() {
    if (value < max) {
      value++;
    }
  }
  
  public void down() {
    if (value > min) {
      value--;
    }
  }
  
  public int getValue() {
    return value;
  }
}
