package it.weldelor.jibe;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Eight-frame sprite loaded from assets. It fades in, is drawn with a sine-wave offset chosen by
 * GameView.GAME_LEVEL, and takes its type and score from the name of its root folder.
 */
public class AnimationCircle {

	private static final String TAG = AnimationCircle.class.getSimpleName();

	// fade step in millisecs
	private static final int FADE_STEP = 10;

	private static final int ALPHA_STEP = 25;

	// left,top coordinates
	private int x, y;

	double angolo;

	MediaPlayer soundStartup;

	// current frame of the animation
	private int currentFrame;

	// maximum number of frames
	private int frameNr;

	// values to calculate the frame rate
	private int framePeriod;

	// used to check the elapsed time between frames
	private long frameTicker;

	private Paint alphaPaint = new Paint();

	private int currentAlpha = 0;

	private boolean stopFading = false;

	// the frames of the animation
	public Bitmap[] bitmap = new Bitmap[8];

	// duration of the animation in millisecs (-1 = endless)
	private long animationDuration = 0;

	// our game context
	private Context context;

	// sprite width (in pixels) when animation starts (based on screen
	// resolution)
	private int width;

	// sprite height (in pixels) when animation starts (based on screen
	// resolution)
	private int height;

	// screen resolution values
	private int screenWidth = 0;
	private int screenHeight = 0;
	float scaleFactor = 0;

	// are we looping the animation ?
	private boolean infiniteLoop = false;

	// is the animation playing ?
	private boolean animationStopped = true;

	// is the sprite visible ?
	private boolean visible = false;

	// is the sprite touchable ?
	private boolean touchable = true;

	// ticker, used for fading the animation in and out
	private long fadeTicker = 0;
	private long fadeTicker2 = 0;
	private long fadeTicker3 = 0;

	// elapsed time since the animation started
	private long passedMilliseconds = 0;

	// sprite type and score value, based on the folder color
	private int spriteValue;
	private int spriteType;

	// folder containing the sprite
	String folderName = null;
	String folderRoot = null;

	float densityFactor = 1f;

	// sinewaves
	double[] lookupTable = new double[50];

	/**
	 * Must equal the length of lookupTable, since every index is taken modulo SINMAX.
	 */
	int SINMAX = 50;

	/**
	 * 2π / 50, so the 50 entries cover exactly one period.
	 */
	double angleinc = (Math.PI / SINMAX) * 2;

	int m = 0;
	/**
	 * Shared by every circle. update() changes it, but only tables built afterwards use the new
	 * amplitude.
	 */
	static double ampiezza = 15;// set by game level

	/**
	 * fps must be non-zero because the frame period is 1000 / fps. folderName must contain a '/'
	 * for loadAnimation. Frames are read as animationName0.png to animationName7.png.
	 */
	public AnimationCircle(Context context, int x, int y, String folderName,
			String animationName, int fps, int frameCount, boolean infiniteLoop) {

		this.context = context;

		// set frame to 0
		currentFrame = 0;

		// store the number of frames
		this.frameNr = frameCount;

		// store the frame period
		this.framePeriod = 1000 / fps;

		// reset frame rate counter
		this.frameTicker = 0l;

		// looping ?
		this.infiniteLoop = infiniteLoop;

		// left,top coords
		this.x = x;
		this.y = y;

		// sprite folder
		this.folderName = folderName;

		// load the animation into the image array
		loadAnimation(folderName, animationName);

		// get the screen resolution
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		int densityDpi = dm.densityDpi;

		// Only these exact densities change densityFactor; any other density keeps 1.
		if (densityDpi == 160) {

			// mdpi devices
			if (screenWidth < 1200) {
				densityFactor = 0.7f;
			} else {
				densityFactor = 1f;
			}
		}

		if (densityDpi == 240) {// hdpi

			if (screenWidth < 1200) {
				densityFactor = 0.5f;
			} else {
				densityFactor = 0.8f;
			}
		}

		if (densityDpi == 320) {// xhdpi

			if (screenWidth < 1200) {
				densityFactor = 0.9f;
			} else {
				densityFactor = 1.1f;
			}
		}

		if (densityDpi == 480) { // xxhdpi

			if (screenWidth < 1920) {

				densityFactor = 1.8f;
			} else {
				densityFactor = 2.2f;
			}
		}

		// This runs after the density checks, so it overrides them on every screen 480 px high or
		// less.
		if (screenHeight <= 480) {// small screens
			densityFactor = 0.1f;
		}

		// Example: 1920 x 1080 gives 0.5625. At 480 dpi with a width of at least 1920,
		// densityFactor is 2.2, so the multiplier is 1.2375 and a 100 px frame becomes 123 + 90 =
		// 213 px.
		scaleFactor = (float) screenHeight / screenWidth;

		if (scaleFactor != 0) {

			for (int i = 0; i < 8; i++) {

				int scaledWidth = (int) (bitmap[i].getWidth() * (scaleFactor * densityFactor));
				int scaledHeight = (int) (bitmap[i].getHeight() * (scaleFactor * densityFactor));

				// The fixed 90 px is added after scaling, so it does not grow with density.
				bitmap[i] = Bitmap.createScaledBitmap(bitmap[i], scaledWidth + 90, scaledHeight + 90, true);

				// Every pass overwrites these, so the reported size is that of the last frame.
				width = scaledWidth + 90;
				height = scaledHeight + 90;
			}
		}

		// calcolo la tabella dei seni
		double angoloradianti = 0;

		// The table starts one step past zero, so entry 49 holds sin(2π), about 0. Entries are
		// whole pixels within plus or minus ampiezza, as it was when this circle was built.
		for (int i = 0; i < SINMAX; i++) {

			angoloradianti += angleinc;
			lookupTable[i] = Math.round(Math.sin(angoloradianti) * ampiezza);

		}

	}

	// load the animation into the image array
	public void loadAnimation(String folderName, String animationName) {

		// Everything before the first '/'. The checks run in order and a later match overwrites an
		// earlier one. If no colour matches, type and value stay 0.
		folderRoot = folderName.substring(0, folderName.indexOf('/'));

		if (folderRoot.contains("azzurro")) {
			spriteType = 1;
			spriteValue = 100;
		}

		if (folderRoot.contains("giallo")) {
			spriteType = 2;
			spriteValue = 200;
		}

		if (folderRoot.contains("rosso")) {
			spriteType = 3;
			spriteValue = 1000;
		}

		if (folderRoot.contains("verde")) {
			spriteType = 4;
			spriteValue = 600;
		}

		if (folderRoot.contains("viola")) {
			spriteType = 5;
			spriteValue = 300;
		}

		if (folderRoot.contains("nero")) {
			spriteType = -1;
			spriteValue = -1;
		}

		AssetManager assetManager = context.getAssets();
		InputStream istr;

		// A frame that fails to open leaves its slot unchanged.
		for (int i = 0; i < 8; i++) {

			try {

				istr = assetManager.open(folderName + "/" + animationName + i
						+ ".png");
				bitmap[i] = BitmapFactory.decodeStream(istr);
				istr.close();

			} catch (IOException e) {

			}

		}

	}

	/**
	 * gameTime is in milliseconds. The steps run in order: fade-in, elapsed count, duration check,
	 * frame advance.
	 */
	public void update(long gameTime) {

		// don't try to update the animation if is stopped
		if (!animationStopped) {

			// The paint gets the current alpha before it grows by ALPHA_STEP, so the fade takes
			// about 11 steps of more than FADE_STEP ms each.
			if (gameTime > this.fadeTicker + FADE_STEP && !stopFading) {

				this.fadeTicker = gameTime;

				this.alphaPaint.setAlpha(currentAlpha);

				currentAlpha += ALPHA_STEP;

				// check for the maximum alpha value
				if (currentAlpha > 255) {
					currentAlpha = 255;
					stopFading = true;
					this.fadeTicker = 0l;
				}
			}

			// count the elapsed time
			if (gameTime > this.fadeTicker2 + this.framePeriod) {

				this.fadeTicker2 = gameTime;
				this.passedMilliseconds += this.framePeriod;

			}

			// check for the animation duration
			if (animationDuration != -1) {

				if (passedMilliseconds > animationDuration) {

					Stop();

					visible = false;

				}
			}

			// check the elapsed time between this frame and the last frame
			if (gameTime > frameTicker + framePeriod) {

				// update the frame rate counter
				frameTicker = gameTime;

				// increment the frame
				currentFrame++;

				// Without looping, the animation stops after frameNr frames. draw() indexes bitmap
				// only while it is running.
				if (currentFrame >= frameNr) {

					if (this.infiniteLoop) {

						currentFrame = 0;
						animationStopped = false;

					} else {

						this.infiniteLoop = false;
						animationStopped = true;
					}

				}

			}

			// Only levels 1 to 10 change the amplitude; other levels keep the last value.
			if (GameView.GAME_LEVEL == 1) {
				ampiezza = 12;
			}

			if (GameView.GAME_LEVEL == 2) {
				ampiezza = 13;
			}

			if (GameView.GAME_LEVEL == 3) {
				ampiezza = 14;
			}

			if (GameView.GAME_LEVEL == 4) {
				ampiezza = 15;
			}

			if (GameView.GAME_LEVEL == 5) {
				ampiezza = 16;
			}

			if (GameView.GAME_LEVEL == 6) {
				ampiezza = 17;
			}

			if (GameView.GAME_LEVEL == 7) {
				ampiezza = 18;
			}

			if (GameView.GAME_LEVEL == 8) {
				ampiezza = 19;
			}

			if (GameView.GAME_LEVEL == 9) {
				ampiezza = 20;
			}

			if (GameView.GAME_LEVEL == 10) {
				ampiezza = 22;
			}

		}

	}

	/**
	 * m moves once per draw call, so the wave speed follows the draw rate. The multiplier on m
	 * sets how fast the wave runs: m * 2 covers a full period in 25 draws. Levels 12 and above
	 * draw nothing.
	 */
	public void draw(Canvas canvas) {

		if (!animationStopped) {

			// ////// ZIGZAG

			if (GameView.GAME_LEVEL < 2) {

				// sinwave verticale
				canvas.drawBitmap(bitmap[currentFrame], x, y
						+ Math.round(lookupTable[(m * 2) % SINMAX])
						* densityFactor, this.alphaPaint);

			}

			if (GameView.GAME_LEVEL == 2) {

				// sinwave orizzontale
				canvas.drawBitmap(bitmap[currentFrame], x
						+ Math.round(lookupTable[(m * 2) % SINMAX])
						* densityFactor, y, this.alphaPaint);
			}

			if (GameView.GAME_LEVEL == 3) {

				// sinwave obliqua
				canvas.drawBitmap(bitmap[currentFrame], x
						+ Math.round(lookupTable[(m) % SINMAX]) * densityFactor,
						y
								+ Math.round(lookupTable[(m * 3) % SINMAX])
								* densityFactor, this.alphaPaint);

			}

			if (GameView.GAME_LEVEL == 4) {

				// sinwave obliqua piu veloce
				canvas.drawBitmap(bitmap[currentFrame], x
						+ Math.round(lookupTable[(m * 3) % SINMAX])
						* densityFactor, y
						+ Math.round(lookupTable[(m * 6) % SINMAX])
						* densityFactor, this.alphaPaint);

			}

			if (GameView.GAME_LEVEL == 5) {

				// sinwave obliqua: ancora piu veloce
				canvas.drawBitmap(bitmap[currentFrame], x
						+ Math.round(lookupTable[(m * 6) % SINMAX])
						* densityFactor, y
						+ Math.round(lookupTable[(m * 10) % SINMAX])
						* densityFactor, this.alphaPaint);

			}

			// m * 10 % 50 touches only 5 table entries and m * 14 touches 25, which gives a
			// jumpier path.
			if (GameView.GAME_LEVEL >= 6 && GameView.GAME_LEVEL < 12) {

				// sinwave obliqua // random pazzesca
				canvas.drawBitmap(bitmap[currentFrame], x
						+ Math.round(lookupTable[(m * 10) % SINMAX])
						* densityFactor, y
						+ Math.round(lookupTable[(m * 14) % SINMAX])
						* densityFactor, this.alphaPaint);

			}

			// incrementa m
			m++;

			// Wrapping keeps m * 14 small and the index in range.
			if (m > SINMAX - 1)
				m = 0;

		}

	}

	public void Stop() {

		animationStopped = true;

	}

	/**
	 * Pass -1 for an endless animation; any other value is the time in ms before it stops and
	 * hides.
	 */
	public void Play(boolean infiniteLoop, long animationDurationMills) {

		// set the visibileStatus to true
		// so that the sprite will be visible to the user
		visible = true;

		// reinitialize animation variables
		currentFrame = 0;
		frameTicker = 0l;
		this.infiniteLoop = infiniteLoop;
		animationStopped = false;
		stopFading = false;

		// reinitialize fade-in effect values
		currentAlpha = 0;

		// reinitialize visibility variables
		fadeTicker = 0l;
		fadeTicker2 = 0l;
		fadeTicker3 = 0l;
		passedMilliseconds = 0l;

		animationDuration = animationDurationMills;

	}

	public boolean isPlaying() {

		return !animationStopped;

	}

	// will return the sprite type
	public int getSpriteType() {

		return spriteType;

	}

	// will return the sprite value
	public int getSpriteValue() {

		return spriteValue;

	}

	// is the animation visible ?
	public boolean isVisible() {
		return visible;
	}

	// will return the sprite width (in pixels)
	public int getSpriteWidth() {

		return width;

	}

	// will return the sprite height (in pixels)
	public int getSpriteHeight() {

		return height;

	}

	// set the x position
	public void setX(int x) {
		this.x = x;
	}

	// set the y position
	public void setY(int y) {
		this.y = y;
	}

	// get the x position
	public int getX() {
		return x;
	}

	// get the y position
	public int getY() {
		return y;
	}

	// get the sprite folder
	public String getFolderName() {

		return folderName;

	}

	// sets the sprite visibility
	public void setVisibility(boolean visibileValue) {

		visible = visibileValue;

	}

	// sets the sprite touchable value
	public void setTouchable(boolean touchableValue) {

		touchable = touchableValue;

	}

	// is the sprite touchable ?
	public boolean isTouchable() {
		return touchable;
	}

	// get the sprite root folder
	public String getFolderRoot() {

		return folderRoot;
	}

}
