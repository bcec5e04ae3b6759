/*
 * Builds the application window around one current polar: newPolar replaces it and rebuilds every
 * view tab and the controls below them, keeping the selected tab. The File menu offers import,
 * export and connect as the configuration allows. Import and export share one kind of file chooser
 * whose filters stand for parsers or export formats, so the filter the user picks decides how a
 * file is read or written. Connecting fetches a polar from the SOL server and hands it to newPolar
 * like an imported one, and hop values for the superpro tab are calculated on a background thread
 * that reports back to the Swing thread.
 */
package view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import model.parser.BrainaidDetailedCSVParser;
import model.parser.FileParser;
import model.parser.TableParser;
import model.parser.TripletFileParser;
import model.polar.LiveSolPolar;
import model.polar.Polar;
import model.polar.SolPolar;
import model.sol.SolConnection;
import model.store.BrainaidDetailedCSV;
import model.store.ExportFormat;
import model.store.TWATWSTable;

import syviren.Config;
import syviren.SPINNACER;

/**
 * The main window: one tab per view of the current polar, the polar's controls below them, and
 * a menu to import, export or connect.
 */
public class MainView extends JFrame implements NewPolarListener {

    /**
     * Each format becomes one filter of the export chooser, and the filter chosen there is the
     * format written, so adding an entry here adds a choice.
     */
    private static final ExportFormat[] EXPORT_FORMATS = {
        new TWATWSTable(","), new TWATWSTable(";"), new TWATWSTable("\t"),
        new BrainaidDetailedCSV(","), new BrainaidDetailedCSV(";"), new BrainaidDetailedCSV("\t")
    };

    private Polar polar;
    private JTabbedPane tabs;

    public MainView() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setJMenuBar(createMenu());
        // Must come before setSelectedIndex, as newPolar creates the tabs; with tabs still null it
        // starts on tab 0.
        newPolar(new SolPolar(), "empty polar");
        // Tabs are added in Config.View order, one per case, so a view's ordinal is its tab index
        // while every view adds exactly one tab.
        tabs.setSelectedIndex(SPINNACER.config.getInitialView().ordinal());
        setSize(900, 800);
        setVisible(true);
    }

    private JMenuBar createMenu() {
        Config config = SPINNACER.config;
        JMenu menu = new JMenu("File");
        // Import, export and connect are offered only when the configuration enables them; Exit is
        // always there.
        if (config.importEnabled()) {
            JMenuItem importPolar = new JMenuItem("Import polar");
            // One parser per format and separator; the filter chosen in the open dialog picks the
            // parser.
            importPolar.addActionListener(new OpenFileListener(new FileParser[]{
                new TableParser(","), new TableParser(";"), new TableParser("\\s+"),
                new BrainaidDetailedCSVParser(","), new BrainaidDetailedCSVParser(";"),
                new TripletFileParser(","), new TripletFileParser(";")
            }));
            menu.add(importPolar);
        }
        if (config.exportEnabled()) {
            JMenuItem exportPolar = new JMenuItem("Export polar");
            exportPolar.addActionListener(e -> exportFile());
            menu.add(exportPolar);
        }
        if (config.internetEnabled()) {
            JMenuItem connect = new JMenuItem("Connect");
            connect.addActionListener(e -> connect());
            menu.add(connect);
        }
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(e -> System.exit(0));
        menu.add(exit);

        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        return bar;
    }

    /**
     * Makes the polar the current one and shows it in every view.
     */
    public void newPolar(Polar polar, String name) {
        this.polar = polar;
        setTitle(name + " - " + SPINNACER.VERSION);

        // The new pane takes the old pane's selected tab, so switching polars keeps the user on
        // the same view.
        int selected = tabs == null ? 0 : tabs.getSelectedIndex();
        tabs = new JTabbedPane();
        for (Config.View view : Config.View.values()) {
            switch (view) {
                case BASIC:
                    tabs.addTab(BasicPolarView.NAME, new BasicPolarView(polar));
                    break;
                case TWS:
                    tabs.addTab(ProPolarView.NAME, new ProPolarView(polar));
                    break;
                case DERIVITIVE:
                    tabs.addTab(SuperproPolarView.NAME, new SuperproPolarView(polar));
                    break;
                case CALC:
                    tabs.addTab(PolarCalculator.NAME, new PolarCalculator(polar));
                    break;
                case BEAR:
                    tabs.addTab(PolarBear.NAME, new PolarBear());
                    break;
            }
        }
        tabs.setSelectedIndex(selected);

        JPanel controls = new JPanel();
        controls.add(new PolarControlsPanel(polar, this));
        // Only a live polar has a server connection, so only it gets the steering Tools.
        if (polar instanceof LiveSolPolar) {
            controls.add(new Tools(((LiveSolPolar) polar).getConnection()));
        }

        // The frame may already be visible, so the old components are removed and validate and
        // repaint lay out and draw the new ones.
        getContentPane().removeAll();
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(controls, BorderLayout.SOUTH);
        validate();
        repaint();
    }

    /**
     * Writes the current polar to the file in the format.
     */
    void export(ExportFormat format, File file) throws IOException {
        // FileWriter uses the platform's default charset; the writer is closed even if writing
        // fails.
        try (Writer out = new FileWriter(file)) {
            out.write(format.stringify(polar));
        }
    }

    private void exportFile() {
        JFileChooser chooser = createChooser(EXPORT_FORMATS);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // createChooser turns off the accept-all filter, so the selected filter is always
                // a NamedFilter holding an ExportFormat. The file is written under the chosen
                // name, with no extension added.
                export((ExportFormat) ((NamedFilter) chooser.getFileFilter()).item, chooser.getSelectedFile());
            } catch (IOException e) {
                showError("Export polar", "Could not write " + chooser.getSelectedFile() + ": " + e.getMessage());
            }
        }
    }

    private void connect() {
        Config config = SPINNACER.config;
        try {
            // The constructor logs in and fetches the polar, so a refused login or an unreachable
            // host ends up in the catch and the current polar stays.
            SolConnection con = new SolConnection(config.getHost(), config.getSolUser(), config.getSolPass());
            newPolar(con.getPolar(), con.getDescriptiveName());
        } catch (IOException e) {
            showError("Connect", "Could not connect to " + config.getHost() + ": " + e.getMessage());
        }
    }

    private void showError(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A file chooser with one filter per item, named by the item's toString.
     */
    private JFileChooser createChooser(Object[] items) {
        JFileChooser chooser = new JFileChooser(new File("."));
        chooser.setAcceptAllFileFilterUsed(false);
        for (Object item : items) {
            chooser.addChoosableFileFilter(new NamedFilter(item));
        }
        // Selects the first item's filter, so items must not be empty.
        chooser.setFileFilter(chooser.getChoosableFileFilters()[0]);
        return chooser;
    }

    private static class NamedFilter extends FileFilter {
        final Object item;

        NamedFilter(Object item) {
            this.item = item;
        }

        /**
         * Every file is listed whatever the filter; the filter only chooses the parser or format.
         */
        public boolean accept(File f) {
            return true;
        }

        public String getDescription() {
            return item.toString();
        }
    }

    /**
     * Lets the user choose a file and a parser, and hands the parsed polar to the listener, this
     * MainView unless another is set.
     */
    public class OpenFileListener implements ActionListener {
        private final FileParser[] parsers;
        /**
         * Defaults to the enclosing window, which then shows the parsed polar.
         */
        private NewPolarListener listener = MainView.this;

        public OpenFileListener(FileParser[] parsers) {
            this.parsers = parsers;
        }

        public void setNewPolarListener(NewPolarListener listener) {
            this.listener = listener;
        }

        public void actionPerformed(ActionEvent e) {
            importFile();
        }

        public void importFile() {
            JFileChooser chooser = createChooser(parsers);
            if (chooser.showOpenDialog(MainView.this) == JFileChooser.APPROVE_OPTION) {
                importFile((FileParser) ((NamedFilter) chooser.getFileFilter()).item, chooser.getSelectedFile());
            }
        }

        /**
         * Parses the file; a file the parser cannot read is shown as an error and nothing changes.
         */
        void importFile(FileParser parser, File file) {
            Polar polar;
            try {
                polar = parser.parse(file);
            } catch (IOException | RuntimeException e) {
                showError("Import polar", "Could not read " + file.getName() + " as " + parser + ": " + e);
                // Returning here keeps the listener from being called, so the current polar stays.
                return;
            }
            listener.newPolar(polar, file.getName());
        }
    }

    /**
     * The superpro view: a pro view that draws the polar holes once the hop values have been
     * calculated, with a button and a progress bar for that calculation.
     */
    private static class SuperproPolarView extends JPanel implements ProgressListener {
        static final String NAME = "Superpro Polar View";

        private final Polar polar;
        /**
         * A maximum of 1000 shows fractions in thousandths: setProgress(0.25) sets the bar to 250.
         */
        private final JProgressBar progress = new JProgressBar(0, 1000);
        private final JButton calculate = new JButton("Calculate hop values");

        SuperproPolarView(Polar polar) {
            this.polar = polar;
            setLayout(new BorderLayout());
            add(new ProPolarView(polar), BorderLayout.CENTER);

            JPanel controls = new JPanel(new BorderLayout());
            controls.add(calculate, BorderLayout.WEST);
            controls.add(progress, BorderLayout.CENTER);
            add(controls, BorderLayout.NORTH);

            calculate.addActionListener(e -> calculate());
            if (SPINNACER.config.autoCalcDerivitive()) {
                // Each newPolar builds a new view, so with auto calculation on every new polar
                // starts its own run.
                calculate();
            }
        }

        private void calculate() {
            // The button stays disabled until the run ends, so this view starts no second run
            // while one is going.
            calculate.setEnabled(false);
            Thread worker = new Thread(() -> {
                // Runs off the Swing thread so the window stays responsive; the daemon flag below
                // lets the program exit during a run.
                polar.calculateHopValues(this);
                // Swing components are touched only on the event thread, so the final state is
                // posted there.
                SwingUtilities.invokeLater(() -> {
                    progress.setValue(progress.getMaximum());
                    calculate.setEnabled(true);
                });
            }, "hop values");
            worker.setDaemon(true);
            worker.start();
        }

        public void setProgress(double fraction) {
            // Called from the worker thread, hence invokeLater; a fraction from 0 to 1 fills the
            // bar from empty to full.
            SwingUtilities.invokeLater(() -> progress.setValue((int) (fraction * progress.getMaximum())));
        }
    }
}
