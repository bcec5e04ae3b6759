package util;

import java.util.NoSuchElementException;

public class CharStream
{
  protected char[] chars;
  protected int nextPosition = 0;

  public CharStream(String s) {
    chars = s.toCharArray();
  }

  public CharStream(char[] chars) {
    this.chars = chars;
  }

  public boolean hasNext() {
    return nextPosition >= 0 && nextPosition < chars.length;
  }

  public boolean isAtLineEnd() {
    return getPosition() >= 0 && (current() == '\r' || current() == '\n');
  }

  protected void checkLineEnd() {
    if(!isAtLineEnd())
      throw new LineEndExpectedException("At position " + getPosition());
  }

  protected void checkNext() {
    if(!hasNext()) throw new NoSuchElementException();
  }

  public char next() {
    checkNext();
    return chars[nextPosition++];
  }

  /**
   * Skips a line end. If current() != '\r' && current() != '\n' then
   * a LineEndExpectedException is thrown.
   *
   * Skips both \r and \n, no matter the order
   */
  public void skipLineEnd() {
    checkLineEnd();
    char current = current();
    if(current == '\r') {
      if(hasNext() && next() != '\n') {
        back();
      }
    } else if(current == '\n') {
      if(hasNext() && next() != '\r') {
        back();
      }
    } else {
      throw new RuntimeException("This can never happen. We should be at" +
              "line end (since checkLineEnd() was called) but still we" +
              "didn't find one...");
    }
  }

  /**
   * Skip the stream up to the beginning of the next line
   * @see skipLineEnd
   */
  public void skipToNextLine() {
    while(hasNext()) {
      next();
      if(isAtLineEnd()) {
        skipLineEnd();
        return;
      }
    }
  }

  /**
   * Skips forward over any of the given characters, stopping before
   * the first character that is not among them.
   *
   * @param chars The characters to skip
   */
  public void skipChars(char[] chars) {
    if(hasNext()) {
      boolean stop = false;
      while(hasNext() && !stop) {
        char n = next();
        stop = true;
        for(char c : chars) {
          if(c == n) {
            stop = false;
            break;
          }
        }
      }
      if(stop) back();
    }
  }

  public char current() {
    back();
    return next();
  }

  public void back() {
    nextPosition--;
    if(!hasNext()) {
      nextPosition++;
      throw new NoSuchElementException();
    }
  }

  public int getPosition() {
    return nextPosition - 1;
  }
}
