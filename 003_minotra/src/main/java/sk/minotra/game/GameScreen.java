/*
 * Runs a hoop-throwing game and its menu screens on one canvas. keyPressed, keyReleased and the
 * three pointer handlers turn input into action codes for doAction, which changes the state field
 * and builds, resets or saves the play field. update calls into the world object twice per tick,
 * reads back the ball and advances timers, hoop slides and reveal animations, and paint then draws
 * the view for the current state. During play, the ball's overlap with the five hoop bodies that
 * buildHoop creates drives checkScoring; once the shot clock expires, the last fall ends the round
 * and the score is paid into percent progress toward unlocking one of 35 balls. load must run
 * before update or paint, because it fetches every asset from GameAssets and computes all the
 * layout rects those methods read.
 */
package sk.minotra.game;

import a.a.a.b;
import a.a.a.f;
import a.a.a.h;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.GameCanvasView;
import sk.minotra.GameSettings;
import sk.minotra.ResourceLoader;
import sk.minotra.SaveManager;
import sk.minotra.StoreManager;
import sk.minotra.X;
import sk.minotra.b.EffectPool;
import sk.minotra.input.KeyState;
import sk.minotra.gui.Rect;
import sk.minotra.resource.StringTable;
import sk.minotra.c.TextLayout;
import sk.minotra.resource.BitmapFont;
import sk.minotra.storage.SaveCallback;

/**
 * Single screen that drives every mode through the state field: 0 main menu, 1 play, 5 paused
 * play, 2 missions, 3 ball collection, 4 settings with help and about, 6 quit confirmation.
 * doAction takes action codes that are not the same numbers as state.
 */
public final class GameScreen implements Screen {
    private GameCanvasView canvas;
    private TextLayout aboutText;
    private TextLayout helpText;
    private BitmapFont font;
    private Image pointerImage;
    private Image titleImage;
    private Image logoImage;
    private Image shadeImage;
    private Image lockedImage;
    private Image slotImage;
    private Image menuImage;
    private Image panelImage;
    private Image ringImage;
    private Sprite ballSprite;
    private Sprite ballSpriteAlt;
    private Sprite activeBallSprite;
    private Sprite ballShadowSprite;
    private Sprite boardSprite;
    private Sprite boardShadowSprite;
    private Sprite particleSprite;
    private Sprite rimBackSprite;
    private Sprite rimFrontSprite;
    private Sprite digitSprite;
    private Sprite menuIconSprite;
    private Sprite frameSprite;
    private Sprite languageSprite;
    private Sprite arrowSprite;
    private Sprite buttonIconSprite;
    private Rect screenRect;
    private Rect ballRect;
    private Rect timerOuter;
    private Rect timerInner;
    private Rect topRect;
    private Rect boardRect;
    private Rect scoreRect;
    private Rect recordLabelRect;
    private Rect messageRect;
    private Rect shadowRect;
    private Rect rimRect;
    private Rect spareRect;
    private Rect helpViewRect;
    private Rect pointerRect;
    private Rect leftButtonRect;
    private Rect rightButtonRect;
    private Rect logoRect;
    private Rect missionRect;
    private Rect progressBoxRect;
    private Rect dialogRect;
    private Rect titleRect;
    private Rect aboutTextRect;
    private Rect helpTextRect;
    private Rect scrollUpRect;
    private Rect scrollDownRect;
    private Rect missionRingRect;
    private Rect selectedBallRect;
    private Rect collectionRingRect;
    private Rect collectionRect;
    private Rect collectionViewRect;
    private Rect languageBoxRect;
    private Rect headerRect;
    private Rect newBallRect;
    private Rect progressOuter;
    private Rect progressInner;
    private Rect[] spareRects;
    /**
     * [0] is the large ball button that starts play, [1] and [2] are the icon slots for missions
     * and the collection, and [3] is a top-right rect used only as the start point of the settings
     * transition.
     */
    private Rect[] menuRects = new Rect[4];
    private Rect[] slotRects = new Rect[6];
    /**
     * One cell per ball in the collection grid, indexed like the ball sprite frames and
     * unlockedBalls; scroll moves their y together with collectionRect.
     */
    private Rect[] ballRects = new Rect[35];
    /**
     * [0] and [1] are the language arrows, [2] the help row and [3] the about row; in the settings
     * screen the cursor value addresses the same entries.
     */
    private Rect[] settingsRects = new Rect[4];
    /**
     * Half the ball sprite width, set when a game starts; the throw vector, the hoop layout and
     * the sensor sizes all scale with it.
     */
    private int ballRadius;
    private int score = 0;
    /**
     * Starts at 1. Special shots raise it, a plain basket resets it to 1, a basket scores combo -
     * 1 while combo is above 1, and paint takes the play background color from it.
     */
    private int combo = 1;
    /**
     * Pixels left in the hoop's current slide; sensor overlaps only count once it is at or below
     * zero.
     */
    private int slideOffset;
    private int lowerSensorY;
    /**
     * Set to ballY on each tick the ball moves upward. checkScoring compares it with the rim for a
     * high shot, and update compares it with lowerSensorY to end the round.
     */
    private int peakY;
    private int boardHeight;
    private int ballTransform = Sprite.TRANS_NONE;
    private int lastBallX;
    /**
     * Clock units per pixel of the timer bar, so that the full 6000-unit clock spans the bar's
     * width.
     */
    private int timerStep;
    private int shadowFrame;
    /**
     * Painted frames of shake left after a special basket; paint takes one off per frame.
     */
    private int shakeTicks;
    private int rightPoints;
    private int leftPoints;
    private int rightPointsX;
    private int rightPointsY;
    private int leftPointsX;
    private int leftPointsY;
    private int leftPointsTicks;
    private int rightPointsTicks;
    /**
     * Last pointer y. Drags in the help text and in the collection grid both turn into scroll
     * deltas from it.
     */
    private int touchY;
    /**
     * Horizontal center of the shot message. It slides in from -screenWidth/2 to the screen
     * center, holds, then jumps back.
     */
    private int messageX;
    /**
     * Time the message has held at the center. At 1000 or more the message is hidden and stops
     * sliding until checkScoring sets it back to 0.
     */
    private int messageTimer;
    private int margin;
    private int ballVelocityY;
    private int state;
    private int language;
    private int transitionRemaining;
    /**
     * Percent toward the next ball. At 100 a ball becomes ready, and unlockNextBall takes exactly
     * 100 off, so any surplus carries over.
     */
    private int progress;
    /**
     * Ball sprite frame used for the player's ball and on the menu button; input only sets it to
     * an unlocked index.
     */
    private int selectedBall;
    /**
     * Index of the locked ball that progress will unlock, or -1 once every ball is unlocked, which
     * hides the progress ring and the mission UI.
     */
    private int nextBall;
    /**
     * Score points paid in but not yet converted; every 10 of them become one percent of progress.
     */
    private int scoreRemainder;
    /**
     * Wait between two payment steps: 2000 divided by the amount to pay, at least 1, so larger
     * amounts tick faster.
     */
    private int tickInterval;
    private int tickAccum;
    private int wonBall;
    private int pendingScore;
    /**
     * Keyboard focus, shared by the menu (0..2), the settings (0..3) and the collection (0..34);
     * handlers set it before switching screens so the next screen starts on a known item.
     */
    private int cursor;
    private int highScore;
    private int missionIndex;
    private int missionScoreLeft;
    private SaveCallback saveCallback;
    /**
     * Shot clock. It stays 0 from resetGame until the first basket, each basket refills it to
     * 6000, and it only counts down while score is positive.
     */
    private long timeLeft;
    /**
     * Time since the round started or since the last unlock; the game-over and mission screens
     * both sequence their reveal steps on it.
     */
    private long elapsed;
    private long recordElapsed;
    private long animTime;
    /**
     * High score needed for each mission, claimed in order through missionIndex; 25 entries,
     * parallel to missionBonus.
     */
    private int[] missionTargets = {100, 200, 300, 400, 500, 550, 600, 650, 700, 750, 775, 800, 825, 850, 875, 900,
            1000, 1100, 1200, 1300, 1500, 2000, 2500, 5000, 10000};
    /**
     * Percent of progress each mission pays, at ten score points per percent, so a bonus of 20 is
     * paid as 200 points.
     */
    private int[] missionBonus = {20, 20, 20, 20, 20, 40, 40, 40, 40, 40, 60, 60, 60, 60, 60, 80, 80, 80, 80, 80, 100,
            100, 100, 100, 100};
    /**
     * [0] is set when the ball overlaps the upper sensor with positive ballVelocityY, and [1] when
     * it then does the same at the lower sensor; both set means a basket.
     */
    private boolean[] hitFlags = new boolean[2];
    private boolean hoopOnRight;
    private boolean flipped;
    /**
     * Reset to true by each throw and cleared when the ball overlaps either rim edge body.
     */
    private boolean cleanShot = true;
    private boolean highShot;
    private boolean buzzerShot;
    /**
     * True while the old hoop slides out; false with slideOffset still positive means the new hoop
     * is sliding in.
     */
    private boolean sliding;
    private boolean gameOver;
    private boolean timeUp;
    private boolean animToggle;
    private boolean shaking;
    /**
     * Set by a throw and cleared by the first tick without negative ballVelocityY; while it is
     * set, update emits one trail particle per tick.
     */
    private boolean launching;
    private boolean dragging;
    /**
     * Marks a collection gesture that moved past the drag threshold, so the release does not also
     * select a ball.
     */
    private boolean dragged;
    /**
     * Set once buildHoop has created the hoop bodies and cleared by resetHoop; sensor tests and
     * checkScoring only run while it is set.
     */
    private boolean hoopReady;
    private boolean transitioning;
    private boolean leftPointsShown;
    private boolean rightPointsShown;
    private boolean helpOpen;
    private boolean aboutOpen;
    private boolean upperHit;
    private boolean lowerHit;
    private boolean newBallShown;
    /**
     * Set when progress reaches 100 and cleared by the unlock; while it is set, a tap or fire
     * press unlocks the ball.
     */
    private boolean newBallReady;
    private boolean recordBroken;
    private boolean missionCounting;
    private boolean confirmExit;
    private b world;
    private h ball;
    private h ground;
    private h upperSensor;
    private h lowerSensor;
    private h leftNet;
    private h rightNet;
    /**
     * Built by buildHoop in the order left rim edge, right rim edge, board, upper sensor, lower
     * sensor; the rest of the class indexes it by that order.
     */
    private h[] hoopBodies;
    /**
     * 35 Integer flags indexed by ball sprite frame: 1 means unlocked and 0 locked.
     */
    private Vector unlockedBalls = new Vector();
    private EffectPool effects = new EffectPool();
    private static Random random = new Random();
    private String message;
    /**
     * Index 0 holds a fixed string; indices 1 to 30 are filled from the string table by the same
     * index.
     */
    private static String[] texts = new String[31];
    private int shakeX;
    private int shakeY;

    /**
     * Progress and the unlock flags are loaded before any asset is fetched, so the flags and
     * nextBall are already set when load checks ball 0.
     */
    public GameScreen(GameCanvasView canvas, int language) {
        this.canvas = canvas;
        saveCallback = StoreManager.saveCallback;
        loadProgress();
        combo = 1;
        screenRect = new Rect(0, 0, GameCanvasView.screenWidth, GameCanvasView.screenHeight);
        state = 0;
        this.language = language;
    }

    /**
     * nextInt() can be negative and the remainder keeps its sign, so the result lies in
     * -(bound-1)..bound-1; callers use it for jitter in both directions.
     */
    private static int randomInt(int bound) {
        return random.nextInt() % bound;
    }

    /**
     * Returns 0..bound-1 for a positive bound; the remainder's magnitude is below bound, so
     * Math.abs cannot overflow.
     */
    private static int randomPositive(int bound) {
        return Math.abs(random.nextInt() % bound);
    }

    /**
     * Advances the current state by delta clock units. While paused, the play block is skipped but
     * the screen still repaints; in play with no world built yet, it returns without a repaint.
     */
    public final void update(long delta) {
        switch (state) {
            case 1:
            case 5:
                if (state != 5) {
                    if (world != null && ball != null && ground != null) {
                        // Both calls come before the ball is read, so the positions and overlaps
                        // below follow the second call.
                        world.b();
                        world.b();
                        int ballX = ball.e().i();
                        int ballY = ball.e().j();
                        ballVelocityY = ball.f().b;
                        if (hoopReady) {
                            // A clean shot is lost on any overlap with either rim edge,
                            // hoopBodies[0] or [1], during the flight.
                            if (cleanShot && (a.a.a.a_2.a(hoopBodies[0], ball) != null
                                    || a.a.a.a_2.a(hoopBodies[1], ball) != null)) {
                                cleanShot = false;
                            }
                            // The slideOffset test keeps overlaps from counting while the hoop is
                            // still sliding in.
                            if (!upperHit && slideOffset <= 0 && a.a.a.a_2.a(hoopBodies[3], ball) != null) {
                                upperHit = true;
                            }
                            if (!lowerHit && slideOffset <= 0 && a.a.a.a_2.a(hoopBodies[4], ball) != null) {
                                lowerHit = true;
                            }
                            // Each flag drops as soon as its overlap ends, so it is only true
                            // while overlapping; lowerHit is only cleared here while upperHit is
                            // false.
                            if (upperHit) {
                                if (a.a.a.a_2.a(hoopBodies[3], ball) == null) {
                                    upperHit = false;
                                }
                            } else if (lowerHit && a.a.a.a_2.a(hoopBodies[4], ball) == null) {
                                lowerHit = false;
                            }
                        }
                        if (!gameOver) {
                            // Wrap the ball around the horizontal screen edges
                            if (ballX < -ballRadius) {
                                ball.b(a.a.a.a.a_2.a(GameCanvasView.screenWidth + ballRadius, ballY));
                            } else if (ballX > ballRadius + GameCanvasView.screenWidth) {
                                ball.b(a.a.a.a.a_2.a(-ballRadius, ballY));
                            }
                        }
                        // Negative ballVelocityY is upward travel. The first tick without it ends
                        // the launch trail.
                        if (ballVelocityY < 0) {
                            peakY = ballY;
                        } else if (launching) {
                            launching = false;
                        }
                        ballRect.x = ballX - ballRadius;
                        ballRect.y = ballY - ballRadius;
                        if (peakY > ballY) {
                            peakY = ballY;
                            if (hoopBodies != null && hoopBodies[0] != null) {
                                int rimY = hoopBodies[0].e().j();
                                if (peakY >= 0 && peakY < rimY) {
                                    peakY = hoopBodies[0].e().j() - peakY;
                                } else if (peakY < 0 && peakY < rimY) {
                                    peakY = Math.abs(peakY) + hoopBodies[0].e().j();
                                }
                                if (peakY < rimY) {
                                    if (peakY >= 0) {
                                        peakY = rimY - peakY;
                                    } else {
                                        peakY = Math.abs(peakY) + rimY;
                                    }
                                } else {
                                    peakY = peakY - rimY + rimY;
                                }
                            }
                        }
                        // Facing and spin only change while ball.f().a is non-zero, the field
                        // doAction(0) zeroes just before each throw.
                        if (ball.f().a != 0) {
                            // Changes are limited to the first 41 units of each 100-unit window of
                            // elapsed, and animToggle halves that again, so the spin advances on
                            // every second such tick.
                            if (elapsed % 100L < 41L) {
                                // Facing follows the direction of horizontal travel. A ball
                                // moving left is mirrored, and each facing has its own four-step
                                // rotation cycle.
                                if (lastBallX > ballX && !flipped) {
                                    ballTransform = Sprite.TRANS_MIRROR;
                                    flipped = true;
                                } else if (lastBallX < ballX && flipped) {
                                    ballTransform = Sprite.TRANS_NONE;
                                    flipped = false;
                                }
                                // Step through the sprite transforms to spin the ball
                                if (!animToggle) {
                                    if (!flipped) {
                                        if (ballTransform == Sprite.TRANS_NONE) {
                                            ballTransform = Sprite.TRANS_ROT90;
                                        } else if (ballTransform == Sprite.TRANS_ROT90) {
                                            ballTransform = Sprite.TRANS_ROT180;
                                        } else if (ballTransform == Sprite.TRANS_ROT180) {
                                            ballTransform = Sprite.TRANS_ROT270;
                                        } else if (ballTransform == Sprite.TRANS_ROT270) {
                                            ballTransform = Sprite.TRANS_NONE;
                                        }
                                    } else if (ballTransform == Sprite.TRANS_MIRROR) {
                                        ballTransform = Sprite.TRANS_MIRROR_ROT270;
                                    } else if (ballTransform == Sprite.TRANS_MIRROR_ROT270) {
                                        ballTransform = Sprite.TRANS_MIRROR_ROT180;
                                    } else if (ballTransform == Sprite.TRANS_MIRROR_ROT180) {
                                        ballTransform = Sprite.TRANS_MIRROR_ROT90;
                                    } else if (ballTransform == Sprite.TRANS_MIRROR_ROT90) {
                                        ballTransform = Sprite.TRANS_MIRROR;
                                    }
                                }
                                animToggle = !animToggle;
                            }
                            lastBallX = ballX;
                        }
                        // The shadow follows the ball horizontally only; layoutHoop fixed its y
                        // near the bottom of the screen.
                        shadowRect.x = ballRect.x;
                        // Frame 2 while the ball is above the top edge, frame 1 while it is more
                        // than two board heights above the ground body, frame 0 near the ground.
                        if (ball.e().j() < 0) {
                            shadowFrame = 2;
                        } else if (ball.e().j() < ground.e().j() - (boardHeight << 1)) {
                            shadowFrame = 1;
                        } else {
                            shadowFrame = 0;
                        }
                        elapsed += delta;
                        if (recordBroken) {
                            recordElapsed += delta;
                        }
                        if (!gameOver) {
                            // On a 240-wide screen messageX starts at -120 and moves 30 per tick,
                            // reaching 120 on the eighth. It holds there while messageTimer adds
                            // up delta, then jumps back to -120, where the messageTimer < 1000
                            // test keeps it still until the next basket.
                            if (messageX == GameCanvasView.getHalfWidth()) {
                                messageTimer = (int) (messageTimer + delta);
                                if (messageTimer >= 1000) {
                                    messageX = 0 - (screenRect.width >> 1);
                                }
                            }
                            if (messageX < GameCanvasView.getHalfWidth() && messageTimer < 1000) {
                                if (messageX < GameCanvasView.getHalfWidth()) {
                                    messageX += GameCanvasView.screenWidth >> 3;
                                    if (messageX > GameCanvasView.getHalfWidth()) {
                                        messageX = GameCanvasView.getHalfWidth();
                                    }
                                }
                            }
                            // The clock only runs after the first basket. Time-up is noticed on
                            // the tick after timeLeft reaches zero or below, and from then on the
                            // throw input is refused.
                            if (score > 0 && !timeUp) {
                                if (timeLeft <= 0L) {
                                    timeUp = true;
                                }
                                timeLeft -= delta;
                            } else if (timeUp && ballVelocityY > 0 && ball.e().j() > lowerSensorY) {
                                if (hitFlags[0] && hitFlags[1]) {
                                    checkScoring();
                                }
                                if (peakY > lowerSensorY) {
                                    gameOver = true;
                                    pendingScore = score;
                                    // score is positive here, because timeUp is only set while
                                    // score > 0. A score of 50 gives a 40-unit wait per payment
                                    // step; scores above 2000 give 0, which is raised to 1 below.
                                    tickInterval = 2000 / score;
                                    // A slide of half the screen width, driven by slideHoop below,
                                    // carries the hoop off screen behind the game-over view.
                                    slideOffset = GameCanvasView.screenWidth >> 1;
                                    sliding = true;
                                    if (tickInterval == 0) {
                                        tickInterval = 1;
                                    }
                                    if (pendingScore > highScore) {
                                        System.out.println("ULOZENE HIGH SCOER");
                                        highScore = score;
                                        saveProgress();
                                    }
                                }
                            }
                            // Only one floating points label moves per tick, with the left one
                            // first. It rises half a font height each tick until its tick count
                            // drops below zero.
                            if (leftPointsShown) {
                                leftPointsTicks--;
                                leftPointsY -= font.getHeight() >> 1;
                                if (leftPointsTicks < 0) {
                                    leftPointsTicks = 0;
                                    leftPointsShown = false;
                                }
                            } else if (rightPointsShown) {
                                rightPointsTicks--;
                                rightPointsY -= font.getHeight() >> 1;
                                if (rightPointsTicks < 0) {
                                    rightPointsTicks = 0;
                                    rightPointsShown = false;
                                }
                            }
                            if (launching) {
                                // x anywhere across the sprite width at the ball's bottom edge, dx
                                // in -(w/2-1)..w/2-1, dy in 0..h-1 and a life of 5 to 14.
                                int effectX = ballRect.x + randomPositive(ballSprite.getWidth());
                                int effectY = ballRect.getBottom();
                                int effectDx = randomInt(ballSprite.getWidth() >> 1);
                                int effectDy = randomPositive(ballSprite.getHeight());
                                int life = randomPositive(10) + 5;
                                addEffect(effectX, effectY, effectDx, effectDy, particleSprite, life);
                            }
                        }
                        if (effects.getCount() > 0) {
                            effects.update();
                        }
                        if (gameOver) {
                            if (slideOffset > 0) {
                                if (sliding) {
                                    slideHoop();
                                }
                            } else {
                                // After the hoop has slid away, its bodies and nets go to world.b,
                                // the same call resetHoop and rebuildHoop make before re-creating
                                // the hoop; this repeats on every later game-over tick.
                                for (int index = 0; index < hoopBodies.length; index++) {
                                    world.b(hoopBodies[index]);
                                }
                                world.b(leftNet);
                                world.b(rightNet);
                            }
                            // Payment waits until elapsed passes 3000, the point where paint
                            // switches from the score alone to the progress ring.
                            if (elapsed > 3000L) {
                                if (newBallShown) {
                                    newBallShown = false;
                                }
                                // Payment stops at 100 percent, or when no locked ball is left to
                                // earn, even if pendingScore is not yet used up.
                                if (progress < 100 && nextBall > -1) {
                                    tickAccum = (int) (tickAccum + delta);
                                    if (tickAccum > tickInterval) {
                                        tickAccum -= tickInterval;
                                        // Transfer the game score into progress towards a new ball
                                        if (pendingScore > 0) {
                                            if (pendingScore > 1000) {
                                                pendingScore -= 50;
                                                scoreRemainder += 50;
                                            } else if (pendingScore > 100) {
                                                pendingScore -= 20;
                                                scoreRemainder += 20;
                                            } else if (pendingScore > 10) {
                                                pendingScore -= 10;
                                                scoreRemainder += 10;
                                            } else {
                                                pendingScore--;
                                                scoreRemainder++;
                                            }
                                            if (scoreRemainder >= 10) {
                                                int gained = scoreRemainder / 10;
                                                scoreRemainder -= gained * 10;
                                                progress += gained;
                                                checkProgress();
                                            }
                                        }
                                    }
                                }
                            }
                            // spawnSparks does nothing unless newBallShown is set.
                            spawnSparks();
                            canvas.repaint();
                            // Game-over ticks repaint and return here, so the slide-in, rebuild
                            // and scoring steps below never run after the round ends.
                            return;
                        }
                        // After a basket: slide out while sliding is set, then resetHoop lays out
                        // the next hoop with a new slideOffset, which slides in with sliding
                        // false; at zero buildHoop creates the bodies.
                        if (slideOffset > 0) {
                            if (sliding) {
                                slideHoop();
                                if (!sliding) {
                                    resetHoop();
                                }
                            } else {
                                slideHoop();
                            }
                        } else if (!hoopReady) {
                            buildHoop();
                        } else if (slideOffset <= 0 && hoopBodies != null && hoopBodies.length > 0) {
                            // A built hoop whose board body reads an e().i() outside 0..screen
                            // width is torn down and rebuilt from the drawn rects.
                            if (hoopBodies[2].e().i() > screenRect.width) {
                                rebuildHoop();
                            } else if (hoopBodies[2].e().i() < screenRect.x) {
                                rebuildHoop();
                            }
                        }
                        if (hoopReady) {
                            checkScoring();
                        }
                        break;
                    }
                    return;
                }
                break;
            // Three phases share this case: the reveal of a new ball (sparks after 1000, end at
            // 4500), the payment of a claimed mission bonus while missionCounting is set, and an
            // automatic unlock once progress reaches 100.
            case 2:
                animTime += delta;
                if (newBallShown) {
                    elapsed += delta;
                    if (elapsed > 1000L) {
                        spawnSparks();
                        if (effects.getCount() > 0) {
                            effects.update();
                        }
                        if (elapsed > 4500L) {
                            newBallShown = false;
                            elapsed = 0L;
                        }
                    }
                } else if (missionCounting) {
                    tickAccum = (int) (tickAccum + delta);
                    if (tickAccum > tickInterval) {
                        tickAccum -= tickInterval;
                        // Same chunks as the game-over payment, except each converted percent is
                        // saved at once. When the bonus is used up, missionCounting ends on the
                        // next step.
                        if (missionScoreLeft > 0 && nextBall > -1) {
                            if (missionScoreLeft > 1000) {
                                missionScoreLeft -= 50;
                                scoreRemainder += 50;
                            } else if (missionScoreLeft > 100) {
                                missionScoreLeft -= 20;
                                scoreRemainder += 20;
                            } else if (missionScoreLeft > 10) {
                                missionScoreLeft -= 10;
                                scoreRemainder += 10;
                            } else {
                                missionScoreLeft--;
                                scoreRemainder++;
                            }
                            if (scoreRemainder >= 10) {
                                int gained = scoreRemainder / 10;
                                scoreRemainder -= gained * 10;
                                progress += gained;
                                saveProgress();
                                checkProgress();
                            }
                        } else if (missionCounting) {
                            missionCounting = false;
                        }
                    }
                }
                // Here an unlock needs no tap. When the last locked ball was just taken, elapsed
                // jumps to 1001 so paint shows the reveal at once.
                if (progress >= 100) {
                    unlockNextBall();
                    newBallShown = true;
                    newBallReady = false;
                    if (nextBall == -1) {
                        elapsed = 1001L;
                    }
                }
                break;
            case 4:
                if (transitioning) {
                    switch (state) {
                        case 4:
                            if (transitioning) {
                                // Each tick removes one arrow rect's width; the pointer handlers
                                // ignore input until the remainder reaches zero.
                                transitionRemaining -= settingsRects[0].width;
                                if (transitionRemaining <= 0) {
                                    transitioning = false;
                                    transitionRemaining = 0;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        canvas.repaint();
    }

    /**
     * Fills the background, draws the view for the current state and, on the menu, settings and
     * collection screens, places and draws the focus pointer last.
     */
    public final void paint(Graphics g) {
        g.setColor(88, 86, 201);
        g.fillRect(screenRect.x, screenRect.y, screenRect.width, screenRect.height);
        g.setColor(43, 6, 150);
        if (state == 1 || state == 5) {
            // Background color follows the current combo
            switch (combo) {
                case 1:
                    g.setColor(43, 6, 150);
                    break;
                case 2:
                    g.setColor(183, 7, 7);
                    break;
                case 3:
                    g.setColor(183, 92, 7);
                    break;
                case 4:
                    g.setColor(229, 207, 4);
                    break;
                case 5:
                    g.setColor(25, 173, 22);
                    break;
                case 6:
                    g.setColor(6, 219, 198);
                    break;
                case 7:
                    g.setColor(145, 101, 36);
                    break;
                case 8:
                    g.setColor(219, 149, 149);
                    break;
                case 9:
                    g.setColor(191, 181, 181);
                    break;
                case 10:
                    g.setColor(244, 244, 244);
                    break;
                case 11:
                    g.setColor(45, 44, 44);
                    break;
                default:
                    g.setColor(92, 3, 127);
                    break;
            }
        }
        g.fillRect(0, 0, screenRect.width, screenRect.height);
        switch (state) {
            case 0:
                ResourceLoader.drawImageAt(g, logoImage, logoRect);
                ResourceLoader.drawImageAt(g, menuImage, menuRects[0]);
                // The transform is reset because drawHoopAndBall can leave ballSprite mirrored or
                // rotated.
                ballSprite.setTransform(Sprite.TRANS_NONE);
                ResourceLoader.drawSpriteFrame(g, ballSprite,
                        menuRects[0].getCenterX() - (ballSprite.getWidth() >> 1),
                        menuRects[0].getCenterY() - (ballSprite.getHeight() >> 1), selectedBall);
                ResourceLoader.drawImageAt(g, slotImage, menuRects[1]);
                ResourceLoader.drawSpriteFrame(g, menuIconSprite, menuRects[1].x, menuRects[1].y, 0);
                ResourceLoader.drawImageAt(g, slotImage, menuRects[2]);
                ResourceLoader.drawSpriteFrame(g, menuIconSprite, menuRects[2].x, menuRects[2].y, 1);
                ResourceLoader.drawImageAt(g, panelImage, leftButtonRect);
                ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                        leftButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                        leftButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 5);
                ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                        rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                        rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 0);
                // texts[25] labels the high score, which is printed one font line below it.
                font.drawChars(g, texts[25].toCharArray(), screenRect.getCenterX(),
                        menuRects[1].getBottom() + font.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                font.drawChars(g, ("" + highScore).toCharArray(),
                        screenRect.getCenterX(), menuRects[1].getBottom() + (font.getHeight() << 1), Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 1:
            case 5:
                if (world != null && ball != null && ground != null) {
                    // Each painted frame takes one of shakeTicks and offsets the board, rims and
                    // board shadow by up to a quarter ball width either way; the ball and its
                    // shadow are not offset.
                    if (shaking && shakeTicks > 0) {
                        shakeTicks--;
                        shakeX = randomInt(ballSprite.getWidth() >> 2);
                        shakeY = randomInt(ballSprite.getWidth() >> 2);
                    } else {
                        shakeX = 0;
                        shakeY = 0;
                    }
                    if (!gameOver) {
                        if (messageTimer < 1000) {
                            if (message != null) {
                                font.drawChars(g, message.toCharArray(), messageX, messageRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
                            }
                            // The record banner blinks for 500 of every 1000 units and stops once
                            // recordElapsed passes 5000.
                            if (recordBroken && elapsed % 1000L < 500L && recordElapsed < 5000L) {
                                font.drawChars(g, texts[28].toCharArray(), recordLabelRect.getCenterX(),
                                        recordLabelRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
                            }
                        }
                        ResourceLoader.fillRectColored(g, timerOuter, 0, 86, 163);
                        ResourceLoader.fillRectColored(g, timerInner, 0, 54, 102);
                        if (timeLeft > 0L) {
                            g.setClip(timerInner.x, timerInner.y, timerInner.width, timerInner.height);
                            // With timerStep 50 and timeLeft 3000, used is 60, so the white rect
                            // is shifted 60 px left and the clip leaves only its right part inside
                            // the inner bar.
                            int used = (int) ((6000L - timeLeft) / timerStep);
                            ResourceLoader.fillRectColored(g,
                                    new Rect(timerInner.x - used, timerInner.y, timerInner.width, timerInner.height),
                                    255, 255, 255);
                            g.setClip(0, 0, screenRect.width, screenRect.height);
                        } else if (timeLeft == 0L) {
                            ResourceLoader.fillRectColored(g,
                                    new Rect(timerInner.x, timerInner.y, timerInner.width, timerInner.height), 255,
                                    255, 255);
                        }
                        if (rightPointsTicks > 0 || leftPointsTicks > 0) {
                            if (leftPointsShown) {
                                font.drawChars(g,
                                        ("" + leftPoints).toCharArray(),
                                        leftPointsX, leftPointsY, Graphics.HCENTER | Graphics.VCENTER);
                            }
                            if (rightPointsShown) {
                                font.drawChars(g,
                                        ("" + rightPoints).toCharArray(),
                                        rightPointsX, rightPointsY, Graphics.HCENTER | Graphics.VCENTER);
                            }
                        }
                        if (effects.getCount() > 0) {
                            effects.paint(g);
                        }
                    }
                    if (gameOver) {
                        drawHoopAndBall(g);
                        drawShade(g);
                        // With no ball left to earn and no reveal on screen, the score sits at
                        // mid-screen; otherwise it moves up to make room for the ring.
                        if (nextBall <= -1 && !newBallShown) {
                            drawNumber(g, score, screenRect.getCenterY() - (digitSprite.getHeight() >> 1));
                        } else {
                            drawNumber(g, score, scoreRect.y - digitSprite.getHeight());
                        }
                        if (nextBall > -1 || newBallShown) {
                            ResourceLoader.drawImageAt(g, menuImage, newBallRect);
                            if (elapsed > 3000L) {
                                if (!newBallShown) {
                                    // The clip keeps only the bottom progress percent of the
                                    // filled circle: for a 60-pixel ring at 25 percent, the clip
                                    // starts 15 pixels above the ring's bottom.
                                    g.setClip(newBallRect.x,
                                            newBallRect.getCenterY() + (ringImage.getHeight() >> 1)
                                                    - ringImage.getHeight() * progress / 100,
                                            newBallRect.width, newBallRect.height);
                                    g.setColor(25, 150, 255);
                                    g.fillArc(screenRect.getCenterX() - (ringImage.getWidth() >> 1),
                                            screenRect.getCenterY() - (ringImage.getHeight() >> 1),
                                            ringImage.getWidth(), ringImage.getHeight(), 0, 360);
                                    g.setColor(0, 0, 0);
                                    g.setClip(0, 0, screenRect.width, screenRect.height);
                                }
                                if (newBallReady) {
                                    font.drawChars(g, texts[4].toCharArray(), newBallRect.getCenterX(),
                                            newBallRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
                                } else if (!newBallShown) {
                                    font.drawChars(g,
                                            (progress + " %").toCharArray(),
                                            newBallRect.getCenterX(), newBallRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
                                }
                            } else if (elapsed < 3000L) {
                                drawNewBall(g);
                            }
                        }
                        ResourceLoader.drawImageAt(g, panelImage, leftButtonRect);
                        ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                        ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                                leftButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                                leftButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 8);
                        ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                                rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                                rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 3);
                    } else {
                        drawNumber(g, score, scoreRect.getCenterY());
                        drawHoopAndBall(g);
                    }
                    // The shade is tiled over the whole view, and the pause buttons or the exit
                    // prompt are drawn over it.
                    if (state == 5) {
                        drawShade(g);
                    }
                    if (state == 5) {
                        if (confirmExit) {
                            int width = screenRect.width - panelImage.getWidth();
                            TextLayout layout;
                            (layout = new TextLayout(font)).setText(texts[30], width);
                            int height = layout.getHeight();
                            layout.paint(g, new Rect(screenRect.getCenterX() - (width >> 1),
                                    screenRect.getCenterY() - (height >> 1), width, height), Graphics.HCENTER | Graphics.TOP);
                            font.drawChars(g, texts[23].toCharArray(), leftButtonRect.x, leftButtonRect.getBottom(),
                                    Graphics.LEFT | Graphics.BOTTOM);
                            font.drawChars(g, texts[24].toCharArray(), rightButtonRect.getRight(),
                                    rightButtonRect.getBottom(), Graphics.RIGHT | Graphics.BOTTOM);
                            break;
                        }
                        ResourceLoader.drawImageAt(g, panelImage, leftButtonRect);
                        ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                        ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                                leftButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                                leftButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 8);
                        ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                                rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                                rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 3);
                        break;
                    }
                    // Same icon frames as on the pause screen: left leads back to the menu and
                    // right restarts.
                    if (state == 1 && gameOver) {
                        ResourceLoader.drawImageAt(g, panelImage, leftButtonRect);
                        ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                        ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                                leftButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                                leftButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 8);
                        ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                                rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                                rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 3);
                        break;
                    }
                    // During normal play only the right button is drawn; pointerPressed treats a
                    // tap there as pause.
                    ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                    ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                            rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                            rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 7);
                }
                break;
            case 2:
                // Once the reveal has passed 1000 units it takes the whole screen and nothing else
                // on the missions page is drawn.
                if (elapsed >= 1000L && newBallShown) {
                    ResourceLoader.drawImageAt(g, menuImage, screenRect);
                    drawNewBall(g);
                    break;
                }
                drawHeader(g, texts[5]);
                if (missionIndex < missionTargets.length && nextBall > -1) {
                    font.drawChars(g, texts[6].toCharArray(), missionRect.getCenterX(),
                            missionRect.y + font.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                    drawNumber(g, missionTargets[missionIndex], missionRect.getCenterY());
                }
                // While the high score is below the current target, a bar shows how far it has
                // come; when it reaches the target, a blinking ready label shows instead, and past
                // the last mission, or with no ball left, a closing text.
                if (missionIndex < missionTargets.length && highScore < missionTargets[missionIndex]
                        && nextBall > -1) {
                    font.drawChars(g, texts[3].toCharArray(), progressBoxRect.getCenterX(),
                            progressBoxRect.getCenterY() - font.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                    ResourceLoader.fillRectColored(g, progressOuter, 0, 86, 163);
                    ResourceLoader.fillRectColored(g, progressInner, 0, 54, 102);
                    g.setClip(progressInner.x, progressInner.y, progressInner.width, progressInner.height);
                    int filled;
                    // With an inner bar 100 wide, a high score of 150 and a target of 300, filled
                    // is 50, so the white rect ends 50 px into the bar.
                    if ((filled = progressInner.width * highScore / missionTargets[missionIndex]) > 0) {
                        ResourceLoader.fillRectColored(g, new Rect(progressInner.x + filled - progressInner.width,
                                progressInner.y, progressInner.width, progressInner.height), 255, 255, 255);
                    }
                    g.setClip(0, 0, screenRect.width, screenRect.height);
                    font.drawChars(g,
                            (highScore + " / " + missionTargets[missionIndex]).toCharArray(),
                            progressBoxRect.getCenterX(), progressBoxRect.getCenterY() + font.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                } else if (missionIndex < missionTargets.length && nextBall != -1) {
                    ResourceLoader.drawImageAt(g, menuImage, progressBoxRect);
                    if (animTime % 1000L < 500L) {
                        font.drawChars(g, texts[4].toCharArray(), progressBoxRect.getCenterX(),
                                progressBoxRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
                    }
                } else {
                    font.drawChars(g, (texts[29] + " !").toCharArray(),
                            screenRect.getCenterX(), screenRect.getCenterY() - (font.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                if (missionIndex < missionTargets.length && nextBall > -1) {
                    // The ring outline always shows; the clip then keeps the bottom progress
                    // percent of a filled circle inside it, as on the game-over screen.
                    g.setColor(25, 150, 255);
                    g.drawArc(missionRingRect.x, missionRingRect.y, missionRingRect.width, missionRingRect.height, 0,
                            360);
                    g.setClip(missionRingRect.x,
                            missionRingRect.getBottom() - missionRingRect.height * progress / 100,
                            missionRingRect.width, missionRingRect.height);
                    g.fillArc(missionRingRect.x, missionRingRect.y, missionRingRect.width, missionRingRect.height, 0,
                            360);
                    g.setColor(0, 0, 0);
                    g.setClip(0, 0, screenRect.width, screenRect.height);
                    font.drawChars(g, (progress + " %").toCharArray(),
                            missionRingRect.getCenterX(), missionRingRect.y - (font.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
                }
                ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                        rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                        rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 1);
                break;
            case 3:
                drawCollection(g);
                ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                        rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                        rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 1);
                break;
            case 4:
                if (state == 4) {
                    if (helpOpen) {
                        drawHeader(g, texts[21]);
                        drawFrame(g, dialogRect);
                        // The help text scrolls by moving helpTextRect under a clip set to
                        // helpViewRect; each arrow shows only while more text lies beyond that
                        // edge.
                        g.setClip(helpViewRect.x, helpViewRect.y, helpViewRect.width, helpViewRect.height);
                        helpText.paint(g, helpTextRect, Graphics.HCENTER | Graphics.TOP);
                        g.setClip(screenRect.x, screenRect.y, screenRect.width, screenRect.height);
                        if (helpViewRect.y > helpTextRect.y) {
                            // The arrow sprite is drawn rotated, which is why layoutHelp sized
                            // scrollUpRect and scrollDownRect with width and height swapped; the
                            // transform is reset because drawSettings uses the same sprite
                            // unrotated.
                            arrowSprite.setTransform(Sprite.TRANS_ROT90);
                            ResourceLoader.drawSpriteFrameAt(g, arrowSprite, scrollUpRect, 0);
                        }
                        if (helpViewRect.getBottom() < helpTextRect.getBottom()) {
                            arrowSprite.setTransform(Sprite.TRANS_ROT270);
                            ResourceLoader.drawSpriteFrameAt(g, arrowSprite, scrollDownRect, 0);
                        }
                        arrowSprite.setTransform(Sprite.TRANS_NONE);
                    } else if (aboutOpen) {
                        drawHeader(g, texts[2]);
                        drawFrame(g, dialogRect);
                        ResourceLoader.drawImageAt(g, titleImage, titleRect);
                        aboutText.paint(g, aboutTextRect, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        drawHeader(g, texts[14]);
                        drawSettings(g);
                    }
                    ResourceLoader.drawImageAt(g, panelImage, rightButtonRect);
                    ResourceLoader.drawSpriteFrame(g, buttonIconSprite,
                            rightButtonRect.getCenterX() - (buttonIconSprite.getWidth() >> 1),
                            rightButtonRect.getCenterY() - (buttonIconSprite.getHeight() >> 1), 1);
                }
                break;
            case 6:
                {
                    // Inset by an eighth on each side, so three quarters of the screen each way,
                    // then raised by half the wrapped text's height.
                    Rect box = new Rect(screenRect.width >> 3, screenRect.height >> 3,
                            (screenRect.width >> 1) + (screenRect.width >> 2),
                            (screenRect.height >> 1) + (screenRect.height >> 2));
                    TextLayout layout;
                    (layout = new TextLayout(font)).setText(texts[22], box.width);
                    box.y -= layout.getHeight() >> 1;
                    layout.paint(g, box, Graphics.HCENTER | Graphics.VCENTER);
                    font.drawChars(g, texts[23].toCharArray(), leftButtonRect.x, leftButtonRect.getBottom(), Graphics.LEFT | Graphics.BOTTOM);
                    font.drawChars(g, texts[24].toCharArray(), rightButtonRect.getRight(), rightButtonRect.getBottom(),
                            Graphics.RIGHT | Graphics.BOTTOM);
                    break;
                }
            default:
                break;
        }
        // Only the menu, settings and collection screens get a focus pointer; in settings it is
        // hidden while help or about is open.
        if (state != 1 && state != 5 && state != 6 && state != 2) {
            if (state == 0) {
                if (cursor == 0) {
                    // Focus 0 places the pointer in the play button's lower-left corner; 1 and 2
                    // center it on the left edge of the matching icon, just below it.
                    setPointerPos(menuRects[0].x + (pointerRect.width >> 1),
                            menuRects[0].getBottom() - (pointerRect.height >> 1));
                } else if (cursor == 1) {
                    setPointerPos(menuRects[1].x, menuRects[1].getBottom() + (pointerRect.height >> 1));
                } else if (cursor == 2) {
                    setPointerPos(menuRects[2].x, menuRects[2].getBottom() + (pointerRect.height >> 1));
                }
            } else if (state == 4) {
                if (aboutOpen || helpOpen) {
                    return;
                }
                if (cursor == 0) {
                    setPointerPos(settingsRects[0].getRight() - pointerRect.width + (settingsRects[0].width >> 1),
                            settingsRects[0].getBottom());
                } else if (cursor == 1) {
                    setPointerPos(settingsRects[1].getRight() - pointerRect.width + (settingsRects[0].width >> 1),
                            settingsRects[1].getBottom());
                } else if (cursor == 2) {
                    // The help and about rows get the pointer centered on their lower-left corner.
                    setPointerPos(settingsRects[2].x, settingsRects[2].getBottom());
                } else if (cursor == 3) {
                    setPointerPos(settingsRects[3].x, settingsRects[3].getBottom());
                }
            } else if (state == 3) {
                setPointerPos(ballRects[cursor].x, ballRects[cursor].getBottom());
            }
            g.drawImage(pointerImage, pointerRect.getCenterX(), pointerRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
    }

    /**
     * Reads KeyState rather than a key code. It reacts on press only to the throw and to help
     * scrolling; every other key handling happens in keyReleased.
     */
    public final void keyPressed() {
        switch (state) {
            case 0:
                return;
            case 1:
            case 5:
                // A throw needs state 1 with the clock not expired and the round not over; keypad
                // 5 and the fire game action both count.
                if (state != 5 && !timeUp && !gameOver
                        && (KeyState.isKeyPressed(Canvas.KEY_NUM5) || KeyState.isActionPressed(5))) {
                    doAction(0);
                    return;
                }
                break;
            case 2:
                return;
            case 3:
                return;
            case 4:
                if (helpOpen) {
                    // Down (keypad 8) moves the text up by half a font height per press, and up
                    // (keypad 2) moves it back.
                    if (!KeyState.isKeyPressed(Canvas.KEY_NUM8) && !KeyState.isActionPressed(2)) {
                        if (!KeyState.isKeyPressed(Canvas.KEY_NUM2) && !KeyState.isActionPressed(1)) {
                            break;
                        }
                        scrollHelp(false);
                        break;
                    }
                    scrollHelp(true);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Soft keys are matched against the released key code; all other keys are read from KeyState.
     */
    public final void keyReleased(int key) {
        switch (state) {
            case 0:
                // The left soft key opens settings with focus preset to 2, the help row; the right
                // soft key opens the quit prompt.
                if (KeyState.isLeftSoftKey(key)) {
                    cursor = 2;
                    doAction(7);
                    return;
                }
                if (KeyState.isRightSoftKey(key)) {
                    doAction(13);
                    return;
                }
                // The digit keys 2/4/5/6/8 mirror the up/left/fire/right/down game actions.
                if (KeyState.isKeyPressed(Canvas.KEY_NUM5) || KeyState.isActionPressed(5)) {
                    // Fire on focus 0 starts a game, 1 opens missions and 2 opens the collection
                    // with focus reset to the first ball.
                    if (cursor == 0) {
                        doAction(4);
                        return;
                    }
                    if (cursor == 1) {
                        doAction(5);
                        return;
                    }
                    if (cursor == 2) {
                        cursor = 0;
                        doAction(6);
                        return;
                    }
                    break;
                }
                // Up, down, left and right all step through the three menu items and wrap: up from
                // 0 gives 2, down from 2 gives 0.
                if (KeyState.isKeyPressed(Canvas.KEY_NUM8) || KeyState.isActionPressed(2)) {
                    cursor++;
                    if (cursor > 2) {
                        cursor = 0;
                    }
                    break;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM2) || KeyState.isActionPressed(1)) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = 2;
                    }
                    break;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM4) || KeyState.isActionPressed(3)) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = 2;
                    }
                    break;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM6) || KeyState.isActionPressed(4)) {
                    cursor++;
                    if (cursor > 2) {
                        cursor = 0;
                    }
                }
                break;
            case 1:
            case 5:
                if (state == 5) {
                    // In the exit prompt the left soft key confirms and returns to the menu, and
                    // the right one only closes the prompt.
                    if (confirmExit) {
                        if (KeyState.isLeftSoftKey(key)) {
                            doAction(8);
                            confirmExit = false;
                            return;
                        }
                        if (KeyState.isRightSoftKey(key)) {
                            confirmExit = false;
                            return;
                        }
                        break;
                    }
                    // Paused: the right soft key resumes by setting state directly, skipping
                    // doAction's side effects. The left soft key asks for exit confirmation.
                    if (KeyState.isRightSoftKey(key)) {
                        state = 1;
                        return;
                    }
                    if (KeyState.isLeftSoftKey(key)) {
                        confirmExit = true;
                        return;
                    }
                    break;
                }
                if (gameOver) {
                    // The left soft key leads to the menu and the right restarts; fire unlocks
                    // only once newBallReady is set, and elapsed restarts so the reveal runs for
                    // 3000 units.
                    if (KeyState.isLeftSoftKey(key)) {
                        doAction(1);
                    } else if (KeyState.isRightSoftKey(key)) {
                        doAction(3);
                    }
                    if (newBallReady && (KeyState.isKeyPressed(Canvas.KEY_NUM5) || KeyState.isActionPressed(5))) {
                        unlockNextBall();
                        newBallShown = true;
                        newBallReady = false;
                        elapsed = 0L;
                        return;
                    }
                    break;
                }
                // During a round the right soft key pauses; throws are handled on press in
                // keyPressed.
                if (KeyState.isRightSoftKey(key)) {
                    doAction(12);
                    return;
                }
                break;
            case 2:
                if (KeyState.isRightSoftKey(key)) {
                    cursor = 0;
                    doAction(8);
                    return;
                }
                if (!KeyState.isKeyPressed(Canvas.KEY_NUM5) && !KeyState.isActionPressed(5)) {
                    break;
                }
                System.out.println("high score: " + highScore);
                // Claims the current mission; doAction(17) only pays out when the high score meets
                // the target.
                doAction(17);
                return;
            case 3:
                if (KeyState.isRightSoftKey(key)) {
                    cursor = 0;
                    doAction(8);
                    return;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM5) || KeyState.isActionPressed(5)) {
                    // A locked ball's flag is 0, so fire on it leaves selectedBall unchanged.
                    if (((Integer) unlockedBalls.elementAt(cursor)).intValue() == 1) {
                        selectedBall = cursor;
                        return;
                    }
                    break;
                }
                // The collection grid alternates rows of three and two balls
                if (KeyState.isKeyPressed(Canvas.KEY_NUM8) || KeyState.isActionPressed(2)) {
                    // Indices with remainder 0..2 form a row of three and 3..4 a staggered row of
                    // two: down from 1 or 2 adds 2 (to 3 or 4), from 0 or 4 adds 3 (to 3 or 7),
                    // and from 3 adds 2 (to 5).
                    if (cursor % 5 != 0 && cursor % 5 != 4) {
                        cursor += 2;
                    } else {
                        cursor += 3;
                    }
                    if (cursor >= 35) {
                        cursor = 34;
                    }
                    scrollToCursor();
                    return;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM2) || KeyState.isActionPressed(1)) {
                    // Up mirrors this: 5 goes to 3, 6 to 4, 7 to 4, 3 to 0 and 4 to 2. Results are
                    // clamped to 0..34 and the view scrolls to keep the cell visible.
                    if (cursor % 5 != 3 && cursor % 5 != 2) {
                        cursor -= 2;
                    } else {
                        cursor -= 3;
                    }
                    if (cursor < 0) {
                        cursor = 0;
                    }
                    scrollToCursor();
                    return;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM4) || KeyState.isActionPressed(3)) {
                    if (cursor > 0) {
                        cursor--;
                    }
                    scrollToCursor();
                    return;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM6) || KeyState.isActionPressed(4)) {
                    if (cursor < 34) {
                        cursor++;
                    }
                    scrollToCursor();
                    return;
                }
                break;
            case 4:
                // While help or about is open, only the right soft key acts, closing it back to
                // the settings list.
                if (helpOpen) {
                    if (KeyState.isRightSoftKey(key)) {
                        helpOpen = false;
                        return;
                    }
                    break;
                }
                if (aboutOpen) {
                    if (KeyState.isRightSoftKey(key)) {
                        aboutOpen = false;
                        return;
                    }
                    break;
                }
                if (KeyState.isRightSoftKey(key)) {
                    // Leaving settings puts the menu focus on item 2.
                    cursor = 2;
                    doAction(8);
                    return;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM5) || KeyState.isActionPressed(5)) {
                    // Fire on 0 steps the language back, on 1 steps it forward, on 2 opens help
                    // and on 3 opens about.
                    if (cursor == 0) {
                        doAction(15);
                        return;
                    }
                    if (cursor == 1) {
                        doAction(16);
                        return;
                    }
                    if (cursor == 2) {
                        doAction(10);
                        return;
                    }
                    if (cursor == 3) {
                        doAction(11);
                        return;
                    }
                    break;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM8) || KeyState.isActionPressed(2)) {
                    // The wrap uses settingsRects.length, so focus runs 0..3 and back to 0.
                    cursor++;
                    if (cursor > settingsRects.length - 1) {
                        cursor = 0;
                    }
                    break;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM2) || KeyState.isActionPressed(1)) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = settingsRects.length - 1;
                    }
                    break;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM4) || KeyState.isActionPressed(3)) {
                    cursor--;
                    if (cursor < 0) {
                        cursor = settingsRects.length - 1;
                    }
                    break;
                }
                if (KeyState.isKeyPressed(Canvas.KEY_NUM6) || KeyState.isActionPressed(4)) {
                    cursor++;
                    if (cursor > settingsRects.length - 1) {
                        cursor = 0;
                    }
                }
                break;
            case 6:
                // Left confirms the quit through doAction(14); right returns to the menu.
                if (KeyState.isLeftSoftKey(key)) {
                    doAction(14);
                    return;
                }
                if (KeyState.isRightSoftKey(key)) {
                    doAction(8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Touches are ignored while the settings transition runs. In play, throwing and pausing happen
     * on press, while the menu screens act in pointerReleased.
     */
    public final void pointerPressed(int x, int y) {
        if (transitioning) {
            return;
        }
        switch (state) {
            case 0:
                return;
            case 1:
            case 5:
                if (!gameOver) {
                    if (state == 5) {
                        // While paused, the right button resumes unless the exit prompt is open.
                        if (rightButtonRect.contains(x, y) && !confirmExit) {
                            state = 1;
                            return;
                        }
                        break;
                    }
                    // The pause button is tested before the throw, so a tap on it does not also
                    // throw.
                    if (rightButtonRect.contains(x, y)) {
                        doAction(12);
                        return;
                    }
                    if (!timeUp && !gameOver && screenRect.contains(x, y)) {
                        doAction(0);
                        return;
                    }
                    break;
                }
                // After the round, a tap on the ready ball box unlocks it and restarts the reveal
                // timer.
                if (newBallReady && newBallRect.contains(x, y)) {
                    unlockNextBall();
                    newBallShown = true;
                    newBallReady = false;
                    elapsed = 0L;
                    return;
                }
                break;
            case 2:
                if (newBallReady && missionRingRect.contains(x, y)) {
                    unlockNextBall();
                    elapsed = 0L;
                    newBallShown = true;
                    newBallReady = false;
                    return;
                }
                break;
            case 3:
                // Only the start y is recorded; pointerDragged scrolls and pointerReleased
                // selects.
                if (collectionViewRect.contains(x, y)) {
                    touchY = y;
                    return;
                }
                break;
            case 4:
                // A help drag only starts when the text overflows the view in either direction.
                if (helpOpen && helpViewRect.contains(x, y)
                        && (helpViewRect.getBottom() < helpTextRect.getBottom() || helpViewRect.y > helpTextRect.y)) {
                    dragging = true;
                    touchY = y;
                }
                break;
            default:
                break;
        }
    }

    public final void pointerDragged(int x, int y) {
        if (transitioning) {
            return;
        }
        switch (state) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                if (collectionViewRect.contains(x, y)) {
                    int distance;
                    // With a 48-pixel ring the threshold is 6 px. Crossing it marks the gesture as
                    // a drag, so pointerReleased will not select a ball.
                    if (Math.abs(distance = touchY - y) > selectedBallRect.width >> 3) {
                        if (!dragged) {
                            dragged = true;
                        }
                        scroll(distance);
                        touchY = y;
                    }
                    return;
                }
                break;
            case 4:
                if (helpOpen && helpViewRect.contains(x, y) && dragging) {
                    // Help drags have no threshold; scroll clamps the text to the view.
                    scroll(touchY - y);
                    touchY = y;
                }
                break;
            default:
                break;
        }
    }

    public final void pointerReleased(int x, int y) {
        if (transitioning) {
            return;
        }
        switch (state) {
            case 0:
                // The big button starts play, the two icons open missions and the collection, and
                // the bottom buttons open settings and the quit prompt.
                if (menuRects[0].contains(x, y)) {
                    doAction(4);
                    return;
                }
                if (menuRects[1].contains(x, y)) {
                    doAction(5);
                    return;
                }
                if (menuRects[2].contains(x, y)) {
                    doAction(6);
                    return;
                }
                if (leftButtonRect.contains(x, y)) {
                    doAction(7);
                    return;
                }
                if (rightButtonRect.contains(x, y)) {
                    doAction(13);
                    return;
                }
                break;
            case 1:
                if (gameOver) {
                    if (leftButtonRect.contains(x, y)) {
                        doAction(1);
                        return;
                    }
                    if (rightButtonRect.contains(x, y)) {
                        doAction(3);
                        return;
                    }
                }
                break;
            case 2:
                if (rightButtonRect.contains(x, y)) {
                    doAction(8);
                    return;
                }
                if (progressBoxRect.contains(x, y)) {
                    System.out.println("high score: " + highScore);
                    doAction(17);
                    return;
                }
                break;
            case 3:
                if (rightButtonRect.contains(x, y)) {
                    doAction(8);
                } else if (collectionViewRect.contains(x, y) && !dragged) {
                    for (int index = 0; index < 35; index++) {
                        if (ballRects[index].contains(x, y)
                                && ((Integer) unlockedBalls.elementAt(index)).intValue() == 1) {
                            selectedBall = index;
                            break;
                        }
                    }
                }
                dragged = false;
                return;
            case 4:
                if (helpOpen) {
                    // Releasing a drag only ends the drag, so scrolling never closes help by
                    // accident over the button.
                    if (dragging) {
                        dragging = false;
                        return;
                    }
                    if (rightButtonRect.contains(x, y)) {
                        helpOpen = false;
                        return;
                    }
                    break;
                }
                if (aboutOpen) {
                    if (rightButtonRect.contains(x, y)) {
                        aboutOpen = false;
                        return;
                    }
                    break;
                }
                if (rightButtonRect.contains(x, y)) {
                    doAction(8);
                    return;
                }
                // The arrows change language; settingsRects holds 4 entries, so rows 2 and 3 open
                // help and about.
                if (settingsRects[0].contains(x, y)) {
                    doAction(15);
                    return;
                }
                if (settingsRects[1].contains(x, y)) {
                    doAction(16);
                    return;
                }
                if (settingsRects.length == 4) {
                    if (settingsRects[2].contains(x, y)) {
                        doAction(10);
                        return;
                    }
                    if (settingsRects[3].contains(x, y)) {
                        doAction(11);
                        return;
                    }
                    break;
                }
                if (settingsRects.length == 5) {
                    if (settingsRects[2].contains(x, y)) {
                        doAction(2);
                        return;
                    }
                    if (settingsRects[3].contains(x, y)) {
                        doAction(10);
                        return;
                    }
                    if (settingsRects[4].contains(x, y)) {
                        doAction(11);
                        return;
                    }
                }
                break;
            case 5:
                // While the exit prompt is open, left confirms and returns to the menu and right
                // closes the prompt; otherwise left opens the prompt.
                if (confirmExit) {
                    if (leftButtonRect.contains(x, y)) {
                        doAction(8);
                        confirmExit = false;
                        return;
                    }
                    if (rightButtonRect.contains(x, y)) {
                        confirmExit = false;
                        return;
                    }
                    break;
                }
                if (leftButtonRect.contains(x, y)) {
                    confirmExit = true;
                    return;
                }
                if (gameOver && rightButtonRect.contains(x, y)) {
                    state = 1;
                    return;
                }
                break;
            case 6:
                if (leftButtonRect.contains(x, y)) {
                    doAction(14);
                    return;
                }
                if (rightButtonRect.contains(x, y)) {
                    doAction(8);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops cached resources and stops sound, then persists progress before the screen is replaced.
     */
    public final void unload() {
        System.out.println("AFTER HIDE");
        ResourceLoader.clearCache();
        GameCanvasView.soundManager.stop();
        saveProgress();
    }

    /**
     * Caches every asset from GameAssets, then lays out every screen. Some rects are derived from
     * others, so the order of the blocks below matters.
     */
    public final void load() {
        System.out.println("beforeShow()");
        font = GameAssets.font;
        pointerImage = GameAssets.pointerImage;
        titleImage = GameAssets.titleImage;
        logoImage = GameAssets.logoImage;
        shadeImage = GameAssets.shadeImage;
        lockedImage = GameAssets.lockedImage;
        slotImage = GameAssets.slotImage;
        menuImage = GameAssets.menuImage;
        panelImage = GameAssets.panelImage;
        ringImage = GameAssets.ringImage;
        ballSprite = GameAssets.ballSprite;
        ballSpriteAlt = GameAssets.ballSpriteAlt;
        ballShadowSprite = GameAssets.ballShadowSprite;
        boardSprite = GameAssets.boardSprite;
        boardShadowSprite = GameAssets.boardShadowSprite;
        particleSprite = GameAssets.particleSprite;
        rimBackSprite = GameAssets.rimBackSprite;
        rimFrontSprite = GameAssets.rimFrontSprite;
        digitSprite = GameAssets.digitSprite;
        frameSprite = GameAssets.frameSprite;
        menuIconSprite = GameAssets.menuIconSprite;
        languageSprite = GameAssets.languageSprite;
        arrowSprite = GameAssets.arrowSprite;
        buttonIconSprite = GameAssets.buttonIconSprite;
        GameCanvasView.soundManager.stop();
        // A quarter of a button width, used as the gap between the bottom buttons and the screen
        // edges.
        margin = panelImage.getWidth() >> 2;
        initTexts();
        // randomInt(500) lies in -499..499, so the first hoop is on the right slightly less than
        // half the time; the ball and hoop sprites are mirrored to match.
        hoopOnRight = randomInt(500) > 0;
        flipped = hoopOnRight;
        if (!hoopOnRight) {
            ballTransform = Sprite.TRANS_MIRROR;
            boardSprite.setTransform(Sprite.TRANS_MIRROR);
            boardShadowSprite.setTransform(Sprite.TRANS_MIRROR);
            rimBackSprite.setTransform(Sprite.TRANS_MIRROR);
            rimFrontSprite.setTransform(Sprite.TRANS_MIRROR);
        } else {
            ballTransform = Sprite.TRANS_NONE;
            boardSprite.setTransform(Sprite.TRANS_NONE);
            boardShadowSprite.setTransform(Sprite.TRANS_NONE);
            rimBackSprite.setTransform(Sprite.TRANS_NONE);
            rimFrontSprite.setTransform(Sprite.TRANS_NONE);
        }
        int topX = screenRect.width - panelImage.getWidth() - (panelImage.getWidth() >> 1);
        int topY = panelImage.getHeight() >> 1;
        topRect = new Rect(topX, topY, panelImage.getWidth(), panelImage.getHeight());

        // Timer bar width is kept a multiple of 6
        int timerWidth = screenRect.width - (screenRect.width >> 1) - (screenRect.width - (screenRect.width >> 1)) % 6;
        int timerHeight = panelImage.getHeight() >> 1;
        int timerX = screenRect.getCenterX() - (timerWidth >> 1);
        int timerY = topRect.getCenterY() - (timerHeight >> 1);
        timerOuter = new Rect(timerX, timerY, timerWidth, timerHeight);
        timerInner = new Rect(timerX + 2, timerY + 2, timerWidth - 4, timerHeight - 4);
        // On a 250-wide screen the bar is 120 wide (125 rounded down to a multiple of 6), so
        // timerStep is 50 and the full 6000-unit clock spans the bar exactly.
        timerStep = 6000 / timerOuter.width;

        int gap = font.getHeight() >> 1;
        // Below the timer come, in order, the message row, the record banner row and the score
        // row.
        messageRect = new Rect(0, timerOuter.getBottom() + gap, screenRect.width, font.getHeight());
        recordLabelRect = new Rect(0, messageRect.getBottom(), screenRect.width, font.getHeight());
        scoreRect = new Rect(0, recordLabelRect.getBottom() + (digitSprite.getHeight() >> 2),
                screenRect.width, font.getHeight());
        spareRects = new Rect[3];
        spareRect = null;
        spareRects[0] = null;
        spareRects[1] = null;
        spareRects[2] = null;
        // The message starts off screen to the left; update slides it in.
        messageX = 0 - (screenRect.width >> 1);

        int buttonWidth = panelImage.getWidth();
        int buttonHeight = panelImage.getHeight();
        int buttonLeft = margin;
        // Both buttons sit a margin above the bottom edge and a margin in from their side.
        int buttonY = screenRect.height - margin - buttonHeight;
        leftButtonRect = new Rect(buttonLeft, buttonY, buttonWidth, buttonHeight);
        int buttonRight = screenRect.width - margin - buttonWidth;
        rightButtonRect = new Rect(buttonRight, buttonY, buttonWidth, buttonHeight);

        int menuWidth = menuImage.getWidth();
        int menuHeight = menuImage.getHeight();
        int menuX = screenRect.getCenterX() - (menuWidth >> 1);
        int menuY = screenRect.getCenterY() - (menuHeight >> 1);
        menuRects[0] = new Rect(menuX, menuY, menuWidth, menuHeight);
        int iconWidth = menuIconSprite.getWidth();
        int iconHeight = menuIconSprite.getHeight();
        // Each icon is centered on one of the menu button's lower corners and overlaps its bottom
        // edge by a quarter of its own height.
        int leftIconX = menuRects[0].x - (iconWidth >> 1);
        int iconY = menuRects[0].getBottom() - (iconHeight >> 2);
        menuRects[1] = new Rect(leftIconX, iconY, iconWidth, iconHeight);
        int rightIconX = menuRects[0].getRight() - (iconWidth >> 1);
        menuRects[2] = new Rect(rightIconX, iconY, iconWidth, iconHeight);
        menuRects[3] = new Rect(rightButtonRect.x, margin, rightButtonRect.width, rightButtonRect.height);

        int logoWidth = logoImage.getWidth();
        int logoHeight = logoImage.getHeight();
        int logoX = screenRect.getCenterX() - (logoWidth >> 1);
        // The shift applies to the difference, so the logo is centered in the band above the menu:
        // menuY 100 and logo height 40 give y 30, with 30 px above and 30 px below.
        int logoY = menuRects[0].y - logoHeight >> 1;
        logoRect = new Rect(logoX, logoY, logoWidth, logoHeight);

        int boxWidth = screenRect.width >> 1;
        int boxHeight = screenRect.height >> 2;
        int boxX = screenRect.getCenterX() - (boxWidth >> 1);
        // The mission box is half the screen wide and a quarter tall, with its top one and a half
        // box heights above center; the progress box sits a quarter box height below it.
        int boxY = screenRect.getCenterY() - boxHeight - (boxHeight >> 1);
        missionRect = new Rect(boxX, boxY, boxWidth, boxHeight);
        progressBoxRect = new Rect(boxX, boxY + (boxHeight + (boxHeight >> 2)), boxWidth, boxHeight);
        // The progress bar is half a font high, vertically centered in the progress box, and the
        // inner bar is inset by 2 px.
        progressOuter = new Rect(progressBoxRect.x, progressBoxRect.getCenterY() - (font.getHeight() >> 2), boxWidth,
                font.getHeight() >> 1);
        progressInner = new Rect(progressOuter.x + 2, progressOuter.y + 2, progressOuter.width - 4,
                progressOuter.height - 4);
        int ringHeight = ringImage.getHeight();
        int ringWidth = ringImage.getWidth();
        missionRingRect = new Rect(screenRect.getCenterX() - (ringWidth >> 1),
                screenRect.height - (screenRect.height >> 3) - ringHeight + (font.getHeight() >> 2), ringWidth,
                ringHeight);

        // Framed widths and heights are rounded down to whole tiles because drawFrame only draws
        // whole tiles: with 16-pixel tiles, a 200-pixel span becomes 192.
        int settingsWidth = (screenRect.width - (panelImage.getWidth() << 1)) / frameSprite.getWidth()
                * frameSprite.getWidth();
        int rowHeight = frameSprite.getHeight() << 1;
        int languageBoxHeight = (2 * languageSprite.getHeight() + font.getHeight())
                / frameSprite.getHeight() * frameSprite.getHeight();
        int settingsX = screenRect.getCenterX() - (settingsWidth >> 1);
        // The shifted sum is the whole settings block: two rows, two half-row gaps and the
        // language box. With rowHeight 32 and a 48-pixel box that is 144, so the block starts 72
        // above center, then moves down half a font height.
        int settingsY = screenRect.getCenterY() - ((rowHeight << 1) + 2 * (rowHeight >> 1) + languageBoxHeight >> 1)
                + (font.getHeight() >> 1);
        languageBoxRect = new Rect(settingsX, settingsY, settingsWidth, languageBoxHeight);
        int languageContentHeight = languageSprite.getHeight() + font.getHeight() + (font.getHeight() >> 1);
        // The arrows are vertically centered on the flag sprite, which sits one and a half font
        // heights below the top of the box content.
        int arrowY = languageBoxRect.getCenterY() - (languageContentHeight >> 1) + font.getHeight()
                + (font.getHeight() >> 1) + (languageSprite.getHeight() >> 1)
                - (arrowSprite.getHeight() >> 1);
        // Both arrows end up one arrow width from the flag; the left one subtracts two widths
        // because x is its left edge.
        int leftArrowX = languageBoxRect.getCenterX() - (languageSprite.getWidth() >> 1)
                - (arrowSprite.getWidth() << 1);
        settingsRects[0] = new Rect(leftArrowX, arrowY, arrowSprite.getWidth(),
                arrowSprite.getHeight());
        int rightArrowX = languageBoxRect.getCenterX() + (languageSprite.getWidth() >> 1)
                + arrowSprite.getWidth();
        settingsRects[1] = new Rect(rightArrowX, arrowY, arrowSprite.getWidth(),
                arrowSprite.getHeight());
        // The help and about rows follow the language box, each preceded by a half-row gap.
        int rowY = settingsY + (languageBoxHeight + (rowHeight >> 1));
        settingsRects[2] = new Rect(settingsX, rowY, settingsWidth, rowHeight);
        settingsRects[3] = new Rect(settingsX, rowY + (rowHeight + (rowHeight >> 1)), settingsWidth, rowHeight);

        int slotX = settingsRects[0].x;
        int slotY = settingsRects[0].getBottom() + 7;
        int slotIndex = 0;
        while (slotIndex < slotRects.length) {
            slotRects[slotIndex] = new Rect(slotX, slotY, 30, 30);
            slotIndex++;
            slotY += 37;
        }

        // The dialog is three quarters of the screen wide and the screen height minus half the
        // width tall, both in whole tiles; on landscape screens that height is doubled.
        int dialogWidth = (screenRect.width - (screenRect.width >> 2)) / frameSprite.getWidth()
                * frameSprite.getWidth();
        int dialogHeight = (screenRect.height - (screenRect.width >> 1)) / frameSprite.getHeight()
                * frameSprite.getHeight();
        if (screenRect.height < screenRect.width) {
            dialogHeight += dialogHeight;
        }
        int dialogX = screenRect.getCenterX() - (dialogWidth >> 1);
        int dialogY = screenRect.getCenterY() - (dialogHeight >> 1);
        dialogRect = new Rect(dialogX, dialogY, dialogWidth, dialogHeight);
        int titleWidth = titleImage.getWidth();
        int titleHeight = titleImage.getHeight();
        int titleX = screenRect.getCenterX() - (titleWidth >> 1);
        int titleY = screenRect.getCenterY() - (titleHeight >> 1) - font.getHeight();
        titleRect = new Rect(titleX, titleY, titleWidth, titleHeight);
        // layoutHelp needs dialogRect; later, layoutTexts needs the help view and titleRect, so it
        // runs after both.
        layoutHelp();

        int ringW = ringImage.getWidth();
        int ringH = ringImage.getHeight();
        // The selected ball box spans center - 1.5 ring widths to center - 0.5, and the progress
        // ring mirrors it on the right.
        int ringX = screenRect.getCenterX() - ringW;
        int collectionTop = ringH;
        selectedBallRect = new Rect(ringX - (ringW >> 1), ringH, ringW, ringH);
        collectionRingRect = new Rect(ringX + ringW + (ringW >> 1), ringH, ringW, ringH);
        int slotWidth = slotImage.getWidth();
        int slotHeight = slotImage.getHeight();
        // Gaps that center the ring-sized ball cell inside a slot image; the shift applies to the
        // difference.
        int padY = slotImage.getHeight() - ringImage.getHeight() >> 1;
        int padX = slotImage.getWidth() - ringImage.getWidth() >> 1;
        int contentWidth = slotWidth * 3;
        // 35 balls fill seven rows of three and seven of two, so 14 slot rows, each overlapping
        // the next by an eighth of a slot.
        int contentHeight = slotHeight * 14 - 13 * (slotHeight >> 3);
        int contentX = screenRect.width - contentWidth >> 1;
        int contentY = collectionTop + ((selectedBallRect.height >> 1) + selectedBallRect.height);
        collectionRect = new Rect(contentX, contentY, contentWidth, contentHeight);
        // The visible window reaches from the grid top to half a ball box above the screen bottom;
        // scroll keeps the grid inside it.
        int viewHeight = screenRect.height - contentY - (selectedBallRect.height >> 1);
        collectionViewRect = new Rect(contentX, contentY, contentWidth, viewHeight);
        int cellWidth = selectedBallRect.width;
        int cellHeight = selectedBallRect.height;
        int cellY = collectionRect.y + padY;
        int cellX = collectionRect.x + padX;
        int ballIndex = 0;
        // The inner loop places as many cells as fit across the three-slot width, and each outer
        // pass starts a new row.
        while (ballIndex < 35 && cellY < collectionRect.getBottom() + padY) {
            if (ballIndex % 5 == 3) {
                // Rows that begin at an index with remainder 3 start past the first cell's right
                // edge, which staggers them and, in keyReleased's navigation, makes them rows of
                // two.
                cellX = ballRects[0].getRight() + (padX >> 2);
            }
            while (cellX <= collectionRect.getRight() - selectedBallRect.width - padX) {
                ballRects[ballIndex] = new Rect(cellX, cellY, cellWidth, cellHeight);
                cellX += cellWidth + (padX << 1);
                ballIndex++;
            }
            cellY += slotImage.getHeight() - (cellHeight >> 3) - (padY >> 2);
            cellX = collectionRect.x + padX;
        }

        int headerWidth = settingsRects[2].width;
        int headerHeight = 2 * frameSprite.getHeight();
        int headerX = screenRect.getCenterX() - (headerWidth >> 1);
        headerRect = new Rect(headerX, headerHeight >> 2, headerWidth, headerHeight);

        int newBallWidth = menuImage.getWidth();
        int newBallHeight = menuImage.getHeight();
        int newBallX = screenRect.getCenterX() - (newBallWidth >> 1);
        int newBallY = screenRect.getCenterY() - (newBallHeight >> 1);
        newBallRect = new Rect(newBallX, newBallY, newBallWidth, newBallHeight);

        int pointerWidth = pointerImage.getWidth();
        int pointerHeight = pointerImage.getHeight();
        int pointerX = menuRects[0].x;
        int pointerY = menuRects[0].getBottom() - pointerHeight;
        pointerRect = new Rect(pointerX, pointerY, pointerWidth, pointerHeight);
        layoutTexts();
        // On a first run ball 0 is still locked, so the ball at nextBall is unlocked.
        // unlockNextBall takes 100 off progress and the next line adds it back, so progress is
        // unchanged.
        if (((Integer) unlockedBalls.elementAt(0)).intValue() == 0) {
            System.out.println("PRVA LOPTA NASTAVENA");
            unlockNextBall();
            progress += 100;
            System.out.println("NASTAVENE NA " + nextBall);
            saveProgress();
        }
    }

    /**
     * Stops and pauses sound; an active round is saved and moved to the pause state, so update
     * stops running play while the screen is hidden.
     */
    public final void onHide() {
        System.out.println("BEFORE INTERUPTION");
        GameCanvasView.soundManager.stop();
        GameCanvasView.soundManager.pause(0);
        if (state == 1) {
            saveProgress();
            doAction(12);
        }
        layoutHelp();
    }

    public final void onShow() {
        System.out.println("AFTER INTERUPTION");
        // Sound left paused by onHide is stopped rather than resumed; an active round is again
        // saved and paused.
        if (GameCanvasView.soundManager.isPaused()) {
            GameCanvasView.soundManager.stop();
        }
        if (state == 1) {
            saveProgress();
            doAction(12);
        }
        layoutHelp();
    }

    private void createBall() {
        f shape;
        (shape = f.a(ballRadius)).b(60);
        shape.c(1);
        // The ball body starts at screen center; ballRect mirrors its bounding square for drawing,
        // and lastBallX starts at the ball so the first facing check sees no movement.
        ball = new h(GameCanvasView.screenWidth >> 1, GameCanvasView.screenHeight >> 1, shape, true);
        ballRect = new Rect(ball.e().i() - ballRadius, ball.e().j() - ballRadius, ballRadius << 1, ballRadius << 1);
        lastBallX = ball.e().i();
    }

    private void layoutHoop() {
        // The new hoop starts a quarter screen width off its resting place; slideHoop removes that
        // distance step by step.
        slideOffset = GameCanvasView.screenWidth >> 2;
        boardHeight = boardSprite.getHeight();
        // The offset is random between 0 and the space from the score row's center to two board
        // heights above the ground body, so the board never sits over the score.
        int offset = randomPositive(ground.e().j() - boardHeight - scoreRect.getCenterY() - boardHeight);
        int boardY = scoreRect.y + offset + (boardHeight >> 1);
        int boardX = ballRadius + (ballRadius >> 2);
        // On the left, the board starts slideOffset further left than its resting place, with the
        // rim attached to its right edge and their bottoms aligned.
        boardRect = new Rect(boardX - slideOffset - boardSprite.getWidth() + (ballRadius >> 2),
                boardY - (boardHeight >> 1), boardSprite.getWidth(), boardHeight);
        rimRect = new Rect(boardRect.getRight(), boardRect.getBottom() - rimBackSprite.getHeight(),
                rimBackSprite.getWidth(), rimBackSprite.getHeight());
        if (hoopOnRight) {
            // This sums to screenWidth - 2r + 2(r/2): with r = 16 on a 240-wide screen, rightX is
            // 224.
            int rightX = GameCanvasView.screenWidth - (ballRadius << 2) - (ballRadius << 1) + (ballRadius >> 1)
                    + (ballRadius << 2) + (ballRadius >> 1);
            boardRect = new Rect(rightX - (ballRadius << 2) + slideOffset + boardSprite.getWidth()
                    - (ballRadius >> 1), boardY - (boardHeight >> 1), boardSprite.getWidth(), boardHeight);
            // On the right, the board starts slideOffset further right and the rim hangs off its
            // left edge.
            rimRect = new Rect(boardRect.x - rimBackSprite.getWidth(),
                    boardRect.getBottom() - rimBackSprite.getHeight(), rimBackSprite.getWidth(),
                    rimBackSprite.getHeight());
        }
        shadowRect = new Rect(ball.e().i() - (ballSprite.getWidth() >> 1),
                screenRect.height - (screenRect.height >> 3) + ballShadowSprite.getHeight(),
                ballShadowSprite.getWidth(), ballShadowSprite.getHeight());
    }

    /**
     * Reads upperHit, lowerHit and ballVelocityY from update. Upward contact with the upper sensor
     * cancels a started basket, downward contact sets hitFlags[0], downward contact with the lower
     * sensor sets hitFlags[1] and rates the shot, and once upperHit is clear with both flags set
     * the basket is scored.
     */
    private void checkScoring() {
        if (hoopBodies != null && hoopBodies[0] != null && hoopBodies[1] != null && hoopBodies[2] != null
                && hoopBodies[3] != null && hoopBodies[4] != null && leftNet != null && rightNet != null) {
            if (upperHit) {
                // While overlapping the upper sensor, upward travel clears both flags, and both
                // nets get a(false); downward travel then sets hitFlags[0] once and gives the nets
                // a(true).
                if (ballVelocityY < 0) {
                    hitFlags[0] = false;
                    hitFlags[1] = false;
                    leftNet.a(false);
                    rightNet.a(false);
                }
                if (ballVelocityY > 0 && !hitFlags[0]) {
                    hitFlags[0] = true;
                    leftNet.a(true);
                    rightNet.a(true);
                    return;
                }
            } else {
                // The ball passed the upper and then the lower sensor: a basket was scored
                if (hitFlags[0] && hitFlags[1]) {
                    hitFlags[0] = false;
                    hitFlags[1] = false;
                    upperHit = false;
                    messageTimer = 0;
                    // Combo 1 or 2 scores 1 and combo 3 scores 2, so a combo only pays extra from
                    // its third step.
                    if (combo > 1) {
                        score += combo - 1;
                    } else {
                        score += combo;
                    }
                    // A record is only announced when an earlier high score exists, and only once
                    // per round.
                    if (highScore > 0 && score > highScore && !recordBroken) {
                        recordBroken = true;
                        recordElapsed = 0L;
                    }
                    if (cleanShot || buzzerShot || highShot) {
                        shaking = true;
                        shakeTicks = 10;
                    }
                    timeLeft = 6000L;
                    if (hoopOnRight) {
                        rightPointsTicks = 10;
                        rightPointsShown = true;
                        if (combo > 1) {
                            rightPoints = combo - 1;
                        } else {
                            rightPoints = combo;
                        }
                    } else {
                        leftPointsTicks = 10;
                        leftPointsShown = true;
                        if (combo > 1) {
                            leftPoints = combo - 1;
                        } else {
                            leftPoints = combo;
                        }
                    }
                    // Every hoop body and both nets get a(false) before the hoop starts sliding
                    // out.
                    leftNet.a(false);
                    rightNet.a(false);
                    hoopBodies[0].a(false);
                    hoopBodies[1].a(false);
                    hoopBodies[2].a(false);
                    hoopBodies[3].a(false);
                    hoopBodies[4].a(false);
                    leftNet.a(false);
                    rightNet.a(false);
                    sliding = true;
                    slideOffset = GameCanvasView.screenWidth >> 2;
                    timeUp = false;
                    // The next hoop appears on the other side, and the ball's facing is reset to
                    // match it.
                    flipped = hoopOnRight = !hoopOnRight;
                    if (!hoopOnRight) {
                        ballTransform = Sprite.TRANS_MIRROR;
                        return;
                    }
                    ballTransform = Sprite.TRANS_NONE;
                    return;
                }
                // Runs before the basket is scored. It is a high shot when the left edge body's
                // e().j() minus 1.3 board heights is at least peakY and the shot was clean: with
                // 200 and a 40-pixel board, peakY must be 148 or less. Otherwise, a shot after
                // time-up or a clean one still raises combo; any other resets it.
                if (lowerHit && hitFlags[0] && !hitFlags[1]) {
                    if (ballVelocityY > 0) {
                        hitFlags[1] = true;
                        lowerHit = false;
                    }
                    if (hoopBodies[0].e().j() - boardHeight * 1.3 >= peakY && cleanShot) {
                        message = texts[9];
                        combo++;
                        highShot = true;
                        return;
                    }
                    if (timeUp || cleanShot) {
                        if (timeUp) {
                            message = texts[11];
                            buzzerShot = true;
                        } else if (cleanShot) {
                            message = texts[8];
                        }
                        combo++;
                        return;
                    }
                    message = null;
                    combo = 1;
                }
            }
            return;
        }
    }

    /**
     * Hands the old bodies and nets to world.b, lays out the next hoop on the side hoopOnRight now
     * names, mirrors the hoop sprites for the left side and clears hoopReady, so update builds new
     * bodies when the slide-in ends.
     */
    private void resetHoop() {
        for (int index = 0; index < hoopBodies.length; index++) {
            world.b(hoopBodies[index]);
        }
        world.b(leftNet);
        world.b(rightNet);
        layoutHoop();
        if (hoopOnRight) {
            boardSprite.setTransform(Sprite.TRANS_NONE);
            boardShadowSprite.setTransform(Sprite.TRANS_NONE);
            rimBackSprite.setTransform(Sprite.TRANS_NONE);
            rimFrontSprite.setTransform(Sprite.TRANS_NONE);
        } else {
            boardSprite.setTransform(Sprite.TRANS_MIRROR);
            boardShadowSprite.setTransform(Sprite.TRANS_MIRROR);
            rimBackSprite.setTransform(Sprite.TRANS_MIRROR);
            rimFrontSprite.setTransform(Sprite.TRANS_MIRROR);
        }
        hoopReady = false;
    }

    private void slideHoop() {
        // For a 64-wide board the step is 8, or -8 on the right; for 60 it is 7 on the left but -8
        // on the right, because the shift rounds a negative width down.
        int step = boardSprite.getWidth() >> 3;
        if (hoopOnRight) {
            step = -boardSprite.getWidth() >> 3;
        }
        if (sliding) {
            // On the way out, after a basket hoopOnRight has already flipped, so a left hoop gets
            // a negative step and leaves to the left; at game over the side is unchanged, so the
            // step is reversed.
            slideOffset -= Math.abs(step);
            if (gameOver) {
                step = -step;
            }
            if (slideOffset <= 0) {
                sliding = false;
            }
            for (int index = 0; index < hoopBodies.length; index++) {
                hoopBodies[index].a(false);
            }
        } else {
            // Sliding in removes the same distance per tick until slideOffset reaches zero.
            slideOffset -= Math.abs(step);
        }
        boardRect.x += step;
        rimRect.x += step;
    }

    /**
     * Draw order gives depth: the board's shadow, the board and the back rim go first, then the
     * ball's shadow and the ball, then the front rim over the ball.
     */
    private void drawHoopAndBall(Graphics g) {
        if (hoopOnRight) {
            // The board's shadow lines up with the board's outer edge and is drawn at the ball
            // shadow's height, a quarter of its own height higher.
            drawSprite(boardRect.getRight() - boardShadowSprite.getWidth() + shakeX,
                    shadowRect.y - (boardShadowSprite.getHeight() >> 2) + shakeY, boardShadowSprite, g, -1);
        } else {
            drawSprite(boardRect.x + shakeX, shadowRect.y - (boardShadowSprite.getHeight() >> 2) + shakeY,
                    boardShadowSprite, g, -1);
        }
        drawSprite(boardRect.x + shakeX, boardRect.y + shakeY, boardSprite, g, 0);
        drawSprite(rimRect.x + shakeX, rimRect.y + shakeY, rimBackSprite, g, 0);
        // The alternate image shows unless the ball is moving sideways on a tick where animToggle
        // is false, so the two images alternate while the ball spins.
        activeBallSprite = ballSpriteAlt;
        if (!animToggle && ball.f().a != 0) {
            activeBallSprite = ballSprite;
        }
        activeBallSprite.setTransform(ballTransform);
        drawSprite(shadowRect.x, shadowRect.y, ballShadowSprite, g, shadowFrame);
        drawSprite(ballRect.getCenterX() - (activeBallSprite.getWidth() >> 1),
                ballRect.getCenterY() - (activeBallSprite.getHeight() >> 1), activeBallSprite, g,
                selectedBall);
        drawSprite(rimRect.x + shakeX, rimRect.y + shakeY, rimFrontSprite, g, 0);
    }

    /**
     * Frame -1 is drawn as frame 0.
     */
    private static void drawSprite(int x, int y, Sprite sprite, Graphics g, int frame) {
        sprite.setPosition(x, y);
        if (frame == -1) {
            sprite.setFrame(0);
        } else {
            sprite.setFrame(frame);
        }
        sprite.paint(g);
    }

    /**
     * ResourceLoader.loadTexts(0) must run first because it fills ResourceLoader.texts[0];
     * doAction calls this again after a language change.
     */
    private static void initTexts() {
        System.out.println("\n\tINIT TEXTS");
        ResourceLoader.loadTexts(0);
        StringTable resource = ResourceLoader.texts[0];
        texts[0] = "ZERO";
        for (int index = 1; index < texts.length; index++) {
            texts[index] = resource.getString(index);
        }
    }

    private void layoutTexts() {
        // Both help strings are joined with a blank line, upper-cased and wrapped to the dialog
        // width minus two arrow widths.
        String helpContent = (texts[18] + "\n\n" + texts[20]).toUpperCase();
        helpText = new TextLayout(font);
        helpText.setText(helpContent, dialogRect.width - (arrowSprite.getWidth() << 1));
        // The text rect starts at the view's top with the full wrapped height; scroll keeps it
        // between the view's top and bottom edges.
        helpTextRect = new Rect(helpViewRect.x, helpViewRect.y, helpViewRect.width, helpText.getHeight());
        aboutText = new TextLayout(font);
        // The about text is the MIDlet-Name and MIDlet-Version application properties read through
        // X.instance, the name upper-cased.
        aboutText.setText(X.instance.getAppProperty("MIDlet-Name").toUpperCase() + "\n"
                + X.instance.getAppProperty("MIDlet-Version"),
                dialogRect.width - (titleRect.width >> 2));
        int textHeight = aboutText.getHeight();
        int textWidth = dialogRect.width - (titleImage.getWidth() >> 2);
        int textX = screenRect.getCenterX() - (textWidth >> 1);
        // The shift applies to the whole difference, so the text is centered in the space between
        // the title and the dialog bottom: 200 - 120 - 40 gives an offset of 20 below the title.
        int textY = (dialogRect.getBottom() - titleRect.getBottom() - textHeight >> 1) + titleRect.getBottom();
        aboutTextRect = new Rect(textX, textY, textWidth, textHeight);
    }

    private void addEffect(int x, int y, int dx, int dy, Sprite sprite, int life) {
        effects.add(x, y, dx, dy, 1, 1, sprite, 0, life, Sprite.TRANS_NONE);
    }

    /**
     * Persists progress into the SaveManager fields of the same names. Always writes exactly 35
     * ball flags. The game and the input thread both save, one at a time.
     */
    private synchronized void saveProgress() {
        SaveManager.progress = progress;
        SaveManager.selectedBall = selectedBall;
        SaveManager.nextBall = nextBall;
        SaveManager.balls.removeAllElements();
        // When the list is empty, ball 0 is saved as unlocked and the other 34 as locked.
        if (unlockedBalls.isEmpty()) {
            SaveManager.balls.addElement(new Integer(1));
            for (int index = 1; index < 35; index++) {
                SaveManager.balls.addElement(new Integer(0));
            }
        } else {
            for (int index = 0; index < 35; index++) {
                SaveManager.balls.addElement(unlockedBalls.elementAt(index));
            }
        }
        SaveManager.highScore = highScore;
        SaveManager.missionIndex = missionIndex;
        SaveManager.save(saveCallback);
    }

    /**
     * Every input handler goes through this switch. Codes 1 and 3 end a round, 4 builds a fresh
     * game, 5 to 8 and 12 to 13 switch screens, 9, 15 and 16 change the language, 10 and 11 open
     * help and about, and 17 claims a mission.
     */
    private void doAction(int action) {
        switch (action) {
            case 0:
                {
                    // Throw the ball towards the hoop
                    shaking = false;
                    // Clears the two fields of ball.f() that update reads for spin and for
                    // ballVelocityY, before the throw vector is handed over.
                    ball.f().a = 0;
                    ball.f().b = 0;
                    cleanShot = true;
                    highShot = false;
                    buzzerShot = false;
                    flipped = hoopOnRight;
                    // With r = 16: throwX is 24 and throwY is 14. A 320-high portrait screen adds
                    // 4 to each, giving 28 and 18, so velocityY is 144 and the ball gets (28,
                    // -144), or (-28, -144) toward a left hoop.
                    int throwX = ballRadius + (ballRadius >> 1);
                    int throwY = ballRadius - (ballRadius >> 3);
                    if (GameCanvasView.screenHeight <= 432) {
                        throwY += ballRadius >> 2;
                        throwX += ballRadius >> 2;
                    }
                    if (GameCanvasView.screenWidth > GameCanvasView.screenHeight) {
                        if (GameCanvasView.screenWidth == 640) {
                            throwX += ballRadius >> 1;
                        } else {
                            throwX += ballRadius;
                        }
                        throwY += ballRadius >> 2;
                    }
                    if (GameCanvasView.screenWidth > 500) {
                        throwX += ballRadius >> 3;
                    }
                    int velocityY = throwY * 80 / 10;
                    if (!hoopOnRight) {
                        throwX = -throwX;
                    }
                    a.a.a.a.a_2 velocity = a.a.a.a.a_2.a(throwX, -velocityY);
                    ball.c(velocity);
                    launching = true;
                    hitFlags[0] = false;
                    return;
                }
            case 1:
                // Ends the round, returns to the menu and saves.
                resetGame();
                doAction(8);
                saveProgress();
                return;
            case 2:
                GameSettings.setSoundEnabled(!GameSettings.soundEnabled);
                if (GameSettings.soundEnabled) {
                    GameCanvasView.soundManager.play(0, -1);
                } else {
                    GameCanvasView.soundManager.stop();
                }
                aboutOpen = false;
                helpOpen = false;
                return;
            case 3:
                // Restarts in the existing world; resetHoop removes the old hoop bodies and lays
                // out a new hoop on the current side.
                resetGame();
                state = 1;
                hoopReady = false;
                resetHoop();
                saveProgress();
                return;
            case 4:
                {
                    resetGame();
                    state = 1;
                    hoopReady = false;
                    world = new b();
                    world.a();
                    // The default of 500 is replaced by 400 for heights of 300 to 399 and by 350
                    // below 300.
                    world.a(500);
                    if (screenRect.height < 400) {
                        if (screenRect.height < 300) {
                            world.a(350);
                        } else {
                            world.a(400);
                        }
                    }
                    if (GameCanvasView.screenHeight <= 480) {
                        world.b(70);
                    } else {
                        world.b(80);
                    }
                    // ballRadius must be set before createBall, which sizes the ball from it.
                    ballRadius = ballSprite.getWidth() >> 1;
                    createBall();
                    // The ground body is twice the screen width and an eighth of its height plus
                    // 2, centered horizontally near the bottom edge.
                    int groundWidth = GameCanvasView.screenWidth << 1;
                    int groundHeight = (GameCanvasView.screenHeight >> 3) + 2;
                    f groundShape;
                    (groundShape = f.a(groundWidth, groundHeight)).b(100);
                    ground = new h(GameCanvasView.screenWidth >> 1, GameCanvasView.screenHeight - (groundHeight >> 2),
                            groundShape, false);
                    // layoutHoop reads the ground body and the ball, so it must follow their
                    // creation.
                    layoutHoop();
                    world.a(ball);
                    world.a(ground);
                    return;
                }
            case 5:
                state = 2;
                // A ball already earned is revealed on entry: elapsed 1001 skips the one-second
                // wait that paint and update apply.
                if (progress >= 100) {
                    elapsed = 1001L;
                    newBallShown = true;
                    newBallReady = false;
                    return;
                }
                break;
            case 6:
                state = 3;
                return;
            case 7:
                state = 4;
                transitioning = true;
                // Distance the settings transition covers; update removes one arrow width per
                // tick.
                transitionRemaining = menuRects[3].x - settingsRects[0].x;
                return;
            case 8:
                state = 0;
                return;
            case 9:
            case 15:
            case 16:
                // Language 15 steps down and 16 steps up through 0..5 with wraparound, so 15 from
                // 0 gives 5 and 16 from 5 gives 0; code 9 only reloads.
                if (action == 15) {
                    if (language < 1) {
                        language = 5;
                    } else {
                        language--;
                    }
                } else if (action == 16) {
                    if (language > 4) {
                        language = 0;
                    } else {
                        language++;
                    }
                }
                ResourceLoader.setLanguage(ResourceLoader.languages[language]);
                // Texts are reloaded and re-wrapped, since translations change the wrapped
                // heights.
                initTexts();
                layoutTexts();
                return;
            case 10:
                helpOpen = true;
                aboutOpen = false;
                return;
            case 11:
                aboutOpen = true;
                helpOpen = false;
                return;
            case 12:
                state = 5;
                return;
            case 13:
                state = 6;
                return;
            case 14:
                X.quit();
                return;
            case 17:
                // Past the last mission nothing is paid. Otherwise mission 0 pays 200 points (20
                // percent) with a 10-unit wait per step; missionIndex advances and is saved before
                // payment starts. A high score below the target does nothing.
                if (missionIndex >= missionTargets.length) {
                    missionScoreLeft = -1;
                    return;
                }
                if (highScore >= missionTargets[missionIndex]) {
                    missionScoreLeft = missionBonus[missionIndex] * 10;
                    System.out.println("mission score: " + missionScoreLeft);
                    tickInterval = 2000 / missionScoreLeft;
                    if (tickInterval == 0) {
                        tickInterval = 1;
                    }
                    System.out.println("decResultTimer:" + tickInterval);
                    missionIndex++;
                    saveProgress();
                    missionCounting = true;
                }
                break;
            default:
                break;
        }
    }

    private void setPointerPos(int x, int y) {
        // Centers the pointer image on the given point.
        pointerRect.x = x - (pointerRect.width >> 1);
        pointerRect.y = y - (pointerRect.height >> 1);
    }

    private void drawNumber(Graphics g, int value, int y) {
        String digits;
        int length = (digits = String.valueOf(value)).length();
        // The number is centered on the screen by its digit count: 127 with 20-pixel digits is 60
        // wide and starts 30 left of center; each digit's value is its sprite frame.
        int totalWidth = String.valueOf(value).length() * digitSprite.getWidth();
        int x = screenRect.getCenterX() - (totalWidth >> 1);
        for (int index = 0; index < length; index++) {
            drawSprite(x, y, digitSprite, g,
                    Integer.parseInt("" + digits.charAt(index)));
            x += digitSprite.getWidth();
        }
    }

    /**
     * Creates the hoop bodies from the drawn rects. The board body is an eighth of the board's
     * width and sits against its inner edge; the two sensors share the rim's center x; the edge
     * bodies sit at the rim's ends a quarter rim height down.
     */
    private void buildHoop() {
        int boardRight = boardRect.getRight();
        int boardCenterY = boardRect.getCenterY();
        // On the left, the rim runs from an eighth into rimRect to its right edge; on the right,
        // it runs from a full rim width left of the board to an eighth short of it.
        int rimLeft = boardRight + (rimRect.width >> 3);
        int rimRight = rimRect.getRight();
        int boardThickness = boardRect.width >> 3;
        f edgeShape;
        (edgeShape = f.a(1)).b(100);
        f boardShape;
        (boardShape = f.a(boardThickness, boardHeight)).b(100);
        f sensorShape = f.a(rimRect.width >> 1, ballRadius >> 2);
        h board = new h(boardRight - (boardThickness >> 1), boardCenterY, boardShape, false);
        if (hoopOnRight) {
            int boardLeft;
            rimLeft = (boardLeft = boardRect.x) - rimRect.width;
            rimRight = boardLeft - (rimRect.width >> 3);
            board = new h(boardLeft + (boardThickness >> 1), boardCenterY, boardShape, false);
        }
        int sensorX = rimLeft + (rimRight - rimLeft >> 1);
        // The upper sensor sits a quarter radius above the board's center and the lower one half a
        // radius above the board's bottom.
        upperSensor = new h(sensorX, boardCenterY - (ballRadius >> 2), sensorShape, false);
        upperSensor.a(false);
        lowerSensor = new h(sensorX, boardCenterY + (boardHeight >> 1) - (ballRadius >> 1), sensorShape, false);
        lowerSensor.a(false);
        h leftEdge;
        (leftEdge = new h(rimLeft, rimRect.y + (rimRect.height >> 2) - (ballRadius >> 2), edgeShape, false)).a(true);
        h rightEdge;
        (rightEdge = new h(rimRight, rimRect.y + (rimRect.height >> 2) - (ballRadius >> 2), edgeShape, false))
                .a(true);
        hoopBodies = new h[]{leftEdge, rightEdge, board, upperSensor, lowerSensor};
        for (int index = 0; index < hoopBodies.length; index++) {
            world.a(hoopBodies[index]);
        }
        // Cached for update's game-over test, which compares the ball and peakY with it.
        lowerSensorY = lowerSensor.e().j();
        // The floating points labels start midway between the rim edges, one ball radius above
        // them.
        rightPointsX = leftPointsX = leftEdge.e().i() + (rightEdge.e().i() - leftEdge.e().i() >> 1);
        leftPointsY = rightPointsY = leftEdge.e().j() - ballRadius;
        f netShape;
        (netShape = f.a(1, rimBackSprite.getHeight() >> 1)).b(80);
        // The two net bodies hang from the rim's middle height, just inside each edge body.
        int leftNetX = hoopBodies[0].e().i() + (ballRadius >> 2);
        int rightNetX = hoopBodies[1].e().i() - (ballRadius >> 3);
        int netY = rimRect.y + (rimRect.height >> 1);
        leftNet = new h(leftNetX, netY, netShape, false);
        leftNet.b(-10);
        rightNet = new h(rightNetX, netY, netShape, false);
        rightNet.b(10);
        leftNet.a(false);
        rightNet.a(false);
        world.a(leftNet);
        world.a(rightNet);
        hoopReady = true;
    }

    private void drawSettings(Graphics g) {
        // The label and the flag are stacked and centered as one block in the language box; the
        // flag frame is the language index.
        drawFrame(g, languageBoxRect);
        int contentHeight = languageSprite.getHeight() + font.getHeight() + (font.getHeight() >> 1);
        font.drawChars(g, texts[7].toCharArray(), languageBoxRect.getCenterX(),
                languageBoxRect.getCenterY() - (contentHeight >> 1) + (font.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
        ResourceLoader.drawSpriteFrame(g, languageSprite,
                languageBoxRect.getCenterX() - (languageSprite.getWidth() >> 1),
                languageBoxRect.getCenterY() - (contentHeight >> 1) + font.getHeight() + (font.getHeight() >> 1),
                language);
        ResourceLoader.drawSpriteFrame(g, arrowSprite,
                settingsRects[0].getCenterX() - (arrowSprite.getWidth() >> 1),
                settingsRects[0].getCenterY() - (arrowSprite.getHeight() >> 1), 0);
        ResourceLoader.drawSpriteFrame(g, arrowSprite,
                settingsRects[1].getCenterX() - (arrowSprite.getWidth() >> 1),
                settingsRects[1].getCenterY() - (arrowSprite.getHeight() >> 1), 1);
        // Only the help and about rows get a frame; the arrows are bare sprites.
        for (int index = 2; index < settingsRects.length; index++) {
            drawFrame(g, settingsRects[index]);
        }
        font.drawChars(g, texts[21].toCharArray(), settingsRects[2].getCenterX(), settingsRects[2].getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
        font.drawChars(g, texts[2].toCharArray(), settingsRects[3].getCenterX(), settingsRects[3].getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
    }

    private void drawShade(Graphics g) {
        // The shade image is tiled across the whole screen; a partial last tile simply runs past
        // the edge.
        for (int y = 0; y < screenRect.height; y += shadeImage.getHeight()) {
            for (int x = 0; x < screenRect.width; x += shadeImage.getWidth()) {
                ResourceLoader.drawImageXY(g, shadeImage, x, y);
            }
        }
    }

    private void layoutHelp() {
        // The view is the dialog minus half an arrow width across and three arrow widths down,
        // which leaves room for the arrows above and below it.
        int viewWidth = dialogRect.width - (arrowSprite.getWidth() >> 1);
        int viewHeight = dialogRect.height - (arrowSprite.getWidth() << 1) - arrowSprite.getWidth();
        int viewX = screenRect.getCenterX() - (viewWidth >> 1);
        int viewY = dialogRect.getCenterY() - (viewHeight >> 1);
        helpViewRect = new Rect(viewX, viewY, viewWidth, viewHeight);
        int arrowHeight = arrowSprite.getHeight();
        int arrowWidth = arrowSprite.getWidth();
        // Both arrow rects use the sprite's height as width because paint draws them rotated.
        int arrowX = screenRect.getCenterX() - (arrowHeight >> 1);
        int upY = dialogRect.y;
        scrollUpRect = new Rect(arrowX, upY, arrowHeight, arrowWidth);
        int downY = dialogRect.getBottom() - arrowWidth;
        scrollDownRect = new Rect(arrowX, downY, arrowHeight, arrowWidth);
    }

    private void scrollHelp(boolean down) {
        int step;
        if (down) {
            // With a 16-pixel font the step is 8 or -8; with 15 it is 7 or -8, because the shift
            // rounds a negative value down.
            step = font.getHeight() >> 1;
        } else {
            step = -font.getHeight() >> 1;
        }
        scroll(step);
    }

    /**
     * A positive amount moves content up. With the collection grid 100 px taller than its view,
     * scrolling 150 from the top leaves it 50 short at the bottom, so the bottom test moves the
     * grid and every cell back 50.
     */
    private void scroll(int amount) {
        if (state == 4 && helpOpen) {
            helpTextRect.y -= amount;
            if (helpTextRect.y > helpViewRect.y) {
                helpTextRect.y = helpViewRect.y;
                return;
            }
            if (helpTextRect.getBottom() < helpViewRect.getBottom()) {
                helpTextRect.y = helpViewRect.getBottom() - helpTextRect.height;
                return;
            }
        } else if (state == 3) {
            collectionRect.y -= amount;
            for (int index = 0; index < 35; index++) {
                ballRects[index].y -= amount;
            }
            if (collectionRect.y > collectionViewRect.y) {
                int overshoot = collectionRect.y - collectionViewRect.y;
                collectionRect.y = collectionViewRect.y;
                for (int index = 0; index < 35; index++) {
                    ballRects[index].y -= overshoot;
                }
                return;
            }
            if (collectionRect.getBottom() < collectionViewRect.getBottom()) {
                int overshoot = collectionViewRect.getBottom() - collectionRect.getBottom();
                collectionRect.y = collectionViewRect.getBottom() - collectionRect.height;
                for (int index = 0; index < 35; index++) {
                    ballRects[index].y += overshoot;
                }
            }
        }
    }

    private void checkProgress() {
        // Saves as soon as progress reaches 100 so the earned ball survives even if the unlock is
        // never tapped.
        if (progress >= 100) {
            newBallReady = true;
            saveProgress();
        }
    }

    private void loadProgress() {
        unlockedBalls.removeAllElements();
        SaveManager.load(saveCallback);
        progress = SaveManager.progress;
        selectedBall = SaveManager.selectedBall;
        nextBall = SaveManager.nextBall;
        // A save with no ball flags starts every ball locked, then unlocks the ball at the loaded
        // nextBall; the added 100 cancels the 100 that unlockNextBall takes off.
        if (SaveManager.balls.isEmpty()) {
            for (int index = 0; index < 35; index++) {
                unlockedBalls.addElement(new Integer(0));
            }
            progress += 100;
            unlockNextBall();
        } else {
            for (int index = 0; index < 35; index++) {
                unlockedBalls.addElement(SaveManager.balls.elementAt(index));
            }
        }
        scoreRemainder = 0;
        highScore = SaveManager.highScore;
        missionIndex = SaveManager.missionIndex;
    }

    private void drawCollection(Graphics g) {
        g.setColor(200, 0, 0);
        ballSprite.setTransform(Sprite.TRANS_NONE);
        // While balls remain, the selected ball sits left and a progress ring right; otherwise the
        // selected ball is centered alone.
        if (nextBall > -1) {
            ResourceLoader.drawSpriteFrameAt(g, ballSprite,
                    new Rect(selectedBallRect.getCenterX() - (ballSprite.getWidth() >> 1),
                            selectedBallRect.getCenterY() - (ballSprite.getHeight() >> 1),
                            ballSprite.getWidth(), ballSprite.getHeight()), selectedBall);
            // Same bottom-up clip as the other rings: at 40 percent of a 50-pixel ring, the fill
            // starts 20 px above its bottom.
            g.setClip(collectionRingRect.x, collectionRingRect.getBottom() - collectionRingRect.height * progress / 100,
                    collectionRingRect.width, collectionRingRect.height);
            g.setColor(25, 150, 255);
            g.fillArc(collectionRingRect.x, collectionRingRect.y, collectionRingRect.width, collectionRingRect.height,
                    0, 360);
            g.setClip(0, 0, screenRect.width, screenRect.height);
            g.setColor(0, 0, 0);
            font.drawChars(g, (progress + " %").toCharArray(),
                    collectionRingRect.getCenterX(), collectionRingRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
        } else {
            ResourceLoader.drawSpriteFrameAt(g, ballSprite,
                    new Rect(screenRect.getCenterX() - (ballSprite.getWidth() >> 1),
                            selectedBallRect.getCenterY() - (ballSprite.getHeight() >> 1),
                            ballSprite.getWidth(), ballSprite.getHeight()), selectedBall);
        }
        g.setClip(collectionViewRect.x, collectionViewRect.y, collectionViewRect.width, collectionViewRect.height);
        // Every slot is drawn and the clip hides those scrolled outside the view; locked balls get
        // the locked image on top.
        for (int index = 0; index < 35; index++) {
            ResourceLoader.drawImageAt(g, slotImage, ballRects[index]);
            ResourceLoader.drawSpriteFrameAt(g, ballSprite,
                    new Rect(ballRects[index].getCenterX() - (ballSprite.getWidth() >> 1),
                            ballRects[index].getCenterY() - (ballSprite.getHeight() >> 1),
                            ballSprite.getWidth(), ballSprite.getHeight()), index);
            if (((Integer) unlockedBalls.elementAt(index)).intValue() == 0) {
                ResourceLoader.drawImageAt(g, lockedImage, ballRects[index]);
            }
        }
        g.setClip(0, 0, screenRect.width, screenRect.height);
    }

    /**
     * Marks nextBall unlocked, remembers it in wonBall for the reveal, then picks the next target
     * uniformly among the locked balls: with indices 2, 5 and 9 locked, a pick of 1 chooses 5.
     */
    private void unlockNextBall() {
        progress -= 100;
        wonBall = nextBall;
        unlockedBalls.setElementAt(new Integer(1), nextBall);
        int lockedCount = 0;
        for (int index = 0; index < 35; index++) {
            if (((Integer) unlockedBalls.elementAt(index)).intValue() == 0) {
                lockedCount++;
            }
        }
        // Pick a random locked ball as the next one to earn
        if (lockedCount > 0) {
            int pick = randomPositive(lockedCount);
            int seen = 0;
            for (int index = 0; index < 35; index++) {
                if (((Integer) unlockedBalls.elementAt(index)).intValue() == 0) {
                    if (seen == pick) {
                        nextBall = index;
                        break;
                    }
                    seen++;
                }
            }
        } else {
            nextBall = -1;
        }
        saveProgress();
    }

    // Draws a frame of tiles: corner, edge and center frames of the frame sprite
    private void drawFrame(Graphics g, Rect rect) {
        // Frames 0 to 2 are the top row's left, middle and right tiles, 3 to 5 the middle rows and
        // 6 to 8 the bottom row. A 192-by-48 rect with 16-pixel tiles draws 3 rows of 12, and any
        // partial tile left over is not drawn.
        int columns = rect.width / frameSprite.getWidth();
        int rows = rect.height / frameSprite.getHeight();
        int row = 0;
        int y = rect.y;
        int x = rect.x;
        while (row < rows) {
            if (row == 0) {
                ResourceLoader.drawSpriteFrame(g, frameSprite, x, y, 0);
            } else if (row == rows - 1) {
                ResourceLoader.drawSpriteFrame(g, frameSprite, x, y, 6);
            } else {
                ResourceLoader.drawSpriteFrame(g, frameSprite, x, y, 3);
            }
            int tileX = x + frameSprite.getWidth();
            int column = 1;
            while (column < columns - 1) {
                if (row == 0) {
                    ResourceLoader.drawSpriteFrame(g, frameSprite, tileX, y, 1);
                } else if (row == rows - 1) {
                    ResourceLoader.drawSpriteFrame(g, frameSprite, tileX, y, 7);
                } else {
                    ResourceLoader.drawSpriteFrame(g, frameSprite, tileX, y, 4);
                }
                column++;
                tileX += frameSprite.getWidth();
            }
            if (row == 0) {
                ResourceLoader.drawSpriteFrame(g, frameSprite, tileX, y, 2);
            } else if (row == rows - 1) {
                ResourceLoader.drawSpriteFrame(g, frameSprite, tileX, y, 8);
            } else {
                ResourceLoader.drawSpriteFrame(g, frameSprite, tileX, y, 5);
            }
            row++;
            x = rect.x;
            y += frameSprite.getHeight();
        }
    }

    private void drawHeader(Graphics g, String text) {
        // The header frame spans the settings row width near the top of the screen, with the text
        // centered in it.
        drawFrame(g, headerRect);
        font.drawChars(g, text.toCharArray(), headerRect.getCenterX(), headerRect.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Clears the round state only; progress, unlocks and missions are untouched. When a game has
     * been built, the ball is handed to world.b, created again at the center and added back with
     * world.a.
     */
    private void resetGame() {
        System.out.println("RESET GAME");
        timeUp = false;
        gameOver = false;
        sliding = false;
        score = 0;
        scoreRemainder = 0;
        elapsed = 0L;
        timeLeft = 0L;
        combo = 1;
        recordBroken = false;
        newBallShown = false;
        newBallReady = false;
        if (world != null && ball != null) {
            world.b(ball);
            ball = null;
            createBall();
            world.a(ball);
        }
    }

    private void drawNewBall(Graphics g) {
        // Particles are painted under the ball; the ball itself is drawn with frame wonBall.
        if (newBallShown) {
            if (effects.getCount() > 0) {
                effects.paint(g);
            }
            if (state != 1) {
                ballSprite.setTransform(Sprite.TRANS_NONE);
            }
            ResourceLoader.drawSpriteFrameAt(g, ballSprite,
                    new Rect(newBallRect.getCenterX() - (ringImage.getWidth() >> 1),
                            newBallRect.getCenterY() - (ballSprite.getHeight() >> 1),
                            ballSprite.getWidth(), ballSprite.getHeight()), wonBall);
        }
    }

    private void spawnSparks() {
        // One particle per call from the center of the new-ball box, moving up to a ball width
        // either way, with a life of 10 to 14.
        if (newBallShown) {
            int x = newBallRect.getCenterX();
            int y = newBallRect.getCenterY();
            int dx = randomInt(ballSprite.getWidth());
            int dy = randomInt(ballSprite.getWidth());
            int life = randomPositive(5) + 10;
            addEffect(x, y, dx, dy, particleSprite, life);
        }
    }

    private void scrollToCursor() {
        // Scrolls just enough to bring the focused slot fully into view: a slot whose bottom is 30
        // px below the view scrolls by 30, and one above the top scrolls by a negative amount.
        if (ballRects[cursor].getCenterY() + (slotImage.getHeight() >> 1) > collectionViewRect.getBottom()) {
            scroll(ballRects[cursor].getCenterY() + (slotImage.getHeight() >> 1) - collectionViewRect.getBottom());
            return;
        }
        if (ballRects[cursor].getCenterY() - (slotImage.getHeight() >> 1) < collectionViewRect.y) {
            scroll(-(collectionViewRect.y - (ballRects[cursor].getCenterY() - (slotImage.getHeight() >> 1))));
        }
    }

    /**
     * Hands the current bodies and nets to world.b, then builds them again from the unchanged
     * rects.
     */
    private void rebuildHoop() {
        for (int index = 0; index < hoopBodies.length; index++) {
            world.b(hoopBodies[index]);
        }
        world.b(leftNet);
        world.b(rightNet);
        buildHoop();
    }
}
