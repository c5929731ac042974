package unnamed;

import java.awt.image.RGBImageFilter;

/**
 * 
 * Image filter that clears full red and full green channels.
 * 
 */
public final class OpaqueRgbFilter
  extends RGBImageFilter
{
  /**
   * 
   * Default constructor.
   * 
   */
  public OpaqueRgbFilter()
  {
    // The result depends only on the pixel value, not its position, so the color map can be
    // filtered directly.
    this.canFilterIndexColorModel = true;
  }

  /**
   * 
   * Perform the filtering: a full red or full green channel is cleared
   * together with the alpha byte, and the blue byte is set to full.
   * 
   */
  @Override
  public final int filterRGB(int x, int y, int rgb)
  {
    // Full red: keep only green and blue.
    if (0x00FF0000 == (rgb & 0x00FF0000))
    {
      rgb &= 0xFFFF;
    }
    // Full green: keep only red and blue.
    if (0x0000FF00 == (rgb & 0x0000FF00))
    {
      rgb &= 0xFF00FF;
    }

    // Example: 0xFFFF8000 becomes 0x00008000, then 0x000080FF; 0xFF102030 hits neither mask and
    // becomes 0xFF1020FF.
    return (rgb | 0xFF);
  }
}
