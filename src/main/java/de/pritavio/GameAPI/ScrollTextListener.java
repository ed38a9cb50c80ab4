package de.pritavio.GameAPI;

/**
 * <p>Beschreibung: Wird informiert, wenn die letzte Zeile eines ScrollText oben verschwunden ist</p>
 */
public interface ScrollTextListener {

  /**
   * Called from paint on every frame after the last line has left, until reset.
   */
  void scrollFinished(ScrollText scrollText);
}
