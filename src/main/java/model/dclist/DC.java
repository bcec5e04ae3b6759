/*
 * Holds one entry: a time in seconds, a TWA or CC value chosen by its type, and a distance. It
 * prints as a clock time followed by the type and the value that matches it.
 */
package model.dclist;

public class DC {

    public double time;
    public double twa;
    public double cc;
    public double distance;
    public Type type;

    public DC(double time, double twa, double cc, Type type, double distance) {
        this.time = time;
        this.twa = twa;
        this.cc = cc;
        this.type = type;
        this.distance = distance;
    }

    @Override
    public String toString() {
        // Prints twa for TWA entries and cc for every other type.
        return timeToString() + " " + type + " " + (type == Type.TWA ? twa : cc);
    }

    private String timeToString() {
        // Makes a time in the format of "00:00:00", useful for printing time
        long t = Math.round(time);
        // Hours wrap at one day: 90061 s leaves 3661 s, which prints as 01:01:01.
        int h = (int) (t % 86400 / 3600);
        int m = (int) (t % 3600 / 60);
        int s = (int) (t % 60);
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    public enum Type {

        TWA("twa"),
        CC("cc");
        private String s;

        private Type(String s) {
            this.s = s;
        }

        @Override
        public String toString() {
            return s;
        }
    }
}
