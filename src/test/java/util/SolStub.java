package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

import model.polar.Polar;
import model.store.BrainaidDetailedCSV;

/**
 * Runs the SOL stand-in of stubs/ for a test, on a free port of this machine, with user sol,
 * password secret, TWD 45 and TWS 12 knots, serving the given polar.
 */
public class SolStub implements AutoCloseable {

    public static final String USER = "sol";
    public static final String PASSWORD = "secret";
    public static final double TWD = 45;
    public static final double TWS = 12;

    public final String host;
    private final Process process;
    private final BufferedReader out;

    public SolStub(Polar polar) throws IOException {
        File csv = File.createTempFile("boat", ".csv");
        csv.deleteOnExit();
        Files.writeString(csv.toPath(), new BrainaidDetailedCSV("\t").stringify(polar));
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        host = "http://localhost:" + port;
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SolServer.java",
                "" + port, USER, PASSWORD, "" + TWD, "" + TWS, csv.getPath()).redirectErrorStream(true).start();
        out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String started = out.readLine();
        if (started == null || !started.startsWith("SOL stand-in")) {
            throw new IOException("the stand-in did not start: " + started);
        }
    }

    /**
     * @return the next line the stand-in prints, such as a command it took
     */
    public String nextLine() throws IOException {
        return out.readLine();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
