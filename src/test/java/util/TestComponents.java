/*
 * Test helpers that search a Swing tree depth first, pick a button by its text, paint a polar view
 * off screen and poll a condition.
 */
package util;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;

import view.BasicPolarView;

/**
 * Finds the components of a window or panel for the tests.
 */
public class TestComponents {

    public static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A JMenu keeps its items in its popup, so getComponents would miss them;
        // getMenuComponents returns them.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (Component c : children) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            // A match is searched too, so nested matches follow their parent in the list.
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /**
     * @return the button or menu item with the text
     */
    public static AbstractButton button(Container root, String text) {
        // Takes the first exact text match in find's order; no match is an assertion failure.
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * @return the view drawn at 400 by 400 pixels
     */
    public static BufferedImage paint(BasicPolarView view) {
        view.setSize(400, 400);
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
        // The view is painted straight into the image, with no window shown.
        view.paintComponent(image.getGraphics());
        return image;
    }

    /**
     * Waits up to a minute for the condition.
     */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 600 polls 100 ms apart make about a minute; the check after the loop decides.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited a minute in vain");
        }
    }
}
