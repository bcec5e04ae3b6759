package model.polar;

import java.util.Collections;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

import util.MutableDouble;

/**
 * A polar given as lines of points: for each TWS (in knots) a line that maps the TWA (in degrees)
 * to the boat speed (in knots). Hop values are calculated as for SolPolar, on these speeds.
 */
public class TWAListsPolar extends SolPolar {

    private final TreeMap<Double, TreeMap<Double, MutableDouble>> lines = new TreeMap<>();

    /**
     * Sets the line of a TWS, replacing an earlier one. The points are shared, not copied, so a
     * point changed with setValue changes this polar at once.
     *
     * @param tws TWS in knots
     * @param line TWA in degrees to boat speed
     */
    public void setLine(double tws, Map<Double, MutableDouble> line) {
        lines.put(tws, new TreeMap<>(line));
    }

    /**
     * @return the lines by TWS in knots, each TWA to boat speed, both sorted
     */
    public Map<Double, Map<Double, MutableDouble>> getData() {
        return Collections.unmodifiableMap(lines);
    }

    /**
     * Interpolates linearly between the neighbouring TWA points of a line and between the
     * neighbouring TWS lines. Below the first point or line the speed rises linearly from 0 at
     * TWA 0 or TWS 0; above the last one the nearest counts.
     *
     * @param tws TWS in m/s
     * @param twa TWA in degrees
     * @return BS
     */
    @Override
    public double getBoatSpeed(double tws, double twa) {
        double angle = foldTWA(twa);
        return interpolate(lines, tws * 1.94384,
                line -> interpolate(line, angle, MutableDouble::getValue));
    }

    private static <V> double interpolate(NavigableMap<Double, V> map, double key, ToDoubleFunction<V> value) {
        Map.Entry<Double, V> lo = map.floorEntry(key);
        Map.Entry<Double, V> hi = map.ceilingEntry(key);
        if (lo == null && hi == null) {
            return 0;
        }
        if (lo == null) {
            return value.applyAsDouble(hi.getValue()) * key / hi.getKey();
        }
        if (hi == null || lo.getKey().equals(hi.getKey())) {
            return value.applyAsDouble(lo.getValue());
        }
        double low = value.applyAsDouble(lo.getValue());
        return low + (value.applyAsDouble(hi.getValue()) - low) * (key - lo.getKey()) / (hi.getKey() - lo.getKey());
    }
}
