package model.polar;

import model.sol.SolConnection;

/**
 * Polar obtained from the Sol API, kept together with the connection it came
 * from.
 */
public class LiveSolPolar extends SolPolar {

    /**
     * Kept so users of this polar can reach its source through getConnection.
     */
    protected SolConnection connection;
    protected String boatName;

    public LiveSolPolar(SolConnection c, String boatName) {
        this.connection = c;
        this.boatName = boatName;
    }

    public SolConnection getConnection() {
        return connection;
    }

    
}
