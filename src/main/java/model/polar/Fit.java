/*
 * Contract for fitted models: refit recomputes, and getBoatSpeed gives speed for a wind.
 */
package model.polar;

interface Fit {

    public void refit();

    public double getBoatSpeed(double tws, double twa);
}
