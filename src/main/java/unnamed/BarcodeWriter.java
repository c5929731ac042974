/*
 * Contract for turning text into a bit matrix of a requested format and size.
 */
package unnamed;

import java.util.Map;

public interface BarcodeWriter {
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height,
                   Map hints) throws WriterException;
}
