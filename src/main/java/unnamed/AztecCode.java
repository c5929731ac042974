/*
 * Carries the encoded symbol's module grid, which the writer scales for output.
 */
package unnamed;

public final class AztecCode {
  public BitMatrix matrix;
}
