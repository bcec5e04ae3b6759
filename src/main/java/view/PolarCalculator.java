/*
 * Panel that only wraps a PolarCalculatorForm built for the given polar.
 */
package view;

import javax.swing.JPanel;

import model.polar.Polar;

import view.calculator.PolarCalculatorForm;

public class PolarCalculator extends JPanel {

    public static final String NAME = "Polar Calculator";

    public PolarCalculator(Polar polar) {
        add(new PolarCalculatorForm(polar));
    }

}
