package view.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestComponents.button;
import static util.TestComponents.paint;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

import model.parser.TableParser;
import util.TestPolars;
import view.PolarCalculator;

public class PolarCalculatorFormTest {

    /**
     * No speed below TWA 79, 6 knots from TWA 80 on: towards a bearing 60 degrees off the wind the
     * best TWA is 80.
     */
    private static final String POLAR = "TWA\\TWS,0,60\n0,0,0\n79,0,0\n80,6,6\n180,6,6\n";

    private static double value(JLabel label) {
        return Double.parseDouble(label.getText().replace(',', '.'));
    }

    @Test
    public void calculatesTheBestCourseDistancesAndDCList() throws Exception {
        TestPolars.settings();
        PolarCalculator calculator = new PolarCalculator(new TableParser(",").parse(POLAR));
        PolarCalculatorForm form = (PolarCalculatorForm) calculator.getComponent(0);
        form.twd.setText("0");
        form.tws.setText("10");
        form.brg.setText("300");
        form.currentTWA.setText("70");
        form.time.setText("1800");

        button(form, "Calculate").doClick();

        assertEquals(80, value(form.twa), 0.05);
        assertEquals(280, value(form.cog), 0.05);
        assertEquals(6, value(form.sog), 0.005);
        // 10 degrees turned on the same side: 0.1745 rad / 25
        assertEquals(0.0070, value(form.loss), 0.00005);
        // 6 knots for half an hour, less the loss
        assertEquals(2.979, value(form.dst), 0.001);
        // 20 degrees off the bearing
        assertEquals(2.799, value(form.dmc), 0.001);
        String[] dc = form.dcText.getText().trim().split("\\s+");
        assertEquals("00:00:00", dc[0]);
        assertEquals("twa", dc[1]);
        assertEquals(80, Double.parseDouble(dc[2]), 0.05);

        TestPolars.settings("calculator_include_performanceloss=false");
        form.calculate();
        assertEquals(0, value(form.loss), 0);
        assertEquals(3.000, value(form.dst), 0.001);
        assertEquals(2.819, value(form.dmc), 0.001);

        // with the wind from the east the sketch's handles lie on the turned polar: TWA 80 at
        // 6 knots, 16 pixels a knot, 10 degrees right of north
        form.twd.setText("90");
        form.calculate();
        BufferedImage sketch = paint(form.sketch);
        int handle = 0;
        for (int x = 213; x <= 220; x++) {
            for (int y = 102; y <= 109; y++) {
                handle += sketch.getRGB(x, y) == Color.BLACK.getRGB() ? 1 : 0;
            }
        }
        assertTrue(handle > 0);

        form.tws.setText("ten");
        form.brg.setText("");
        form.calculate();
        assertEquals(Color.red, form.tws.getForeground());
        assertEquals(3.000, value(form.dst), 0.001);
    }
}
