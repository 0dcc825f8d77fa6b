/*
 * Checks game rules by calling GameView and animation methods directly. The view is created by the
 * splash in @Before, but no surface callback is made here, unlike in launch. Some tests change the
 * screen with @Config qualifiers, or use native graphics so that text can be measured.
 */
package it.weldelor.jibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The game's rules: touch collisions, entering the table, reading it, texts and lives bar on screen. */
public class RulesTest extends GameTestBase {

	private GameView game;

	@Before
	public void createGameView() {
		// Runs only the splash, so that MainActivity.gameView exists; surfaceCreated is not
		// called.
		create();
		idle(500);
		game = MainActivity.gameView;
	}

	@Test
	public void touchSquareCollidesOnlyWhereItOverlapsAPiece() {
		// The cases fit a 32 by 32 square at the first two arguments against a 100 by 100 piece at
		// 100, 100. At x = 68 the square ends at 100 and only shares the edge, which is no
		// collision; at 69 it overlaps by one pixel. The same holds on the other sides.
		assertFalse(game.isCollisioning(68, 150, 32, 32, 100, 100, 100, 100)); // shares the left edge
		assertTrue(game.isCollisioning(69, 150, 32, 32, 100, 100, 100, 100));
		assertFalse(game.isCollisioning(200, 150, 32, 32, 100, 100, 100, 100)); // on the right edge
		assertFalse(game.isCollisioning(150, 68, 32, 32, 100, 100, 100, 100)); // above
		assertTrue(game.isCollisioning(150, 199, 32, 32, 100, 100, 100, 100));
		assertFalse(game.isCollisioning(150, 200, 32, 32, 100, 100, 100, 100)); // below
	}

	@Test
	public void aScoreEntersTheTableOnlyAboveItsLowestRow() {
		GameView.scoreTable.clear();
		// With the table empty, no score enters it.
		assertFalse(game.entroInHiscore(100000)); // no table
		game.strHiscore = "[{\"nome\":\"A\",\"score\":\"500\"},{\"nome\":\"B\",\"score\":\"300\"}]";
		game.JsonToTable();
		// The lowest row is 300: an equal score does not enter, one point more does.
		assertFalse(game.entroInHiscore(300));
		assertTrue(game.entroInHiscore(301));
	}

	@Test
	public void aMalformedRowIsSkippedAndAMalformedReplyChangesNothing() {
		GameView.scoreTable.clear();
		// Row B has no score and is dropped, so C moves up to index 1.
		game.strHiscore = "[{\"nome\":\"A\",\"score\":\"10\"},{\"nome\":\"B\"},{\"nome\":\"C\",\"score\":\"5\"}]";
		game.JsonToTable();
		assertEquals(2, GameView.scoreTable.size());
		assertEquals("C", GameView.scoreTable.get(1).getNome());
		// A reply that is not JSON, and a null one, leave the two rows as they were.
		game.strHiscore = "Connection refused";
		game.JsonToTable();
		game.strHiscore = null;
		game.JsonToTable();
		assertEquals(2, GameView.scoreTable.size());
	}

	@Test
	@Config(qualifiers = "+420dpi")
	public void aDensityNotListedScalesTheTextsByTheScreensDensity() {
		assertEquals(57, (int) game.fillPaint.getTextSize()); // 2.625 x 22
		assertEquals(84, (int) GameView.initialText.fillPaint.getTextSize()); // 2.625 x 32
		assertEquals(84, (int) new AnimationCredits(activity, 25, 25, false).fillPaint.getTextSize());
		assertEquals(52, (int) new AnimationFloatingNumber(activity, 100, 0, 0, 15, 15, true).fillPaint.getTextSize());
		assertEquals(84, (int) new AnimationIncreasingSpeed(activity, "extra life", 25, 25, true).fillPaint.getTextSize());
		assertEquals(22, activity.textSize); // the name field's sp
	}

	@Test
	public void aReplayedAnimationShowsItsTextAtFullAlpha() {
		AnimationFloatingNumber number = new AnimationFloatingNumber(activity, 100, 0, 0, 15, 15, true);
		AnimationIncreasingSpeed speed = new AnimationIncreasingSpeed(activity, "extra life", 25, 25, true);
		// Both play from time 0 and are stepped 100 ms at a time until neither plays, by which
		// point both texts have faded.
		number.Play(true, 0);
		speed.Play(true, 0);
		for (long time = 1000; number.isPlaying() || speed.isPlaying(); time += 100) {
			number.update(time);
			speed.update(time);
		}
		assertTrue(number.fillPaint.getAlpha() < 30 && speed.fillPaint.getAlpha() < 30); // faded out
		// Replaying must restore alpha 255 at once: the number is checked with no update, the
		// speed text after one update at 1000.
		number.Play(true, 500);
		speed.Play(true, 500);
		speed.update(1000);
		assertEquals(255, number.fillPaint.getAlpha());
		assertEquals(255, speed.fillPaint.getAlpha());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void increasingSpeedIsCentredOnTheScreen() {
		AnimationIncreasingSpeed speed = new AnimationIncreasingSpeed(activity, "increasing speed", 25, 25, true);
		speed.Play(true, 500);
		float[] baseline = new float[1];
		// A Canvas whose drawText only records the y it receives, so the baseline can be compared
		// without drawing.
		speed.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				baseline[0] = y;
			}
		});
		assertTrue(speed.textHeight > 0);
		// Centred means the baseline lies half the measured text height below 720 / 2.
		assertEquals(720 / 2 + speed.textHeight / 2, baseline[0], 0);
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp-mdpi")
	public void onAScreenUpTo480PixelsHighTheLivesBarHasTheSizeItIsDrawnAt() {
		Stanghetta life = game.vite.get(0);
		// The bar's reported width and height must equal those of its bitmap stanghetta, the size
		// it is drawn at.
		assertTrue(life.getWidth() > 0);
		assertEquals(life.stanghetta.getWidth(), life.getWidth());
		assertEquals(life.stanghetta.getHeight(), life.getHeight());
	}
}
