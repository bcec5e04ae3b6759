package model.sol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import model.polar.FakeLiveSolPolar;
import model.polar.Polar;
import util.SolStub;
import util.TestPolars;

public class SolConnectionTest {

    private static final Polar BOAT = TestPolars.table();
    private static SolStub stub;

    @BeforeClass
    public static void startStub() throws IOException {
        stub = new SolStub(BOAT);
    }

    @AfterClass
    public static void stopStub() {
        stub.close();
    }

    @Test
    public void loginLoadsTheBoatsPolar() throws IOException {
        SolConnection con = new SolConnection(stub.host, SolStub.USER, SolStub.PASSWORD);

        assertTrue(con.getDescriptiveName().contains(SolStub.USER));
        assertSame(con, con.getPolar().getConnection());
        for (int tws = 0; tws <= 39; tws += 3) {
            for (int twa = 0; twa <= 180; twa += 5) {
                assertEquals(BOAT.getBoatSpeed(tws, twa), con.getPolar().getBoatSpeed(tws, twa), 1e-6);
            }
        }
    }

    @Test
    public void wrongPasswordAndUnreachableHostAreRefused() {
        for (String[] login : new String[][]{{stub.host, "wrong"}, {"http://localhost:1", SolStub.PASSWORD}}) {
            try {
                new SolConnection(login[0], SolStub.USER, login[1]);
                fail("connected to " + login[0] + " with " + login[1]);
            } catch (IOException e) {
                // refused
            }
        }
    }

    @Test
    public void commandsSteerTheBoat() throws IOException {
        SolConnection con = new SolConnection(stub.host, SolStub.USER, SolStub.PASSWORD);

        con.sendCommand(SolConnection.Command.TWA, 60);
        assertEquals("command: TWA 60.0", stub.nextLine());
        SolConnection.BoatData data = con.getBoatData();
        assertEquals(SolStub.TWD, data.twd, 0);
        assertEquals(SolStub.TWS, data.tws, 0);
        assertEquals(60, data.twa, 1e-9);
        assertEquals(345, data.cog, 1e-9);
        // the speed at the grid point nearest 12 knots: 6 m/s
        assertEquals(BOAT.getBoatSpeed(6, 60), data.sog, 1e-6);

        con.sendCommand(SolConnection.Command.CC, 90);
        assertEquals("command: CC 90.0", stub.nextLine());
        data = con.getBoatData();
        // A course of 90 makes TWA = TWD - course = 45 - 90 = -45, and the COG is back to 45 + 45
        // = 90.
        assertEquals(-45, data.twa, 1e-9);
        assertEquals(90, data.cog, 1e-9);
        // The SOG uses the absolute TWA, so -45 reads the grid at TWA 45.
        assertEquals(BOAT.getBoatSpeed(6, 45), data.sog, 1e-6);
    }

    @Test
    public void anyPolarCopiesIntoALivePolar() throws IOException {
        SolConnection con = new SolConnection(stub.host, SolStub.USER, SolStub.PASSWORD);
        Polar polar = TestPolars.table();
        FakeLiveSolPolar live = new FakeLiveSolPolar(polar, con, "copy");

        assertSame(con, live.getConnection());
        for (int tws = 0; tws < 39; tws += 2) {
            for (int twa = 0; twa <= 180; twa += 3) {
                assertEquals(polar.getBoatSpeed(tws, twa), live.getBoatSpeed(tws, twa), 1e-9);
            }
        }
    }
}
