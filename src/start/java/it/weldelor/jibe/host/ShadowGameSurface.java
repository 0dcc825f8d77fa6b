package it.weldelor.jibe.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/*
 * The host's screen under Robolectric, whose SurfaceView holder gives no canvas: this
 * shadow's holder gives a canvas on a screen-sized bitmap, so the game's own MainThread
 * draws into it. Whoever hosts the game calls the holder's callbacks, as Android would.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {

	@RealObject
	private SurfaceView realView;
	private ScreenHolder holder;

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		if (holder == null) {
			DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
			holder = new ScreenHolder(Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
		}
		return holder;
	}

	/** A holder whose canvas draws on the screen bitmap; lock the holder to read a whole frame. */
	public static class ScreenHolder extends FakeSurfaceHolder {

		public final Bitmap screen;

		ScreenHolder(Bitmap screen) {
			this.screen = screen;
			// a surface's canvas has no density: bitmaps are drawn at their own size
			screen.setDensity(Bitmap.DENSITY_NONE);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}
	}
}
