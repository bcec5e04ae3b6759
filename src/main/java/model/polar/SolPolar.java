package model.polar;

import java.util.Collection;
import java.util.LinkedList;

import view.ProgressListener;
import view.Subscriber;

/**
 * Gives a polar made on the results as given by sol.
 * 
 */
public class SolPolar extends Polar {

    /**
     * data[tws][twa] covers integer TWS 0..39 and TWA 0..180.
     */
    private double[][] data;
    protected double[][] hopValues;
    /**
     * 8 hop rows per TWS unit and 1 column per degree give a 320 × 181 table.
     */
    protected double hopTWSPrecision = 8;
    protected boolean hopValuesCalculated = false;
    private double hopTWAPrecision = 1;
    protected Collection<Subscriber> subscribers = new LinkedList<>();

    public SolPolar() {
        data = new double[40][181];
    }

    /**
     * Sets the boat speed at an integer TWS and TWA.
     *
     * @param tws
     * @param twa
     * @param bs
     */
    public void setBoatSpeed(int tws, int twa, double bs) {
        // No range check: indices outside 0..39 and 0..180 throw ArrayIndexOutOfBoundsException.
        data[tws][twa] = bs;
    }

    /**
     * Get the BS at the given tws and twa by interpolating linearly between
     * the data points.
     *
     * @param tws TWS
     * @param twa TWA in degrees
     * @return BS
     */
    @Override
    public double getBoatSpeed(double tws, double twa) {

        twa = foldTWA(twa);
        if ((int) tws >= 39) {
            // Keeps index tws + 1 at 39 or below.
            tws = 38.999;
        }

        assert (tws < 39 && twa < 180);
        // Bilinear interpolation: first across TWS at columns twa and twa + 1, then across TWA.
        // Example: corners 6, 7 (TWA 40) and 6.2, 7.2 (TWA 41), at TWS 10.5 and TWA 40.5, give 6.5
        // and 6.7, then 6.6.
        return (

                (
                (
                ((this.data[(int) tws][(int) (twa + 1)] - this.data[(int) (tws + 1)][(int) (twa + 1)])
                / ((int) tws - (int) (tws + 1)) * (tws - (int) tws)
                + this.data[(int) tws][(int) (twa + 1)])
                -
                ((this.data[(int) tws][(int) (twa)] - this.data[(int) (tws + 1)][(int) (twa)])
                / ((int) tws - (int) (tws + 1)) * (tws - (int) tws)
                + this.data[(int) tws][(int) (twa)]))
                / ((int) (twa + 1) - (int) (twa))
                * (twa - (int) (twa + 1))
                +
                ((this.data[(int) tws][(int) (twa + 1)] - this.data[(int) (tws + 1)][(int) (twa + 1)])
                / ((int) tws - (int) (tws + 1)) * (tws - (int) tws)
                + this.data[(int) tws][(int) (twa + 1)])));
    }

    /**
     * Folds a TWA in degrees into [0, 180), for both tacks alike.
     */
    protected static double foldTWA(double twa) {
        // Make sure all values are positive
        while (twa < 0) twa += 360;
        while (twa >= 360) twa -= 360;
        // And less than 180deg
        if (twa >= 180) {
            // Folds into [0, 180). For example, 190 becomes 169.999 and -30 becomes 29.999. The
            // 0.001 keeps index twa + 1 at 180 or below.
            twa = 360 - twa - 0.001;
        }
        return twa;
    }

    /**
     * Returns the precalculated hop value at the given TWS and TWA.
     *
     * @param tws TWS
     * @param twa TWA in degrees
     * @return hop value
     */
    @Override
    public double getHopValue(double tws, double twa) {
        if (hopValuesCalculated()) {
            // TWS is scaled by 8, so 2.3 gives row 18. TWA is rounded to the nearest degree. Both
            // are capped at the last row and column.
            return hopValues[(int) (hopTWSPrecision * Math.min(39, tws))][(int) (hopTWAPrecision * Math.min(180, twa+0.5))];
        }else {
            // Before calculateHopValues has run, every hop value reads as 0.
            System.out.println("This shouldn't happen");
            return 0;
        }
    }

    @Override
    public boolean hopValuesCalculated() {
        return hopValuesCalculated;
    }

    public void calculateHopValues(ProgressListener l) {
        //TODO: make sure this is done only when VMC changes, not after changes in the downwind angle
        hopValues = new double[(int) hopTWSPrecision * 40][(int) hopTWAPrecision * 181];
        double[] maxV = new double[(int) hopTWSPrecision * 40];
        double vmc_old, vmc_twa_old, vmc_new, vmc_twa_new, vmc;
        vmc_old = vmc_twa_old = vmc_new = vmc_twa_new = vmc = 0;

        // Progress every TWS
        for (double tws = 0; tws <= 39; tws += 1.0 / hopTWSPrecision) {
            vmc_twa_old = this.getBestVMC_TWA(tws, 0);
            vmc_old = this.getBestVMC_SOG(tws, 0) * Math.cos(
                    Math.toRadians(vmc_twa_old + 1.0 / hopTWAPrecision));

            // Use the previous best VMC angle as an estimator
            for (double twa = 1.0 / hopTWAPrecision; twa <= 180; twa += 1.0 / hopTWAPrecision) {

                vmc_twa_new = this.getBestVMC_TWA(tws, twa);
                vmc_new = this.getBestVMC_SOG(tws, twa) * Math.cos(
                        Math.toRadians(vmc_twa_new - twa - 1.0 / hopTWAPrecision));

                // Add to hopvalues
                double v = 1.0 / (hopTWAPrecision * (vmc_twa_new - vmc_twa_old + 1.0 / hopTWAPrecision));
                for (double vmc_twa = vmc_twa_old;
                        vmc_twa <= vmc_twa_new;
                        vmc_twa += 1.0 / hopTWAPrecision) {
                    vmc = this.getBoatSpeed(tws, vmc_twa) * Math.cos(
                            Math.toRadians(vmc_twa - twa));
                    // Only angles whose VMC is within 0.1 of the lower bracketing VMC get the
                    // share.
                    if (vmc + 0.1 > Math.min(vmc_old, vmc_new)) {
                        hopValues[(int) Math.round(hopTWSPrecision * tws)][(int) Math.round(hopTWAPrecision * vmc_twa)] += v;
                        if (maxV[(int) Math.round(hopTWSPrecision * tws)]
                                < hopValues[(int) Math.round(hopTWSPrecision * tws)][(int) Math.round(hopTWAPrecision * vmc_twa)]) {
                            maxV[(int) Math.round(hopTWSPrecision * tws)]
                                    = hopValues[(int) Math.round(hopTWSPrecision * tws)][(int) Math.round(hopTWAPrecision * vmc_twa)];
                        }
                    } else {
                        hopValues[(int) Math.round(hopTWSPrecision * tws)][(int) Math.round(hopTWAPrecision * vmc_twa)] += 0;
                    }
                }
                // The next TWA's range starts at this best angle.
                vmc_twa_old = vmc_twa_new;
                vmc_old = this.getBestVMC_SOG(tws, twa) * Math.cos(
                        Math.toRadians(vmc_twa_new - twa + 1.0 / hopTWAPrecision));

                // Progress
                if (l != null) {
                    l.setProgress((tws - 1/ hopTWSPrecision + twa / 180.) / 40);
                }
            }
        }

        // Normalize
        double d = 0;
        // d is the largest row maximum, excluding row 0. Dividing rows 1.. by d keeps them
        // comparable, with a peak of 1. Row 0 is divided by its own maximum.
        for (int tws = 0; tws < maxV.length; tws++) {
            if (tws == 0) continue;
            if (maxV[tws] > d) d = maxV[tws];
        }
        for (int tws = 0; tws < hopValues.length; tws++) {
            for (int twa = 0; twa < hopValues[tws].length; twa++) {
                // normalize tws=0 independently
                if (tws == 0) {
                    hopValues[tws][twa] /= maxV[tws];
                } else {
                    hopValues[tws][twa] /= d;
                }
            }
        }
        // Set only after normalising, so the flag reports final values.
        hopValuesCalculated = true;

        // Subscribers are poked after the flag is set, so they can read hop values.
        for (Subscriber sub : subscribers) {
            sub.poke(this);
        }
    }


    public void addSubscriber(Subscriber sub) {
        subscribers.add(sub);
    }

    public void removeSubscriber(Subscriber sub) {
        subscribers.remove(sub);
    }

    @Override
    public double getPerformanceLoss(double fromAngle, double toAngle, double tws, double currentPerf) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
