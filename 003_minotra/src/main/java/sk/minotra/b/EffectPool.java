package sk.minotra.b;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Short-lived sprite effects (sparks): each one moves in a straight line from where it starts,
 * covering its whole distance over its life, and is dropped when its life is over.
 */
public final class EffectPool
{
	private Vector	effects	= new Vector();
	
	private static final class Effect
	{
		int		x, y, dx, dy, multiplier, divisor, frame, life, age, transform;
		Sprite	sprite;
	}
	
	public synchronized int getCount()
	{
		return effects.size();
	}
	
	/**
	 * @param dx, dy		distance covered over the whole life, scaled by multiplier / divisor
	 * @param frame		sprite frame drawn
	 * @param life		number of updates the effect lasts
	 * @param transform	sprite transform drawn
	 */
	public synchronized void add(int x, int y, int dx, int dy, int multiplier, int divisor, Sprite sprite, int frame,
			int life, int transform)
	{
		Effect effect = new Effect();
		effect.x = x;
		effect.y = y;
		effect.dx = dx;
		effect.dy = dy;
		effect.multiplier = multiplier;
		effect.divisor = divisor;
		effect.sprite = sprite;
		effect.frame = frame;
		effect.life = life;
		effect.transform = transform;
		effects.addElement(effect);
	}
	
	/** One tick: every effect ages, the ones past their life are dropped. */
	public synchronized void update()
	{
		for (int i = effects.size() - 1; i >= 0; i--)
		{
			Effect effect = (Effect) effects.elementAt(i);
			if (++effect.age >= effect.life)
				effects.removeElementAt(i);
		}
	}
	
	public synchronized void paint(Graphics g)
	{
		for (int i = 0; i < effects.size(); i++)
		{
			Effect effect = (Effect) effects.elementAt(i);
			int scale = effect.divisor * effect.life;
			Sprite sprite = effect.sprite;
			sprite.setFrame(effect.frame);
			sprite.setTransform(effect.transform);
			sprite.setPosition(effect.x + effect.dx * effect.multiplier * effect.age / scale - (sprite.getWidth() >> 1),
					effect.y + effect.dy * effect.multiplier * effect.age / scale - (sprite.getHeight() >> 1));
			sprite.paint(g);
		}
	}
}
