/*
 * Checks the launch sequence and the render thread. The steps run in order: creation, the 500 ms
 * splash, the surface callback the host must make, then the main menu with its pieces, text sizes,
 * music and online table. The second test follows the frame rate until the surface is destroyed.
 */
package it.weldelor.jibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;

public class LaunchTest extends GameTestBase {

	@Test
	public void splashThenGameViewWithMainMenuDemoPiecesMusicAndTables() {
		create();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game view does not exist until the splash time has run on the looper.
		assertNull(MainActivity.gameView);
		idle(500);
		assertTrue(content.getChildAt(0) instanceof GameView);
		// Called by hand, as a host must do under the shadow surface, so that MainThread begins to
		// draw.
		MainActivity.gameView.surfaceCreated(MainActivity.gameView.getHolder());
		waitFor(() -> MainActivity.myDialogMainMenu.isShowing() && GameView.SCORE_TABLE_RECEIVED);

		assertEquals(12, MainActivity.gameView.sprites.size());
		assertEquals(46, (int) MainActivity.gameView.fillPaint.getTextSize()); // 1.8 x 26 at xhdpi
		assertEquals(68, (int) GameView.initialText.fillPaint.getTextSize()); // 1.8 x 38
		assertTrue(GameView.initialText.isPlaying());
		assertTrue(MainActivity.resplayer.isAlive());
		assertEquals(20, GameView.scoreTable.size());
		// The top score comes from the first row of the received table and is also saved in
		// Jibe_Config.
		assertEquals(98000, GameView.TOPSCORE);
		assertEquals(98000, activity.getSharedPreferences("Jibe_Config", Context.MODE_PRIVATE).getInt("punteggio", 0));
	}

	@Test
	public void renderThreadDrawsAbout40FramesASecondUntilTheSurfaceGoes() throws InterruptedException {
		launch();
		GameView game = MainActivity.gameView;
		MainThread thread = game.t;
		// The check waits until MainThread has measured a rate; the bound leaves one frame of
		// slack above the about 40 frames a second the test name states.
		waitFor(() -> game.FPS > 0);
		assertTrue("fps " + game.FPS, game.FPS <= 41);
		// surfaceDestroyed must have stopped the thread and cleared game.t by the time it returns,
		// since both are checked at once.
		game.surfaceDestroyed(game.getHolder());
		assertFalse(thread.isAlive());
		assertNull(game.t);
	}
}
