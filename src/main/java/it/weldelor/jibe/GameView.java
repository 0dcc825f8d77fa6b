/*
 * Runs a touch game on a SurfaceView in which waves of pieces from a fixed pool of five stars and
 * many skulls appear on a 7-by-4 grid. Touching a scoring piece adds its value, and touching a
 * piece of type -1 ends the game. surfaceCreated starts a MainThread with this view. update drives
 * the timers, level changes and wave generation, and render draws the screen and posts panel
 * requests to MainActivity handlers. Most game state is held in static fields, so it outlives one
 * view and is visible across the package. The top score is kept in SharedPreferences, and the
 * online table arrives through runnables posted to MainActivity.handlerHiscore.
 */
package it.weldelor.jibe;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.peculiargames.andmodplug.MODResourcePlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameView extends SurfaceView implements
		SurfaceHolder.Callback {
	
	/**
	 * Key in MainActivity's preferences for the saved music pattern; both game-over paths write 0
	 * under it after stopping the module player.
	 */
	public static final String PREFS_SONGPATTERN = "SongPattern";
	
	// costanti dello schermo
	private static int SCREEN_WIDTH;
	/**
	 * SCREEN_WIDTH and this height are only set by bitmapFullScreen and stay 0 until it runs, so
	 * the constructor calls it before startScrollingText uses them.
	 */
	private static int SCREEN_HEIGHT;
	// costanti di variazione della velocita del movimento dei pezzi
	private static int GAME_SPEED = 1;
	/**
	 * Lives left. drawTopBar draws one entry of vite per life, so this must never exceed vite's
	 * size. update ends the game when it reaches 0.
	 */
	static int LIVES = 5;
	/**
	 * Number of life markers the constructor creates, and the number of marker slots reserved at
	 * the right end of the top bar.
	 */
	private static int MAX_LIVES = 6;
	/**
	 * Whole seconds of play, counted by updateGameTime only while the startup animation is not
	 * playing; checkToIncreaseLevel compares it against its thresholds.
	 */
	static int GAME_SECONDS = 0;
	/**
	 * Advanced in 10 ms steps by updateGameTime and reset to 0 at each wave, so it measures time
	 * since the last wave against generaPezziOgni.
	 */
	static long GAME_MILLISECONDS = 0;
	static long GAME_FPS_SECONDS = 0;
	static long DELAY_TIME_TOUCHES = 50;
	static long HISCORE = 0;
	static String PLAYER_NAME = "Zorbo";
	static long TOPSCORE = 0;
	static long DELAY_TIME_CHECK = 0;
	static int FADE_IN_TIME = 255  ;
	/**
	 * Caps applied in generaSprites. Fifteen pieces always fit in the 28 grid cells, so the search
	 * for a free cell always ends. restartGame lowers this cap to 12 and the skull cap to 9.
	 */
	private static int MAX_SPRITES = 15;
	private static int MAX_GOOD_SPRITES = 5;
	private static int MAX_BAD_SPRITES = 12;
	private static int ORIGINAL_SCREEN_WIDTH = 1080;
	private static int ORIGINAL_SCREEN_HEIGHT = 715;
	private static int ORIGINAL_BAR_WIDTH = 1080;
	private static int ORIGINAL_BAR_HEIGHT = 59;
	/**
	 * Game flow flags shared with other classes: GAME_STARTED and GAME_OVER gate update, and the
	 * *_VISIBLE flags make sure each panel is requested from MainActivity only once.
	 */
	static boolean GAME_STARTED = false;
	static boolean GAME_OVER = false;
	static boolean PANEL_VISIBLE = false;
	static boolean GAMEPANEL_VISIBLE = false;
	static boolean PANEL_ENTER_NAME_VISIBLE = false;
	static boolean EXTRA_LIFE = false;
	static boolean SCORE_TABLE_RECEIVED = false;
	static boolean CREDITS_VISIBLE = false;
	/**
	 * Taken modulo 3 to choose which TEXT_SCROLLING entry the scrolling text starts from.
	 */
	static int rotText = 0;

	// classifica online
	String strHiscore;
	/**
	 * Parsed copy of the last score response and of the entry being read; both are written by
	 * JsonToTable.
	 */
	static JSONArray jsonHiscore = null;
	static JSONObject jsonobject = null;
	long elapsedTime;
	long elapsedTime2;
	long elapsedTime3;

	// finestra di gioco
	static TextScrolling initialText = null;
	/**
	 * Pieces of the current wave. These are the same objects as in availableSprites, so changing
	 * their position or visibility changes the pool entries too.
	 */
	List<AnimationCircle> sprites;
	private static String SHARED_PREFS_NAME = "Jibe_Config";

	// numeri in corso (punteggio pi colorato)
	List<AnimationFloatingNumber> numberAnimations = new ArrayList<AnimationFloatingNumber>();
	List<Highscore> highScore = new ArrayList<Highscore>();
	/**
	 * Online score entries built by JsonToTable and checked by entroInHiscore; refreshHiscore
	 * clears the list before each new fetch.
	 */
	static List<Highscore> scoreTable = new ArrayList<Highscore>();
	static boolean RESOURCES_LOADED = false;
	private SharedPreferences prefHiScore;
	static int GAME_LEVEL = 1;
	
	
	
	// variabili pezzi
	List<AnimationCircle> availableSprites;
	AnimationCircle sample;
	AnimationCircle touchedSprite;
	AnimationCircle skull;
	AnimationCircle skull2;
	AnimationCircle star;

	// statistiche pezzi
	int numeroPezziCliccate = 0;

	// contatore vite
	List<Stanghetta> vite = new ArrayList<Stanghetta>();

	// suoni
	SoundPool audioNuoviPezzi = null;
	int idNuoviPezzi = 0;
	SoundPool audioSkippedTouch = null;
	int idSkippedTouch = 0;
	SoundPool audioPezziOK = null;
	int idPezziOK = 0;
	SoundPool audioGameOver = null;
	int idGameOver = 0;
	SoundPool audioReadySteadyGo = null;
	int idReadySteadyGo = 0;
	SoundPool audioExtraLife = null;
	int idExtraLife = 0;
	SoundPool audioSpeedUp = null;
	int idSpeedUp = 0;
	SoundPool audioRisata = null;
	int idRisata = 0;
	String[] TEXT_SCROLLING = {
			"Welcome to Jibe, challenge your perception and finger coordination touching all the colored stars.",
			"Avoid black skulls, do not miss any star, get through increasing difficulty and reach the first place in the online highscore.",
			"Winners do not use drugs! Play this game with caution and don't crack your device touchscreen. Do not try to trick with multitouch because is not enabled :P",
			"Please note, this game was not tested in all devices. In case of running troubles or unsupported devices, contact the author at info@mail.example" };

	private int barWidth = ORIGINAL_BAR_WIDTH
			- ((ORIGINAL_BAR_WIDTH * 100) / ORIGINAL_SCREEN_WIDTH);
	private int barHeight = ORIGINAL_SCREEN_HEIGHT
			/ (ORIGINAL_BAR_HEIGHT - (ORIGINAL_BAR_HEIGHT * 100));

	/**
	 * True after the update in which a wave was generated. While it is true, update skips the
	 * sprite updates and render skips drawing the pieces.
	 */
	private boolean waitSpriteGeneration = false;
	/**
	 * Whether pieces of the current wave are still showing. It is set by generaSprites and
	 * checkSkippedTouch, and checkTouches runs only while it is true.
	 */
	private boolean spritesOnScreen = false;
	private boolean flashScreen = false;
	private boolean flashScreenDeath = false;
	private boolean levelIncreased = false;
	/**
	 * Set by any hit in the current wave and cleared when the next wave is generated;
	 * checkSkippedTouch uses it to tell a missed wave from a played one.
	 */
	private boolean pezzoToccato = false;
	private boolean controlloPezzoInCorso = true;
	private boolean firedAlarm = true;
	private boolean allStarsDeleted = false;
	/**
	 * Set by checkTouches when any piece with a value other than -1 exists; the hard check in
	 * checkSkippedTouch requires it.
	 */
	private boolean someSpriteOnScreen = false;
	private boolean reteInternet = false;
	private boolean arrayTouched = false;
	private long touchNumber = 0;
	/**
	 * Side in pixels of the square hit box placed at each touch. The constructor sets it from the
	 * screen density, and restartGame resets it to 25.
	 */
	private int pinchSize = 25;

	// threads
	MainThread t;

	/**
	 * Timestamps of the last 10 ms tick (frameTicker) and of the last one-second tick
	 * (frameTicker3), used by updateGameTime.
	 */
	long frameTicker = 0;
	long frameTicker2 = 0;
	long frameTicker3 = 0;
	long frameTicker4 = 0;
	long FPS = 0;
	int scale = 0;
	int numeroTouch = 0;

	Paint paint = null;
	float factor = 0;
	Random r = new Random();
	/**
	 * Wave parameters: pezzi is the number of pieces and pezziOK the number of stars among them.
	 * With pezzi at 6, pezziOK falls in 1 to 4, so the bound 6 - pezziOK passed to nextInt is at
	 * least 2 and never 0.
	 */
	int pezzi = 6;
	int pezziOK = r.nextInt(4) + 1;
	int pezziNOK = r.nextInt(pezzi - pezziOK) + 1;
	/**
	 * Wave period in milliseconds on the 10 ms counter, and the piece animation length: 1200 - 255
	 * = 945 ms.
	 */
	int generaPezziOgni = 800;
	int durataPezzoAnimazione = 1200 - FADE_IN_TIME;

	private Context c;
	AnimationIncreasingSpeed animSpeedUp;
	AnimationStartup animationStartup;
	AnimationCredits animCredits;
	Typeface tf;
	Paint fillPaint, stkPaint;
	PointF spriteCliccato;
	public Bitmap gameBackground;

	/**
	 * Needs an Activity context, because bitmapFullScreen casts it to read the display size.
	 */
	public GameView(Context context) {
		super(context);
		c = context;
		getHolder().addCallback(this);
		setFocusable(true);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		
		tf = Typeface.createFromAsset(c.getAssets(), "fonts/namco.ttf");
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Each listed density gets its own factor and text size. For example, 320 dpi gives factor
		// 1.8, text size (int)(1.8 * 26) = 46 and pinch box (int)(1.8 * 32) = 57 pixels.
		scale = metrics.densityDpi;
		// Densities not listed scale the mdpi text size by the screen's density and keep pinchSize
		// at its default of 25.
		factor = metrics.density;
		int textSize = (int) (factor * 22);
		if (scale == 160) {
			factor = 1;
			textSize = (int) (factor * 22);
			pinchSize = (int) (factor * 32);
		}
		if (scale == 240) {
			factor = 1.5f;
			textSize = (int) (factor * 20);
			pinchSize = (int) (factor * 32);
		}
		if (scale == 320) {
			factor = 1.8f;
			textSize = (int) (factor * 26);
			pinchSize = (int) (factor * 32);
		}
		if (scale == 480) {
			factor = 2.2f;
			textSize = (int) (factor * 20);
			pinchSize = (int) (factor * 32);
		}
		if (scale == 213) {
			factor = 1.9f;
			textSize = (int) (factor * 20);
			pinchSize = (int) (factor * 32);
		}

		// Both paints share the typeface and size. Text is drawn first with the 8-pixel black
		// stroke and then with the white fill, which gives an outline.
		fillPaint = new Paint();
		fillPaint.setTextSize(textSize);
		fillPaint.setColor(Color.WHITE);
		fillPaint.setTypeface(tf);
		fillPaint.setAntiAlias(true);

		stkPaint = new Paint();
		stkPaint.setTypeface(tf);
		stkPaint.setTextSize(textSize);
		stkPaint.setStyle(Paint.Style.STROKE);
		stkPaint.setStrokeWidth(8);
		stkPaint.setAntiAlias(true);
		stkPaint.setColor(Color.rgb(0, 0, 0));

		gameBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.background);
		// Besides scaling the background, this call sets SCREEN_WIDTH and SCREEN_HEIGHT, which the
		// scrolling text and the sprite grid read later.
		gameBackground = bitmapFullScreen(gameBackground);

		availableSprites = new ArrayList<AnimationCircle>();
		sprites = new ArrayList<AnimationCircle>();
		// caricamento del pezzo campione

		availableSprites.add(new AnimationCircle(context, 100, 200,
				"verde/stella", "stella", 15, 8, true));

		availableSprites.add(new AnimationCircle(context, 100, 200,
				"rosso/stella", "stella", 15, 8, true));

		availableSprites.add(new AnimationCircle(context, 100, 200,
				"azzurro/stella", "stella", 15, 8, true));

		availableSprites.add(new AnimationCircle(context, 100, 200,
				"giallo/stella", "stella", 15, 8, true));

		availableSprites.add(new AnimationCircle(context, 100, 200,
				"viola/stella", "stella", 15, 8, true));

		// Skulls fill indices 5 to 30. generaSprites takes skulls at index i + 4, and since i
		// stays below 15 the highest index used is 18.
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));
		availableSprites.add(new AnimationCircle(context, 300, 400,
				"nero/teschio", "teschio", 15, 8, true));

		// One SoundPool per effect, each allowing 5 streams; the stored ids are later passed to
		// play with full volume on both channels, no loop and normal rate.
		audioNuoviPezzi = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idNuoviPezzi = audioNuoviPezzi.load(context, R.raw.nuovipezzi, 1);
		audioSkippedTouch = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idSkippedTouch = audioSkippedTouch.load(context, R.raw.skippedtouch, 1);
		audioPezziOK = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idPezziOK = audioPezziOK.load(context, R.raw.touckok, 1);
		audioGameOver = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idGameOver = audioGameOver.load(context, R.raw.gameover, 1);
		audioReadySteadyGo = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idReadySteadyGo = audioReadySteadyGo.load(context, R.raw.readysteadygo, 1);
		audioExtraLife = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idExtraLife = audioExtraLife.load(context, R.raw.extralife, 1);
		audioSpeedUp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idSpeedUp = audioSpeedUp.load(context, R.raw.speedup, 1);
		audioRisata = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idRisata = audioRisata.load(context, R.raw.risatagameover, 1);

		animationStartup = new AnimationStartup(c, 20, 45, false);
		// Runs after bitmapFullScreen so the text receives the real screen size rather than 0.
		startScrollingText(c);

		// load the player's lives
		for (int i = 0; i < MAX_LIVES; i++) {
			// Creates the MAX_LIVES markers that drawTopBar picks by index.
			vite.add(new Stanghetta(c, 0, 0));
		}
		// The score table is requested only when a connection is active; the reply is stored in
		// strHiscore later, when the posted runnable runs.
		if (reteDisponibile()) {
			reteInternet = true;
			SCORE_TABLE_RECEIVED = false;
			getScorefromServer();
		} else {
			reteInternet = false;
		}

		prefHiScore = c.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		// Reads the stored best score, or 0 if none has been saved yet.
		TOPSCORE = prefHiScore.getInt("punteggio", 0);
		setKeepScreenOn(true);
	}

	/**
	 * Parses strHiscore as a JSON array and appends one Highscore for each object that has a
	 * "nome" and a "score". Objects that lack either field are skipped, a response that does not
	 * parse leaves the table unchanged, and a null response does nothing. It appends without
	 * clearing, so callers clear scoreTable first.
	 */
	public void JsonToTable() {
		if (strHiscore != null) {
			try {
				jsonHiscore = new JSONArray(strHiscore);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			for (int i = 0; i < jsonHiscore.length(); i++) {
				try {
					jsonobject = jsonHiscore.getJSONObject(i);
					String name = jsonobject.getString("nome");
					String score = jsonobject.getString("score");
					Highscore h = new Highscore();
					h.setNome(name);
					h.setPunteggio(score);
					scoreTable.add(h);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true as soon as value is greater than any one table entry, so beating the lowest
	 * entry is enough; an empty table gives false. The scores are parsed as int, so a score that
	 * is not an integer throws NumberFormatException.
	 */
	public boolean entroInHiscore(long value) {
		String valueString;

		for (int i = 0; i < scoreTable.size(); i++) {
			valueString = scoreTable.get(i).getPunteggio();
			if (value > Integer.parseInt(valueString)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the table and asks for a new copy, then reloads the local best score from
	 * preferences.
	 */
	public void refreshHiscore() {
		SCORE_TABLE_RECEIVED = false;
		scoreTable.clear();
		getScorefromServer();
		// /Load the shared Preferences data
		prefHiScore = c.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		TOPSCORE = prefHiScore.getInt("punteggio", 0);
	}

	/**
	 * Only posts the request; strHiscore changes when the runnable runs, so JsonToTable must not
	 * be called until the reply has arrived.
	 */
	public void getScorefromServer() {
		MainActivity.handlerHiscore.post(new Runnable() {
			public void run() {
				strHiscore = JSONfunctions
						.getStringJSONfromURL("http://scores.example/jibe_server/cmapi.php?call=getScoreTable20");
			}
		});
	}

	/**
	 * Sends the current PLAYER_NAME and HISCORE. The server's reply replaces strHiscore, and an
	 * IOException is only printed.
	 */
	public void sendScoreToServer() {
		MainActivity.handlerHiscore.post(new Runnable() {
			public void run() {
				try {
					// retrieve the playername and their score
					String nome = GameView.PLAYER_NAME;
					String hscore = Long.toString(HISCORE);
					strHiscore = JSONfunctions
							.sendScore(
									"http://scores.example/jibe_server/cmapi.php?call=writeScore",
									"nome", nome, "score", hscore);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * True only when there is an active network and it is connected; no active network gives
	 * false.
	 */
	private boolean reteDisponibile() {
		ConnectivityManager connectivityManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public void startScrollingText(Context c) {
		// Starts from entry rotText % 3, so only the first three messages can open the scroll.
		initialText = new TextScrolling(c, TEXT_SCROLLING, rotText%3, SCREEN_WIDTH, SCREEN_HEIGHT, 25, 25, true);

		initialText.Play();
	}

	/**
	 * Builds one wave. The grid of 7 by 4 cells is centered on the screen: with a 1080-pixel width
	 * and 100-pixel pieces, newX = 540 - 350 = 190. Each piece takes a random free cell. The first
	 * goodSprites pieces are stars from pool index i, and the rest are skulls from index i + 4.
	 * Every piece then starts its animation, and the new-pieces sound plays.
	 */
	public void generaSprites(int numeroPezzi, int goodSprites, int badSprites) {
		int X = 0;
		int Y = 0;
		sprites.clear();
		someSpriteOnScreen = false;
		// azzera i valori delle statistiche
		numeroPezziCliccate = 0;
		pezzoToccato = false;
		touchNumber = 0;
		firedAlarm = false;
		int countGood = 0;
		int countBad = 0;

		int larghezzaSprite = availableSprites.get(0).getSpriteWidth();
		int altezzaSprite = availableSprites.get(0).getSpriteHeight();
		int larghezzaSchermo = GameView.SCREEN_WIDTH;
		int altezzaSchermo = GameView.SCREEN_HEIGHT;
		// On screens up to 480 pixels high the usable height is reduced by 100 pixels.
		if (SCREEN_HEIGHT <= 480) {
			altezzaSchermo = GameView.SCREEN_HEIGHT - 100;
		}

		int xNumbers = 7;
		int yNumbers = 4;
		boolean[][] arrayPosizioni = new boolean[xNumbers][yNumbers];
		int newX = (larghezzaSchermo / 2) - ((larghezzaSprite * xNumbers) / 2);
		int newY = (GameView.SCREEN_HEIGHT / 2) - ((altezzaSprite * yNumbers) / 2);
		// Moves the grid down by 20 density-scaled pixels, which leaves room for the top bar.
		newY += (int) (factor * 20);

		if (numeroPezzi > MAX_SPRITES) {
			numeroPezzi = MAX_SPRITES;
		}
		if (goodSprites > MAX_GOOD_SPRITES) {
			goodSprites = MAX_GOOD_SPRITES;
		}
		if (badSprites > MAX_BAD_SPRITES) {
			badSprites = MAX_BAD_SPRITES;
		}

		List<AnimationCircle> temp = new ArrayList<AnimationCircle>();

		for (int k = 0; k < 5; k++) {
			temp.add(availableSprites.get(k));
		}

		// Shuffling the five stars and writing them back means a wave of n stars shows a random
		// choice of n colors.
		Collections.shuffle(temp);

		for (int k = 0; k < 5; k++) {
			availableSprites.set(k, temp.get(k));
		}
		for (int i = 0; i < numeroPezzi; i++) {
			X = r.nextInt(xNumbers);
			Y = r.nextInt(yNumbers);
			// A free cell is taken at once; an occupied one sends the loop below to draw again
			// until it finds a free cell. That search always ends, because at most 15 of the 28
			// cells are used.
			if (!arrayPosizioni[X][Y]) {
				if (countGood < goodSprites) {
					availableSprites.get(i).setX((X * larghezzaSprite) + newX);
					availableSprites.get(i).setY((Y * altezzaSprite) + newY);
					sprites.add(availableSprites.get(i));
					countGood++;
				} else {
					availableSprites.get(i + 4).setX(
							(X * larghezzaSprite) + newX);
					availableSprites.get(i + 4).setY(
							(Y * altezzaSprite) + newY);
					sprites.add(availableSprites.get(i + 4));
					countBad++;
				}
				arrayPosizioni[X][Y] = true;
			} else {
				while (arrayPosizioni[X][Y]) {
					X = r.nextInt(xNumbers);
					Y = r.nextInt(yNumbers);
				}
				if (countGood < goodSprites) {
					availableSprites.get(i).setX((X * larghezzaSprite) + newX);
					availableSprites.get(i).setY((Y * altezzaSprite) + newY);
					sprites.add(availableSprites.get(i));
					countGood++;
				} else {
					availableSprites.get(i + 4).setX(
							(X * larghezzaSprite) + newX);
					availableSprites.get(i + 4).setY(
							(Y * altezzaSprite) + newY);
					sprites.add(availableSprites.get(i + 4));
					countBad++;
				}
				arrayPosizioni[X][Y] = true;
			}
		}

		for (int i = 0; i < numeroPezzi; i++) {
			// A duration of -1, which the menu sets, is passed through unchanged to each piece's
			// Play.
			sprites.get(i).Play(true, durataPezzoAnimazione);
		}
		spritesOnScreen = true;
		audioNuoviPezzi.play(idNuoviPezzi, 1, 1, 0, 0, 1);
	}

	/**
	 * spritesOnScreen ends up reflecting only the last piece in the list whose value is not -1.
	 * The soft check costs a life when the pieces are gone and none was touched. The hard check
	 * costs a life when pieces were present and touched but at most pezziOK were clicked. Both
	 * leave spritesOnScreen false, so update stops calling this method until the next wave, and
	 * one wave costs at most one life.
	 */
	public void checkSkippedTouch() {
		for (int i = 0; i < sprites.size(); i++) {
			if (sprites.get(i).getSpriteValue() != -1) {
				if (!sprites.get(i).isVisible()) {
					spritesOnScreen = false;
				} else {
					spritesOnScreen = true;
				}
			}
		}
		// verifica se ha toccato/cliccato almeno un pezzo di quella generazione
		// verifica soft
		if (!spritesOnScreen && !pezzoToccato) {
			firedAlarm = true;
			LIVES--;
			flashScreen = true;
			audioSkippedTouch.play(idSkippedTouch, 1, 1, 0, 0, 1);
		}
		// verifica hard
		else if (someSpriteOnScreen && !spritesOnScreen && pezzoToccato
				&& (numeroPezziCliccate <= pezziOK)) {
			firedAlarm = true;
			LIVES--;
			flashScreen = true;
			audioSkippedTouch.play(idSkippedTouch, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Axis-aligned rectangle overlap with strict bounds, so boxes that only touch at an edge do
	 * not collide. For example, a 25-pixel box at (50, 50) against a 100-pixel piece at (60, 40)
	 * gives 50 < 160, 75 > 60, 50 < 140 and 75 > 40, which is a hit.
	 */
	public boolean isCollisioning(int spriteX, int spriteY, int spriteCliccatoWidth,
			int spriteCliccatoHeight, int spriteOnScreenX, int spriteOnScreenY,
			int spriteOnScreenWidth, int spriteOnScreenHeight) {
		return spriteX < spriteOnScreenX + spriteOnScreenWidth
				&& spriteX + spriteCliccatoWidth > spriteOnScreenX
				&& spriteY < spriteOnScreenY + spriteOnScreenHeight
				&& spriteY + spriteCliccatoHeight > spriteOnScreenY;
	}

	/**
	 * Resets the score, lives, level and timers, then plays the startup animation. Waves begin
	 * only after it finishes, because update and updateGameTime wait on
	 * animationStartup.isPlaying().
	 */
	public void startGame() {
		GAME_SECONDS = 0;
		GAME_MILLISECONDS = 0;
		GAME_SPEED = 1;
		LIVES = 5;
		GAME_STARTED = true;
		GAME_OVER = false;
		GAMEPANEL_VISIBLE = false;
		PANEL_VISIBLE = false;
		EXTRA_LIFE = false;
		HISCORE = 0;
		GAME_LEVEL = 1;
		levelIncreased = false;
		animationStartup.Play(false);
		audioReadySteadyGo.play(idReadySteadyGo, 1, 1, 0, 0, 1);
	}

	/**
	 * Resets every counter and flag for a new game, applying the lower piece caps (12 pieces, 9
	 * skulls) and a first wave of 4 pieces.
	 */
	public void restartGame() {
		sprites.clear();
		numberAnimations.clear();
		highScore.clear();

		GAME_SPEED = 1;
		LIVES = 5;
		MAX_LIVES = 6;
		GAME_SECONDS = 0;
		GAME_MILLISECONDS = 0;
		GAME_FPS_SECONDS = 0;
		DELAY_TIME_TOUCHES = 50;
		HISCORE = 0;
		DELAY_TIME_CHECK = 0;
		FADE_IN_TIME = 255;
		MAX_SPRITES = 12;
		MAX_GOOD_SPRITES = 5;
		MAX_BAD_SPRITES = 9;
		EXTRA_LIFE = false;
		HISCORE = 0;
		GAME_STARTED = false;
		GAME_OVER = false;
		PANEL_VISIBLE = false;
		waitSpriteGeneration = false;
		spritesOnScreen = false;
		flashScreen = false;
		flashScreenDeath = false;
		levelIncreased = false;
		pezzoToccato = false;
		controlloPezzoInCorso = true;
		firedAlarm = true;
		touchNumber = 0;
		pinchSize = 25;
		GAME_LEVEL = 1;
		pezzi = 4;
		pezziOK = r.nextInt(3) + 1;
		pezziNOK = r.nextInt(pezzi - pezziOK) + 1;
		generaPezziOgni = 800;
		durataPezzoAnimazione = 1200 - FADE_IN_TIME;
		GAME_SECONDS = 0;
		GAME_MILLISECONDS = 0;
		GAME_SPEED = 1;
		GAME_STARTED = true;
		LIVES = 5;
		GAME_STARTED = true;
		GAME_OVER = false;
		GAMEPANEL_VISIBLE = false;
		PANEL_VISIBLE = false;
		// Build-up the UI stars counter-reinitialize the player's lives
		for (int i = 0; i < MAX_LIVES; i++) {
			vite.add(new Stanghetta(c, 0, 0));
		}
		animationStartup.Play(false);
		audioReadySteadyGo.play(idReadySteadyGo, 1, 1, 0, 0, 1);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is created on each surface creation, because the old one is joined and
		// dropped in surfaceDestroyed.
		t = new MainThread(getHolder(), this);
		t.setRunning(true);
		t.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		t.setRunning(false);
		// Retries the join after an interrupt, so the thread has stopped before t is set to null
		// and the surface is released.
		while (retry) {
			try {
				t.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
		t = null;
	}

	/**
	 * Only ACTION_DOWN is acted on. It records the touch point and checks it against the pieces
	 * while a game is running, or, when the credits are showing, closes them, restarts the main
	 * music from the start and shows the main menu. Returning true keeps the rest of the gesture
	 * coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int pointerIndex = event.getActionIndex();
		event.getPointerId(pointerIndex);
		int maskedAction = event.getActionMasked();

		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN: {
			touchNumber++;
			spriteCliccato = new PointF();
			spriteCliccato.x = event.getX(pointerIndex);
			spriteCliccato.y = event.getY(pointerIndex);

			if (spritesOnScreen && !CREDITS_VISIBLE && GAME_STARTED) {
				checkTouches();
			}
			if (CREDITS_VISIBLE) {
				CREDITS_VISIBLE = false;
				if (MainActivity.resplayer != null) {
					MainActivity.resplayer.StopAndClose();
					MainActivity.resplayer = null;
					MainActivity.resplayer = new MODResourcePlayer(c);
					MainActivity.resplayer
							.LoadMODResource(R.raw.mainmusic);
					MainActivity.resplayer.start();
				}
				MainActivity.myDialogMainMenu.show();
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Clears the touched piece between gestures, so a touch that hits nothing leaves
			// touchedSprite null in checkTouches.
			touchedSprite = null;
			touchNumber = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			break;
		}
		}
		return true;
	}

	/**
	 * Tests a pinchSize box placed with its top-left corner at the touch point against every
	 * piece; if several overlap, the last visible one is kept. A piece of type 1 to 10 adds its
	 * value to HISCORE, shows a floating number and is removed from the wave. A piece of type -1
	 * ends the game at once.
	 */
	public void checkTouches() {
		boolean ris = false;
		int indiceSprite = -1;
		int tipo = 0;
		for (int i = 0; i < sprites.size(); i++) {
			if (sprites.get(i).getSpriteValue() != -1) {
				someSpriteOnScreen = true;
			}
		}
		for (int i = 0; i < sprites.size(); i++) {
			ris = false;
			// A NullPointerException while reading a piece's bounds counts as a miss for that
			// piece.
			try {
				ris = isCollisioning((int) spriteCliccato.x,
						(int) spriteCliccato.y, pinchSize, pinchSize,
						sprites.get(i).getX(), sprites.get(i).getY(),
						sprites.get(i).getSpriteWidth(), sprites.get(i)
								.getSpriteHeight());
			} catch (NullPointerException npe) {

			}
			if (ris && sprites.get(i).isVisible()) {
				pezzoToccato = true;
				touchedSprite = sprites.get(i);
				indiceSprite = i;
				if (touchedSprite.getSpriteValue() != -1) {
					numeroPezziCliccate++;
				}
			}
		}

		// Vediamo che pezzo abbiamo toccato
		if ((touchedSprite != null)) {
			tipo = touchedSprite.getSpriteType();
			if (tipo >= 1 && tipo <= 10) {
				if (touchedSprite.getSpriteValue() != -1) {
					HISCORE += touchedSprite.getSpriteValue();
				}
			}
			// show the floating score and remove the touched piece
			if (indiceSprite != -1 && sprites.get(indiceSprite).isVisible()) {
				if (touchedSprite.getSpriteValue() != -1) {
					AnimationFloatingNumber number1 = new AnimationFloatingNumber(
							c, touchedSprite.getSpriteValue(),
							touchedSprite.getX(), touchedSprite.getY(), 15, 15,
							true);
					number1.Play(true, 500);
					numberAnimations.add(number1);
					audioPezziOK.play(idPezziOK, 1, 1, 0, 0, 1);
				}
				if (indiceSprite != -1) {
					sprites.get(indiceSprite).setVisibility(false);
					// Removing the piece from the wave list means later checks only see pieces
					// that have not been hit.
					sprites.remove(indiceSprite);
				}
			}
			// Game over by touch: lives drop to 0, the red flash is requested, the music stops and
			// its saved pattern is reset. The name panel is posted if the score beats any table
			// entry, and the best score is saved.
			if (tipo == -1) {
				GAME_OVER = true;
				GAME_STARTED = false;
				numberAnimations.clear();
				flashScreenDeath = true;
				LIVES = 0;
				sprites.clear();
				pezzoToccato = false;
				audioGameOver.play(idGameOver, 1, 1, 0, 0, 1);
				audioRisata.play(idRisata, 1, 1, 0, 0, 1);
				if (MainActivity.resplayer != null) {
					MainActivity.resplayer.StopAndClose();
					MainActivity.resplayer = null;
					MainActivity.mPlaying = false;
					SharedPreferences.Editor editor = c.getSharedPreferences(MainActivity.SHARED_PREFS_NAME,
							Context.MODE_PRIVATE).edit();
					editor.putInt(GameView.PREFS_SONGPATTERN, 0);
					editor.commit();
				}
				// Entro nella classifica?
				if (entroInHiscore(HISCORE)) {
					// mostro il panello
					PANEL_ENTER_NAME_VISIBLE = true;
					MainActivity.handlerHiscore.post(new Runnable() {
						public void run() {
							MainActivity.showEnterNamePanel();
						}
					});
				}
				SavePrefHighScore();
			}
		}

	}

	/**
	 * Stores TOPSCORE, which drawTopBar keeps at or above HISCORE, so the saved value is the best
	 * score so far, narrowed to int.
	 */
	void SavePrefHighScore() {
		SharedPreferences.Editor editor = c.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putInt("punteggio", (int) TOPSCORE);
		editor.commit();
	}

	/**
	 * Takes height before width. Scaling a 1080 by 715 bitmap to 1920 by 1080 gives factors of
	 * about 1.78 and 1.51.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		// RECREATE THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Also stores the display size in SCREEN_HEIGHT and SCREEN_WIDTH as a side effect, and
	 * stretches the bitmap to fill it without keeping its aspect ratio.
	 */
	public Bitmap bitmapFullScreen(Bitmap b) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) c).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		GameView.SCREEN_HEIGHT = metrics.heightPixels;
		GameView.SCREEN_WIDTH = metrics.widthPixels;
		return getResizedBitmap(b, GameView.SCREEN_HEIGHT, GameView.SCREEN_WIDTH);
	}

	public void drawBackground(Canvas canvas) {

		canvas.drawBitmap(gameBackground, 0, 0, null);

	}

	/**
	 * In the menu, this only animates the text and the background pieces. During a game, once the
	 * startup animation has ended, a wave is generated whenever the counter is a multiple of
	 * generaPezziOgni, with the level checked and its parameters applied first. Otherwise the
	 * skipped-touch check runs. The pieces, floating numbers and level banner are advanced, and
	 * game over is handled when lives reach 0.
	 */
	public void update() {

		if (GAMEPANEL_VISIBLE) {
			initialText.update(System.currentTimeMillis());

			for (int i = 0; i < sprites.size(); i++) {

				sprites.get(i).update(System.currentTimeMillis());
			}
		}
		if (CREDITS_VISIBLE) {
			animCredits.update(System.currentTimeMillis());

		}
		// The extra life is granted once per game, when the score first reaches 50000; EXTRA_LIFE
		// is cleared again only by startGame and restartGame.
		if (HISCORE >= 50000 && !EXTRA_LIFE) {
			EXTRA_LIFE = true;
			LIVES++;
			audioExtraLife.play(idExtraLife, 1, 1, 0, 0, 1);
			animSpeedUp = new AnimationIncreasingSpeed(c, "extra life", 25, 25,
					true);
			animSpeedUp.Play(true, 500);

		}

		if (!GAME_OVER && !GAMEPANEL_VISIBLE && GAME_STARTED) {

			animationStartup.update(System.currentTimeMillis());
			if (!animationStartup.isPlaying()) {
				// With generaPezziOgni at 550 and 10 ms ticks, a new wave comes after 55 ticks;
				// the counter is reset to 0 right after each wave.
				if ((GAME_MILLISECONDS % generaPezziOgni) == 0
						&& !waitSpriteGeneration) {
					// The level is checked before gameLevelUpdate, so a level change already
					// shapes the wave generated in this same frame.
					checkToIncreaseLevel();
					gameLevelUpdate();
					waitSpriteGeneration = true;
					generaSprites(pezzi, pezziOK, pezziNOK);
					GAME_MILLISECONDS = 0;
				} else {
					if (spritesOnScreen) {
						checkSkippedTouch();
					}
					waitSpriteGeneration = false;
				}
				if (!waitSpriteGeneration) {
					for (int i = 0; i < sprites.size(); i++) {

						sprites.get(i).update(System.currentTimeMillis());
					}
				}
				for (int i = 0; i < numberAnimations.size(); i++) {
					numberAnimations.get(i).update(System.currentTimeMillis());
				}
				if (animSpeedUp != null) {
					animSpeedUp.update(System.currentTimeMillis());

				}
				if (LIVES == 0 && !GAME_OVER) {
					// GAME OVER
					GAME_OVER = true;
					GAME_STARTED = false;
					numberAnimations.clear();
					audioGameOver.play(idGameOver, 1, 1, 0, 0, 1);
					audioRisata.play(idRisata, 1, 1, 0, 0, 1);
					if (MainActivity.resplayer != null) {
						MainActivity.resplayer.StopAndClose();
						MainActivity.resplayer = null;
						MainActivity.mPlaying = false;
						// reset the saved music position
						SharedPreferences.Editor editor = c.getSharedPreferences(MainActivity.SHARED_PREFS_NAME,
								Context.MODE_PRIVATE).edit();
						editor.putInt(GameView.PREFS_SONGPATTERN, 0);
						editor.commit();
					}
					// Entro nella classifica?
					 if (entroInHiscore(HISCORE)) {
					 //mostro il panello
					 PANEL_ENTER_NAME_VISIBLE=true;
					 MainActivity.handlerHiscore.post(new Runnable() {
					 public void run() {
					 MainActivity.showEnterNamePanel();
					 }
					 });
					 }
					SavePrefHighScore();

				}
			}

		}
	}

	/**
	 * Draws the background and top bar, then any one-frame flash, which is cleared as soon as it
	 * is drawn. After the startup animation it draws the pieces, the floating numbers and the
	 * banner. It posts the game-over panel once, guarded by PANEL_VISIBLE, and the main menu once,
	 * guarded by GAMEPANEL_VISIBLE. The menu runnable also lays out 12 background pieces with a
	 * duration of -1.
	 */
	public void render(Canvas canvas) {

		// sfondo
		drawBackground(canvas);
		drawTopBar(canvas, stkPaint, fillPaint);
		if (flashScreen) {
			canvas.drawARGB(155, 255, 255, 255);
			flashScreen = false;

		}
		if (flashScreenDeath) {
			canvas.drawARGB(255, 255, 0, 0);
			flashScreenDeath = false;
		}
		animationStartup.draw(canvas);

		if (!animationStartup.isPlaying()) {
			if (!waitSpriteGeneration) {
				// Disegno i pezzi disponibili
				for (int i = 0; i < sprites.size(); i++) {
					// An IndexOutOfBoundsException, which can occur if the list shrinks while this
					// loop runs, only skips drawing that piece.
					try {
						if (sprites.get(i).isVisible()) {
							sprites.get(i).draw(canvas);
						}
						
					} catch (IndexOutOfBoundsException iob) {

					}
				}

			}
			if (!GAME_OVER) {
				// Disegno i numeri
				for (int i = 0; i < numberAnimations.size(); i++) {
					// draw all the animations
					numberAnimations.get(i).draw(canvas);
				}
				if (animSpeedUp != null) {
					animSpeedUp.draw(canvas);

				}
			}
			if (GAME_OVER && !PANEL_VISIBLE && !PANEL_ENTER_NAME_VISIBLE) {
				PANEL_VISIBLE = true;
				MainActivity.mHandler.post(new Runnable() {
					public void run() {
						if (!PANEL_ENTER_NAME_VISIBLE) {
							MainActivity.showMenuPanel();
						}
					}
				});
			}
			// Clears the floating numbers once 200 have built up.
			if (numberAnimations.size() >= 200) {
				numberAnimations.clear();
			}

		}

		// Game menu
		if (!GAME_STARTED && !GAMEPANEL_VISIBLE && !PANEL_VISIBLE
				&& !PANEL_ENTER_NAME_VISIBLE) {
			GAMEPANEL_VISIBLE = true;
			MainActivity.mHandler2.post(new Runnable() {
				public void run() {
					durataPezzoAnimazione = -1;
					generaSprites(12, 5, 7);
					MainActivity.showMainMenuPanel();
				}
			});
		}

		if (GAMEPANEL_VISIBLE) {
			initialText.draw(canvas);

		}
		if (CREDITS_VISIBLE) {
			animCredits.draw(canvas);

		}

	}

	/**
	 * Adds up frame times, and once more than a second has passed sets FPS from the last frame
	 * alone: a 16 ms frame gives 1000 / 16 = 62.
	 */
	public void calculateFps(long frameTime) {
		elapsedTime += frameTime;
		if (elapsedTime > 1000) {
			FPS = 1000 / frameTime;
			elapsedTime = 0;
		}
	}

	/**
	 * Adds exactly 10 ms each time more than 10 ms has passed since the last tick, whatever the
	 * real gap was. A 33 ms frame therefore adds only 10, so the counter follows ticks rather than
	 * wall time. Neither counter advances during the startup animation.
	 */
	public void updateGameTime(long gameTime) {

		if (gameTime > (frameTicker + 10)) {
			frameTicker = gameTime;
			if (!animationStartup.isPlaying()) {
				GAME_MILLISECONDS += 10;
			}

		}
		if (gameTime > (frameTicker3 + 1000)) {
			frameTicker3 = gameTime;
			if (!animationStartup.isPlaying()) {
				GAME_SECONDS++;
			}

		}

	}

	public void showDebugInfo(Canvas canvas) {
		canvas.drawText("Fps: " + FPS, 8, 90, paint);
		canvas.drawText("Livello: " + GAME_LEVEL, 8, 110, paint);
		canvas.drawText("Millisecondi: " + GAME_MILLISECONDS + " ms.", 8, 130,
				paint);
		canvas.drawText("Tempo: " + GAME_SECONDS + " sec.", 8, 150, paint);
		canvas.drawText("Lunghezza Schermo: " + SCREEN_WIDTH, 8, 170,
				paint);
		canvas.drawText("Altezza Schermo: " + SCREEN_HEIGHT, 8, 190,
				paint);
		canvas.drawText("Numero Tocchi: " + numeroTouch, 8, 210, paint);
		canvas.drawText("Density DPI: " + scale, 8, 220, paint);
	}

	/**
	 * Divides by density relative to 160 dpi: 12 pixels at 320 dpi gives 6.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Draws score and hiscore as outlined text and the life markers at the right. The text
	 * baseline is moved down by twice the negative sum of ascent and descent. The hiscore label is
	 * centered on the width of the word "hiscore" alone. It also raises TOPSCORE to HISCORE
	 * whenever the score reaches it.
	 */
	public void drawTopBar(Canvas canvas, Paint fill, Paint stroke) {
		int scoreX;
		int verticalScore;
		if (SCREEN_HEIGHT <= 480) {
			verticalScore = (int) ((barHeight / 2) - ((fillPaint.descent() + fillPaint
					.ascent()) * 2));
			scoreX = (int) convertPixelsToDp(12, c);
		} else {
			verticalScore = (int) ((barHeight / 2) - ((fillPaint.descent() + fillPaint
					.ascent()) * 2) + (int) convertPixelsToDp(6, c));
			scoreX = (int) convertPixelsToDp(12, c);
		}
		canvas.drawText("score " + HISCORE, scoreX, verticalScore,
				stkPaint);
		canvas.drawText("score " + HISCORE, scoreX, verticalScore,
				fillPaint);
		if (HISCORE >= TOPSCORE) {
			TOPSCORE = HISCORE;
		}
		int hiscoreTextWidth = (int) fillPaint.measureText("hiscore");
		canvas.drawText("hiscore " + TOPSCORE, ((SCREEN_WIDTH / 2) - hiscoreTextWidth
				/ 2), verticalScore, stkPaint);
		canvas.drawText("hiscore " + TOPSCORE, ((SCREEN_WIDTH / 2) - hiscoreTextWidth
				/ 2), verticalScore, fillPaint);

		for (int i = 0; i < LIVES; i++) {
			if (SCREEN_HEIGHT <= 480) {
				// On short screens each marker gets a 10-pixel slot, counted back from the right
				// edge by MAX_LIVES slots.
				vite.get(i).draw(
						canvas,
						(SCREEN_WIDTH - (MAX_LIVES * 10) + (i * 10)),
						2
				);
			} else {
				vite.get(i)
						.draw(canvas,
								(SCREEN_WIDTH - (vite.get(i).getWidth() * MAX_LIVES))
										+ (i * vite.get(i).getWidth()),
								(verticalScore - (vite.get(i).getHeight() / 2))
										- (int) convertPixelsToDp(12, c));
			}
		}
	}

	/**
	 * Sets the wave size, star count, wave period and delay for the current level; the wave period
	 * drops by 10 ms per level, from 550 at level 1 to 450 at level 11. Levels 1 to 3 draw the
	 * star count at random, and from level 4 it is fixed. No branch matches above 11, so the last
	 * values are kept.
	 */
	public void gameLevelUpdate() {
		if (GAME_LEVEL == 1) {
			GAME_LEVEL = 1;
			pezzi = 6;
			pezziOK = r.nextInt(3) + 1;
			pezziNOK = r.nextInt(pezzi - pezziOK) + 1;
			generaPezziOgni = 550;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
		}
		if (GAME_LEVEL == 2) {
			GAME_LEVEL = 2;
			pezzi = 6;
			pezziOK = r.nextInt(3) + 2;
			pezziNOK = r.nextInt(pezzi - pezziOK) + 1;
			generaPezziOgni = 540;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
		}
		if (GAME_LEVEL == 3) {
			GAME_LEVEL = 3;
			pezzi = 8;
			pezziOK = r.nextInt(3) + 2;
			pezziNOK = r.nextInt(pezzi - pezziOK) + 1;
			generaPezziOgni = 530;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
		}
		if (GAME_LEVEL == 4) {
			GAME_LEVEL = 4;
			pezzi = 9;
			pezziOK = 4;
			pezziNOK = 5;
			generaPezziOgni = 520;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
		}
		if (GAME_LEVEL == 5) {
			GAME_LEVEL = 5;
			pezzi = 10;
			pezziOK = 5;
			pezziNOK = 5;
			generaPezziOgni = 510;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
			DELAY_TIME_TOUCHES = 40;
		}
		if (GAME_LEVEL == 6) {
			GAME_LEVEL = 6;
			pezzi = 11;
			pezziOK = 5;
			pezziNOK = 6;
			generaPezziOgni = 500;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
			DELAY_TIME_TOUCHES = 40;
		}
		if (GAME_LEVEL == 7) {
			GAME_LEVEL = 7;
			pezzi = 12;
			pezziOK = 5;
			pezziNOK = 7;
			generaPezziOgni = 490;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
			DELAY_TIME_TOUCHES = 40;
		}
		if (GAME_LEVEL == 8) {
			GAME_LEVEL = 8;
			pezzi = 13;
			pezziOK = 5;
			pezziNOK = 8;
			generaPezziOgni = 480;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
			DELAY_TIME_TOUCHES = 30;
		}
		if (GAME_LEVEL == 9) {
			GAME_LEVEL = 9;
			pezzi = 14;
			pezziOK = 5;
			pezziNOK = 9;
			generaPezziOgni = 470;
			durataPezzoAnimazione = 1200 - FADE_IN_TIME;
			DELAY_TIME_TOUCHES = 30;
		}
		if (GAME_LEVEL == 10) {
			GAME_LEVEL = 10;
			pezzi = 15;
			pezziOK = 5;
			pezziNOK = 10;
			generaPezziOgni = 460;
			durataPezzoAnimazione = 1200
					- FADE_IN_TIME;
			DELAY_TIME_TOUCHES = 30;
		}
		if (GAME_LEVEL == 11) {
			GAME_LEVEL = 11;
			pezzi = 15;
			pezziOK = 5;
			pezziNOK = 10;
			generaPezziOgni = 450;
			durataPezzoAnimazione = 1200
					- FADE_IN_TIME;
			DELAY_TIME_TOUCHES = 30;
		}
	}

	/**
	 * Advances the level and shows the speed-up banner with its sound; the new parameters take
	 * effect at the next gameLevelUpdate.
	 */
	public void increaseLevel() {
		GameView.GAME_LEVEL++;
		animSpeedUp = new AnimationIncreasingSpeed(c, "increasing speed", 25,
				25, true);
		animSpeedUp.Play(true, 500);
		audioSpeedUp.play(idSpeedUp, 1, 1, 0, 0, 1);
	}

	/**
	 * Each threshold moves the game up one level, from 10 seconds for level 2 to 320 seconds for
	 * level 11. levelIncreased alternates with each step, and GAME_LEVEL must match, so each
	 * threshold fires once and the level rises by at most one per call.
	 */
	public void checkToIncreaseLevel() {

		if ((GAME_SECONDS >= 10) && !levelIncreased && (GAME_LEVEL == 1)) {
			increaseLevel();
			levelIncreased = true;
		}
		if ((GAME_SECONDS >= 25) && levelIncreased && (GAME_LEVEL == 2)) {
			levelIncreased = false;
			increaseLevel();
		}
		if ((GAME_SECONDS >= 45) && !levelIncreased && (GAME_LEVEL == 3)) {
			increaseLevel();
			levelIncreased = true;
		}
		if ((GAME_SECONDS >= 60) && levelIncreased && (GAME_LEVEL == 4)) {
			levelIncreased = false;
			increaseLevel();
		}
		if ((GAME_SECONDS >= 90) && !levelIncreased && (GAME_LEVEL == 5)) {
			increaseLevel();
			levelIncreased = true;
		}
		if ((GAME_SECONDS >= 125) && levelIncreased && (GAME_LEVEL == 6)) {
			levelIncreased = false;
			increaseLevel();
		}
		if ((GAME_SECONDS >= 165) && !levelIncreased && (GAME_LEVEL == 7)) {
			increaseLevel();
			levelIncreased = true;
		}
		if ((GAME_SECONDS >= 210) && levelIncreased && (GAME_LEVEL == 8)) {
			levelIncreased = false;
			increaseLevel();
		}
		if ((GAME_SECONDS >= 260) && !levelIncreased && (GAME_LEVEL == 9)) {
			increaseLevel();
			levelIncreased = true;
		}
		if ((GAME_SECONDS >= 320) && levelIncreased && (GAME_LEVEL == 10)) {
			levelIncreased = false;
			increaseLevel();
		}
	}

}
