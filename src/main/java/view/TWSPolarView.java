/*
 * Polar view pinned to one true wind speed, with the default equal to 8 in the displayed unit.
 * currentTWS is stored divided by 1.944 and reported multiplied by 1.944; setTWS and shift or alt
 * wheel moves change it and notify TWSChangeListeners. Painting builds on BasicPolarView: drawGrid
 * adds shaded hole wedges, drawPolar draws the curve at currentTWS plus the stored point sets just
 * below and at or above it, data points near currentTWS are enlarged, and a VMC line and this
 * class's own stats are drawn. Protected flags let subclasses lock the cursor, VMC, automatic
 * speed and TWS.
 */
package view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.polar.Polar;
import model.polar.TWAListsPolar;
import model.polar.TripletSetPolar;

import util.MutableDouble;
import util.Normal;
import util.Triplet;

public class TWSPolarView extends BasicPolarView {
    public static final String NAME = "Pro Polar View";

    // TODO the basic polar view will be drawn with respect to the twd here we could change that

    protected double currentTWS = 8 / 1.944; // TODO in the instance where the TWS is not a defined group, try to inter/extrapolate TWS

    protected boolean showVMC = true;
    protected boolean fixCursor = false;
    /**
     * When true, left clicks can no longer toggle fixCursor.
     */
    protected boolean permFixCursor = false;
    /**
     * When true, drawCursor overwrites sog with the polar's boat speed at the cursor angle.
     */
    protected boolean autoSOG = true;
    protected double vmc_sog = 0.;
    protected double vmc_twa = 0.;
    /**
     * When true, drawVMCLine recomputes vmc_sog and vmc_twa from the cursor on each paint;
     * otherwise the last values are kept.
     */
    protected boolean vmcFollowCursor = true;
    /**
     * Blocks only the wheel changes; setTWS still works.
     */
    protected boolean fixedTWS = false;

    public TWSPolarView(Polar polar) {
        super(polar);

        // disable the TWS scale
        this.showTWSScale = false;
    }

    public void setTWS(double tws) {
        this.setTWS(tws, null);
    }

    /**
     * Converts to the stored unit, so 16 becomes about 8.23. Every listener not equal to setter is
     * then notified; the one-argument form passes null, so all listeners are told.
     */
    public void setTWS(double tws, Object setter) {
        this.bufferInvalid = true;
        this.currentTWS = tws / 1.944;
        for (TWSChangeListener l : listeners) {
            if (!l.equals(setter))
                l.TWSChanged(tws);
        }
    }

    public double getTWS() {
        return this.currentTWS * 1.944; // TODO make abstract (unit) constants class
    }

    /**
     * Kept in registration order, and a listener added twice is notified twice.
     */
    private List<TWSChangeListener> listeners = new LinkedList<TWSChangeListener>();

    public void addTWSChangeListener(TWSChangeListener l) {
        this.listeners.add(l);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Drawn after the inherited painting, so the VMC line lies on top.
        if (this.showVMC)
            this.drawVMCLine(g);
    }

    @Override
    public void drawGrid(Graphics g) {
        // Holes are filled before the grid, so the grid lines stay visible over them.
        if (polar.hopValuesCalculated())
            drawPolarHoles(g);

        super.drawGrid(g);
    }

    @Override
    public void drawDataPoint(Graphics g, Triplet t) {
        // Polar coordinates: the radius is scale·STW and the angle is TWA shifted by twd, with y
        // negated so an angle of 0 points up the screen.
        int x = (int) (this.scale * t.getSTW() * Math.sin(Math.toRadians(t.getTWA()) - this.twd));
        int y = (int) (-1 * this.scale * t.getSTW() * Math.cos(Math.toRadians(t.getTWA()) - this.twd));
        g.setColor(getTWSColor(t.getTWS()));

        // TODO: TWS increments of 1 now.  Should be made bidirectional (round up + down)
        double dtws = Math.abs(t.getTWS() - this.currentTWS);

        // Points farther than 1 from currentTWS get a 1-pixel outline. Nearer ones get a filled
        // dot whose width w is 9 at dtws 0, 5 at 0.5 and 1 at 1.0.
        if (dtws > 1.0) {
            g.drawOval(this.getPolarCenterX() + x, this.getPolarCenterY() + y, 1, 1); // may be too much drawing!
        } else {
            int w = (int) (1 + 8 * (1 - dtws));
            g.fillOval(this.getPolarCenterX() + x - (w / 2), this.getPolarCenterY() + y - (w / 2), w, w);

            if (this.polar instanceof TripletSetPolar &&
                    ((TripletSetPolar) this.polar).getNormals() != null) {
                Normal n = ((TripletSetPolar) this.polar).getNormals().get(t);

                double nx = n.x, ny = n.y;
                double l = Math.sqrt(nx * nx + ny * ny);
                nx /= l;
                ny /= l;
                g.drawLine(
                        (int) (this.getPolarCenterX() + x - ((3 * w) * nx)),
                        (int) (this.getPolarCenterY() + y - ((3 * w) * ny)),
                        (int) (this.getPolarCenterX() + x + ((3 * w) * nx)),
                        (int) (this.getPolarCenterY() + y + ((3 * w) * ny))
                );
            }
        }
    }

    public void drawPerformanceLoss(Graphics g) {
        // r is four times the smaller panel side; the cyan reference circle has a radius of
        // 0.07·r.
        double r = Math.min(this.getWidth(), this.getHeight()) * 4;

        g.setColor(Color.CYAN);

        // One-degree steps starting at 0.001. Each loss segment spans i to i + 0.998, with the
        // losses taken relative to the cursor angle at currentTWS.
        for (double i = 0.001; i < 360.0; i += 1.0) {
            // outer bound
            g.drawLine(
                    (int) (this.getPolarCenterX() + 0.07 * r * Math.sin(Math.toRadians(i) - this.twd)),
                    (int) (this.getPolarCenterY() + 0.07 * r * Math.cos(Math.toRadians(i) - this.twd)),
                    (int) (this.getPolarCenterX() + 0.07 * r * Math.sin(Math.toRadians(i + 1) - this.twd)),
                    (int) (this.getPolarCenterY() + 0.07 * r * Math.cos(Math.toRadians(i + 1) - this.twd))
            );

            double loss_at = this.polar.getPerformanceLoss(Math.toDegrees(this.twa),
                    i, this.currentTWS);
            double loss_next = this.polar.getPerformanceLoss(Math.toDegrees(this.twa),
                    i + 0.998, this.currentTWS);

            g.drawLine(
                    (int) (this.getPolarCenterX() + loss_at * r * Math.sin(Math.toRadians(i) - this.twd)),
                    (int) (this.getPolarCenterY() - loss_at * r * Math.cos(Math.toRadians(i) - this.twd)),
                    (int) (this.getPolarCenterX() + loss_next * r * Math.sin(Math.toRadians(i + 0.998) - this.twd)),
                    (int) (this.getPolarCenterY() - loss_next * r * Math.cos(Math.toRadians(i + 0.998) - this.twd))
            );
        }
    }

    public void drawCursor(Graphics g) {
        // Absolute angle, so both tacks get the same polar speed.
        double conv_twa = Math.abs(Math.toDegrees(this.twa));

        if (this.autoSOG) {
            this.sog = this.polar.getBoatSpeed(this.currentTWS,
                    conv_twa);
        }

        // Called after sog is updated, so the inherited cursor shows the polar speed.
        super.drawCursor(g);
    }

    /**
     * Scans TWA from 0 to 180 in steps of 0.1. A run starts at the first angle whose hop value is
     * at most 0.02 and ends when the value rises above that or the scan passes 179.9. Each run is
     * filled as a wedge of radius w from the centre and mirrored on the other tack.
     */
    public void drawPolarHoles(Graphics g) {
        double threshold = 0.02;
        double w = this.getW();

        g.setColor(new Color(255, 223, 191));

        boolean first = true;
        double angle = 0.;
        for (double twa = 0.0; twa <= 180; twa += 0.1) {
            if (first && this.polar.getHopValue(this.currentTWS,
                    twa) <= threshold) {
                angle = twa;

                first = false;
            } else if (!first && (this.polar.getHopValue(this.currentTWS, twa) > threshold || twa > 179.9)) {
                int x1 = (int) (w * Math.sin(Math.toRadians(twa) + this.twd) +
                        this.getPolarCenterX());
                int y1 = (int) (-1 * w * Math.cos(Math.toRadians(twa) + this.twd)
                        + this.getPolarCenterY());

                int x2 = (int) (w * Math.sin(Math.toRadians(angle) + this.twd) +
                        this.getPolarCenterX());
                int y2 = (int) (-1 * w * Math.cos(Math.toRadians(angle) +
                        this.twd) + this.getPolarCenterY());

                int[] xPoints = new int[]{this.getPolarCenterX(), x1, x2};
                int[] yPoints = new int[]{this.getPolarCenterY(), y1, y2};

                g.fillPolygon(xPoints, yPoints, 3);

                // mirrored hole on the other tack
                x1 = (int) (w * Math.sin(Math.toRadians(-twa) + this.twd) +
                        this.getPolarCenterX());
                y1 = (int) (-1 * w * Math.cos(Math.toRadians(-twa) + this.twd)
                        + this.getPolarCenterY());

                x2 = (int) (w * Math.sin(Math.toRadians(-angle) + this.twd) +
                        this.getPolarCenterX());
                y2 = (int) (-1 * w * Math.cos(Math.toRadians(-angle) +
                        this.twd) + this.getPolarCenterY());

                xPoints = new int[]{this.getPolarCenterX(), x1, x2};
                yPoints = new int[]{this.getPolarCenterY(), y1, y2};

                g.fillPolygon(xPoints, yPoints, 3);

                // Returns to looking for a start; the sample that closed the run is not itself
                // tested as a start.
                first = true;
            }
        }
    }

    public void drawVMCLine(Graphics g) {
        double w = this.getW();

        // The best VMC speed and angle are taken for the cursor angle, and vmc_twa is kept in
        // radians.
        if (this.vmcFollowCursor) {
            this.vmc_sog = this.polar.getBestVMC_SOG(this.currentTWS,
                    Math.toDegrees(this.twa));
            this.vmc_twa = Math.toRadians(this.polar.getBestVMC_TWA(this.currentTWS, Math.toDegrees(this.twa)));
        }

        g.setColor(new Color(255, 128, 0));
        // The second line runs from the centre to radius w in the best VMC direction. This first
        // line, of half-length w, passes through the point scale·vmc_sog from the centre in that
        // same direction.
        g.drawLine(
                (int) (w * Math.cos(this.twa - this.twd) + this.getPolarCenterX() - this.scale * this.vmc_sog * Math.sin(this.vmc_twa - this.twd)),
                (int) (-1 * w * Math.sin(this.twa - this.twd) + this.getPolarCenterY() - this.scale * this.vmc_sog * Math.cos(this.vmc_twa - this.twd)),
                (int) (-1 * w * Math.cos(this.twa - this.twd) + this.getPolarCenterX() - this.scale * this.vmc_sog * Math.sin(this.vmc_twa - this.twd)),
                (int) (w * Math.sin(this.twa - this.twd) + this.getPolarCenterY() - this.scale * this.vmc_sog * Math.cos(this.vmc_twa - this.twd))
        );

        g.drawLine(this.getPolarCenterX(), this.getPolarCenterY(),
                (int) (-1 * w * Math.sin(this.vmc_twa - this.twd) + this.getPolarCenterX()),
                (int) (-1 * w * Math.cos(this.vmc_twa - this.twd) + this.getPolarCenterY()));
    }

    @Override
    public void drawPolar(Graphics g) {
        g.setColor(getTWSColor(this.currentTWS));
        drawPolarLine(this.currentTWS, g);

        Map<Double, Map<Double, MutableDouble>> data = null;
        if (this.polar instanceof TWAListsPolar) {
            data = ((TWAListsPolar) this.polar).getData();
        }

        // Checked after TWAListsPolar, so a polar of both types uses its polar points.
        if (this.polar instanceof TripletSetPolar) {
            data = ((TripletSetPolar) this.polar).getPolarpoints();
        }

        if (data != null) {
            double lo = -1, hi = -1;
            // lo becomes the largest key below currentTWS in knots and hi the smallest key at or
            // above it, and -1 means there is no such key. With keys 6, 8 and 10 at 9 knots, lo is
            // 8 and hi is 10.
            for (double tws : data.keySet()) {
                if (tws < currentTWS * 1.94384 && lo < tws)
                    lo = tws;

                if (tws >= currentTWS * 1.94384 && (hi < 0 || hi > tws))
                    hi = tws;
            }

            // Handles from earlier paints are dropped before the two point lines are drawn.
            polarHandles.clear(); // TODO Move this to repaint
            if (lo != -1) {
                drawPolarpointLine(g, lo, data.get(lo));
            }

            if (hi != -1) {
                drawPolarpointLine(g, hi, data.get(hi));
            }
        }
    }

    // override addPolarpoint from super
    protected void addPolarpoint(Graphics g, Color colour, double twa,
                                 MutableDouble sog) {
        // The passed colour is ignored; each point is drawn in black on both tacks.
        super.addPolarpoint(g, Color.BLACK, twa, sog);
        super.addPolarpoint(g, Color.BLACK, -1 * twa, sog);
    }

    @Override
    public void drawStats(Graphics g) {
        // we don't want information about the base polar, so overwrite drawStats

        // draw sog
        String text = "SOG: " + (Math.round(1000 * sog) / 1000.) + " kts" +
                " @ " + (Math.round(1000 * Math.toDegrees(twa)) / 1000.) +
                ((char) 0xBA);
        g.setColor(Color.GRAY.darker());
        g.drawString(text, this.getWidth() - 180, this.getHeight() - 2 * 8);

        // draw vmg
        g.setColor(new Color(0, 0, 191));
        // VMG is sog times the cosine of the cursor angle, so 6 kts at 60 degrees gives 3.0.
        text = "VMG: " + Math.round(1000 * sog * Math.cos(this.twa)) / 1000.;
        g.drawString(text, this.getWidth() - 180, this.getHeight() - 2);

        // draw instructions for setting the TWS
        g.setColor(getTWSColor(this.currentTWS).darker());
        text = "use the slider to change TWS";
        g.drawString(text, 2, this.getHeight() - 2 * 8);
        // Rounds currentTWS·1.944 to three decimals.
        text = "TWS: " + Math.round(1944. * this.currentTWS) / 1000. + " kts";
        g.drawString(text, 2, this.getHeight() - 2);

        // draw vmc stats
        g.setColor(new Color(255, 128, 0).darker());
        if (this.showVMC) {
            // vmc to current point
            text = "Best VMC to: " + (Math.round(1000 * Math.toDegrees(twa)) / 1000.) + ((char) 0xBA);
            g.drawString(text, this.getWidth() - 512, this.getHeight() - 30);

            // vmc stats
            double vmc_sog = Math.round(1000 * this.polar.getBestVMC_SOG(
                    this.currentTWS, Math.toDegrees(this.twa))) / 1000.;
            // Recomputed here whatever vmcFollowCursor is, so the text can differ from a held VMC
            // line. The VMC below uses the already rounded vmc_sog.
            double vmc_twa_deg = this.polar.getBestVMC_TWA(this.currentTWS,
                    Math.toDegrees(this.twa)),
                    vmc_twa = Math.round(1000 * vmc_twa_deg) / 1000.;
            text = "SOG: " + vmc_sog + " kts @ " + vmc_twa + ((char) 0xBA);
            g.drawString(text, this.getWidth() - 512, this.getHeight() - 2 * 8);

            // vmc
            text = "VMC: " + Math.round(1000 * vmc_sog * Math.cos(this.twa - Math.toRadians(vmc_twa_deg))) / 1000.;
            g.drawString(text, this.getWidth() - 512, this.getHeight() - 2);
        } else {
            text = "right click to toggle VMC";
            g.drawString(text, this.getWidth() - 512, this.getHeight() - 2);
        }
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Set for every wheel event, including those passed to the parent. With shift, one notch
        // changes TWS by 1 in the displayed unit; with alt it changes by 0.1. Both are clamped to
        // 0..39 stored, about 75.8 displayed, and then every listener is notified.
        this.bufferInvalid = true;

        // FIXME: this can easily go outside of range of the polar, prevent this
        if (e.isShiftDown() && !this.fixedTWS) {
            // change the tws
            this.currentTWS += e.getWheelRotation() / 1.944;

            if (this.currentTWS < 0)
                this.currentTWS = 0;
            else if (this.currentTWS > 39) // TODO: obtain this max value from the polar
                this.currentTWS = 39;

            this.repaint();

            for (TWSChangeListener l : this.listeners) {
                l.TWSChanged(this.currentTWS * 1.944);
            }
        } else if (e.isAltDown() && !this.fixedTWS) {
            // 10 * slower tws increases
            this.currentTWS += e.getWheelRotation() / 19.44;

            if (this.currentTWS < 0)
                this.currentTWS = 0;
            else if (this.currentTWS > 39) // TODO: obtain this max value from the polar
                this.currentTWS = 39;

            this.repaint();

            for (TWSChangeListener l : this.listeners) {
                l.TWSChanged(this.currentTWS * 1.944);
            }
        } else {
            super.mouseWheelMoved(e);
        }
    }

    public void mouseMoved(MouseEvent e) {
        // A fixed cursor ignores mouse motion.
        if (!this.fixCursor)
            super.mouseMoved(e);
    }

    public void mouseClicked(MouseEvent e) {
        // A right click toggles VMC. A left click toggles the cursor lock unless permFixCursor is
        // set, and unlocking moves the cursor to the click point.
        if (e.getButton() == MouseEvent.BUTTON3) {
            this.showVMC = !this.showVMC;
        } else if (e.getButton() == MouseEvent.BUTTON1 && !this.permFixCursor) {
            this.fixCursor = !this.fixCursor;

            if (!this.fixCursor)
                this.setCursor(e.getX(), e.getY());
        }

        this.repaint();
    }
}
