package de.pritavio.GameAPI;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * <p>Beschreibung: Ein Menüpunkt, dessen Text in der aktiven oder inaktiven Farbe gezeichnet wird</p>
 */
public class MenuItem {

  /**
   * Breite aller Menüpunkte; Menu setzt die Pfeile links und rechts davon
   */
  public static int width;

  public String text;
  public boolean isSelected = false;

  private int activeColor;
  private int inactiveColor;
  private Font font;

  /**
   * @param text String
   * @param activeColor int
   * @param inactiveColor int
   * @param size int Schriftgröße aus Font (SIZE_SMALL, SIZE_MEDIUM, SIZE_LARGE)
   */
  public MenuItem(String text, int activeColor, int inactiveColor, int size) {
    this.text = text;
    this.activeColor = activeColor;
    this.inactiveColor = inactiveColor;
    // Only the colour marks the selection; the font is the same in both states, so the text width
    // does not change.
    this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, size);
  }

  public void setSelect(boolean state) {
    this.isSelected = state;
  }

  /**
   * Zeichnet den Text mittig auf x, mit der Oberkante auf y
   *
   * @param g Graphics
   * @param x int
   * @param y int
   */
  public void paint(Graphics g, int x, int y) {
    g.setFont(font);
    g.setColor(isSelected ? activeColor : inactiveColor);
    // x is the centre, so items of different length line up on one axis.
    g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
  }
}
