/*
 * Callback interface that receives an arbitrary object through poke.
 */
package view;

public interface Subscriber {
	public void poke(Object o);
}
