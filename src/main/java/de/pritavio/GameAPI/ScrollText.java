package de.pritavio.GameAPI;

import javax.microedition.lcdui.Graphics;

/**
 * <p>Beschreibung: Text, der von unten in die Fläche width x height hinein und oben hinaus
 * rollt; Schrift und Farbe kommen aus dem Graphics</p>
 */
public class ScrollText {

  public String[] text;

  private int width;
  private int height;
  private int speed;
  private int yPos; // Oberkante der ersten Zeile

  private ScrollTextListener listener;

  public ScrollText(String[] text, int width, int height, int speed) {
    this.text = text;
    this.width = width;
    this.height = height;
    this.speed = speed;
    reset();
  }

  public void setListener(ScrollTextListener l) {
    this.listener = l;
  }

  /**
   * Der Text beginnt wieder unten
   */
  public void reset() {
    // The first line starts just below the area, so the text enters from the bottom.
    yPos = height;
  }

  /**
   * Zeichnet die Zeilen und rollt um speed Pixel weiter
   *
   * @param g Graphics
   */
  public void paint(Graphics g) {
    // Line height comes from the font set in g, so set the font before painting.
    int lineHeight = g.getFont().getHeight();
    int y = yPos;
    for (int i = 0; i < text.length; i++) {
      g.drawString(text[i], width / 2, y, Graphics.HCENTER | Graphics.TOP);
      y += lineHeight;
    }
    // y is the bottom of the last line as drawn this frame, before this shift.
    yPos -= speed;
    // die letzte Zeile ist oben verschwunden
    if (y <= 0 && listener != null) {
      // Fires again on every later paint until reset moves the text back down.
      listener.scrollFinished(this);
    }
  }
}
