package tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestComponents.await;
import static util.TestComponents.button;
import static util.TestComponents.find;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

import model.sol.SolConnection;
import util.SolStub;
import util.TestPolars;

public class OptimalAnglesTest {

    @Test(timeout = 60000)
    public void autopilotSteersTheBoatOnTheOptimalTWAAndCourse() throws Exception {
        try (SolStub stub = new SolStub(TestPolars.table())) {
            SolConnection con = new SolConnection(stub.host, SolStub.USER, SolStub.PASSWORD);
            OptimalAngles angles = new OptimalAngles(con);
            try {
                List<JTextField> fields = find(angles.getContentPane(), JTextField.class);
                JTextField brg = fields.get(0);
                brg.setText("100");
                // 12 knots over 1.944 gives about 6.17 m/s; the angle passed is TWD 45 minus
                // bearing 100, that is -55.
                double optimal = con.getPolar().getBestVMC_TWA(SolStub.TWS / 1.944, SolStub.TWD - 100);

                button(angles.getContentPane(), "auto TWA").doClick();
                assertTrue(stub.nextLine().startsWith("command: TWA"));
                assertEquals(optimal, con.getBoatData().twa, 0.01);
                assertEquals((360 + SolStub.TWD - optimal) % 360, con.getBoatData().cog, 0.01);
                // the window shows the boat's new TWA
                await(() -> find(angles.getContentPane(), JLabel.class).stream()
                        .anyMatch(l -> l.getText().startsWith("twa=" + Math.round(optimal * 100) / 100f)));

                // a bearing that drifts back a tenth of a degree a second stays below 360
                fields.get(1).setText("-360");
                // Waits up to a minute for the window to rewrite the bearing; the replace below
                // handles a decimal comma.
                await(() -> !"100".equals(brg.getText()));
                double drifted = Double.parseDouble(brg.getText().replace(',', '.'));
                // A value between 90 and 100 shows the bearing fell from 100 rather than jumped.
                assertTrue(brg.getText(), drifted > 90 && drifted < 100);
            } finally {
                // Disposing in finally closes the window even when an assertion fails.
                angles.dispose();
            }
        }
    }
}
