/*
 * Shows a splash image on a solid background for a fixed time and then hands control back. Its
 * thread repaints once, sleeps for `delay` milliseconds, clears runner and calls the listener's
 * splashFinished.
 */
package bomba;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends MyCanvas {

  private Image splash;
  private int delay;
  private SplashListener splashListener;

  public SplashScreen(final Image image, final int wait, final SplashListener theListener) {
    splash = image;
    delay = wait;
    splashListener = theListener;
  }

  public void paint(Graphics g) {
    g = startPaint(g);
    
    g.setColor(0xEEAE00);
    g.fillRect(0,0,Config.SCREENWIDTH,Config.SCREENHEIGHT);
    // The image is centred on the fixed point (88, 110).
    g.drawImage(splash
      ,88,110,
      Graphics.HCENTER | Graphics.VCENTER);
    
    stopPaint(g);
  }

  public void run() {
    Thread thisThread = Thread.currentThread();

    // The body runs once per started thread, because stopThread clears runner inside it.
    // splashFinished is called even when the sleep is interrupted.
    while (runner == thisThread) {
      repaint();

      try {
        Thread.sleep(delay);
      } catch (final InterruptedException e) {
        e.printStackTrace();
      }
      stopThread();
      splashListener.splashFinished();
    }
  }
}
