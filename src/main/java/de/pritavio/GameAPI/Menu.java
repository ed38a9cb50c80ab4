package de.pritavio.GameAPI;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * <p>Beschreibung: Zeichnet ein einfaches Menü mittig auf dem Display</p>
 */

public class Menu {

  private Vector items = new Vector();
  private MenuItem selectedItem;
  private int index; // aktuells Element
  private int yOffset;

  private MenuListener listener;
  private boolean visible=false;

  public int MenuStart;

  static public Image left=null;
  static public Image right=null;

  /**
   * Here yOffset is the spacing between items, and all items are drawn in a column.
   */
  public Menu(int offsetY, int start) {
    this.yOffset=offsetY;
    MenuStart=start;
  }

  /**
   * Konstruiert Menu. Höhe ist auf -1 gesetzt bedeutet das Menu zeigt immer nur einen Punkt
   *
   * @param yOffset int
   */
  public Menu(int yOffset) {

    // The argument becomes the top y; yOffset -1 marks the mode that shows only the selected item.
    MenuStart=yOffset;
    this.yOffset=-1;

    // The arrow images are static and load once for all menus; if loading fails they stay null.
    if (left==null) {
      try {
        left = Image.createImage("/de/pritavio/GameAPI/left.png");
        right = Image.createImage("/de/pritavio/GameAPI/right.png");
      } catch (IOException iox) {
        iox.printStackTrace();
      }
    }

  }

  /**
   * Setzt den Listener, der über die Auswahl informiert wird
   *
   * @param ml MenuListener
   */
  public void setListener(MenuListener ml) {
    this.listener = ml;
  }

  /**
   * Ein menüpunkt hinzufügen
   *
   * @param mi MenuItem
   */
  public void add(MenuItem mi) {
    // The first item added becomes selected, so select() and paint have a target once one item
    // exists.
    if (items.size() == 0) {
      selectedItem = mi;
      mi.setSelect(true);
    }
    items.addElement(mi);
  }

  /**
   * Ein Element wurde ausgewählt. Es wird der MenuListener darüber informiert
   */
  public void select() {
    this.listener.select(selectedItem);
  }

/**
 * Liefert true wenn das Menü gezeigt wird, sonst false
 *
 * @return boolean
 */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Menü sichtbar oder unsichtbar schalten
   *
   * @param state boolean
   */
  public void setVisible(boolean state) {
    this.visible=state;
  }

  /**
   * Fokus auf vorheriges Element setzen
   */
  public void up() {
    try {

      // Relies on elementAt throwing at the start of the list; index is not changed, and the old
      // item is marked selected again.
      selectedItem.setSelect(false);
      selectedItem = (MenuItem) items.elementAt(index - 1);
      index--;
      selectedItem.setSelect(true);
    }
    catch (ArrayIndexOutOfBoundsException aob) {
      selectedItem.setSelect(true);
    }
  }

  /**
   * Focus auf nächstes Element Setzen
   */
  public void down() {
    try {
      selectedItem.setSelect(false);
      selectedItem = (MenuItem) items.elementAt(index + 1);
      index++;
      selectedItem.setSelect(true);
    }
    catch (ArrayIndexOutOfBoundsException aob) {
      selectedItem.setSelect(true);
    }
  }

  /**
   * Ruft up() auf
   */
  public void left() {
    this.up();
  }

  /**
   * Ruft down() auf
   */
  public void right() {
    this.down();
  }

  /**
   * Liefert das aktuell ausgewählte Menu Item
   *
   * @return MenuItem
   */
  public MenuItem getSelectedItem() {
    return this.selectedItem;
  }

  /**
   * Setzt einen MenuItem als selected
   *
   * @param mi MenuItem
   */
  public void setSelectedItem(MenuItem mi) {
    // Only sets this item's flag; the item that was selected before keeps isSelected, so it should
    // be cleared by the caller. An item not in the menu gives index -1.
    this.selectedItem=mi;
    mi.isSelected=true;
    this.index=items.indexOf(mi);
  }

  /**
   * Zeichnet das Menu in der entsprechenden Farbe
   *
   * @param g Graphics
   * @param x int
   */
  public void paint(Graphics g, int x) {

    
    int y=MenuStart;
    
    if (yOffset!=-1) {
      for (int i = 0; i < items.size(); i++) {
        MenuItem tmpItem = (MenuItem) items.elementAt(i);
        tmpItem.paint(g, x, y);
        y += yOffset;
      }
    } else {
      
      // Arrows show only in the direction where there is another item; compared by reference.
      if (selectedItem!=items.firstElement()) {
        g.drawImage(left,x-MenuItem.width/2-2,y+g.getFont().getHeight()/2,Graphics.VCENTER | Graphics.RIGHT );
      } 
      if (selectedItem!=items.lastElement())
        g.drawImage(this.right,x+MenuItem.width/2+2,y+g.getFont().getHeight()/2,
          Graphics.VCENTER | Graphics.LEFT);
      
      
      selectedItem.paint(g, x, MenuStart);
    }
  }


  /**
   * Zeichnet das Menu in der entsprechenden Farbe
   *
   * @param g Graphics
   */
  public void paint(Graphics g) {
    // Centres horizontally on the clip width.
    paint(g, g.getClipWidth() / 2);
  }

}
