/*
 * Turns a string into a scaled Aztec bit matrix. Hints pick the charset, the error-correction
 * value and the layer count. The text is encoded as bytes, and the resulting module grid is
 * enlarged by a whole-number factor and centred in the requested size. Only the AZTEC format is
 * accepted.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Map;

public final class AztecWriter implements BarcodeWriter {

  private static final Charset DEFAULT_CHARSET = Charset.forName("ISO-8859-1");

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {

    final int finalHeight;
    final int finalWidth;
    final int ecLevel;
    final int layers;
    final Charset charset;

    // A null hints map leaves all three values null, so the defaults below apply; a hint of the
    // wrong type fails its cast with ClassCastException.
    String charsetString = hints == null ? null : (String) hints.get(EncodeHintType.CHARACTER_SET);
    Number ecLevelNumeric = hints == null ? null : (Number) hints.get(EncodeHintType.ERROR_CORRECTION);
    Number layersNumeric = hints == null ? null : (Number) hints.get(EncodeHintType.AZTEC_LAYERS);

    charset = charsetString == null ? DEFAULT_CHARSET : Charset.forName(charsetString);
    // Without hints, error correction defaults to 33 and layers to 0, and both are passed
    // unchanged to the encoder.
    ecLevel = ecLevelNumeric == null ? 33 : ecLevelNumeric.intValue();
    layers = layersNumeric == null ? 0 : layersNumeric.intValue();
    finalHeight = height;
    finalWidth = width;
    BarcodeFormat finalFormat = format;
    String finalContents = contents;

    if (finalFormat != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + finalFormat);
    }
    AztecCode aztec = AztecEncoder.encode(finalContents.getBytes(charset), ecLevel, layers);
    return renderToMatrix(aztec, finalWidth, finalHeight);
  }

  private static BitMatrix renderToMatrix(AztecCode aztec, int width, int height) {
    BitMatrix matrix;
    if ((matrix = aztec.matrix) == null)
      throw new IllegalStateException();
    BitMatrix input = matrix;
    int inputWidth = matrix.width;
    int inputHeight = matrix.height;
    // The output is never smaller than the symbol, because a requested size below it is raised to
    // the symbol size; this keeps the scale factor at least 1.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    // Example: a 21x21 symbol drawn into 100x80 gives multiple min(4,3)=3, so the drawn image is
    // 63x63, with left padding (100-63)/2=18 and top padding (80-63)/2=8.
    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    int inputY = 0;
    for (int outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY)) {
          // Each dark module becomes a multiple-by-multiple block, and light modules stay unset.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

}
