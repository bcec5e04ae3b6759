package model.polar;

import view.ProgressListener;

/**
 * This class maps a TWS and a TWA to a BS (STW), and derives the best VMC and
 * hop values from it.
 */
public abstract class Polar {

    // Getters
    public abstract double getBoatSpeed(double tws, double twa);

    /**
     * Gives the boat speed at the TWA with the highest VMC in a given wind.
     *
     * @param tws the true wind speed
     * @param twa the true wind angle, in degrees
     * @return the boat speed at the best VMC angle
     */
    public double getBestVMC_SOG(double tws, double twa) {
        // Index 1 is the speed and index 0 the angle. Each getter runs the full search.
        return getBestVMC(tws, twa)[1];
    }

    public double getBestVMC_TWA(double tws, double twa) {
        return getBestVMC(tws, twa)[0];
    }

    /**
     * Returns [VMC_TWA, VMC_SOG] given this polar: a coarse search over TWA
     * followed by a refinement with shrinking steps. Currently no leeway is
     * being considered.
     *
     * TODO: add leeway support
     *
     * @param tws tws
     * @param twa twa in degrees
     * @return best (VMC_TWA, VMC_SOG)
     */
    private double[] getBestVMC(double tws, double twa) {
        // VMC is bs·cos(|twa| - a). vmc starts at 0, so the angle stays 0 when no angle gives a
        // positive VMC.
        double abs_twa = Math.abs(twa);
        double vmc_twa = 0, vmc_sog = 0, vmc = 0;

        // Find the initial best VMC
        for (int a = 0; a <= 180; a += 2) {
            if (vmc < getBoatSpeed(tws, a) * Math.cos(Math.toRadians(abs_twa - a))) {
                vmc_twa = Math.toRadians(a);
                vmc = getBoatSpeed(tws, a) * Math.cos(Math.toRadians(abs_twa - a));
            }
        }

        // TODO benchmark this
        int max_p = 100;
        // Refine with shrinking steps
        double a = Math.toDegrees(vmc_twa);
        // The step p goes 1, 2/3, 4/9, ... while 1/p < 100. That is 12 steps, the last about
        // 0.0116°. Each step moves to the better side and never stays put.
        for (double p = 1.0; 1.0 / p < max_p; p /= 1.5) {
            double left, right;
            // Candidates are clamped to [0, 180].
            left = Math.max(0, a - p);
            right = Math.min(180, a + p);
            if (getBoatSpeed(tws, left) * Math.cos(Math.toRadians(Math.abs(Math.abs(twa) - left))) <
                    getBoatSpeed(tws, right) * Math.cos(Math.toRadians(Math.abs(Math.abs(twa) - right)))) {
                // rechts staat hoger
                a = right;
            } else {
                a = left;
            }
        }
        // Mirror the angle for the other tack
        vmc_twa = (twa < 0 ? -1 * a : a);
        vmc_sog = getBoatSpeed(tws, a);

        return new double[]{vmc_twa, vmc_sog};
    }

    // Methods
    /**
     * @param tws True Wind Speed.
     * @param twa True Wind Angle in degrees.
     * @return Hop value, normalized
     */
    public abstract double getHopValue(double tws, double twa);

    /**
     * Calculates the hop values. Hop values take much time to calculate, so
     * this method should be called once after the polar has been set up or
     * changed.
     */
    public void calculateHopValues() {
        // SolPolar skips progress reports when the listener is null.
        calculateHopValues(null);
    }

    public abstract void calculateHopValues(ProgressListener listener);

    public abstract boolean hopValuesCalculated();

    /**
     * Performance loss when going from one tack (respecting symmetry) to the
     * other.
     */
    public double getPerformanceLoss(double fromAngle, double toAngle, double tws) {
        // Angles are wrapped into [-180, 180], so the sign gives the side.
        while(fromAngle > 180) {
            fromAngle -= 360;
        }
        while(toAngle > 180) {
            toAngle -= 360;
        }
        while(fromAngle < -180) {
            fromAngle += 360;
        }
        while(toAngle < -180) {
            toAngle += 360;
        }
        fromAngle = Math.toRadians(fromAngle);
        toAngle = Math.toRadians(toAngle);
        // Check if the side is crossed
        if (fromAngle * toAngle < 0) {
            // We're tacking or jibbing
            return getBoatSpeed(tws, Math.toDegrees(toAngle)) / 200;
        } else {
            // Same side: loss proportional to the turned angle
            return ((Math.abs(fromAngle - toAngle) /*rad*/
                    / (25)));
        }
    }

    /**
     * Performance loss when going from one TWA to the other, given that we
     * were already performing at some BS.
     *
     * @param fromAngle twa before
     * @param toAngle twa after
     * @param tws
     * @param currentPerf BS before transition
     * @return performance loss
     */
    public abstract double getPerformanceLoss(double fromAngle, double toAngle, double tws, double currentPerf);

    /**
     * Generate a simple table string representation.
     */
    @Override
    public String toString() {
        String p = "TWA\\TWS";
        // Columns are TWS 0..60 knots in steps of 3, looked up in m/s. Rows are TWA 0..180 in
        // steps of 5. Speeds are rounded to two decimals.
        for (int tws = 0; tws <= 60; tws += 3) p += "," + tws;
        p += "\n";
        for (int twa = 0; twa <= 180; twa += 5) {
            p += twa;
            for (int tws = 0; tws <= 60; tws += 3) {
                p += "," + Math.round(100 * getBoatSpeed(tws / 1.94384, twa)) / 100.0F;
            }
            p += "\n";
        }
        return p;
    }
}
