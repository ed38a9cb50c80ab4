/*
 * Draws a status portrait from playerdisplay.png into the fixed screen box given by the
 * PLAYERDISPLAY settings, choosing the cell by state. Drawing happens only while `update` is set
 * and clears it, so repeated paint calls do nothing until setState changes the state or reset is
 * called.
 */
package bomba;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerDisplay {
  /**
   * States 0 to 5 use column 0, rows 0 to 5; SLOAP, ROLL and NEXTLEVEL use column 1, rows 1, 0 and
   * 2.
   */
  public static final int WAIT = 0,
                          RUN = 1,
                          EXPLODE = 2,
                          DIE = 3,
                          BEAM = 4,
                          FIRE = 5,
                          SLOAP = 6,
                          ROLL = 7,
                          NEXTLEVEL = 8;
  public int state = WAIT;
  public Image image;
  boolean update = true;
  
  public PlayerDisplay() throws IOException {
    image = Image.createImage("/playerdisplay.png");
  }
  
  public void paint(Graphics g) {
    paint(g, update);
  }

  private void paint(Graphics g, boolean update) {
    if (!update)
      return;
    
    int ix=0, iy=0;
    // Unknown states keep cell (0,0), the WAIT image.
    switch (state) {
      case WAIT:
        ix = 0; iy = 0;
        break;
      case RUN:
        ix = 0; iy = 1;
        break;
      case EXPLODE:
        ix = 0; iy = 2;
        break;
      case DIE:
        ix = 0; iy = 3;
        break;
      case BEAM:
        ix = 0; iy = 4;
        break;
      case FIRE:
        ix = 0; iy = 5;
        break;
      case SLOAP:
        ix = 1; iy = 1;
        break;
      case ROLL:
        ix = 1; iy = 0;
        break;
      case NEXTLEVEL:
        ix = 1; iy = 2;
        break;
    }
    
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    g.clipRect(Config.PLAYERDISPLAYX, Config.PLAYERDISPLAYY,
               Config.PLAYERDISPLAYWIDTH, Config.PLAYERDISPLAYHEIGHT);
    // Example: SLOAP (ix=1, iy=1) shifts the sheet left by one box width and up by one box height.
    int x = Config.PLAYERDISPLAYX - ix*Config.PLAYERDISPLAYWIDTH,
        y = Config.PLAYERDISPLAYY - iy*Config.PLAYERDISPLAYHEIGHT;
    g.drawImage(image, x, y,Graphics.TOP | Graphics.LEFT);
    
    g.setClip(clipX, clipY, clipW, clipH);
    
    // Cleared so the next paint returns early until something requests a redraw.
    this.update = false;
  }
  
  public void reset() {
    update = true;
    this.state = WAIT;
  }
  
  /**
   * Setting the current state again does not request a redraw.
   */
  public void setState(int new_state) {
    if (state != new_state) {
      state = new_state;
      update = true;
    }
    
  }
}
