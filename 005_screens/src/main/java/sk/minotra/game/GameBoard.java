package sk.minotra.game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameSettings;
import sk.minotra.MainCanvas;
import sk.minotra.Resources;
import sk.minotra.screens.MainScreen;
import sk.minotra.util.TrigTable;

/**
 * One round on the two dashed circles. An orb sits on each circle and both turn together while
 * left or right is held. A gem waits on one circle and a spike on the other: the orb on the gem's
 * circle must reach the gem before its time runs out, and the orb on the other circle must not
 * touch the spike. Each gem scores a point and leaves less time for the next one; the round ends
 * on the spike or when the time is up.
 */
public final class GameBoard
{
	/** Degrees the orbs turn every STEP_TIME ms, set by the screen: -2, 0 or 2. */
	public int direction;
	public boolean paused;
	public boolean gameOver;
	/** Set when the round ended with a new high score. */
	public boolean messageVisible;

	static final int STEP_TIME = 20;
	/** Angle within which an orb touches the gem or the spike. */
	static final int REACH = 8;
	static final int FIRST_TIME = 6000, MIN_TIME = 3000, TIME_STEP = 200;

	private final MainScreen screen;
	private final Random random = new Random();
	private Sprite player, gem;
	private Image spike;
	private int radius;

	/** Angle of both orbs; 0 is right, 90 down. */
	int angle;
	/** 0 for the top circle, 1 for the bottom one; the spike is on the other. */
	int gemCircle;
	int gemAngle, spikeAngle;
	int timeLimit, timeLeft;
	private int stepTime;
	int score;

	public GameBoard(MainScreen screen)
	{
		this.screen = screen;
	}

	/** Takes the images and the circle size; the screen's layout must be done. */
	public void init()
	{
		player = Resources.sprites[1];
		gem = Resources.sprites[3];
		spike = Resources.images[2];
		radius = MainCanvas.screenHeight >> 2;
		reset();
	}

	public void reset()
	{
		score = 0;
		direction = 0;
		paused = gameOver = messageVisible = false;
		angle = 270;
		stepTime = 0;
		timeLimit = FIRST_TIME;
		placeGem();
	}

	public int getScore()
	{
		return score;
	}

	public void update(long delta)
	{
		if (gameOver)
		{
			screen.updateAnim(delta);
			screen.updateBlink(delta);
			return;
		}
		// the round stands still on the controls hint and in the pause menu, however it got there
		if (paused || screen.subState != MainScreen.SUBSTATE_PLAY)
			return;
		for (stepTime += delta; stepTime >= STEP_TIME && !gameOver; stepTime -= STEP_TIME)
		{
			angle = (angle + direction + 360) % 360;
			if (distance(angle, spikeAngle) <= REACH)
			{
				endRound();
			}
			else if (distance(angle, gemAngle) <= REACH)
			{
				score++;
				timeLimit = Math.max(MIN_TIME, timeLimit - TIME_STEP);
				placeGem();
			}
		}
		timeLeft -= delta;
		if (!gameOver && timeLeft <= 0)
			endRound();
	}

	public void paint(Graphics g)
	{
		if (gameOver)
		{
			screen.paintHeader(g);
			screen.paintMessageAndButtons(g);
			return;
		}
		int gemY = gemCircle == 0 ? screen.topCircleY : screen.bottomCircleY;
		int spikeY = gemCircle == 0 ? screen.bottomCircleY : screen.topCircleY;
		drawSprite(g, gem, gemAngle, gemY);
		g.drawImage(spike, x(spikeAngle), y(spikeAngle, spikeY), Graphics.HCENTER | Graphics.VCENTER);
		drawSprite(g, player, angle, screen.topCircleY);
		drawSprite(g, player, angle, screen.bottomCircleY);

		g.setColor(0xffffff);
		g.fillRect(0, 0, MainCanvas.screenWidth * timeLeft / timeLimit, MainScreen.scale << 1);
		// the score in the top left corner, off the circles
		screen.font.drawChars(g, String.valueOf(score).toCharArray(), MainScreen.scale << 2, MainScreen.scale << 2,
				Graphics.LEFT | Graphics.TOP);
	}

	/** Sets gameOver, keeps a new high score, and shows the result screen. */
	private void endRound()
	{
		gameOver = true;
		direction = 0;
		if (score > GameSettings.highScore)
		{
			GameSettings.highScore = score;
			GameSettings.save();
			messageVisible = true;
		}
		screen.setState(MainScreen.STATE_GAME, MainScreen.SUBSTATE_GAME_OVER);
	}

	/** A gem well away from the orbs, and a spike away from both, with the full time. */
	private void placeGem()
	{
		gemCircle = random.nextInt(2);
		do
			gemAngle = random.nextInt(360);
		while (distance(gemAngle, angle) < 60);
		do
			spikeAngle = random.nextInt(360);
		while (distance(spikeAngle, angle) < 30 || distance(spikeAngle, gemAngle) < 30);
		timeLeft = timeLimit;
	}

	static int distance(int a, int b)
	{
		int d = Math.abs(a - b) % 360;
		return d > 180 ? 360 - d : d;
	}

	private int x(int degrees)
	{
		return screen.centerX + (radius * TrigTable.cos(degrees) >> 8);
	}

	private int y(int degrees, int centerY)
	{
		return centerY + (radius * TrigTable.sin(degrees) >> 8);
	}

	private void drawSprite(Graphics g, Sprite sprite, int degrees, int centerY)
	{
		sprite.setPosition(x(degrees) - (sprite.getWidth() >> 1), y(degrees, centerY) - (sprite.getHeight() >> 1));
		sprite.paint(g);
	}
}
