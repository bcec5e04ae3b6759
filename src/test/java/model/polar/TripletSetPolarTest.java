/*
 * Tests the polar fitted to measured points: its speeds against a separately run fit, an edit of
 * one polar point carried through export, and a finished hop-value calculation.
 */
package model.polar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestPolars.KTS;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import model.parser.TableParser;
import model.parser.TripletFileParser;
import model.store.TWATWSTable;
import util.Triplet;

public class TripletSetPolarTest {

    /**
     * Seven data rows after the header; the parsed TWS is stored in m/s.
     */
    public static final String POINTS = "TWS;TWA;STW\n"
            + "10;45;5.5\n10;90;7.0\n10;135;6.5\n12;60;6.6\n12;120;7.2\n15;90;8.0\n8;70;5.4\n";

    @Test
    public void dataPointsGiveTheFitAtThePolarPointsAndInterpolateBetween() {
        TripletSetPolar polar = (TripletSetPolar) new TripletFileParser(";").parse(POINTS);

        List<Triplet> triplets = new ArrayList<>(polar.getData());
        assertEquals(7, triplets.size());
        assertEquals(10 / KTS, triplets.get(0).getTWS(), 1e-9);
        // A separate fit of the same triplets gives the expected speeds.
        GaussianKernelVMCFit fit = new GaussianKernelVMCFit(triplets, null);
        fit.refit();

        assertEquals(fit.getBoatSpeed(90, 12 / KTS), polar.getBoatSpeed(12 / KTS, 90), 1e-9);
        double between = (fit.getBoatSpeed(90, 12 / KTS) + fit.getBoatSpeed(95, 12 / KTS)
                + fit.getBoatSpeed(90, 15 / KTS) + fit.getBoatSpeed(95, 15 / KTS)) / 4;
        // 13.5 knots and 92.5 degrees lie midway between grid points 12 and 15 and 90 and 95, so
        // bilinear interpolation gives the mean of the four corners.
        assertEquals(between, polar.getBoatSpeed(13.5 / KTS, 92.5), 1e-9);
        assertTrue(polar.getBoatSpeed(10 / KTS, 90) > 5);
    }

    @Test
    public void editedPointChangesTheSpeedAndExportReadsBack() {
        TripletSetPolar polar = (TripletSetPolar) new TripletFileParser(";").parse(POINTS);
        // The point map shares its MutableDouble values, so setValue changes the speed without a
        // refit.
        polar.getPolarpoints().get(12.0).get(90.0).setValue(9);
        assertEquals(9, polar.getBoatSpeed(12 / KTS, 90), 1e-9);

        Polar back = new TableParser(",").parse(new TWATWSTable(",").stringify(polar));
        TWAListsPolarTest.assertSameSpeeds(polar, back, 1e-3);
    }

    @Test
    public void hopValueCalculationFinishes() {
        TripletSetPolar polar = (TripletSetPolar) new TripletFileParser(";").parse(POINTS);
        List<Object> poked = new ArrayList<>();
        polar.addSubscriber(poked::add);

        // No progress listener is given; the calculation still has to finish.
        polar.calculateHopValues(null);

        assertTrue(polar.hopValuesCalculated());
        assertEquals(1, poked.size());
        assertTrue(TWAListsPolarTest.maxHopValue(polar, 12 / KTS) > 0);
    }
}
