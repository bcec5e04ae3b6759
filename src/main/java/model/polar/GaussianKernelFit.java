package model.polar;

import java.util.Collection;

import util.Triplet;

/**
 * Performs a Kernel Regression with Gaussian kernel on the given set of data
 * points.
 */
public class GaussianKernelFit implements Fit {

    protected Collection<Triplet> data;
    // For the fit
    double twsScale = 5;
    double twaScale_light = 0.2;
    /**
     * Sigma of the Gaussian, in combined distance units.
     */
    double bandwidth = 5;
    // For the cache
    double cacheStep = 1;
    double[] kernelCache;
    boolean kernelCached = false;

    public GaussianKernelFit(Collection<Triplet> data) {
        this.data = data;
        // the fit is evaluated on demand: only the kernel values are precomputed
        cacheKernelValues();
    }

    @Override
    public void refit() {
        // no-op as the regression is evaluated on every query
    }

    @Override
    public double getBoatSpeed(double twa, double tws) {
        // TODO: add weight point for {0, 180} && {180*x, 0}
        double downwindSpeed = (tws > 40 ? 16 :
                64 * (tws / 80 - (tws / 80) * (tws / 80)));
        // Two prior points, each weighted twice: TWA 180 at downwindSpeed, and TWA 0 at speed 0.
        // The TWA 0 point adds weight but no speed. Their distances are half the angle.
        double stw = 2 * kernel(0, (180 - twa) / 2) * downwindSpeed;
        double tot = 2 * kernel(0, twa / 2) + 2 * kernel(0, (180 - twa) / 2);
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
            double weight = kernel(dtws, dtwa, tws, twa);
            tot += weight;
            stw += weight * t.getSTW();
        }

        // Return
        if (tot == 0) {
            return 0;
        }
        return stw / tot;
    }

    protected double kernel(double dtws, double dtwa) {
        return kernel(Math.pow(twsScale * dtws, 2) + Math.pow(dtwa, 2));
    }

    protected double kernel(double dtws, double dtwa, double tws, double twa) {
        // Compute special weight for light winds
        // At 5 kn the TWA scale is 1, at 0 kn it is twaScale_light
        double twaScale;
        if (tws < 5) {
            // Maths
            // f(tws) = twaScale_light * (5 - tws) + tws
            // h(tws) = f(tws) / 5
            twaScale = (twaScale_light * (5 - tws) + tws) / 5;
        } else {
            twaScale = 1;
        }
        return kernel(Math.pow(twsScale * dtws, 2) + Math.pow(twaScale * dtwa, 2));
    }

    protected double kernel(double squaredDistance) {
        if (!kernelCached) {
            double a = 1;
            // Peak is 1. For example, distance 5 gives e^-0.5 ≈ 0.607. The result is rounded to
            // float precision.
            return (float) (a * Math.pow(Math.E, -1 * (squaredDistance /
                    (2 * Math.pow(bandwidth, 2)))));
        } else {
            // Interpolates linearly on distance, not on squared distance. For example, distance
            // 1.25 blends entries 12 and 13 half and half.
            int lowerBound = (int) (Math.sqrt(squaredDistance) / cacheStep);
            int upperBound = lowerBound + 1;
            float upperWeight = (float) (Math.sqrt(squaredDistance) / cacheStep - lowerBound);
            float lowerWeight = (1 - upperWeight);
            if (upperBound >= kernelCache.length) {
                return 0;
            }
            return lowerWeight * kernelCache[lowerBound] + upperWeight * kernelCache[upperBound];
        }
    }

    private void cacheKernelValues() {
        int steps = 256;
        float step = 0.1f;
        kernelCache = new double[steps];
        for (int i = 0; i < steps; i++) {
            // kernelCached is still false here, so this uses the direct formula. The flag must be
            // set only after the loop.
            kernelCache[i] = kernel((float) Math.pow(i * step, 2));
        }
        // Must equal the step used to fill the table.
        this.cacheStep = step;
        this.kernelCached = true;
    }
}
