/*
 * Loads the bar bitmap once. On screens taller than 480 px it enlarges the bitmap by the screen's
 * height-to-width ratio and adds fixed padding. draw can then blit it at any position, and callers
 * read its final size through getWidth and getHeight.
 */
package it.weldelor.jibe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

public class Stanghetta {
    private int x;
    private int y;
    public Bitmap stanghetta;
    private int width, height;
    private int screenWidth = 0;
    private int screenHeight = 0;
    float scaleFactor = 0;

    private Context context;
    public Stanghetta(Context c, int x, int y) {
        context = c;
        this.x = x;
        this.y = y;

        stanghetta = BitmapFactory.decodeResource(c.getResources(), R.drawable.asticella);
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Screens 480 px tall or less keep the decoded bitmap size.
        width = stanghetta.getWidth();
        height = stanghetta.getHeight();
        if (screenHeight<=480) {
            scaleFactor = 0;
        } else {
            // For a 1280×720 screen the factor is 1280/720 ≈ 1.78, so a 100×20 bitmap scales to
            // 177×35 before padding.
            scaleFactor = (float) screenHeight / screenWidth;
        }
        if (scaleFactor!=0) {
            int nWidth = (int) (stanghetta.getWidth() * scaleFactor);
            int nHeight = (int) (stanghetta.getHeight() * scaleFactor);
            // The extra 10 and 23 px are added after scaling, giving 187×58 in that example; width
            // and height below must repeat the same sums so getters match the bitmap.
            stanghetta = Bitmap.createScaledBitmap(stanghetta, nWidth + 10, nHeight + 23, true);
            int densityDpi = metrics.densityDpi;
            // The bitmap density is raised by the same ratio, e.g. 320 dpi becomes about 568.
            stanghetta.setDensity((int) (densityDpi * scaleFactor));
            width=nWidth + 10;
            height=nHeight + 23;
        }
    }
    public void draw(Canvas canvas, int x, int y)
    {
        this.x = x;
        this.y = y;
        canvas.drawBitmap(stanghetta, x, y, null);
    }

    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
}
