/*
 * Draws a line of text in a custom font that scrolls leftward and cycles through the given
 * strings. The constructor sizes the font from the screen density and measures the starting
 * string. update, fed a millisecond game time, moves the text one step per frame period and
 * switches to the next string once the current one has fully left the left edge. draw paints it at
 * baseline y. Nothing moves or shows until Play is called, and Stop freezes and hides it.
 */
package it.weldelor.jibe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

public class TextScrolling {
    private static final String TAG = TextScrolling.class.getSimpleName();
    public Bitmap[] bitmap = new Bitmap[45];

    private int frameNr; // numero dei frame

    private int currentFrame; // frame iniziale (corrente)

    private long frameTicker;

    private int framePeriod;

    int x, oldX = 0; // coordinate X dell'oggetto (sprite)

    int y = 0; // coordinate Y dell'oggetto (sprite)
    private Context context;
    private int width;
    private int height;
    Paint stkPaint;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private long fadeTicker = 0;
    private long fadeTicker2 = 0;
    private long fadeTicker3 = 0;
    private static final int FADE_STEP = 10;
    private static final int ALPHA_STEP = 25;
    private long passedMilliseconds = 0;
    private boolean infiniteLoop = false;
    private boolean animationStopped = true;
    private Paint alphaPaint = new Paint();
    private int currentAlpha = 155;
    private boolean stopFading = false;
    private boolean visible = false;
    private long animationDuration = 0;
    private int textWidth;
    private int textHeight;
    Paint fillPaint;
    float factor = 0f;
    Typeface tf;
    int index = 0;
    String[] testo;
    /**
     * fps must be nonzero since the frame period is 1000/fps, e.g. 25 fps gives 40 ms; index picks
     * the first string, and testo needs at least four entries because update cycles index modulo
     * 4.
     */
    public TextScrolling(Context c, String[] testo, int index, int x, int y, int fps, int frameCount, boolean infinite) {
        context = c;
        currentFrame = 0;
        this.frameNr = frameCount;
        framePeriod = 1000 / fps;
        frameTicker = 0l;
        infiniteLoop = infinite;
        this.testo = testo;
        this.x = x;
        this.oldX = x;
        this.y = y;
        this.index = index;
        tf = Typeface.createFromAsset(c.getAssets(), "fonts/aircruiser.ttf");
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // These five densities set their own size; any other scales the mdpi size by the
        // screen's density.
        factor = metrics.density;
        int textSize = (int)(factor*32);
        if (densityDpi==160) {
            factor = 1f;
            textSize = (int)(factor*32);
        }
        if (densityDpi==240) {
            factor = 1.5f;
            textSize = (int)(factor*32);
        }
        if (densityDpi==320) {
            factor =1.8f;
            // At 320 dpi the size is 1.8×38 = 68.4, truncated to 68.
            textSize = (int)(factor*38);
        }
        if (densityDpi==480) {
            factor =2.2f;
            textSize = (int)(factor*32);
        }
        if (densityDpi==213) {
            factor =1.8f;
            textSize = (int)(factor*38);
        }
        fillPaint = new Paint();
        fillPaint.setTextSize(textSize);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTypeface(tf);
        fillPaint.setAntiAlias(true);
        textWidth = (int)fillPaint.measureText(testo[index]);
        // ascent is negative, so e.g. ascent -30 and descent 8 give -22, and y is raised by 22 px
        // so the text sits above the y passed in.
        textHeight = (int)(fillPaint.descent() + fillPaint.ascent());
        this.y = y - Math.abs(textHeight);
    }

    public void update(long gameTime) {
        if (!animationStopped) {
            // passedMilliseconds grows by one frame period per tick, not by the real time elapsed.
            if (gameTime > fadeTicker2 + framePeriod) {
                fadeTicker2 = gameTime;
                // Aumento dei millisecondi totali trascorsi
                passedMilliseconds += framePeriod;
            }
            // Play resets frameTicker to 0, so the first update with gameTime above one frame
            // period moves the text at once.
            if (gameTime > frameTicker + framePeriod) {
                frameTicker = gameTime;
                // incremento il frame
                currentFrame++;
                // The step is 5 px scaled by factor, e.g. 9 px at 1.8.
                x -=(int)(factor*5);
                // The test reduces to x < -textWidth, meaning the string's right end has passed
                // the left edge; the text then restarts at its starting x with the next string,
                // whose width is remeasured.
                if ((x+textWidth*2)<textWidth) {
                    x=oldX;
                    index=(index+1)%4;
                    textWidth = (int)fillPaint.measureText(testo[index]);
                }
                // Only a non-looping animation stops here, which also hides it in draw; a looping
                // one just restarts its frame count.
                if (currentFrame >= frameNr) {
                    if (infiniteLoop) {
                        currentFrame = 0;
                        animationStopped = false;
                    } else {
                        infiniteLoop = false;
                        animationStopped = true;
                    }
                }
            }
        }
    }

    /**
     * x is the left edge and y the baseline; nothing is drawn while stopped.
     */
    public void draw(Canvas canvas) {
        if (!animationStopped) {
            canvas.drawText(testo[index], x, y, fillPaint);
        }
    }

    public void Stop() {
        animationStopped = true;
    }

    /**
     * Clears the frame count and all tickers but keeps the current x and index, so the text
     * resumes from where it was.
     */
    public void Play() {
        visible = true;
        currentFrame = 0;
        frameTicker = 0l;
        animationStopped = false;
        stopFading = false;
        currentAlpha = 255;
        fadeTicker = 0l;
        fadeTicker2 = 0l;
        fadeTicker3 = 0l;
        passedMilliseconds = 0;
    }


    public boolean isPlaying() {
        return !animationStopped;
    }



}
