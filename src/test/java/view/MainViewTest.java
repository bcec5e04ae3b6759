/*
 * Drives the main window through its settings, tabs, polar loading, import, export, hop value
 * calculation, fitting and server connection. Settings go through TestPolars.settings, which
 * replaces the static SPINNACER.config before a MainView is built, and mainView adds a line so the
 * superpro calculation waits for its button. After each test every window is disposed, so searches
 * over all windows in the next test find none left over.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static util.TestComponents.await;
import static util.TestComponents.button;
import static util.TestComponents.find;
import static util.TestPolars.KTS;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import model.parser.FileParser;
import model.parser.TableParser;
import model.parser.TripletFileParser;
import model.polar.LiveSolPolar;
import model.polar.Polar;
import model.polar.TWAListsPolar;
import model.polar.TripletSetPolar;
import model.polar.TripletSetPolarTest;
import model.store.TWATWSTable;
import syviren.Config;
import syviren.SPINNACER;
import util.SolStub;
import util.TestPolars;

public class MainViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void closeWindows() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    @Test
    public void startShowsOneTabPerViewWithTheInitialOneSelected() throws Exception {
        SPINNACER.main(new String[0]);
        MainView main = null;
        // With several showing main windows the last one listed is kept.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof MainView && f.isShowing()) {
                main = (MainView) f;
            }
        }
        JTabbedPane tabs = find(main, JTabbedPane.class).get(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
        }
        assertEquals(Arrays.asList(BasicPolarView.NAME, ProPolarView.NAME, "Superpro Polar View",
                PolarCalculator.NAME, PolarBear.NAME), titles);
        assertEquals(Config.View.BASIC.ordinal(), tabs.getSelectedIndex());
        // the shipped settings start the hop value calculation by themselves
        Polar empty = current(main);
        await(empty::hopValuesCalculated);

        TestPolars.settings("initial_view=calc");
        // The setting is read when a MainView is built, so this new window opens on the calculator
        // tab.
        assertTrue(find(new MainView(), JTabbedPane.class).get(0).getSelectedComponent() instanceof PolarCalculator);
    }

    @Test
    public void missingSettingsFileIsReportedAndTheSettingsStand() throws Exception {
        Config config = TestPolars.settings("buffer_delay=250");
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The error stream is captured to read the report, and restored in finally even if loading
        // throws.
        System.setErr(new PrintStream(buffer, true));
        try {
            config.loadSettings(tmp.getRoot() + "/missing.conf");
        } finally {
            System.setErr(err);
        }
        assertTrue(buffer.toString().startsWith("Config file not found"));
        // The failed load leaves the earlier buffer_delay of 250 in place.
        assertEquals(250, config.bufferDelay());
    }

    @Test
    public void aNewPolarIsTheOneTheViewsDrawAndExportWrites() throws Exception {
        MainView main = mainView();
        TWAListsPolar polar = TestPolars.table();
        // Threads alive before the call are removed below, leaving those newPolar started;
        // java.util.Timer names its threads Timer-N.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        main.newPolar(polar, "table.csv");
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(t -> !t.getName().startsWith("Timer-"));
        // Four new timers, matching the four polar views found below.
        assertEquals(4, timers.size());

        assertTrue(main.getTitle().startsWith("table.csv"));
        List<BasicPolarView> views = find(main, BasicPolarView.class);
        assertEquals(4, views.size());
        for (BasicPolarView view : views) {
            // Each view holds the very object passed in.
            assertSame(polar, view.polar);
        }
        File file = tmp.newFile();
        main.export(new TWATWSTable(";"), file);
        assertEquals(new TWATWSTable(";").stringify(polar), Files.readString(file.toPath()));

        // the views that the next polar replaces stop their buffer timers
        main.newPolar(TestPolars.table(), "other.csv");
        // Each timer gets up to ten seconds to end after the replacing polar arrives.
        for (Thread timer : timers) {
            timer.join(10000);
            assertFalse(timer.isAlive());
        }
    }

    @Test
    public void importedFileBecomesCurrentAndAnUnreadableOneChangesNothing() throws Exception {
        MainView main = mainView();
        // An inner class, so it is built on the window it loads into; the empty parser array is
        // enough because importFile is handed its parser directly.
        MainView.OpenFileListener open = main.new OpenFileListener(new FileParser[0]);
        File table = tmp.newFile("table.csv");
        Files.writeString(table.toPath(), TestPolars.TABLE);
        open.importFile(new TableParser(","), table);
        Polar current = current(main);
        assertTrue(current instanceof TWAListsPolar);
        assertTrue(main.getTitle().startsWith("table.csv"));

        File empty = tmp.newFile("empty.csv");
        File columns = tmp.newFile("columns.csv");
        // A header and a data row with two of the three cells.
        Files.writeString(columns.toPath(), "TWS,TWA,STW\n10,45\n");
        for (File bad : new File[]{empty, columns}) {
            List<String> messages = new ArrayList<>();
            // The closer starts before the import so it is already polling when the error dialog
            // appears, and join makes its messages visible here.
            Thread closer = closeDialog(messages);
            open.importFile(new TripletFileParser(","), bad);
            closer.join();
            assertTrue(messages.toString(), messages.get(0).startsWith("Could not read " + bad.getName()));
            // A failed import leaves the same polar object current.
            assertSame(current, current(main));
        }
    }

    @Test
    public void superproButtonCalculatesHopValuesWithProgress() throws Exception {
        MainView main = mainView();
        TWAListsPolar polar = TestPolars.table();
        main.newPolar(polar, "table.csv");
        JTabbedPane tabs = find(main, JTabbedPane.class).get(0);
        tabs.setSelectedIndex(Config.View.DERIVITIVE.ordinal());
        JProgressBar bar = find(main, JProgressBar.class).get(0);
        // mainView turned off the automatic start, so nothing is calculated before the click.
        assertFalse(polar.hopValuesCalculated());

        button(main, "Calculate hop values").doClick();

        // Done means the hop values are there and the bar is full.
        await(() -> polar.hopValuesCalculated() && bar.getValue() == bar.getMaximum());
    }

    @Test
    public void basePolarAndRefitChangeAFittedPolar() throws Exception {
        MainView main = mainView();
        TripletSetPolar polar = (TripletSetPolar) new TripletFileParser(";").parse(TripletSetPolarTest.POINTS);
        main.newPolar(polar, "points.csv");
        PolarControlsPanel controls = find(main, PolarControlsPanel.class).get(0);
        // 21 knots over KTS is about 10.80 m/s, the TWS unit the polar takes.
        double before = polar.getBoatSpeed(21 / KTS, 150);
        List<Object> poked = new ArrayList<>();
        // Each notification the polar sends adds one entry.
        polar.addSubscriber(poked::add);

        // what Import base polar hands on
        Polar base = TestPolars.table();
        controls.newPolar(base, "table.csv");
        assertSame(base, polar.getBasePolar());
        // Setting the base alone does not refit, so the speed stays exactly as before.
        assertEquals(before, polar.getBoatSpeed(21 / KTS, 150), 0);

        button(controls, "Refit").doClick();
        // Refit notifies subscribers once.
        assertEquals(1, poked.size());
        // far from the data points the fit follows the base
        assertEquals(9.0, polar.getBoatSpeed(21 / KTS, 150), 0.1);
    }

    @Test
    public void connectShowsTheBoatsPolarWithItsTools() throws Exception {
        try (SolStub stub = new SolStub(TestPolars.table())) {
            MainView main = mainView("host=" + stub.host, "sol_username=" + SolStub.USER,
                    "sol_password=" + SolStub.PASSWORD);

            // The first menu is searched through its menu components for the Connect item.
            button(main.getJMenuBar().getMenu(0), "Connect").doClick();

            assertTrue(current(main) instanceof LiveSolPolar);
            assertTrue(main.getTitle().contains(SolStub.USER + "@" + stub.host));
            assertEquals(1, find(main, Tools.class).size());
        }
    }

    /**
     * @return the polar that the main window shows
     */
    private static Polar current(MainView main) {
        // find lists the views depth first, and the first one's polar stands for the window's.
        return find(main, BasicPolarView.class).get(0).polar;
    }

    /**
     * @return a main window with the shipped settings and the lines, the superpro view waiting
     *         for its button
     */
    private static MainView mainView(String... lines) throws Exception {
        List<String> settings = new ArrayList<>(Arrays.asList(lines));
        // Keeps hop values uncalculated until a test presses the button.
        settings.add("auto_start_superpro_calculation=false");
        TestPolars.settings(settings.toArray(new String[0]));
        return new MainView();
    }

    /**
     * Closes the next dialog that shows, keeping its message.
     */
    private static Thread closeDialog(List<String> messages) {
        Thread closer = new Thread(() -> {
            try {
                // Polls up to a minute for any showing dialog; an interrupt ends the thread with
                // nothing recorded.
                await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
            } catch (InterruptedException e) {
                return;
            }
            // Every dialog showing at that moment is recorded and closed, its text taken from its
            // first JOptionPane.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    messages.add(find((JDialog) w, JOptionPane.class).get(0).getMessage().toString());
                    w.dispose();
                }
            }
        });
        closer.start();
        return closer;
    }
}
