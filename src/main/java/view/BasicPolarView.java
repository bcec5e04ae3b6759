package view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JPanel;

import model.polar.Polar;
import model.polar.SolPolar;
import model.polar.TWAListsPolar;
import model.polar.TripletSetPolar;

import syviren.SPINNACER;

import util.MutableDouble;
import util.Normal;
import util.Point2D;
import util.Triplet;

/**
 * A class for viewing and editing Polars
 */
public class BasicPolarView extends JPanel implements
                                           MouseListener,
                                           MouseMotionListener,
                                           MouseWheelListener,
                                           Subscriber
{
  public static final String NAME = "Basic Polar View";

  protected Polar polar;         // The Polar being viewed

  private int cx;            // Centre (x)
  private int cy;            // Centre (y)
  private int cdx;           // Centre delta (x) when panning
  private int cdy;           // Centre delta (y) when panning
  private int cpx;           // Centre pevious (x) used during panning
  private int cpy;           // Centre pevious (y) used during panning

  protected double scale = 16;   // Scale, # pixels per knot
  protected double sog = 0;  // Current boatspeed
  protected double twa = 0;  // Current angle

  private boolean dragToZoom = false; // Flag for zoom on drag

  // Set if a polarpoint is being dragged
  private MutableDouble dragPolarpoint = null;
  // The value of the dragged polarpoint when the drag started
  private double dragPolarpointOriginialValue = 0;

  public boolean drawStats = true;          // Should stats be drawn
  public boolean editable = true;           // Is the polar editable. Note, this is independant from whether the polar is a TripletSetPolar
  public boolean showBasepolar = true;      // Should the base polar be drawned
  protected double twd = 0;                 // The true wind direction (this is the displayed North direction)
  public boolean showTWSScale = true;       // Should the TWS-scale be enabled
  public boolean drawTWD = false;           // Should the true wind direction be drawed
  protected boolean bufferInvalid = true;   // Is the buffer in need of a redraw

  private BufferedImage buffer;             // Buffer for drawing on, blitted onto the JPanel when bufferInvalid == false
  private Timer  timer;                     // Timer object for buffering delay

  public BasicPolarView(Polar polar) {
    this.polar = polar;

    if(this.polar instanceof TripletSetPolar) {
      ((TripletSetPolar)this.polar).addSubscriber(this);
    }
    if(this.polar instanceof SolPolar) {
      ((SolPolar)this.polar).addSubscriber(this);
    }

    calcCenter();
    addMouseListener(this);
    addMouseMotionListener(this);
    addMouseWheelListener(this);
    setBackground(Color.WHITE);
    setPreferredSize(new Dimension(100, 100));
    setMinimumSize(new Dimension(100, 100));
    setSize(new Dimension(100, 100));

    // Sets up the delayed buffer
    timer = new Timer();
    timer.schedule(new TimerTask(){
      public void run() {
        if(bufferInvalid) {
          updateBuffer();
        }
      }
    }, 500, SPINNACER.config.bufferDelay());
  }

  /**
   * A view that is taken out of its window is not shown again (a new polar gets new views),
   * so its buffer timer ends here.
   */
  public void removeNotify() {
    super.removeNotify();
    timer.cancel();
  }

  public final void calcCenter() {
    cx = this.getWidth() / 2;
    cy = this.getHeight() / 2;
  }

  protected int getPolarCenterX() {
    return cx + cdx;
  }

  protected int getPolarCenterY() {
    return cy + cdy;
  }

  /**
   * Called whenever the Component is repainted.
   *
   * While the buffer is invalid or of another size than the panel the grid,
   * data points and polar are drawn directly; otherwise the buffer is blitted. The cursor and
   * stats are drawn on every repaint.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    calcCenter();

    // A buffer of another size was drawn around another centre
    if(buffer != null && (buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight())) {
      bufferInvalid = true;
    }

    if(bufferInvalid) {
      drawGrid(g);
      if(editable && polar instanceof TripletSetPolar) {
        drawDataPoints(g, ((TripletSetPolar)polar).getData());
      }
      drawPolar(g);
    } else {
      g.drawImage(buffer, 0, 0, null);
    }

    // Anti-Aliasing
    try {
    if(SPINNACER.config.enableAntiAliasing())
      ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.
                                            VALUE_ANTIALIAS_ON);
    }
    catch(ClassCastException e) {} // Not Graphics2D, cannot do AA

    drawCursor(g);

    if(drawStats) {
      drawStats(g);
    }
  }

  /**
   * Draws the cursor
   * @param g The Graphics object to paint with
   */
  public void drawCursor(Graphics g) {
    double r = getW();

    // Draw TWA line
    g.setColor(Color.GRAY);

    g.drawLine(
      getPolarCenterX(),
      getPolarCenterY(),
      (int)(getPolarCenterX() - r * Math.sin(twa - twd)),
      (int)(getPolarCenterY() - r * Math.cos(twa - twd))
    );

    // Draw SOG circle
    int prevX = 0, prevY = (int)(sog*scale), newX, newY;
    for(double a = 0; a <= 2*Math.PI; a += Math.PI/128){
      newX = (int)(scale * sog * Math.sin(a));
      newY = (int)(scale * sog * Math.cos(a));

      g.drawLine(
        getPolarCenterX() + prevX,
        getPolarCenterY() + prevY,
        getPolarCenterX() + newX,
        getPolarCenterY() + newY
      );
      prevX = newX;
      prevY = newY;
    }
  }

  public void drawStats(Graphics g) {
    String text =
      "SOG: " +
      Math.round(sog * 1000.0)/1000.0 +
      " kts @ " +
      Math.round(Math.toDegrees(twa) * 1000.0)/1000.0 + "" + ((char)186)
    ;

    g.setColor(new Color(0,0,200));
    g.drawString(
      text,
      getWidth() - 180, getHeight() - 2
    );
  }

  /**
   * Draws the grid. It will draw 36*2 straight lines.
   */
  public void drawGrid(Graphics g) {

    double w = getW();
    double u = 0.4*w;

    g.setColor(Color.LIGHT_GRAY);

    for(int i = 0; i < 360; i += 10) {
      int r = i % 90 == 0 ?
                0      :     // one line to the middle
              (i % 30 == 0 ?
                16     :     // stops 16 pixels from the middle
                32 );        // stops 32 pixels from the middle

      // The line (INNER circle) that is drawn in a different color if drawTWD == true
      if(i == 180 && drawTWD) {
        g.setColor(Color.BLUE);
      } else {
        g.setColor(Color.LIGHT_GRAY);
      }
      g.drawLine(
        (int)(getPolarCenterX() + u * Math.sin(Math.toRadians(i) - twd)),
        (int)(getPolarCenterY() + u * Math.cos(Math.toRadians(i) - twd)),
        (int)(getPolarCenterX() + r * Math.sin(Math.toRadians(i) - twd)),
        (int)(getPolarCenterY() + r * Math.cos(Math.toRadians(i) - twd))
      );
      g.setColor(Color.LIGHT_GRAY);

      // The line (OUTER circle) that is always drawn in the same color
      g.drawLine(
        (int)(getPolarCenterX() + w * Math.sin(Math.toRadians(i))),
        (int)(getPolarCenterY() + w * Math.cos(Math.toRadians(i))),
        (int)(getPolarCenterX() + u * Math.sin(Math.toRadians(i))),
        (int)(getPolarCenterY() + u * Math.cos(Math.toRadians(i)))
      );
    }
  }

  /**
   * Draw the polar by using drawPolarLine and
   * drawPolarPoints
   *
   * @param g  The Graphics object to paint with
   */
  public void drawPolar(Graphics g) {
    for(double tws = 60.0 / 1.944; tws > 0.0; tws -= 2.0 / 1.944) {
      drawPolarLine(tws, g);
    }

    if(editable) {
      // Is a TWAListsPolar to be viewed
      if(polar instanceof TWAListsPolar) {
        drawPolarpoints(g, ((TWAListsPolar)polar).getData());
      }
      // Is a TripletSetPolar to be viewed
      if(polar instanceof TripletSetPolar) {
        drawPolarpoints(g, ((TripletSetPolar)polar).getPolarpoints());
      }
    }
  }

  /**
   * Draws one of the 'coloured' lines on the Polar diagram
   *
   * @param tws  The polar will be drawn for this TWS
   * @param g  The Graphics object to paint with
   */
  public void drawPolarLine(double tws, Graphics g) {
    g.setColor(getTWSColor(tws));

    if(showTWSScale) {
      // Draw label (with 1 decimal(i.e 8.4 kts))
      g.drawString(
        Math.round(tws*19.44)/10f + "kts",
        4, // 4 pixels from left
        (int)(tws * 14)
      );
    }

    drawPolarLine(tws, polar, g);

    if(showBasepolar && polar instanceof TripletSetPolar) {
      g.setColor(getTWSColor(tws).brighter());
      Polar basePolar = ((TripletSetPolar)polar).getBasePolar();

      if(basePolar != null) {
        drawPolarLine(tws, basePolar, g);
      }
    }
  }

  private void drawPolarLine(double tws, Polar polar, Graphics g) {
    int prevX1 = 0, prevY1 = 0, x1, y1,
        prevX2 = 0, prevY2 = 0, x2, y2;

    for(int twa = 0; twa <= 180; twa++) {
      double bs = polar.getBoatSpeed(tws, twa);

      x1 = (int)( scale * bs * Math.sin( Math.toRadians( twa) + twd) );
      y1 = (int)(-1.0 * scale * bs * Math.cos( Math.toRadians( twa) + twd) );
      x2 = (int)( scale * bs * Math.sin( Math.toRadians(-twa) + twd) );
      y2 = (int)(-1.0 * scale * bs * Math.cos( Math.toRadians(-twa) + twd) );

      g.drawLine(
        getPolarCenterX() + prevX1,
        getPolarCenterY() + prevY1,
        getPolarCenterX() + x1,
        getPolarCenterY() + y1
      );

      g.drawLine(
        getPolarCenterX() + prevX2,
        getPolarCenterY() + prevY2,
        getPolarCenterX() + x2,
        getPolarCenterY() + y2
      );

      prevX1 = x1;
      prevY1 = y1;
      prevX2 = x2;
      prevY2 = y2;
    }
  }

  /**
   * Draw the data points that make up the Polar.
   *
   * @param g  The Graphics object to paint with
   * @param data  The data source to draw
   */
  public void drawDataPoints(Graphics g, Collection<Triplet> data) {
    for(Triplet t : data) {
      drawDataPoint(g, t);
    }
  }

  /**
   * Draw a data point from a Triplet
   *
   * The point is coloured relative to it's TWS
   * in the same scheme as the polar lines.
   * If the Polar to be viewed has a corresponding
   * normal set, the point is drawn with a line pointing
   * along its normal.
   *
   * @param g  The Graphics object to paint with
   * @param t  The Triplet to be drawn
   */
  public void drawDataPoint(Graphics g, Triplet t) {
    int x = (int)(scale * t.getSTW() * Math.sin( Math.toRadians(t.getTWA()) - twd) );
    int y = (int)(-1.0 * scale * t.getSTW() * Math.cos( Math.toRadians(t.getTWA()) - twd) );

    g.setColor(getTWSColor(t.getTWS()));

    int w = 3;
    g.drawOval(getPolarCenterX() + x - w/2, getPolarCenterY() + y - w/2, w, w);

    // If the Polar has normals, also draw the normal of this point
    if(polar instanceof TripletSetPolar &&
          ((TripletSetPolar)polar).getNormals() != null ) {
      Normal n = ((TripletSetPolar)polar).getNormals().get(t);
      double nx = n.x,
             ny = n.y;

      double l = Math.sqrt(nx*nx + ny*ny);
      nx /= l;
      ny /= l;
      g.drawLine(
        (int)(getPolarCenterX() + x - 2*w*nx ),
        (int)(getPolarCenterY() + y - 2*w*ny ),
        (int)(getPolarCenterX() + x + 2*w*nx ),
        (int)(getPolarCenterY() + y + 2*w*ny )
      );
    }
  }

  /**
   * Draws the polar points
   *
   * @param g  The Graphics object to paint with
   * @param points The data source
   */
  protected void drawPolarpoints(Graphics g, Map<Double, Map<Double, MutableDouble> > points) {
    polarHandles.clear();

    if(points == null) return;

    for(Map.Entry<Double, Map<Double, MutableDouble> > polarLine : points.entrySet()) {
      drawPolarpointLine(
        g,
        polarLine.getKey(),
        polarLine.getValue()
      );
    }
  }

  protected void drawPolarpointLine(Graphics g, double tws, Map<Double, MutableDouble> points) {
    for(Map.Entry<Double, MutableDouble> point : points.entrySet()) {
      addPolarpoint(
        g,
        getTWSColor(tws/1.94384),           // Colour
        -1.0*point.getKey().doubleValue(), // Angle
        point.getValue()                   // Point (as handle)
      );
    }
  }

  protected void addPolarpoint(Graphics g, Color colour, double twa, MutableDouble sog) {
      int x = (int)(getPolarCenterX() + scale * sog.getValue() * Math.sin(Math.toRadians(twa)+twd));
      int y = (int)(getPolarCenterY() - scale * sog.getValue() * Math.cos(Math.toRadians(twa)+twd));

    g.setColor(colour);

    // Draw handle
    int w = 5;
    g.drawOval(x-w/2, y-w/2, w, w);

    // Add handle (For dragging)
    polarHandles.add(
      new PolarHandle(x,y, sog)
    );
  }

  protected Set<PolarHandle> polarHandles = ConcurrentHashMap.newKeySet();
  private Point2D click;    // click origo for dragToZoom and dragging polarpoints

  public void poke(Object source) {
    if(isShowing()) {
      updateBuffer();
      repaint();
    }
  }

  private void updateBuffer() {
    if(!isShowing()) {
      // Do absolutely nothing
      return;
    }

    buffer = new BufferedImage(
      getWidth(),
      getHeight(),
      BufferedImage.TYPE_INT_ARGB
    );

    Graphics2D g = buffer.createGraphics();

    // Anti-Aliasing
    try {
    if(SPINNACER.config.enableAntiAliasing())
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.
                                            VALUE_ANTIALIAS_ON);
    }
    catch(ClassCastException e) {} // Not Graphics2D, cannot do AA

    drawGrid(g);
    if(editable && polar instanceof TripletSetPolar) {
      drawDataPoints(g, ((TripletSetPolar)polar).getData());
    }
    drawPolar(g);
    // No synchronizing, we dont really mind if we draw one extra time
    bufferInvalid = false;
    // Updated the buffer, repaint to blit to the screen
    repaint();
  }

  /**
   * A handle for a polar point that can be selected and dragged
   */
  private class PolarHandle extends Point2D {
    MutableDouble sog;
    public PolarHandle(int x, int y, MutableDouble sog) {
      super(x,y);
      this.sog = sog;
    }
    public MutableDouble getSOG() {
      return sog;
    }
  }

  /**
   * Look up the colour a given TWS should be drawn with
   *
   * @param tws The TWS to be looked up
   * @return      The TWS colour
   */
  public static Color getTWSColor(double tws) {
    if(tws < 6)
      return new Color(
        0,
        (int)(42*tws),
        (int)(255 - 42 * tws));
    else if ( tws < 12)
      return new Color(
        (int)(42 * (tws-6)),
        (int)(255 - (42 * (tws - 6))),
        0
      );
    else if ( tws < 18)
      return new Color(
        255,
        0,
        (int)(42 * (tws - 12))
      );

    return new Color(255,96,255);
  }

  /**
   * Gets the polarpoint at a some place of the Panel. That is,
   * the handle will be positioned there.
   *
   * This is used for selecting polar points.
   *
   * @param    x the x-position of the mouse
   * @param    y the y-position of the mouse
   * @return   the {@link MutableDouble} positioned at the given position,
   *           (or rather the position of the last painted handles)
   */
  private MutableDouble getPolarpoint(int x, int y) {
    for(PolarHandle ph : polarHandles) {
      if(ph.sqDistanceTo(x,y) < 25){
        return ph.getSOG();
      }
    }
    return null;
  }

  // Panning
  public void mousePressed(MouseEvent e) {
    cpx = e.getX() - cdx;
    cpy = e.getY() - cdy;
    dragToZoom = e.getButton() == MouseEvent.BUTTON3;

    if(dragToZoom) {
      click = new Point2D(e.getX(), e.getY());
    } else {
      click = new Point2D(e.getX(), e.getY());

      // Select the polarpoint under the cursor, if any, for dragging
      dragPolarpoint = getPolarpoint(e.getX(), e.getY());
      if(dragPolarpoint == null)
        dragPolarpointOriginialValue = 0d;
      else
        dragPolarpointOriginialValue = dragPolarpoint.getValue();
    }
  }
  // Panning
  public void mouseDragged(MouseEvent e) {
    bufferInvalid = true;

    if(dragToZoom) {
      // Zoom according to the vertical movement of the drag
      double delta = e.getY() - this.click.y;
      this.click = new Point2D(e.getX(), e.getY());

      double oldScale = scale;
      scale -= delta * scale / 32.0;

      // Clamp the scale
      if(scale < 1)
        scale = 1;
      if(scale > 1024 * 2)
        scale = 1024 * 2;

      double rpx = cx - getPolarCenterX();
      double rpy = cy - getPolarCenterY();
      double new_rpx = rpx * scale / oldScale;
      double new_rpy = rpy * scale / oldScale;

      cdx = (int)(cdx - (new_rpx - rpx));
      cdy = (int)(cdy - (new_rpy - rpy));

      repaint();
    }
    else
    if(dragPolarpoint != null) {
      // If any polarpoints should be dragged magnitude is edited movement parallel to the
      // line connection the center and the click

      // Get the vector connecting the center and the click and normalise it
      Point2D centre = new Point2D( getPolarCenterX(), getPolarCenterY() );
      Point2D polarClick = click.sub(centre);
      polarClick.normalise();
      // Get the movement vector from the click
      Point2D drag = (new Point2D(e.getX(), e.getY()))
                       .sub(click)
                    ;

      // Modify the value of that polarpoint by the component of the
      // drag-vector along the click-point-center line, limited so SOG >= 0
      // and scaled according to the scaling in effect
      dragPolarpoint.setValue(
        Math.max(0.0,
                 dragPolarpointOriginialValue + (polarClick.dotproduct(drag)) / scale
      ));

      repaint();
    }
    else {
      cdx = e.getX() - cpx;
      cdy = e.getY() - cpy;
      repaint();
    }
  }

  public void mouseReleased(MouseEvent e) {
  }
  public void mouseClicked(MouseEvent e) {
  }
  public void mouseEntered(MouseEvent e) {
  }
  public void mouseExited(MouseEvent e) {
  }
  public void mouseMoved(MouseEvent e) {
    setCursor(e.getX(),e.getY());
  }

  /**
   * Zooming with mouse wheel, keeping the point under the cursor in place
   */
  public void mouseWheelMoved(MouseWheelEvent e) {
    bufferInvalid = true;

    double oldscale = scale;
    scale -=  e.getWheelRotation() * scale / 16.0;

    if(scale < 1) scale = 1;
    if(scale > 1024 * 2) scale = 1024 * 2;

    double rpx = e.getX() - getPolarCenterX();
    double rpy = e.getY() - getPolarCenterY();

    double new_rpx = rpx * scale / oldscale;
    double new_rpy = rpy * scale / oldscale;

    cdx = (int)(cdx - (new_rpx - rpx));
    cdy = (int)(cdy - (new_rpy - rpy));

    repaint();
  }

  protected void setCursor(int x, int y){
    double dx = (x - getPolarCenterX() );
    double dy = (y - getPolarCenterY() );

    sog = Math.sqrt(dx*dx + dy*dy) / scale;

    // if dy=0 the twa is -90 or 90 depending on the direction of dx in relation to the center
    if (dy==0) {
        if (dx < 0) {
            twa = Math.PI/2 + twd;
        } else {
            twa = -Math.PI/2 + twd;
        }
    } else {

        twa = Math.atan(dx/dy) + twd;

        if (dy > 0 && dx > 0)
          twa -= Math.PI;
        if (dy > 0 && dx <= 0)
          twa += Math.PI;
    }

    // Wrap TWA between -180 -> +180 (not 0-359..)
    twa = (twa + Math.PI) % (2 * Math.PI) - Math.PI;

    repaint();
  }

  public double getW() {
    int w = Math.max(this.getWidth(), this.getHeight());
    return Math.sqrt(cdx*cdx + cdy*cdy) + w;
  }
}
