package com.peculiargames.andmodplug;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

/*
 * Stand-in for AndModPlug's MODResourcePlayer (stubs/), a native MOD player: sound
 * output is a device, so no sound comes out. It reads the module and keeps the song
 * position as playing would move it, at the module's default pace (speed 6, 125 BPM:
 * 64 rows of 6 ticks of 20 ms each), wrapping after the song length in its header.
 */
public class MODResourcePlayer extends Thread {

	private static final long MS_PER_POSITION = 64 * 6 * 20;
	// byte of a 31-sample module's header that holds the song length in positions
	private static final int SONG_LENGTH_OFFSET = 950;

	private final Context context;
	private int songLength = 1;
	private int startPattern = 0; // position where playing (re)started
	private long playingSince = -1; // uptime when it started, -1 while not playing
	private boolean closed = false;

	public MODResourcePlayer(Context context) {
		this.context = context;
		setDaemon(true);
	}

	public void LoadMODResource(int rawId) {
		try (InputStream in = context.getResources().openRawResource(rawId)) {
			songLength = in.readAllBytes()[SONG_LENGTH_OFFSET] & 0xFF;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read module " + rawId, e);
		}
	}

	@Override
	public synchronized void start() {
		UnPausePlay();
		super.start();
	}

	@Override
	public void run() {
		synchronized (this) {
			while (!closed) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public synchronized int getCurrentPattern() {
		long played = playingSince < 0 ? 0 : (SystemClock.uptimeMillis() - playingSince) / MS_PER_POSITION;
		return (int) ((startPattern + played) % songLength);
	}

	public synchronized void setCurrentPattern(int pattern) {
		startPattern = pattern % songLength;
		if (playingSince >= 0) {
			playingSince = SystemClock.uptimeMillis();
		}
	}

	public synchronized void UnPausePlay() {
		if (playingSince < 0 && !closed) {
			playingSince = SystemClock.uptimeMillis();
		}
	}

	public synchronized void StopAndClose() {
		startPattern = getCurrentPattern();
		playingSince = -1;
		closed = true;
		notifyAll();
	}
}
