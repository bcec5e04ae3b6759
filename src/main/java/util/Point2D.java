package util;

public class Point2D {
  public double x;
  public double y;

  public Point2D(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double sqDistanceTo(double x, double y) {
    return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y);
  }

  /**
   * @return a new point: this minus p
   */
  public Point2D sub(Point2D p) {
    return new Point2D(x - p.x, y - p.y);
  }

  /**
   * Scales this point to length 1, in place.
   */
  public void normalise() {
    double l = Math.sqrt(x * x + y * y);
    x /= l;
    y /= l;
  }

  public double dotproduct(Point2D p) {
    return x * p.x + y * p.y;
  }
}
