/*
 * Checked exception for encoding failures, with an optional message or cause.
 */
package unnamed;

public final class WriterException extends Exception {

  public WriterException() {}

  public WriterException(String message) {
    super(message);
  }

  public WriterException(Throwable throwable) {
    super(throwable);
  }

}
