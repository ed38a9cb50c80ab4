/*
 * Paints an integer using an image strip of ten equal digit glyphs, each one tenth of the image
 * width. The value is padded with leading zeros to digits+1 characters; for digits=2 and value 7,
 * "007" is drawn as three glyphs.
 */
package bomba;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Number {
  public int value, digits, width;
  public Image image;
  
  public Number(Image image, int digits, int value) {
    this.image = image;
    this.digits = digits;
    this.width = image.getWidth() / 10;
    this.value = value;
  }

  public void paint(Graphics g, int x, int y) {
    StringBuffer s = new StringBuffer(Integer.toString(value));
    while (s.length() <= digits) {
      s.insert(0, "0");
    }
    // Only the first digits+1 characters are drawn, so a longer value is cut off on the right.
    for (int c = 0; c <= digits; c++) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      g.clipRect(x, y, width, image.getHeight());
      char symbol = s.charAt(c);
      // The strip is shifted left by the digit's index times the glyph width, so the clip shows
      // just that glyph.
      g.drawImage(image, x - (symbol - '0')*width, y,
         Graphics.TOP | Graphics.LEFT);
      g.setClip(clipX, clipY, clipW, clipH);
      x += width;
    }
  }
}
