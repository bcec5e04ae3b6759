package util;

class LineEndExpectedException extends UnexpectedCharacterException
{
  /**
   * @param string Information about the exception
   */
  public LineEndExpectedException(String string) {
    super(string);
  }
}
