/*
 * Reads one header line and then TWS, TWA, speed rows into a TripletSetPolar. TWS is converted
 * from knots to metres per second, and the polar is refit once after all points are added.
 */
package model.parser;

import java.util.Scanner;

import model.polar.Polar;
import model.polar.TripletSetPolar;

import util.Triplet;

public class TripletFileParser extends FileParser {

    public String delimiter = ",";

    public TripletFileParser() {
        this(",");
    }

    public TripletFileParser(String delimiter) {
        this.delimiter = delimiter;
    }

    public Polar parse(String data) {
        Scanner sc = new Scanner(data);
        TripletSetPolar polar = new TripletSetPolar();

        sc.nextLine(); // first line is headers
        while (sc.hasNextLine()) {
            String line = sc.nextLine();
            if (line.length() == 0) {
                break; // stop when finding empty line
            }
            String[] lineseg = line.split(delimiter);
            // Dividing by 1.94384 turns knots into m/s: 10 kn becomes about 5.14.
            double tws = Double.parseDouble(lineseg[0]) / 1.94384;
            double twa = Double.parseDouble(lineseg[1]);
            double bs = Double.parseDouble(lineseg[2]);
            // Triplet takes TWA before TWS, the reverse of the file's column order.
            polar.addTriplet(new Triplet(twa, tws, bs));
        }
        polar.refit();

        return polar;
    }

    public String toString() {
        return "List of datapoints (TWS, TWA, STW) (delimiter: '" + delimiter + "')";
    }
}
