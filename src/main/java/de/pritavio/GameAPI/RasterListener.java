package de.pritavio.GameAPI;

/**
 * <p>Beschreibung: Wird informiert, wenn ein BlendRaster ganz auf- oder zugeblendet ist</p>
 */
public interface RasterListener {

  /**
   * Gets the raster that finished, so one listener can serve several rasters.
   */
  void rasterFinished(BlendRaster blend);
}
