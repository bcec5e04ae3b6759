package util;

/**
 * A double that can be changed in place, so that every map holding it sees the change.
 */
public class MutableDouble {
  private double value;

  public MutableDouble(double value) {
    this.value = value;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }
}
