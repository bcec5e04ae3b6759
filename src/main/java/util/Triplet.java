package util;

/**
 * BoatSpeed data point.
 *
 * The 3 variables are:
 *  TWA   - True Wind Angle
 *  TWS   - True Wind Speed
 *  STW   - Speed Through Water
 *
 * Note that this class is immutable
 *
 */
public class Triplet {
  private double twa;
  private double tws;
  private double stw;

  private double vmg;
  private double vms;

  public Triplet(double twa, double tws, double stw) {
    this.twa = twa;
    this.tws = tws;
    this.stw = stw;

    vmg = Math.cos(Math.toRadians(twa)) * stw;
    vms = Math.sin(Math.toRadians(twa)) * stw;
  }

  public double getTWA() {
    return twa;
  }

  public double getTWS() {
    return tws;
  }

  public double getSTW() {
    return stw;
  }

  public double getVMG() {
    return vmg;
  }

  public double getVMS() {
    return vms;
  }

  public double getVMC(double HDG) {
    return Math.cos(Math.toRadians(twa)-HDG)*stw;
  }

  public String toString() {
    return "(tws="+tws+", twa="+twa+", stw="+stw+")";
  }
}
