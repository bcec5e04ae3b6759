/*
 * Parses delimited text with one header line into a SolPolar. The first column is the integer TWS,
 * the third is the integer TWA and the fourth is the boat speed; the second column is skipped.
 * Rows after the first empty line are ignored.
 */
package model.parser;

import java.util.Scanner;

import model.polar.Polar;
import model.polar.SolPolar;

public class BrainaidDetailedCSVParser extends FileParser {

    private String delimiter = ",";

    public BrainaidDetailedCSVParser() {
        this(",");
    }

    public BrainaidDetailedCSVParser(String delimiter) {
        this.delimiter = delimiter;
    }

    @Override
    public Polar parse(String data) {
        Scanner sc = new Scanner(data);
        SolPolar polar = new SolPolar();

        sc.nextLine(); // first line is headers
        while (sc.hasNextLine()) {
            String line = sc.nextLine();
            if (line.length() == 0) {
                break; // stop when finding empty line
            }
            // String.split treats the delimiter as a regular expression, so a character such as
            // '|' must be escaped.
            String[] lineseg = line.split(delimiter);
            // TWS and TWA index SolPolar's 40 by 181 grid directly, so values outside 0-39 and
            // 0-180 throw.
            int tws = Integer.parseInt(lineseg[0]);
            int twa = Integer.parseInt(lineseg[2]);
            double bs = Double.parseDouble(lineseg[3]);
            polar.setBoatSpeed(tws, twa, bs);
        }
        return polar;
    }

    @Override
    public String toString() {
        return "brainaid's detailed data as CSV (delimeter: '" + delimiter + "')";
    }
}
