package sk.minotra.solitaire;

/**
 * The splash: shown for timer draw calls.
 */
final class MenuScreen
{
	boolean ready=false;
	boolean active=false;
	int timer=50;
}
