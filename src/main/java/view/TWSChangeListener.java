/*
 * Notified with a new TWS in the 1.944-scaled displayed unit.
 */
package view;

interface TWSChangeListener {
    public void TWSChanged(double tws);
}
