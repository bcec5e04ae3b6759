package util;

public class UnexpectedCharacterException extends RuntimeException
{
  /**
   * @param string Information about the exception
   */
  public UnexpectedCharacterException(String string) {
    super(string);
  }
}
