/*
 * Reads a TWA-by-TWS table into a TWAListsPolar. Lines are skipped until one whose first cell is
 * exactly TWA\TWS; that header gives the TWS columns, and each later line gives a TWA and its boat
 * speeds. Rows are collected as TWA to TWS to speed maps, then pivoted into TWS to TWA maps and
 * passed to the polar one TWS line at a time.
 */
package model.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import model.polar.Polar;
import model.polar.TWAListsPolar;

import util.MutableDouble;

public class TableParser extends FileParser {

    protected String delimiter = ",";

    public TableParser() {
        this(",");
    }

    public TableParser(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Parses a TableParser table of the following format:
     *
     * TWA\TWS, tws1, tws2, tws3, tws4, tws5 twa1, bs1, bs2, bs3, bs4, bs5 twa2,
     * bs1, bs2, bs3, bs4, bs5 .... .... ....
     *
     * @param data data to parse as TableParser
     * @return polar
     */
    public Polar parse(String data) {
        Scanner sc = new Scanner(data);
        TWAListsPolar polar = new TWAListsPolar();

        double[] twss;
        String[] items;
        boolean twszero = false;

        do {
            String head = sc.nextLine();
            // The first cell is not trimmed, so " TWA\TWS" never matches. If no line matches,
            // nextLine ends with NoSuchElementException.
            items = head.split(delimiter);
        } while (!"TWA\\TWS".equals(items[0]));
        twss = new double[items.length - 1];
        for (int i = 1; i < items.length; i++) {
            double tws = Double.parseDouble(items[i].trim());
            twss[i - 1] = tws;
            if (tws == 0) {
                twszero = true;
            }
        }

        // Extract the TWA lines
        Map<Double, Map<Double, MutableDouble>> twaLines = new HashMap<>();
        // TWA --> TWS --> STW
        while (sc.hasNextLine()) {
            String line = sc.nextLine();
            String[] lineItems = line.split(delimiter);
            // Every line after the header must be a data row, since a blank line makes parseDouble
            // fail. A later row with an equal TWA replaces the earlier one.
            double twa = Double.parseDouble(lineItems[0].trim());
            Map<Double, MutableDouble> polarTwaLine = new HashMap<>();
            // Speeds are matched to TWS by column position; a row longer than the header throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 1; i < lineItems.length; i++) {
                polarTwaLine.put(
                        twss[i - 1],
                        new MutableDouble(Double.parseDouble(lineItems[i].trim())));
            }
            twaLines.put(twa, polarTwaLine);
        }

        // Now pivot: TWS --> TWA
        Map<Double, Map<Double, MutableDouble>> twsLines = new HashMap<>();
        // TWS --> TWA --> STW
        for (Map.Entry<Double, Map<Double, MutableDouble>> twaLine : twaLines.entrySet()) {
            double twa = twaLine.getKey();
            for (Map.Entry<Double, MutableDouble> point : twaLine.getValue().entrySet()) {
                if (!twsLines.containsKey(point.getKey())) {
                    twsLines.put(point.getKey(), new HashMap<Double, MutableDouble>());
                }
                // The same MutableDouble objects are shared between the TWA map and the TWS map.
                twsLines.get(point.getKey()).put(twa, point.getValue());
            }
        }

        // Finally import into polar class
        for (Map.Entry<Double, Map<Double, MutableDouble>> twsLine : twsLines.entrySet()) {
            // HashMap order is arbitrary, so TWS lines reach the polar in no fixed order.
            polar.setLine(twsLine.getKey(), twsLine.getValue());
        }

        return polar;
    }

    @Override
    public String toString() {
        return "TWS\\TWA table polar (delimiter: '" + delimiter + "')";
    }
}
