/*
 * Panel with import and refit buttons that act on a TripletSetPolar. Import runs MainView's
 * file-open flow with several parsers, and newPolar then installs the parsed polar as the base
 * polar. Refit asks the polar to refit itself.
 */
package view;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import model.parser.BrainaidDetailedCSVParser;
import model.parser.FileParser;
import model.parser.TableParser;
import model.polar.Polar;
import model.polar.TripletSetPolar;

class PolarControlsPanel extends JPanel implements ActionListener, NewPolarListener {
    private Polar polar;

    private JButton openFile;
    private JButton refit;
    private MainView mainview;

    public PolarControlsPanel(Polar polar, MainView mainview) {
        this.polar = polar;
        this.mainview = mainview;
        
        setLayout(new FlowLayout());

        this.openFile = new JButton("Import base polar");
        this.refit = new JButton("Refit");

        openFile.addActionListener(this);
        refit.addActionListener(this);

        // TODO: make polar interface or superclass
        if (this.polar instanceof TripletSetPolar) {
            // The buttons are shown only for a TripletSetPolar, so the casts in actionPerformed
            // and newPolar cannot be reached through them for any other polar type.
            add(openFile);
            add(refit);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.openFile) {
            // Parsers for comma, semicolon and whitespace separated input are handed over; how
            // they are tried is left to OpenFileListener.
            MainView.OpenFileListener importFile = mainview.new OpenFileListener(
                new FileParser[]{new BrainaidDetailedCSVParser(","), new BrainaidDetailedCSVParser(";"), 
                    new TableParser(","), new TableParser(";"), new TableParser("\\s+")
                }
            );
            importFile.setNewPolarListener(this);
            importFile.importFile();
        } else if (e.getSource() == this.refit) {
            ((TripletSetPolar) this.polar).refit();
        }
    }

    /**
     * The name is ignored; only the parsed polar is kept, as the base polar.
     */
    public void newPolar(Polar polar, String name) {
        ((TripletSetPolar) this.polar).setBasePolar(polar);
    }
}
