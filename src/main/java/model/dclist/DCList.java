/*
 * Keeps DC entries in insertion order and prints them one per line, using the platform line
 * separator.
 */
package model.dclist;

import java.util.LinkedList;

public class DCList {

    protected LinkedList<DC> dcList = new LinkedList<>();

    public void add(DC dc) {
        dcList.add(dc);
    }

    public void clear() {
        dcList.clear();
    }

    /**
     * Returns the internal list itself, so callers' changes alter this object.
     */
    public LinkedList<DC> getList() {
        return dcList;
    }

    @Override
    public String toString() {
        String s = "";
        for (DC dc : dcList) {
            s += dc.toString() + System.lineSeparator();
        }
        return s;
    }
}
