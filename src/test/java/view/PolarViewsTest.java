/*
 * Drives the polar views with hand-built mouse and wheel events on views painted off screen at 400
 * by 400 pixels, and checks the polar, the cursor readings, the scale, the TWS and the Polar
 * Bear's replies. The shipped settings are loaded once before all tests.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestComponents.await;
import static util.TestComponents.button;
import static util.TestComponents.find;
import static util.TestComponents.paint;
import static util.TestPolars.KTS;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

import model.polar.SolPolar;
import model.polar.TWAListsPolar;
import util.TestPolars;

public class PolarViewsTest {

    @BeforeClass
    public static void settings() throws Exception {
        TestPolars.settings();
    }

    /**
     * Builds an event at x, y with no time or modifiers and a click count of one.
     */
    private static MouseEvent mouse(BasicPolarView view, int id, int x, int y, int button) {
        return new MouseEvent(view, id, 0, 0, x, y, 1, false, button);
    }

    @Test
    public void basicViewEditsAPointByDragAndShowsTheCursor() {
        TWAListsPolar polar = TestPolars.table();
        BasicPolarView view = new BasicPolarView(polar);
        // paint gives the view its 400 by 400 size before any mouse event, putting the centre at
        // 200, 200.
        paint(view);

        // the handle of TWS 12, TWA 90 (7.5 knots) lies 16 pixels a knot left of the centre
        view.mousePressed(mouse(view, MouseEvent.MOUSE_PRESSED, 200 - 120, 200, MouseEvent.BUTTON1));
        // Dragging to 136 pixels gives 136 / 16 = 8.5 knots.
        view.mouseDragged(mouse(view, MouseEvent.MOUSE_DRAGGED, 200 - 136, 200, MouseEvent.BUTTON1));
        assertEquals(8.5, polar.getBoatSpeed(12 / KTS, 90), 1e-9);
        // The point at TWA -90 follows the edit too, checked with a looser tolerance.
        assertEquals(8.5, polar.getBoatSpeed(12 / KTS, -90), 1e-3);

        // 80 pixels straight up reads 80 / 16 = 5 knots at TWA 0.
        view.mouseMoved(mouse(view, MouseEvent.MOUSE_MOVED, 200, 200 - 80, 0));
        assertEquals(5, view.sog, 1e-9);
        assertEquals(0, view.twa, 1e-9);

        view.mouseWheelMoved(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 200, 200, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        // One wheel step with rotation -1 raises the scale from 16 to 17 pixels a knot.
        assertEquals(17, view.scale, 1e-9);
    }

    @Test
    public void aResizedViewIsDrawnAroundItsNewCentre() throws Exception {
        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(null);
        BasicPolarView view = new BasicPolarView(new SolPolar());
        frame.getContentPane().add(view);
        // With the null layout this size stands until paint below makes it 400 by 400.
        view.setSize(200, 200);
        frame.setSize(300, 300);
        frame.setVisible(true);
        try {
            // Waits until the shown view has rebuilt its buffer.
            await(() -> !view.bufferInvalid);
            // the grid line from the new centre towards TWA 90
            assertEquals(Color.LIGHT_GRAY.getRGB(), paint(view).getRGB(300, 200));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void proViewChangesTheTWSFixesTheCursorAndTogglesVMC() {
        ProPolarView pro = new ProPolarView(TestPolars.table());
        TWSPolarView view = pro.polarView;
        paint(view);
        JSlider slider = find(pro, JSlider.class).get(0);

        view.mouseWheelMoved(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, InputEvent.SHIFT_DOWN_MASK,
                200, 200, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 2));
        assertEquals(10, view.getTWS(), 1e-9);
        // The slider holds the TWS times 100, as 1000 for 10 and 1200 for 12 below.
        assertEquals(1000, slider.getValue());
        slider.setValue(1200);
        assertEquals(12, view.getTWS(), 1e-9);

        view.mouseMoved(mouse(view, MouseEvent.MOUSE_MOVED, 200, 120, 0));
        // The left click at 200, 120, which is 80 pixels above the centre, fixes the cursor there,
        // so moving away keeps 5 knots at TWA 0.
        view.mouseClicked(mouse(view, MouseEvent.MOUSE_CLICKED, 200, 120, MouseEvent.BUTTON1));
        view.mouseMoved(mouse(view, MouseEvent.MOUSE_MOVED, 300, 200, 0));
        assertEquals(5, view.sog, 1e-9);
        assertEquals(0, view.twa, 1e-9);

        assertTrue(view.showVMC);
        // A right click switches the VMC display off.
        view.mouseClicked(mouse(view, MouseEvent.MOUSE_CLICKED, 200, 120, MouseEvent.BUTTON3));
        assertFalse(view.showVMC);
    }

    @Test
    public void polarBearTurnsAndChangesItsText() {
        PolarBear bear = new PolarBear();
        // The reply is the second label in find's order.
        JLabel text = find(bear, JLabel.class).get(1);
        assertEquals("What did you expect?", text.getText());

        button(bear, "Bear away").doClick();
        assertEquals("Seriously, what DID you expect?", text.getText());

        button(bear, "Head up").doClick();
        assertEquals("Ok.. this shouldn't have surprised you...", text.getText());
        // No click here: button only has to find Bear away again, failing otherwise.
        button(bear, "Bear away");
    }
}
