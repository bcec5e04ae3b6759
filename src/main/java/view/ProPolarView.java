/*
 * Panel that places a TWSPolarView above a slider that sets its TWS. The slider panel is
 * registered as the view's TWS listener, so wheel changes in the view move the slider. Slider
 * moves call setTWS with the panel as setter, so the view does not echo the change back.
 */
package view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import model.polar.Polar;

/**
 * This view makes use of TWSPolarView and keeps all TWS seperated from those.
 */
class ProPolarView extends JPanel {

    public static String NAME = "Pro Polar View";

    TWSPolarView polarView;

    public ProPolarView(Polar polar) {
        this.polarView = new TWSPolarView(polar);
        ControlPanel controlPanel = new ControlPanel(polarView);
        polarView.addTWSChangeListener(controlPanel);
        
        setLayout(new BorderLayout());

        this.add(polarView, BorderLayout.CENTER);
        this.add(controlPanel, BorderLayout.SOUTH);
    }

    /**
     * ControlPanel to be used in combination with TWS
     */
    private class ControlPanel extends JPanel implements TWSChangeListener, ChangeListener {
        private TWSPolarView polarView;
        private JTextField field;
        private JSlider twsSlider;

        public ControlPanel(TWSPolarView polarView) {
            this.polarView = polarView;

            setupSlider();

            setLayout(new GridLayout());
            add(twsSlider);
        }

        private void setupSlider() {
            // The slider works in hundredths of the displayed TWS. Its maximum of 7581 matches the
            // view's wheel clamp of 39 times 1.944, and the cast truncates the initial TWS to
            // whole units before it is scaled.
            twsSlider = new JSlider(0, 0, 7581, 100 * (int) polarView.getTWS());
            twsSlider.addChangeListener(this);
            twsSlider.setMajorTickSpacing(1000);
            twsSlider.setMinorTickSpacing(100);
            //Turn on labels at major tick marks.
            twsSlider.setPaintTicks(true);
            twsSlider.setPaintLabels(true);
            //Create the label table
            Hashtable labelTable = new Hashtable();
            // i runs from 0 to 7, labelling every 1000 slider units as 0, 10, 20 and so on up to
            // 70 kts.
            for (int i = 0; i < 7.5816; i++)
                labelTable.put( new Integer( 1000*i ), new JLabel(10*i + " kts") );
            twsSlider.setLabelTable( labelTable );
        }

        public void TWSChanged(double tws) {
            // setValue fires stateChanged, which sets the view's TWS again, rounded to hundredths,
            // without notifying this panel.
            twsSlider.setValue((int) Math.round(100. * tws));
        }

        /**
         * Listen to change from slider
         */
        public void stateChanged(ChangeEvent e) {
            this.polarView.setTWS(((JSlider) e.getSource()).getValue() / 100., this);
            this.polarView.repaint();
        }
    }
}
