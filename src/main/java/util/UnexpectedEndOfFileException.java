package util;

/**
 * To be thrown whenever the end of file/stream is encountered unexpectedly.
 *
 */
public class UnexpectedEndOfFileException extends UnexpectedCharacterException
{
  /**
   * Construct a new UnexpectedEndOfFileException.
   *
   * @param string Information about the exception
   */
  public UnexpectedEndOfFileException(String string) {
    super(string);
  }
}
