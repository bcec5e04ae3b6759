/*
 * Unchecked exception whose only state is the message passed to RuntimeException.
 */
package util;

public class NegativeNumberException extends RuntimeException
{
  public NegativeNumberException(String string) {
    super(string);
  }
}
