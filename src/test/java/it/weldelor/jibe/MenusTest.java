/*
 * Goes through the menus that lead away from play: name entry at game-over and its upload, the two
 * pages of the online table, credits with their own music, quit, and pause and resume of the music
 * position. Game-over is reached by setting HISCORE and pressing Back. Song positions are checked
 * by running the main looper for THREE_POSITIONS_MS and reading the player's current pattern.
 */
package it.weldelor.jibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.peculiargames.andmodplug.MODResourcePlayer;

import java.security.Permission;

import org.junit.Test;

/** The online table, credits, quit, pause and resume. */
public class MenusTest extends GameTestBase {

	/** mainmusic3 has 3 song positions and mainmusic 4: after 3 positions one is back at 0. */
	private static final long THREE_POSITIONS_MS = 3 * 64 * 6 * 20;

	/**
	 * Plays one game to game-over with a score of 5000, types typed into the name field and
	 * confirms with the keyboard action. It then waits until the table holds sent with 5000.
	 */
	private void gameOverWithName(String typed, String sent) {
		startGame();
		GameView.HISCORE = 5000;
		activity.onBackPressed();
		waitFor(() -> MainActivity.myDialogEnterName.isShowing());
		MainActivity.name.setText(typed);
		// Done closes the name dialog and opens restart at once. The upload and the table reload
		// happen later, hence the wait below.
		MainActivity.name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(MainActivity.myDialogEnterName.isShowing());
		assertTrue(MainActivity.myDialogRestart.isShowing());
		waitFor(() -> tableHas(sent, "5000"));
	}

	private static boolean tableHas(String nome, String score) {
		for (Highscore row : GameView.scoreTable) {
			if (row.getNome().equals(nome) && row.getPunteggio().equals(score)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aScoreAboveTheTableAsksANameAndSendsIt() {
		launch();
		// An empty name is sent as Anonymous. The second game, started from Restart, sends the
		// typed name unchanged.
		gameOverWithName("", "Anonymous");
		click(MainActivity.myDialogRestart, R.id.imgRestart);
		gameOverWithName("Ada", "Ada");
	}

	private static String shown(int id) {
		return ((TextView) MainActivity.myHiscore.findViewById(id)).getText().toString();
	}

	@Test
	public void hiscoreShowsPositions1To10Then11To20AndATouchCloses() {
		launch();
		click(MainActivity.myDialogMainMenu, R.id.imgHiscore);
		assertTrue(MainActivity.myHiscore.isShowing());
		assertFalse(MainActivity.myDialogMainMenu.isShowing());
		// The table dialog turns its pages by itself: first positions 1 to 10, later 11 to 20,
		// each line ending in a newline.
		waitFor(() -> shown(R.id.txtPos).startsWith("1.\n"));
		assertTrue(shown(R.id.txtPos).endsWith("10.\n"));
		assertTrue(shown(R.id.txtName).startsWith("Anna\n"));
		assertTrue(shown(R.id.txtScore).startsWith("98000\n"));
		waitFor(() -> shown(R.id.txtPos).startsWith("11.\n"));
		assertTrue(shown(R.id.txtPos).endsWith("20.\n"));

		// A touch anywhere on the table dialog closes it and brings the main menu back.
		MainActivity.myHiscore.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(MainActivity.myHiscore.isShowing());
		assertTrue(MainActivity.myDialogMainMenu.isShowing());
	}

	@Test
	public void hiscoreWithoutATableShowsConnectionError() {
		server.stop(0);
		launch();
		assertFalse(GameView.SCORE_TABLE_RECEIVED);
		click(MainActivity.myDialogMainMenu, R.id.imgHiscore);
		assertEquals("Connection error...", shown(R.id.txtName));
		MainActivity.myHiscore.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(MainActivity.myDialogMainMenu.isShowing());

		startGame();
		GameView.HISCORE = 5000;
		activity.onBackPressed();
		waitFor(() -> MainActivity.myDialogRestart.isShowing());
		// With no table, game-over goes straight to restart without asking a name, even for 5000.
		assertFalse(GameView.PANEL_ENTER_NAME_VISIBLE); // no table, so no name is asked
	}

	@Test
	public void creditsPlayTheirMusicAndATapBringsTheMenuBack() throws InterruptedException {
		launch();
		// The main music player is kept so the test can check that opening the credits ends its
		// thread.
		MODResourcePlayer mainMusic = MainActivity.resplayer;
		click(MainActivity.myDialogMainMenu, R.id.imgCredits);
		assertTrue(GameView.CREDITS_VISIBLE);
		assertEquals(68, (int) MainActivity.gameView.animCredits.fillPaint.getTextSize()); // 1.8 x 38 at xhdpi
		assertFalse(MainActivity.myDialogMainMenu.isShowing());
		mainMusic.join(2000);
		assertFalse(mainMusic.isAlive());
		// After three positions of looper time the credits song is back at position 0, so the
		// three-position song is the one playing.
		idle(THREE_POSITIONS_MS);
		assertEquals(0, MainActivity.resplayer.getCurrentPattern());

		// Tapping the game view leaves the credits. The main song then plays from 0 and stands at
		// 3 after three positions of its four.
		touch(100, 100);
		assertFalse(GameView.CREDITS_VISIBLE);
		assertTrue(MainActivity.myDialogMainMenu.isShowing());
		idle(THREE_POSITIONS_MS);
		assertEquals(3, MainActivity.resplayer.getCurrentPattern());
	}

	@Test
	public void quitStopsTheRenderThreadZeroesTheSongAndEndsTheProcess() throws InterruptedException {
		launch();
		prefs(MainActivity.SHARED_PREFS_NAME).edit().putInt(MainActivity.PREFS_SONGPATTERN, 3).commit();
		// This security manager turns System.exit into an exception, so the JVM running the tests
		// survives and the exit status can be read. The empty checkPermission allows everything
		// else, and the previous manager is restored in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// Quit must call System.exit(0) before the click returns.
			click(MainActivity.myDialogMainMenu, R.id.imgQuit);
			fail("no exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The render thread is joined with a time limit before the test checks that it stopped,
		// that the song position was zeroed and that the activity is finishing.
		MainActivity.gameView.t.join(2000);
		assertFalse(MainActivity.gameView.t.isAlive());
		assertEquals(0, prefs(MainActivity.SHARED_PREFS_NAME).getInt(MainActivity.PREFS_SONGPATTERN, -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseSavesTheSongPositionAndResumeRestoresIt() {
		launch();
		// Pause stores the player's position and drops the player. Resume builds a new player at
		// that position.
		MainActivity.resplayer.setCurrentPattern(2);
		controller.pause();
		assertNull(MainActivity.resplayer);
		assertEquals(2, prefs(MainActivity.SHARED_PREFS_NAME).getInt(MainActivity.PREFS_SONGPATTERN, -1));
		controller.resume();
		assertEquals(2, MainActivity.resplayer.getCurrentPattern());
		idle(THREE_POSITIONS_MS);
		assertEquals(1, MainActivity.resplayer.getCurrentPattern()); // mainmusic: 2 + 3 positions of 4

		// The same round trip during the credits must bring back a new credits player at position
		// 2.
		click(MainActivity.myDialogMainMenu, R.id.imgCredits);
		MODResourcePlayer credits = MainActivity.resplayer;
		credits.setCurrentPattern(2);
		controller.pause();
		controller.resume();
		assertNotSame(credits, MainActivity.resplayer);
		assertEquals(2, MainActivity.resplayer.getCurrentPattern());
		idle(THREE_POSITIONS_MS);
		assertEquals(2, MainActivity.resplayer.getCurrentPattern()); // mainmusic3: 3 positions
	}
}
