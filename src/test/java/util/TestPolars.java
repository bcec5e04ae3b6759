package util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import model.parser.TableParser;
import model.polar.TWAListsPolar;

import syviren.Config;
import syviren.SPINNACER;

/**
 * A small table polar and settings for the tests.
 */
public class TestPolars {

    /**
     * Knots in a metre a second.
     */
    public static final double KTS = 1.94384;

    public static final String TABLE = "TWA\\TWS,6,12,20\n"
            + "40,4.5,6.0,6.8\n"
            + "90,6.0,7.5,8.5\n"
            + "150,5.0,7.0,9.0\n";

    public static TWAListsPolar table() {
        return (TWAListsPolar) new TableParser(",").parse(TABLE);
    }

    /**
     * Makes the settings of the program the shipped ones with the given lines put over them.
     */
    public static Config settings(String... lines) throws IOException {
        File f = File.createTempFile("spinnacer", ".conf");
        f.deleteOnExit();
        Files.writeString(f.toPath(), Files.readString(new File("spinnacer/spinnacer.conf").toPath())
                + "\n" + String.join("\n", lines) + "\n");
        SPINNACER.config = new Config(new String[0]);
        SPINNACER.config.loadSettings(f.getPath());
        return SPINNACER.config;
    }
}
