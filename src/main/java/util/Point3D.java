package util;

public class Point3D {
  public double x;
  public double y;
  public double z;

  public Point3D(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * @return a new point: this minus p
   */
  public Point3D sub(Point3D p) {
    return new Point3D(x - p.x, y - p.y, z - p.z);
  }

  /**
   * Subtracts p from this point, in place.
   */
  public void _sub(Point3D p) {
    x -= p.x;
    y -= p.y;
    z -= p.z;
  }

  public Point3D crossproduct(Point3D p) {
    return new Point3D(y * p.z - z * p.y, z * p.x - x * p.z, x * p.y - y * p.x);
  }

  public double dotproduct(Point3D p) {
    return x * p.x + y * p.y + z * p.z;
  }

  /**
   * @return a new point: this times f
   */
  public Point3D scale(double f) {
    return new Point3D(x * f, y * f, z * f);
  }

  /**
   * Scales this point to length 1, in place.
   */
  public void normalise() {
    double l = Math.sqrt(dotproduct(this));
    x /= l;
    y /= l;
    z /= l;
  }
}
