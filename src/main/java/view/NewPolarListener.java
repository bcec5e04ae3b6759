/*
 * Receives each new polar with the name to show for it.
 */
package view;

import model.polar.Polar;

public interface NewPolarListener {
    public void newPolar(Polar polar, String name);
}
