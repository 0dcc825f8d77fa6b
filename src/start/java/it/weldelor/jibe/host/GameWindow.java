package it.weldelor.jibe.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import it.weldelor.jibe.MainActivity;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.BindException;
import java.time.Duration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

/*
 * The start: runs the game under Robolectric, its Android host here, and does only the
 * host's part. The score server stand-in (started, or found listening on the port of the
 * setting scoreserver.port) is reached through the proxy settings; MainActivity is created
 * and resumed and the main looper kept in step with real time; a window shows the game's
 * surface with the dialog on top where Android would place it; the mouse is the finger,
 * Escape the Back key, typing goes to the focused EditText and Enter is the keyboard's action.
 * Robolectric enters its sandbox through its runner: mvn -B test-compile exec:exec@start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameWindow {

	private static final long FRAME_MS = 40;

	private Activity activity;
	private SurfaceView surface;
	private Bitmap screen;
	private long downTime;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static void main(String[] args) {
		// Robolectric's runner sets java.awt.headless, which AWT reads once: ask AWT first
		java.awt.GraphicsEnvironment.isHeadless();
		JUnitCore.main(GameWindow.class.getName());
	}

	@Test
	public void play() throws Exception {
		int port = Integer.getInteger("scoreserver.port", ScoreServer.DEFAULT_PORT);
		try {
			ScoreServer.start(port);
		} catch (BindException alreadyListening) {
			System.out.println("score server found on 127.0.0.1:" + port);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = new int[width * height];
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		JFrame frame = openWindow(image);

		long last = System.currentTimeMillis();
		long lastFrame = 0;
		while (frame.isDisplayable()) {
			Thread.sleep(5);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
			if (surface == null && content instanceof SurfaceView) {
				surface = (SurfaceView) content;
				for (SurfaceHolder.Callback callback : holder().getCallbacks()) {
					callback.surfaceCreated(holder());
				}
			}
			if (now - lastFrame >= FRAME_MS) {
				lastFrame = now;
				drawScreen();
				screen.getPixels(pixels, 0, width, 0, 0, width, height);
				synchronized (image) {
					image.setRGB(0, 0, width, height, pixels, 0, width);
				}
				frame.repaint();
			}
		}
		if (surface != null) {
			for (SurfaceHolder.Callback callback : holder().getCallbacks()) {
				callback.surfaceDestroyed(holder());
			}
		}
	}

	private ShadowGameSurface.ScreenHolder holder() {
		return (ShadowGameSurface.ScreenHolder) surface.getHolder();
	}

	/** The surface (the splash before it), with the dialog on top drawn where Android puts it. */
	private void drawScreen() {
		Canvas canvas = new Canvas(screen);
		if (surface == null) {
			activity.getWindow().getDecorView().draw(canvas);
		} else {
			synchronized (holder()) {
				canvas.drawBitmap(holder().screen, 0, 0, null);
			}
		}
		Dialog dialog = topDialog();
		if (dialog != null) {
			View decor = dialog.getWindow().getDecorView();
			canvas.translate(left(decor), top(decor));
			decor.draw(canvas);
		}
	}

	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	// a dialog window sized to its content sits in the middle of the screen
	private int left(View decor) {
		return (activity.getResources().getDisplayMetrics().widthPixels - decor.getWidth()) / 2;
	}

	private int top(View decor) {
		return (activity.getResources().getDisplayMetrics().heightPixels - decor.getHeight()) / 2;
	}

	private JFrame openWindow(BufferedImage image) throws Exception {
		JPanel panel = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				synchronized (image) {
					g.drawImage(image, 0, 0, null);
				}
			}
		};
		panel.setPreferredSize(new java.awt.Dimension(image.getWidth(), image.getHeight()));
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				touch(MotionEvent.ACTION_DOWN, e.getX(), e.getY());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				touch(MotionEvent.ACTION_UP, e.getX(), e.getY());
			}
		});
		JFrame frame = new JFrame(activity.getTitle().toString());
		frame.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					main.post(() -> {
						Dialog dialog = topDialog();
						if (dialog != null) {
							dialog.onBackPressed();
						} else {
							activity.onBackPressed();
						}
					});
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
				char typed = e.getKeyChar();
				main.post(() -> type(typed));
			}
		});
		SwingUtilities.invokeAndWait(() -> {
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.add(panel);
			frame.pack();
			frame.setResizable(false);
			frame.setVisible(true);
		});
		return frame;
	}

	/** The finger: to the dialog on top in its own coordinates, else to the game's surface. */
	private void touch(int action, int x, int y) {
		main.post(() -> {
			long now = SystemClock.uptimeMillis();
			if (action == MotionEvent.ACTION_DOWN) {
				downTime = now;
			}
			MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
			Dialog dialog = topDialog();
			if (dialog != null) {
				View decor = dialog.getWindow().getDecorView();
				event.offsetLocation(-left(decor), -top(decor));
				dialog.dispatchTouchEvent(event);
			} else if (surface != null) {
				surface.dispatchTouchEvent(event);
			}
			event.recycle();
		});
	}

	/** The keyboard: characters into the focused EditText, Enter as the keyboard's action. */
	private void type(char typed) {
		Dialog dialog = topDialog();
		View focus = dialog == null ? null : dialog.getCurrentFocus();
		if (!(focus instanceof EditText)) {
			return;
		}
		EditText field = (EditText) focus;
		if (typed == '\n') {
			field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		} else if (typed == '\b') {
			int length = field.getText().length();
			if (length > 0) {
				field.getText().delete(length - 1, length);
			}
		} else if (!Character.isISOControl(typed)) {
			field.append(String.valueOf(typed));
		}
	}
}
