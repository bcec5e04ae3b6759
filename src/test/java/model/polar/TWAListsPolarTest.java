/*
 * Tests polars read from the shared test table: interpolation and its edges, folding of negative
 * and larger angles, round trips through both export formats, and the hop-value calculation.
 * Speeds are asked with TWS in knots divided by KTS.
 */
package model.polar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestPolars.KTS;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import model.parser.BrainaidDetailedCSVParser;
import model.parser.TableParser;
import model.store.BrainaidDetailedCSV;
import model.store.TWATWSTable;
import util.TestPolars;

public class TWAListsPolarTest {

    @Test
    public void whitespaceTableGivesSpeedsAtAndBetweenPoints() {
        // Commas become runs of spaces so the whitespace parser reads the same table.
        Polar polar = new TableParser("\\s+").parse(TestPolars.TABLE.replace(",", "   "));

        assertEquals(7.5, polar.getBoatSpeed(12 / KTS, 90), 1e-9);
        // between the TWS lines 12 and 20
        assertEquals(8.0, polar.getBoatSpeed(16 / KTS, 90), 1e-9);
        // between lines and points: 5.25 on line 6 and 6.75 on line 12 at TWA 65
        assertEquals(6.0, polar.getBoatSpeed(9 / KTS, 65), 1e-9);
    }

    @Test
    public void belowTheFirstLinesTheSpeedRisesFromZeroAboveTheLastTheNearestCountsAndTheOtherTackIsFolded() {
        Polar polar = TestPolars.table();

        assertEquals(0, polar.getBoatSpeed(0, 90), 1e-9);
        // TWS 3 is below the first line, so the speed scales linearly from 0 up to that line's
        // speed.
        assertEquals(3.0, polar.getBoatSpeed(3 / KTS, 90), 1e-9);
        assertEquals(0, polar.getBoatSpeed(12 / KTS, 0), 1e-9);
        assertEquals(3.0, polar.getBoatSpeed(12 / KTS, 20), 1e-9);
        // TWS 30 lies above the last line, so that line's speed counts.
        assertEquals(8.5, polar.getBoatSpeed(30 / KTS, 90), 1e-9);
        assertEquals(7.0, polar.getBoatSpeed(12 / KTS, 175), 1e-9);
        assertEquals(40, polar.getBestVMC_TWA(12 / KTS, 0), 1);
        // -65 and 295 both fold to TWA 65.
        assertEquals(6.75, polar.getBoatSpeed(12 / KTS, -65), 1e-3);
        assertEquals(6.75, polar.getBoatSpeed(12 / KTS, 295), 1e-3);
        // A polar without lines gives 0 for any input.
        assertEquals(0, new TWAListsPolar().getBoatSpeed(5, 90), 0);
    }

    @Test
    public void tableExportReadsBackWithTheSameSpeeds() {
        Polar polar = TestPolars.table();
        Polar back = new TableParser(";").parse(new TWATWSTable(";").stringify(polar));
        assertSameSpeeds(polar, back, 1e-9);
    }

    @Test
    public void detailedCSVExportReadsBackWithTheSameSpeeds() {
        Polar polar = TestPolars.table();
        Polar back = new BrainaidDetailedCSVParser(";").parse(new BrainaidDetailedCSV(";").stringify(polar));

        // Speeds are then compared straight in m/s, on the grid the file holds.
        assertTrue(back instanceof SolPolar);
        // the detailed CSV holds the integer grid of TWS in m/s
        for (int tws = 0; tws < 39; tws += 3) {
            for (int twa = 0; twa <= 180; twa += 10) {
                assertEquals(polar.getBoatSpeed(tws, twa), back.getBoatSpeed(tws, twa), 1e-3);
            }
        }
    }

    @Test
    public void hopValueCalculationReportsProgressAndValues() {
        SolPolar polar = TestPolars.table();
        List<Double> progress = new ArrayList<>();
        List<Object> poked = new ArrayList<>();
        polar.addSubscriber(poked::add);

        // The listener collects each progress fraction; subscribers are poked once for the whole
        // calculation.
        polar.calculateHopValues(progress::add);

        assertTrue(polar.hopValuesCalculated());
        assertEquals(1, poked.size());
        assertTrue(progress.get(progress.size() - 1) > 0.9);
        assertTrue(maxHopValue(polar, 12 / KTS) > 0);
    }

    /**
     * @return the largest hop value at the TWS, each checked to lie in [0, 1]
     */
    static double maxHopValue(Polar polar, double tws) {
        double max = 0;
        // Every whole degree from 0 to 180 is checked.
        for (int twa = 0; twa <= 180; twa++) {
            double v = polar.getHopValue(tws, twa);
            assertTrue(v >= 0 && v <= 1);
            max = Math.max(max, v);
        }
        return max;
    }

    static void assertSameSpeeds(Polar expected, Polar actual, double delta) {
        // Steps of 1.5 knots and 2.5 degrees fall midway in a 3-knot, 5-degree grid such as
        // TripletSetPolar's, so interpolated speeds are compared as well as grid points.
        for (double tws = 0; tws <= 60; tws += 1.5) {
            for (double twa = 0; twa <= 180; twa += 2.5) {
                assertEquals(expected.getBoatSpeed(tws / KTS, twa), actual.getBoatSpeed(tws / KTS, twa), delta);
            }
        }
    }
}
