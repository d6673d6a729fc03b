/*
 * Receives button events, each identified by the integer id of the button.
 */
package sexy.gui;

public interface ButtonListener
{
	public void ButtonPress(int theId);
	public void ButtonDepress(int theId);
	public void ButtonDownTick(int theId);
}
