/*
 * Stand-in for the SOL game server, which is not rebuilt here. It answers the calls that
 * model.sol.SolConnection makes, over HTTP on localhost, in XML:
 *   GET /vpp                               the boat's polar: boatName, tws_splined, twa_splined,
 *                                          bs_splined (TWS 0..39 m/s by TWA 0..180)
 *   GET /boat                              the boat: twd, tws (knots), cog, sog (knots), twa
 *   GET /command?type=TWA|CC&value=DEGREES steers the boat on a TWA or a course
 * Every call must carry HTTP basic authentication with the user name and password given.
 * The boat's SOG is the polar's speed at the grid point nearest the wind's TWS and the boat's TWA.
 *
 * Run: java stubs/SolServer.java PORT USER PASSWORD TWD TWS_KNOTS POLAR_CSV
 * POLAR_CSV is a polar in the detailed CSV format that the program's Export writes.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SolServer {

    private static final double[][] speed = new double[40][181];
    private static String boatName;
    private static String authorization;
    private static double twd;
    private static double twsKnots;
    // the boat starts on starboard, beam reach
    private static double twa = 90;

    public static void main(String[] args) throws IOException {
        if (args.length != 6) {
            System.err.println("usage: java stubs/SolServer.java PORT USER PASSWORD TWD TWS_KNOTS POLAR_CSV");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        authorization = "Basic " + Base64.getEncoder().encodeToString(
                (args[1] + ":" + args[2]).getBytes(StandardCharsets.UTF_8));
        twd = Double.parseDouble(args[3]);
        twsKnots = Double.parseDouble(args[4]);
        Path polar = Path.of(args[5]);
        boatName = polar.getFileName().toString().replaceFirst("\\.[^.]*$", "");

        // header, then rows of TWS[m/s], TWS[kt], TWA, SPD[kt]
        List<String> lines = Files.readAllLines(polar);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] cells = line.trim().split("[,;\t]");
            speed[Integer.parseInt(cells[0])][Integer.parseInt(cells[2])] = Double.parseDouble(cells[3]);
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", SolServer::answer);
        server.start();
        System.out.println("SOL stand-in for " + boatName + " on http://localhost:" + port);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            body = "<error>login refused</error>";
        } else {
            switch (exchange.getRequestURI().getPath()) {
                case "/vpp":
                    body = vpp();
                    break;
                case "/boat":
                    body = boat();
                    break;
                case "/command":
                    body = command(exchange.getRequestURI().getQuery());
                    if (body == null) {
                        status = 400;
                        body = "<error>unknown command</error>";
                    }
                    break;
                default:
                    status = 404;
                    body = "<error>unknown call</error>";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String vpp() {
        StringBuilder tws = new StringBuilder();
        for (int i = 0; i < speed.length; i++) {
            tws.append(i == 0 ? "" : " ").append(i);
        }
        StringBuilder twas = new StringBuilder();
        StringBuilder bs = new StringBuilder();
        for (int a = 0; a <= 180; a++) {
            twas.append(a == 0 ? "" : " ").append(a);
            bs.append(a == 0 ? "" : ";");
            for (int i = 0; i < speed.length; i++) {
                bs.append(i == 0 ? "" : " ").append(speed[i][a]);
            }
        }
        return "<vpp><boatName>" + boatName + "</boatName><tws_splined>" + tws + "</tws_splined>"
                + "<twa_splined>" + twas + "</twa_splined><bs_splined>" + bs + "</bs_splined></vpp>";
    }

    private static String boat() {
        double cog = ((twd - twa) % 360 + 360) % 360;
        int twsIndex = (int) Math.min(speed.length - 1, Math.round(twsKnots / 1.94384));
        int twaIndex = (int) Math.min(180, Math.round(Math.abs(twa)));
        return "<boat><twd>" + twd + "</twd><tws>" + twsKnots + "</tws><cog>" + cog + "</cog>"
                + "<sog>" + speed[twsIndex][twaIndex] + "</sog><twa>" + twa + "</twa></boat>";
    }

    /**
     * Takes a TWA or CC command; the other angle follows through the TWD.
     *
     * @return the answer, or null when the command is unknown
     */
    private static String command(String query) {
        Map<String, String> params = new HashMap<>();
        for (String param : (query == null ? "" : query).split("&")) {
            String[] kv = param.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        double value;
        try {
            value = Double.parseDouble(params.get("value"));
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
        if ("TWA".equals(params.get("type"))) {
            twa = value;
        } else if ("CC".equals(params.get("type"))) {
            twa = twd - value;
        } else {
            return null;
        }
        // TWA between -180 and 180
        twa = ((twa + 180) % 360 + 360) % 360 - 180;
        System.out.println("command: " + params.get("type") + " " + value);
        return "<command><type>" + params.get("type") + "</type><value>" + value + "</value></command>";
    }
}
