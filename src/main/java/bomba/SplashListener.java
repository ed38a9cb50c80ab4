/*
 * Callback that a splash screen calls once its display time has passed.
 */
package bomba;

public interface SplashListener {

  void splashFinished();
}
