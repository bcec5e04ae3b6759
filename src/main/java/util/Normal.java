package util;

public class Normal extends Point3D {
  public Point3D centre;

  public Normal(Point3D centre) {
    super(1,0,0);
    this.centre = centre;
  }

  public Normal(Point3D centre, Point3D n) {
    super(n.x, n.y, n.z);
    this.centre = centre;
    normalise();
  }

  /**
   * Projects the given point onto the plane through centre with this normal
   * and returns the offset between that projection and centre.
   *
   * @param  point The point to project
   * @return the offset between the projected point and centre
   */
  public Point3D centroid(Point3D point) {
    // Remove the component of (point - centre) along the normal
    Point3D c3d = point.sub(scale(   point.sub(centre)   .dotproduct(this)) );
    if(point.sub(c3d).dotproduct(this) > 0)
      return c3d.sub(centre);
    return centre.sub(c3d);
  }

  /**
   * Subtracts the given point from this normal and normalises the result.
   *
   * @param p  The point to subtract
   */
  public void turn(Point3D p) {
    _sub(p);
    normalise();
  }

  /**
   * @return the boat speed for the given TWA on this slice of the plane,
   *         limited to the range 0 to 80
   * */
  public double get(double twa, double tws) {
    Point3D base = new Point3D(0,0,tws);
    // dot equation: centre.dotproduct(this) == base.dotproduct(this) +
    //                                          dir.dotproduct(this) * r:
    Point3D dir = new Point3D(Math.cos(twa), Math.sin(twa), 0);
    double r =  (centre.sub(base)).dotproduct(this) / dir.dotproduct(this);
    if(r > 80) return 80;
    if(r < 0) return 0;
    return r;
  }
}
