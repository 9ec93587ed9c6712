/*
 * MIDlet entry point: the first startApp builds the GameController, later ones show its canvas
 * again and resume it; pauseApp forwards to pause, and exitApp ends the app through the stored
 * instance.
 */
package sk.minotra;

import javax.microedition.midlet.MIDlet;

public class FastClick extends MIDlet {
	public static FastClick instance = null;
	public static GameController game = null;

	public FastClick() {
		instance = this;
	}

	protected void startApp() {
		if (game == null)
			game = new GameController(this);
		else {
			game.showDisplay();
			game.resume();
		}
	}

	protected void pauseApp() {
		game.pause();
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void exitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
