package de.pritavio.GameAPI;

/**
 * <p>Beschreibung: Wird vom Menu über den ausgewählten Menüpunkt informiert</p>
 */
public interface MenuListener {

  /**
   * Gets the chosen item itself, so a listener can compare it or read its text.
   */
  void select(MenuItem mi);
}
