package it.weldelor.jibe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sun.net.httpserver.HttpServer;

import it.weldelor.jibe.host.ShadowGameSurface;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import scoreserver.ScoreServer;

/**
 * Starts the game as the README's start does: the score server stand-in reached through the
 * proxy settings, MainActivity, the 500 ms splash, then the surface whose holder gives a canvas,
 * so that the game's own MainThread renders. Static game state lives on in the sandbox, so it is
 * reset first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
public abstract class GameTestBase {

	HttpServer server;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void resetAndStartScoreServer() throws Exception {
		GameView.GAME_STARTED = false;
		GameView.GAME_OVER = false;
		GameView.PANEL_VISIBLE = false;
		GameView.GAMEPANEL_VISIBLE = false;
		GameView.PANEL_ENTER_NAME_VISIBLE = false;
		GameView.CREDITS_VISIBLE = false;
		GameView.SCORE_TABLE_RECEIVED = false;
		GameView.scoreTable.clear();
		GameView.HISCORE = 0;
		MainActivity.gameView = null;
		MainActivity.resplayer = null;
		server = ScoreServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopGameAndScoreServer() {
		if (MainActivity.gameView != null && MainActivity.gameView.t != null) {
			MainActivity.gameView.surfaceDestroyed(MainActivity.gameView.getHolder());
		}
		if (MainActivity.resplayer != null) {
			MainActivity.resplayer.StopAndClose();
		}
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** MainActivity created and resumed, still on its splash. */
	void create() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Launches the game up to the main menu; the table, if the server answers, came on the splash. */
	void launch() {
		create();
		idle(500);
		MainActivity.gameView.surfaceCreated(MainActivity.gameView.getHolder());
		waitFor(() -> MainActivity.myDialogMainMenu.isShowing());
	}

	/** The holder whose lock MainThread keeps while it updates and draws a frame. */
	static SurfaceHolder holder() {
		return MainActivity.gameView.getHolder();
	}

	/** Start on the main menu, then waits for the startup animation and the first generation. */
	void startGame() {
		click(MainActivity.myDialogMainMenu, R.id.imgStart);
		waitFor(() -> !MainActivity.gameView.animationStartup.isPlaying() && !MainActivity.gameView.sprites.isEmpty()
				&& MainActivity.gameView.sprites.get(0).isVisible());
	}

	/** A finger put down and lifted at x, y on the game view, between two frames. */
	static void touch(int x, int y) {
		synchronized (holder()) {
			MainActivity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			MainActivity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** A click on the dialog's button, between two frames. */
	static void click(Dialog dialog, int id) {
		synchronized (holder()) {
			dialog.findViewById(id).performClick();
		}
	}

	/** The first piece on screen of the kind asked for (a star, or a skull). */
	static AnimationCircle piece(boolean star) {
		for (AnimationCircle piece : MainActivity.gameView.sprites) {
			if ((piece.getSpriteValue() != -1) == star) {
				return piece;
			}
		}
		throw new AssertionError("no such piece");
	}

	SharedPreferences prefs(String name) {
		return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Runs the main looper for ms of its clock. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets real time pass, the main looper keeping step, until condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	/** Lets ms of real time pass with the main looper keeping step. */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle(ms);
	}
}
