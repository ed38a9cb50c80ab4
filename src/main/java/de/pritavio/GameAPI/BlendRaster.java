/*
 * Draws a grid of `dx` by `dy` same-coloured cells, each scaled from its top-left corner by a
 * percentage `n` that moves by `speed` on each paint. This makes the cells grow or shrink over
 * successive paints. Once `n` leaves the range 0..100, the listener is told and `n` stops
 * changing.
 */
package de.pritavio.GameAPI;

import javax.microedition.lcdui.Graphics;

public class BlendRaster {


  public int color;
  public int speed=1;
  private int xPos;
  private int yPos;
  private int width;
  private int height;
  private int dx;
  private int dy;

  private RasterListener listener;

  private int n;

  public BlendRaster(int x, int y, int w, int h, int divx, int divy, int c) {

    this.xPos = x;
    this.yPos = y;
    this.width = w;
    this.height = h;
    this.dx = divx;
    this.dy = divy;
    this.color = c;
    n=0;

  }

  /**
   * Reverses direction and restarts from the matching end: 100 when shrinking, 0 when growing.
   */
  public void invert() {
    speed=-speed;
    if (speed<0) {
      n=100;
    } else {
      n=0;
    }
  }

  public void setListener(RasterListener l) {
    this.listener=l;
  }

  public void paint(Graphics g) {
    int x = xPos;
    int y = yPos;

    g.setColor(color);

    for (int i = 0; i < dy; i++) {
      for (int j = 0; j < dx; j++) {
        // With width 100, `dx` 4 and `n` 50, a cell is 25 wide and is drawn 25*50/100 = 12 wide;
        // the division rounds down first.
        g.fillRect(x, y, (width/dx) * n / 100, (height/dy) * n / 100);
        x += (width / dx);
      }
      x = xPos;
      y += (height / dy);
    }
    // `n` is not advanced past this point, so the listener is called on every later paint.
    if ((n>100) || (n<0)) {
      if (this.listener != null)this.listener.rasterFinished(this);
      return;
    }
    n+=speed;

  }

}
