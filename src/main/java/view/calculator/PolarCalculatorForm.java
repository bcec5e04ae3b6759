/*
 * Reads wind, bearing, current TWA and time from text fields, asks the polar for the best VMC TWA
 * and its SOG, and derives course, distance sailed and distance made on course. Results go to
 * labels, a one-entry DC list and the situation sketch, recalculated only when the button is
 * pressed.
 */
package view.calculator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import model.dclist.DC;
import model.dclist.DCList;
import model.polar.Polar;

import syviren.SPINNACER;

import view.SituationSketch;

/**
 * Calculates the best TWA, COG and SOG towards a bearing, the distance sailed and made on course
 * in a time, and sketches the situation.
 */
public class PolarCalculatorForm extends JPanel {

    private final Polar polar;

    final JTextField twd = new JTextField("0", 6);
    final JTextField tws = new JTextField("8", 6);
    final JTextField brg = new JTextField("0", 6);
    final JTextField currentTWA = new JTextField("0", 6);
    final JTextField time = new JTextField("3600", 6);
    /**
     * This order is the order of v in calculate and of the names in the constructor; the three
     * must stay aligned.
     */
    private final JTextField[] fields = {twd, tws, brg, currentTWA, time};

    final JLabel twa = new JLabel();
    final JLabel cog = new JLabel();
    final JLabel sog = new JLabel();
    final JLabel dst = new JLabel();
    final JLabel dmc = new JLabel();
    final JLabel loss = new JLabel();
    final JTextArea dcText = new JTextArea(3, 20);

    private final DCList dcList = new DCList();
    final SituationSketch sketch;

    public PolarCalculatorForm(Polar polar) {
        this.polar = polar;
        this.sketch = new SituationSketch(polar, dcList);
        sketch.setPreferredSize(new Dimension(400, 400));

        JButton calculate = new JButton("Calculate");
        calculate.addActionListener(e -> calculate());

        // Zero rows and two columns: each label and its field or result fill one row.
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 2));
        String[] names = {"TWD [\u00BA]", "TWS [kts]", "BRG [\u00BA]", "current TWA [\u00BA]", "time [s]"};
        for (int i = 0; i < fields.length; i++) {
            form.add(new JLabel(names[i]));
            form.add(fields[i]);
        }
        // An empty cell puts the button in the value column.
        form.add(new JLabel());
        form.add(calculate);
        JLabel[] results = {twa, cog, sog, dst, dmc, loss};
        String[] resultNames = {"TWA [\u00BA]", "COG [\u00BA]", "SOG [kts]", "DST [nm]", "DMC [nm]", "loss"};
        for (int i = 0; i < results.length; i++) {
            form.add(new JLabel(resultNames[i]));
            form.add(results[i]);
        }

        dcText.setEditable(false);
        JPanel west = new JPanel(new BorderLayout());
        west.add(form, BorderLayout.NORTH);
        west.add(dcText, BorderLayout.SOUTH);

        setLayout(new BorderLayout(8, 8));
        add(west, BorderLayout.WEST);
        add(sketch, BorderLayout.CENTER);
    }

    /**
     * Reads the fields, an empty one as 0, and shows the results. A field that is not a number
     * turns red and nothing is calculated.
     */
    void calculate() {
        double[] v = new double[fields.length];
        boolean valid = true;
        // Every field is checked before returning, so all invalid fields turn red at once.
        for (int i = 0; i < fields.length; i++) {
            String text = fields[i].getText().trim();
            try {
                v[i] = "".equals(text) ? 0 : Double.parseDouble(text);
                fields[i].setForeground(Color.darkGray);
            } catch (NumberFormatException e) {
                fields[i].setForeground(Color.red);
                valid = false;
            }
        }
        if (!valid) {
            return;
        }
        // TWS is entered in knots and passed on in m/s: 8 knots gives about 4.115 m/s.
        double twdv = v[0], twsv = v[1] / 1.944, brgv = v[2], currentTWAv = v[3], timev = v[4];

        // bearing to TWA, between -180 and 180
        double brgTWA = (twdv - brgv + 360 + 180) % 360 - 180;
        // Example for brgTWA: TWD 0 and BRG 90 give (0 - 90 + 540) % 360 - 180 = -90.
        double twav = polar.getBestVMC_TWA(twsv, brgTWA);
        double sogv = polar.getBestVMC_SOG(twsv, brgTWA);
        // Course is TWD minus TWA wrapped into 0 to 360: TWD 0 and TWA 45 give 315.
        double cogv = (360 + twdv - twav) % 360;
        double lossv = SPINNACER.config.includePerformanceLoss()
                ? polar.getPerformanceLoss(currentTWAv, twav, twsv) : 0;
        // Knots times hours gives nautical miles, reduced by the loss fraction: SOG 6, 3600 s and
        // loss 0.1 give 5.4 nm.
        double dstv = sogv * timev / 3600 * (1 - lossv);
        // Projects the distance on the bearing: COG 45 and BRG 0 give a DMC of about 0.707 times
        // DST.
        double dmcv = dstv * Math.cos(Math.toRadians(cogv - brgv));

        twa.setText(String.format("%.2f", twav));
        cog.setText(String.format("%.2f", cogv));
        sog.setText(String.format("%.2f", sogv));
        dst.setText(String.format("%.3f", dstv));
        dmc.setText(String.format("%.3f", dmcv));
        loss.setText(String.format("%.4f", lossv));

        // Cleared first so the list holds only this result's single TWA entry.
        dcList.clear();
        dcList.add(new DC(0, twav, cogv, DC.Type.TWA, dstv));
        dcText.setText(dcList.toString());

        sketch.setTWD(twdv);
        // TWA and BRG go to the sketch in radians, TWD in degrees.
        sketch.setTWA(Math.toRadians(twav));
        sketch.setBRG(Math.toRadians(brgv));
        sketch.setTWS(twsv);
        sketch.setDST(dstv);
        sketch.setDMC(dmcv);
        sketch.setDelay(timev);
        sketch.repaint();
    }
}
