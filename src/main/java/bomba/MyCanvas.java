/*
 * Base canvas in full-screen mode that runs its subclass's run() on one maximum-priority thread.
 * Subclass loops end when `runner` no longer refers to their own thread.
 */
package bomba;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

abstract class MyCanvas extends Canvas implements Runnable {

  protected Thread runner = null;

  public MyCanvas() {
    setFullScreenMode(true);
  }

  /**
   * Does nothing while a runner is set, so repeated calls start only one thread.
   */
  public void startThread() {
    if (runner == null) {
      runner = new Thread(this);
      runner.setPriority(Thread.MAX_PRIORITY);
      runner.start();
    }
  }

  /**
   * Does not interrupt the thread; its run loop notices that runner has changed and exits.
   */
  public void stopThread() {
    runner = null;
  }

  public abstract void run();

  /**
   * Resets the clip to the whole screen before a frame is drawn.
   */
  public Graphics startPaint(final Graphics g) {
    g.setClip(0, 0, Config.SCREENWIDTH, Config.SCREENHEIGHT);
    return g;
  }

  public void stopPaint(final Graphics g) {
  }
}
