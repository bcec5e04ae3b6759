package model.sol;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import model.parser.SolApiPolarParser;
import model.polar.LiveSolPolar;

/**
 * A connection to the SOL server over HTTP. Every request logs in with HTTP basic authentication;
 * the answers are XML documents whose elements carry the values by name:
 * GET /vpp (the boat's polar), GET /boat (the boat's data) and GET /command?type=&value= (steer).
 */
public class SolConnection {

    /**
     * The boat's polar as the server gives it; see SolApiPolarParser for the layout.
     */
    public static class VPP {
        public String boatName;
        public String tws_splined;
        public String twa_splined;
        public String bs_splined;
    }

    /**
     * The boat's situation: wind direction and course in degrees, TWA in degrees from -180 to
     * 180, TWS and SOG in knots.
     */
    public static class BoatData {
        public double twd;
        public double tws;
        public double cog;
        public double sog;
        public double twa;
    }

    public enum Command {
        TWA, CC
    }

    private final String host;
    private final String user;
    private final String authorization;
    private final String boatName;
    private final LiveSolPolar polar;
    private BoatData boatData = new BoatData();

    /**
     * Logs in on the host and fetches the boat's polar.
     *
     * @param host the server's address, as http://name:port
     * @throws IOException if the login is refused or the host cannot be reached
     */
    public SolConnection(String host, String user, String password) throws IOException {
        this.host = host;
        this.user = user;
        this.authorization = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + password).getBytes(StandardCharsets.UTF_8));

        Element answer = request("/vpp");
        VPP vpp = new VPP();
        vpp.boatName = text(answer, "boatName");
        vpp.tws_splined = text(answer, "tws_splined");
        vpp.twa_splined = text(answer, "twa_splined");
        vpp.bs_splined = text(answer, "bs_splined");
        boatName = vpp.boatName;
        polar = new SolApiPolarParser().parse(vpp, this);
    }

    public String getDescriptiveName() {
        return boatName + " (" + user + "@" + host + ")";
    }

    /**
     * @return the boat's polar, fetched once when connecting
     */
    public LiveSolPolar getPolar() {
        return polar;
    }

    /**
     * Asks the server for the boat's data. When the server cannot be read, the error is reported
     * on stderr and the data read last is returned.
     */
    public BoatData getBoatData() {
        try {
            Element answer = request("/boat");
            BoatData data = new BoatData();
            data.twd = Double.parseDouble(text(answer, "twd"));
            data.tws = Double.parseDouble(text(answer, "tws"));
            data.cog = Double.parseDouble(text(answer, "cog"));
            data.sog = Double.parseDouble(text(answer, "sog"));
            data.twa = Double.parseDouble(text(answer, "twa"));
            boatData = data;
        } catch (IOException | RuntimeException e) {
            System.err.println("Could not read the boat's data from " + host + ": " + e.getMessage());
        }
        return boatData;
    }

    /**
     * Steers the boat: TWA sets the true wind angle, CC the course, both in degrees. A command
     * the server does not take is reported on stderr.
     */
    public void sendCommand(Command command, double value) {
        try {
            request("/command?type=" + command + "&value=" + value);
        } catch (IOException e) {
            System.err.println("Command " + command + " " + value + " not sent to " + host + ": " + e.getMessage());
        }
    }

    private Element request(String path) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(host + path).openConnection();
        con.setRequestProperty("Authorization", authorization);
        if (con.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new IOException("login refused for " + user + " on " + host);
        }
        try (InputStream in = con.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("unreadable answer from " + host + path, e);
        }
    }

    private static String text(Element answer, String name) throws IOException {
        if (answer.getElementsByTagName(name).getLength() == 0) {
            throw new IOException("no " + name + " in the answer");
        }
        return answer.getElementsByTagName(name).item(0).getTextContent().trim();
    }
}
