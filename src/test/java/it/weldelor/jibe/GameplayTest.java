/*
 * Drives whole games through the host in GameTestBase, acting as a player: each test launches to
 * the main menu, starts a game with the Start button, then touches pieces or presses Back. Checks
 * on game state run inside synchronized (holder()). MainThread holds that lock while it updates
 * and draws, so sprites, lives and score cannot change between a touch and the assertions after
 * it. GameTestBase resets the static GameView flags and scores read here before each test.
 */
package it.weldelor.jibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** A game from the main menu's Start to the game-over menu and back. */
public class GameplayTest extends GameTestBase {

	@Test
	public void startPlaysTheStartupThenAGenerationOnDistinctCells() {
		launch();
		// Clicked directly rather than through startGame, so the state just after the click, while
		// the startup animation still plays, can be checked.
		click(MainActivity.myDialogMainMenu, R.id.imgStart);
		assertTrue(GameView.GAME_STARTED);
		assertFalse(MainActivity.myDialogMainMenu.isShowing());
		assertTrue(MainActivity.gameView.animationStartup.isPlaying());
		// startGame returns once the startup animation has stopped and the first piece of the
		// generation is visible.
		startGame();
		// Keeps MainThread from adding or removing sprites while they are counted.
		synchronized (holder()) {
			GameView game = MainActivity.gameView;
			assertEquals(game.pezzi, game.sprites.size());
			// Each position becomes an "x,y" string. Two pieces on one cell would collapse into
			// one entry, making the set smaller than the sprite count.
			Set<String> cells = new HashSet<String>();
			int stars = 0;
			for (AnimationCircle piece : game.sprites) {
				cells.add(piece.getX() + "," + piece.getY());
				// A sprite value of -1 marks a skull and any other value a star, the same rule
				// piece() uses.
				stars += piece.getSpriteValue() != -1 ? 1 : 0;
			}
			assertEquals(game.pezziOK, stars);
			assertEquals(game.sprites.size(), cells.size());
		}
	}

	@Test
	public void touchingAStarScoresItsValueAndRemovesIt() {
		launch();
		startGame();
		// The lock is held across touch, which takes the same lock again on this thread (Java
		// monitors are reentrant), so no frame runs between the touch and the checks.
		synchronized (holder()) {
			AnimationCircle star = piece(true);
			touch(star.getX() + 10, star.getY() + 10);
			assertEquals(star.getSpriteValue(), GameView.HISCORE);
			assertEquals(36, (int) MainActivity.gameView.numberAnimations.get(0).fillPaint.getTextSize()); // 1.8 x 20 at xhdpi
			assertFalse(MainActivity.gameView.sprites.contains(star));
			// A touch that hits no piece must leave the score where the star put it.
			touch(2, 718); // empty space below the grid
			assertEquals(star.getSpriteValue(), GameView.HISCORE);
		}
	}

	@Test
	public void untouchedGenerationCostsALifeScoreGivesOneExtraLifeAndTimeALevel() {
		launch();
		startGame();
		// Waits for the untouched generation to cost one life, so the checks below start from 4
		// lives.
		waitFor(() -> GameView.LIVES == 4);
		synchronized (holder()) {
			GameView game = MainActivity.gameView;
			int lives = GameView.LIVES;
			// The score is set and update called by hand, so the bonus is tested without playing.
			// Passing 50000 adds one life; a second update at 60000 adds none, so the bonus is
			// given once, not on every update.
			GameView.HISCORE = 50000;
			game.update();
			assertEquals(lives + 1, GameView.LIVES);
			GameView.HISCORE = 60000;
			game.update();
			assertEquals(lives + 1, GameView.LIVES);

			// Nine game seconds leave the level at 1. At ten, checkToIncreaseLevel followed by
			// gameLevelUpdate raises it to 2.
			GameView.GAME_SECONDS = 9;
			game.checkToIncreaseLevel();
			assertEquals(1, GameView.GAME_LEVEL);
			GameView.GAME_SECONDS = 10;
			game.checkToIncreaseLevel();
			game.gameLevelUpdate();
			assertEquals(2, GameView.GAME_LEVEL);
			assertEquals(68, (int) game.animSpeedUp.fillPaint.getTextSize()); // "increasing speed", 1.8 x 38 at xhdpi
			assertEquals(540, game.generaPezziOgni);
			// Called again with the same ten seconds, the level stays at 2, so one step is not
			// counted twice.
			game.checkToIncreaseLevel();
			assertEquals(2, GameView.GAME_LEVEL);
		}
	}

	@Test
	public void touchingASkullEndsTheGameZeroesTheSongAndSavesTheTopScore() {
		launch();
		// A non-zero song position and a zero top score are stored first, so the checks after the
		// game show both being overwritten.
		prefs(MainActivity.SHARED_PREFS_NAME).edit().putInt(MainActivity.PREFS_SONGPATTERN, 3).commit();
		prefs("Jibe_Config").edit().putInt("punteggio", 0).commit();
		startGame();
		synchronized (holder()) {
			AnimationCircle skull = piece(false);
			touch(skull.getX() + 10, skull.getY() + 10);
			assertTrue(GameView.GAME_OVER);
			assertFalse(GameView.GAME_STARTED);
			assertEquals(0, GameView.LIVES);
			// The music player is dropped when the skull ends the game.
			assertEquals(null, MainActivity.resplayer);
		}
		assertEquals(0, prefs(MainActivity.SHARED_PREFS_NAME).getInt(MainActivity.PREFS_SONGPATTERN, -1));
		assertEquals(98000, prefs("Jibe_Config").getInt("punteggio", 0));
		// The restart dialog appears after the game-over flags are set, so it is waited for; its
		// layout holds the ad_view.
		waitFor(() -> MainActivity.myDialogRestart.isShowing());
		assertNotNull(MainActivity.myDialogRestart.findViewById(R.id.ad_view));
	}

	@Test
	public void aSkullThatHasFadedOutNoLongerEndsTheGame() {
		launch();
		startGame();
		AnimationCircle skull;
		synchronized (holder()) {
			skull = piece(false);
			// Walks a copy of the list, because each star touched is removed from sprites.
			for (AnimationCircle star : new ArrayList<AnimationCircle>(MainActivity.gameView.sprites)) {
				if (star.getSpriteValue() != -1) {
					touch(star.getX() + 10, star.getY() + 10);
				}
			}
		}
		// Read after all stars are gone; touching the faded skull must leave this count unchanged.
		int lives = GameView.LIVES;
		// Waits outside the lock so that MainThread can run the frames in which the skull fades.
		waitFor(() -> !skull.isVisible());
		synchronized (holder()) {
			// The skull is still in sprites, only invisible, so the touch below tests the
			// visibility rule rather than a piece that is gone.
			assertTrue(MainActivity.gameView.sprites.contains(skull) && !skull.isVisible());
			touch(skull.getX() + 10, skull.getY() + 10);
			assertFalse(GameView.GAME_OVER);
			assertEquals(lives, GameView.LIVES);
		}
	}

	@Test
	public void backDuringAGameEndsIt() {
		launch();
		startGame();
		// Back is called on the activity directly. Game-over and the restart dialog follow later,
		// so both are waited for.
		activity.onBackPressed();
		waitFor(() -> GameView.GAME_OVER && MainActivity.myDialogRestart.isShowing());
		assertFalse(GameView.GAME_STARTED);
	}

	@Test
	public void restartStartsAFreshGameAndMenuBringsTheMainMenuBack() {
		launch();
		startGame();
		activity.onBackPressed();
		waitFor(() -> MainActivity.myDialogRestart.isShowing());
		// Restart must give 5 lives, a score of 0 and 4 pieces, and start both the startup
		// animation and the music again.
		click(MainActivity.myDialogRestart, R.id.imgRestart);
		assertFalse(MainActivity.myDialogRestart.isShowing());
		assertTrue(GameView.GAME_STARTED);
		assertFalse(GameView.GAME_OVER);
		assertEquals(5, GameView.LIVES);
		assertEquals(0, GameView.HISCORE);
		assertEquals(4, MainActivity.gameView.pezzi);
		assertTrue(MainActivity.gameView.animationStartup.isPlaying());
		assertTrue(MainActivity.resplayer.isAlive());

		startGame();
		activity.onBackPressed();
		waitFor(() -> MainActivity.myDialogRestart.isShowing());
		// rotText is read before Menu is clicked, to check that going back to the main menu
		// advances it by exactly one.
		int text = GameView.rotText;
		click(MainActivity.myDialogRestart, R.id.ImgMenu);
		assertFalse(MainActivity.myDialogRestart.isShowing());
		assertTrue(MainActivity.myDialogMainMenu.isShowing());
		// Back on the main menu, the 12 demo pieces are shown again.
		assertEquals(12, MainActivity.gameView.sprites.size());
		assertEquals(text + 1, GameView.rotText);
	}
}
