package model.polar;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import util.Normal;
import util.Point3D;
import util.Triplet;

/**
 * A more advanced GaussianKernelFit that takes VMC-based quantities into
 * account. It's optimal to create it on some initial Polar model.
 */
public class GaussianKernelVMCFit extends GaussianKernelFit {

    public Map<Triplet, Normal> normals = new HashMap<>();
    protected Polar base;

    /**
     * Constructor for GaussianKernelVMCFit. Setting a base better than all ones
     * is recommended.
     */
    public GaussianKernelVMCFit(Collection<Triplet> data, Polar base) {
        super(data);
        this.base = base;
        // When using VMC quantities, twaScale_light can be larger
        this.twaScale_light = 0.5;
    }

    /**
     * Notify this fit if a different base has been set
     */
    public void setBase(Polar base) {
        // Does not refit. Call refit afterwards so the normals follow the new base.
        this.base = base;
    }

    public Map<Triplet, Normal> getNormals() {
        return normals;
    }

    // TODO: performance improvement possible here, only check changes in base
    @Override
    public void refit() {
        // Must run before getBoatSpeed, which looks up a normal for every data point with non-zero
        // weight and STW.
        normals.clear();
        // Iterate over all datapoints
        for (Triplet t : data) { // O(N)
            Point3D c = new Point3D(t.getVMG(), t.getVMS(), t.getTWS() * 1.94384);
            double bs = (base == null ? 1 :
                    base.getBoatSpeed(t.getTWS(), t.getTWA()));
            // q1..q3 lie on the base polar in (bs·cos TWA, bs·sin TWA, TWS in knots) coordinates.
            // c uses matching axes.
            Point3D q1 = new Point3D(
                    bs * Math.cos(Math.toRadians(t.getTWA())),
                    bs * Math.sin(Math.toRadians(t.getTWA())),
                    t.getTWS() * 1.94384);
            // The other two: take some polar model
            if (t.getTWS() > 1 && t.getTWA() > 1) {

                double bsTWA = (base == null ? 1 :
                        base.getBoatSpeed(t.getTWS(), t.getTWA() - 1));
                double bsTWS = (base == null ? 1 :
                        base.getBoatSpeed(t.getTWS() - 1, t.getTWA()));
                Point3D q2 = new Point3D(
                        /*VMG*/ bsTWA * Math.cos(Math.toRadians(t.getTWA() - 1)),
                        /*VMS*/ bsTWA * Math.sin(Math.toRadians(t.getTWA() - 1)),
                        t.getTWS() * 1.94384);
                Point3D q3 = new Point3D(
                        /*VMG*/ bsTWS * Math.cos(Math.toRadians(t.getTWA())),
                        /*VMS*/ bsTWS * Math.sin(Math.toRadians(t.getTWA())),
                        (t.getTWS() - 1) * 1.94384);

                // The plane direction is the cross product of triangle edges q1->q2 and q2->q3.
                Normal n = new Normal(c,
                        /*normal*/ q2.sub(q1).crossproduct(q3.sub(q2)));
                normals.put(t, n);
            } else {
                normals.put(t, new Normal(q1));
            }
        }
    }

    /**
     * Takes (twa, tws), while base is queried as (tws, twa).
     */
    @Override
    public double getBoatSpeed(double twa, double tws) {
        // TODO: add weight point for {0, 180} && {180*x, 0}
        double stw = 0;
        double tot = 0;

        if (base == null) {
            // With no base, stw gets nothing and tot gets 0.1, so the result is pulled slightly
            // toward 0.
            tot = 0.1 * kernel(0, 0); // hack
        } else {
            // The base enters as a point at distance 0 with weight 2·kernel(0, 0) = 2.
            stw = 2 * kernel(0, 0) * base.getBoatSpeed(tws, twa);
            tot = 2 * kernel(0, 0);
        }

        for (Triplet t : data) {

            // Compute the distance to the point
            double dtwa = Math.abs(twa - t.getTWA());
            if (dtwa > 180) {
                dtwa = 180 - dtwa;
            }
            if (dtwa < 0) {
                throw new IllegalStateException("Angles not in [0, 180]");
            }

            double dtws = Math.abs(tws - t.getTWS());
            double kernelValue = kernel(dtws, dtwa, tws, twa);

            // Get boat speed difference
            double d = (kernelValue == 0 || t.getSTW() == 0 ? 0 :
                    normals.get(t).get(Math.toRadians(twa), tws * 1.94384));

            // Apply weight, where needed
            if (!Double.isNaN(d)) {
                tot += kernelValue;
                stw += kernelValue * d;
            }
        }

        // Return
        if (tot == 0) {
            return 0;
        }
        return stw / tot;
    }
}
