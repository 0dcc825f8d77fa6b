package it.weldelor.jibe;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/*
 * Thread di rendering: a ogni ciclo blocca il canvas del SurfaceHolder,
 * aggiorna e disegna la GameView e poi pubblica il canvas con unlockCanvasAndPost.
 */

public class MainThread extends Thread {
	
	private static final int MAX_FPS = 40;	// massimi fps
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;	// temporizzazione a ms per ogni frame
	/**
	 * Allows at most one extra catch-up update per cycle, so a slow frame never triggers a burst
	 * of updates.
	 */
	private static final int MAX_FRAME_SKIPS = 1; // numero massimo di frame saltati per ciclo
	private SurfaceHolder viewHolder; // contiene la vista che abbiamo sopra al canvas .. nota è stata istanziata da GameView.getHolder();
	private GameView gameView;
	private volatile boolean running; // controllo del running
	private Canvas canvas; // la nostra canvas

	
	public MainThread(SurfaceHolder s,GameView g)
	{
		this.viewHolder = s; // Inizializzo l'oggetto di tipo SurfaceHolder
		this.gameView = g; // inizializzo il riferimento alla GameView
	}

	public void setRunning(boolean b) // avvia o ferma il ciclo di rendering
	{
		running = b;
	}

	@SuppressLint("WrongCall")
	@Override
	public void run() 
	{
		super.run();
		// Variabili per la modifica del frame rate
		long beginTime;		// memorizza il tempo di inizio del ciclo 
		long timeDiff; 	// contiene la differenza nella durata del ciclo
		int sleepTime=0;  // tempo di ritardo totale in ms
		int framesSkipped = 0;	
		// running is checked only between frames, so a frame in progress always completes.
		while(running) // il ciclo di rendering gira finché il caller non chiama setRunning(false)
		{
			beginTime = System.currentTimeMillis();
			framesSkipped = 0;
			// lockCanvas returns null while the surface is unavailable. In that case the cycle
			// does nothing and retries at once without sleeping.
			canvas = viewHolder.lockCanvas(); // blocchiamo il canvas
			synchronized (viewHolder) 
			{
				if (canvas != null) 
				{
					gameView.updateGameTime(System.currentTimeMillis());	// aggiornamento del tempo di gioco
					gameView.update();		// richiede l'aggiornamento di elementi updatabili
					gameView.render(canvas);// richiede il rendering
					// compute how long to wait to maintain FPS (forzo wait)
					timeDiff = System.currentTimeMillis() - beginTime;	// calcola la differenza di tempo
					sleepTime = (int) (FRAME_PERIOD - timeDiff); // rallento la computazione in base al target di 40 fps
					if (sleepTime > 0) 
					{
						// posso visualizzare il contenuto al prossimo frame
						try 
						{
							Thread.sleep(sleepTime);
						} 
						catch (InterruptedException e) {
						}
					}
					// A 40 ms frame gives sleepTime -15, and one extra update brings it to 10. A
					// 60 ms frame gives -35, and one update reaches -10 before the cap stops the
					// loop. Skipped frames are updated but never drawn.
					while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) 
					{
						gameView.update(); // aggiorno senza disegnare per recuperare il ritardo
						sleepTime += FRAME_PERIOD; // accellero la computazione in base al target (perde sincronismo)
						framesSkipped++;
					}
					// calcola i fps
					gameView.calculateFps(System.currentTimeMillis() - beginTime);
					// Posting only inside the non-null branch pairs every successful lockCanvas
					// with exactly one unlock.
					viewHolder.unlockCanvasAndPost(canvas);// sblocco il canvas e aggiorno la view
				}
			}
		}
	}
}
