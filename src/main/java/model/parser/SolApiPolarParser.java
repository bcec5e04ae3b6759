/*
 * Builds a LiveSolPolar from a Sol VPP record. Its splined fields hold whitespace-separated TWS
 * and TWA values and a grid of boat speeds with rows separated by semicolons.
 */
package model.parser;

import model.polar.LiveSolPolar;
import model.sol.SolConnection;

public class SolApiPolarParser {

    public SolApiPolarParser() {
    }

    public LiveSolPolar parse(SolConnection.VPP vpp, SolConnection con) {
        LiveSolPolar polar = new LiveSolPolar(con, vpp.boatName);
        String[] twss = vpp.tws_splined.split("\\s+");
        String[] twas = vpp.twa_splined.split("\\s+");
        String[] bsRows = vpp.bs_splined.split(";");
        int i = 0;
        for (String twa : twas) {
            // Row i belongs to the i-th TWA and column j to the j-th TWS; a short row throws
            // ArrayIndexOutOfBoundsException.
            String[] bss = bsRows[i++].split("\\s+");
            int j = 0;
            for (String tws : twss) {
                polar.setBoatSpeed(
                        Integer.parseInt(tws),
                        Integer.parseInt(twa),
                        Double.parseDouble(bss[j++]));
            }
        }
        return polar;
    }
}
