package model.polar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import util.MutableDouble;
import util.Normal;
import util.Triplet;
import view.Subscriber;

/**
 * A polar fitted to measured data points by a GaussianKernelVMCFit over a base polar. The fit is
 * sampled into polar points, which give the boat speed and can be edited as the points of a
 * TWAListsPolar.
 */
public class TripletSetPolar extends SolPolar {

    private final Collection<Triplet> data = new ArrayList<>();
    private final GaussianKernelVMCFit fit = new GaussianKernelVMCFit(data, null);
    private Polar basePolar;
    private TWAListsPolar polarpoints = new TWAListsPolar();

    public void addTriplet(Triplet t) {
        data.add(t);
    }

    public Collection<Triplet> getData() {
        return data;
    }

    public Map<Triplet, Normal> getNormals() {
        return fit.getNormals();
    }

    public Polar getBasePolar() {
        return basePolar;
    }

    /**
     * Hands the base to the fit; call refit afterwards.
     */
    public void setBasePolar(Polar base) {
        basePolar = base;
        fit.setBase(base);
    }

    public Map<Double, Map<Double, MutableDouble>> getPolarpoints() {
        return polarpoints.getData();
    }

    /**
     * Refits the fit, then samples it into new polar points on the grid of Polar.toString: TWS 0
     * to 60 knots in steps of 3, TWA 0 to 180 in steps of 5. Edits of the old points are lost.
     */
    public void refit() {
        fit.refit();
        TWAListsPolar points = new TWAListsPolar();
        for (int tws = 0; tws <= 60; tws += 3) {
            Map<Double, MutableDouble> line = new HashMap<>();
            for (int twa = 0; twa <= 180; twa += 5) {
                line.put((double) twa, new MutableDouble(fit.getBoatSpeed(twa, tws / 1.94384)));
            }
            points.setLine(tws, line);
        }
        polarpoints = points;

        for (Subscriber sub : subscribers) {
            sub.poke(this);
        }
    }

    @Override
    public double getBoatSpeed(double tws, double twa) {
        return polarpoints.getBoatSpeed(tws, twa);
    }
}
