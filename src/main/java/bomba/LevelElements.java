/*
 * Draws one level tile by cutting a single cell out of the sheet elements.png. The tile character
 * picks the column ix and the row iy, and characters without a cell return false so callers can
 * try something else.
 */
package bomba;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelElements {
  
  private static Image elements;
  
  /**
   * The sheet is static and is replaced by each construction; paint needs it to have been loaded
   * first.
   */
  public LevelElements() throws IOException {
    elements = Image.createImage("/elements.png");
  }
  
  public static boolean paint(Graphics g, final char id, int x, int y) {
  	int ix = 0, iy = 0;
  	// Example: SOLID maps to column 1 in this switch and row 1 in the next, so cell (1,1) is
  	// drawn.
  	switch (id) {
      case Level.NULL:
      case Level.MINE1:
        ix = 3;
        break;
      case Level.EINS:
      case Level.BOMB2:
      case Level.PLAYER:
      case Level.SOLID:
        ix = 1;
        break;
      case Level.BOMB1:
      case Level.NOGO2:
      case Level.NOGO3:
      case Level.OIL:
        ix = 0;
        break;
      case Level.BOMB3:
      case Level.NOGO4:
      case Level.FIXED:
      case Level.NOGO1:
        ix = 2;
        break;
      default:
        return false;
    }
    // Characters are mapped in pairs, such as NULL and MINE1, or NOGO3 and EINS, that share a
    // column but differ in row.
    switch (id) {
      case Level.EINS:
      case Level.NOGO3:
      case Level.NOGO4:
        iy = 3;
        break;
      case Level.BOMB1:
      case Level.BOMB2:
      case Level.BOMB3:
      case Level.MINE1:
        iy = 0;
        break;
      case Level.NOGO2:
      case Level.NOGO1:
        iy = 2;
        break;
      case Level.NULL:
      case Level.FIXED:
      case Level.OIL:
      case Level.PLAYER:
      case Level.SOLID:
        iy = 1;
        break;
      default:
        return false;
    }
    
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    // The clip is narrowed to the target cell, and the whole sheet is drawn shifted left and up by
    // ix and iy tile sizes, so only the chosen cell shows. For ix=2, the sheet starts two tile
    // widths left of x.
    g.clipRect(x, y, Config.ELEMENTWIDTH, Config.ELEMENTHEIGHT);
    x -= ix*Config.ELEMENTWIDTH;
    y -= iy*Config.ELEMENTHEIGHT;
    g.drawImage(elements, x, y,Graphics.TOP | Graphics.LEFT);
 
    // Restoring the saved clip keeps later drawing unaffected by the narrowed rectangle.
    g.setClip(clipX, clipY, clipW, clipH);
    return true;
  }
  
}
