package model.polar;

import model.sol.SolConnection;

/*
 * A LiveSolPolar whose boat speeds are copied from another polar instead of
 * coming from the connection.
 */
public class FakeLiveSolPolar extends LiveSolPolar {


    public FakeLiveSolPolar(Polar polar, SolConnection con, String name) {
        super(con, name);
        // Copies the whole integer grid, TWA 0..180 and TWS 0..39, which is exactly the size of
        // SolPolar's table.
        for (int twa = 0; twa <= 180; twa++) {
            for (int tws = 0; tws <= 39; tws++) {
                setBoatSpeed(tws, twa, polar.getBoatSpeed(tws, twa));
            }
        }
    }
}
