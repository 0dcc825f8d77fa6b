package it.weldelor.jibe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.peculiargames.andmodplug.MODResourcePlayer;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	public static boolean mPlaying = false;
	public static final String SHARED_PREFS_NAME = "MRPlayerPrefs";
	public static final String PREFS_SONGPATTERN = "SongPattern";
	static Context c; //incapsula il contesto dell'applicazione
	static GameView gameView; //dichiaro game view
	static Dialog myDialogRestart,myDialogMainMenu,myDialogEnterName,myHiscore; //dichiaro i dialog statici
	float scaleFactor = 0; // fattore scaling dinamico
	static MODResourcePlayer resplayer = null,modCredits=null; // resource player
	static EditText name; // riferimento al campo EditText del nome
	private SharedPreferences mConfig; // salvataggio preferenze
	SoundPool audioTastini = null;
	int idTastini = 0;
	float factor = 0;
	int textSize = 0;
	DisplayMetrics metrics;
	Resources resources;
	private AdView mAdView;
	private RelativeLayout layout;
	int scale,panelWidth,panelHeight; // scale contiene la densità dello schermo in dpi
	TextView tvHiscore,tvHiscoreName,tvPos;
  static Handler mHandler = new Handler();

  static Handler mHandler2 = new Handler();
  // riceve le risposte del server per la classifica
  static Handler handlerHiscore = new Handler() {
    @Override
    public void handleMessage(Message msg) {
     String risposta = (String) msg.obj;
     if(risposta.equals("SUCCESS"))
     {
       gameView.JsonToTable();
       gameView.SCORE_TABLE_RECEIVED = true;
       GameView.TOPSCORE = Integer.parseInt(gameView.scoreTable.get(0).getPunteggio());
       gameView.SavePrefHighScore();
     }
     if(risposta.equals("SCORE_STORED"))
     {
       // Rileggo Hiscore table
       gameView.SCORE_TABLE_RECEIVED = false;
       gameView.getScorefromServer();
       // cancello hiscore table
       gameView.scoreTable.clear();
     }

    }
  };
  static Handler handlerName = new Handler();

	/**
	 * True from API 23 on, where dangerous permissions are granted at run time.
	 */
	private boolean shouldAskPermission()
	{
		return Build.VERSION.SDK_INT > 22;
	}

	@Override
	@SuppressWarnings("unused")
	//----------------------------------------------------------------------------------------------------
	protected void onCreate(Bundle savedInstanceState) {   // nota che onCreate(...) è eseguito una sola volta all'avvio del programma
	//----------------------------------------------------------------------------------------------------
		super.onCreate(savedInstanceState);
		c = this.getApplicationContext();

		// Allows at most 5 simultaneous streams. load returns the sound id that every button
		// passes to play, with full volume on both channels, priority 0, no loop and normal rate.
		audioTastini = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		idTastini=audioTastini.load(c, R.raw.tastini, 1);
    
		resources=getResources();
		metrics=resources.getDisplayMetrics();
		scale=metrics.densityDpi;

		// textSize is in sp, which Android already scales by density: a densityDpi not mapped below
		// keeps the mdpi size. For example, 480 gives 1.8 × 20 = 36, and 213 gives 1.2 × 22 = 26.4,
		// truncated to 26.
		factor=1f;
		textSize=(int)(factor*22);
		if(scale==160)
		{
			factor=1f;
			textSize=(int)(factor*22);
		}
		if(scale==240)
		{
			factor=1f;
			textSize=(int)(factor*16);
		}
		if(scale==320)
		{
			factor=1f;
			textSize=(int)(factor*22);
		}
		if(scale==480)
		{
			factor=1.8f;
			textSize=(int)(factor*20);
		}
		if(scale==213)
		{
			factor=1.2f;
			textSize=(int)(factor*22);
		}
    
		// requestWindowFeature has to come before any setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
		// imposta in setContentView la view "splash", sostituita dalla gameview dopo 500 msec
		setContentView(R.layout.splash);
		// attendo 0.5 sec prima di popolare la gameview
		Handler handler = new Handler();
		// gameView stays null until this runs, 500 ms after onCreate. Any code that dereferences
		// it before then fails.
		handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				gameView =new GameView(MainActivity.this); // inizializzo gameView
				setContentView(gameView);   // visualizzo gameview
			}
		}, 500);	
		// A Dialog's onCreate runs on its first show(), not here. So myDialogMainMenu is already assigned
		// when its body uses it, and the buttons are wired once per dialog instance.
		myDialogMainMenu = new Dialog(this,R.style.transparentTheme){ // DIALOG1
			@Override
			protected void onCreate(Bundle savedInstanceState) 
			{
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE); // rimuoviamo la barra
				setContentView(R.layout.mainmenu); // creaiamo la view "mainmenu"
				myDialogMainMenu.setCancelable(false); // impedisco all'utente di chiudere il dialog premendo il tasto back
				// Definiamo il pulsante Start di "mainmenu"
				final ImageButton btnStart = (ImageButton) myDialogMainMenu.findViewById(R.id.imgStart);
				btnStart.setOnClickListener(new ImageButton.OnClickListener() { // bottone start in myDialogMainMenu
					public void onClick(View v) {
						audioTastini.play(idTastini, 1,1, 0, 0, 1);
						myDialogMainMenu.dismiss(); // rimuove il dialog
						// Music starts only when no player exists, so repeated visits to the menu
						// never stack a second player on top of the running one.
						if(resplayer==null) // se la musica non è in play
						{
							resplayer = new MODResourcePlayer(c);
							resplayer.LoadMODResource(R.raw.mainmusic);// attiviamo la musica da mainmusic
							resplayer.start(); // startiamo la musica
							mPlaying = true;
						}
						gameView.sprites.clear(); // ultimo refresh-pulizia della gamepanel, cancello sprite list
						gameView.animSpeedUp = null; // cancello animazione speed up
						gameView.startGame(); // avvio gioco
           
					}
				});

				// ------------------------------------------------------------------------------------------------------
				// Caricaiamo l'interstitial advertising per visualizzare la classifica
				// ------------------------------------------------------------------------------------------------------
				final InterstitialAd mInterstitialAd = new InterstitialAd(c);
				mInterstitialAd.setAdUnitId(getString(R.string.interstitial_watch_hiscore));
				// Create ad request.
				final AdRequest adRequestInt = new AdRequest.Builder().build();
				// Begin loading your interstitial.
				mInterstitialAd.loadAd(adRequestInt);
				// alla chiusura dell'interstitial mostro la classifica
				mInterstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						showMeHiscoreTable();
					}
				});

				// Definiamo il pulsante HiScore di "mainmenu"
				ImageButton btnHiscore = (ImageButton) myDialogMainMenu.findViewById(R.id.imgHiscore);
				btnHiscore.setOnClickListener(new ImageButton.OnClickListener() { // bottone hiscore in myDialogMainMenu
					public void onClick(View v) {
						audioTastini.play(idTastini, 1,1, 0, 0, 1);
						// With an ad loaded, the table opens from onAdClosed once the ad is
						// closed; otherwise it opens immediately.
						if (mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {
							showMeHiscoreTable();
						}

					}
				});
				// Definiamo bottone credits
				ImageButton btnCredits = (ImageButton)myDialogMainMenu.findViewById(R.id.imgCredits);
				btnCredits.setOnClickListener(new ImageButton.OnClickListener() { // bottone credits in myDialogMainMenu
					public void onClick(View v) {
						audioTastini.play(idTastini, 1,1, 0, 0, 1);
						myDialogMainMenu.dismiss(); // rimuove il dialog
						// The credits song replaces the current song only if a player exists;
						// mPlaying is left unchanged.
						if(resplayer!=null)
						{
							resplayer.StopAndClose();
							resplayer=null;
							resplayer = new MODResourcePlayer(c);
							resplayer.LoadMODResource(R.raw.mainmusic3);// attiviamo la musica da mainmusic3
							resplayer.start(); // startiamo la musica
						}
						gameView.animCredits = new AnimationCredits(c,25,25,false);
						gameView.animCredits.Play();
						gameView.CREDITS_VISIBLE = true;
					}
				});

				// Definiamo il pulsante Exit di "mainmenu"
				ImageButton btnQuit = (ImageButton)myDialogMainMenu.findViewById(R.id.imgQuit);
				btnQuit.setOnClickListener(new ImageButton.OnClickListener() { // bottone exit in myDialogMainMenu
					public void onClick(View v) {
						audioTastini.play(idTastini, 1,1, 0, 0, 1);
						// chiudi il thread principale
						// azzera in configurazione la pattern in riproduzione
						gameView.t.setRunning(false);
						SharedPreferences settings = c.getSharedPreferences(SHARED_PREFS_NAME,0);
						SharedPreferences.Editor prefs = settings.edit();
						prefs.putInt(PREFS_SONGPATTERN, 0);
						prefs.commit();
						gameView.setKeepScreenOn(false);
						finish(); // chiudo l'activity
						System.exit(0);
					}
				});
			}
		};
		// ********************************************DIALOG 2***************************************************************************************

		myDialogRestart = new Dialog(this,R.style.transparentTheme){ // DIALOG 2 (menu restart)

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE); // rimuoviamo la barra
				setContentView(R.layout.dialogmenu); // carichiamo la view definita da dialogmenu
				Log.i("DEVLOG","DEVLOG MESSAGE");
				// Definitions for ad
				mAdView = (AdView) findViewById(R.id.ad_view);
				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Start loading the ad in the background.
				mAdView.loadAd(adRequest);
				// Create the interstitial.
				final InterstitialAd mInterstitialAd = new InterstitialAd(c);
				mInterstitialAd.setAdUnitId(getString(R.string.interstitial_restart_game));

				// Create ad request.
				final AdRequest adRequestInt = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				mInterstitialAd.loadAd(adRequestInt);

				// alla chiusura dell'interstitial riavvio il gioco
				mInterstitialAd.setAdListener(new AdListener() {

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						myDialogRestart.dismiss(); // rimuove il dialog
						if(resplayer==null) // se la musica non è in play
						{
							resplayer = new MODResourcePlayer(c);
							resplayer.LoadMODResource(R.raw.mainmusic);// attiviamo la musica da mainmusic
							resplayer.start(); // startiamo la musica
							mPlaying = true;
						}
						gameView.sprites.clear(); // ultimo refresh-pulizia della gamepanel, cancello sprite list
						gameView.animSpeedUp = null; // cancello animazione speed up
						gameView.restartGame(); // riavvio gioco


					}
				});



				myDialogRestart.setCancelable(false); // impedisco di chiudere il panel con il tasto back

				// Definiamo il pulsante Restart di "dialogmenu"
				ImageButton btnRestart = (ImageButton)myDialogRestart.findViewById(R.id.imgRestart); // bottone restart gioco in myDialogRestart
				btnRestart.setOnClickListener(new ImageButton.OnClickListener() {
					@Override
					public void onClick(View v) {
						audioTastini.play(idTastini, 1,1, 0, 0, 1);

						// Both paths run the same restart sequence. A loaded ad defers the restart
						// to onAdClosed. Without one, a new load is started for next time and the
						// game restarts immediately.
						if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
							mInterstitialAd.show();
						} else {

							mInterstitialAd.loadAd(adRequestInt);
							myDialogRestart.dismiss(); // rimuove il dialog

							if(resplayer==null) // se la musica non è in play
							{
								resplayer = new MODResourcePlayer(c);
								resplayer.LoadMODResource(R.raw.mainmusic);// attiviamo la musica da mainmusic
								resplayer.start(); // startiamo la musica
								mPlaying = true;
							}
							gameView.sprites.clear(); // ultimo refresh-pulizia della gamepanel, cancello sprite list
							gameView.animSpeedUp = null; // cancello animazione speed up
							gameView.restartGame(); // riavvio gioco
         
						}
           

					}
				});
				// Definiamo il pulsante Menu di "dialogmenu"
				ImageButton btnMainMenu = (ImageButton)myDialogRestart.findViewById(R.id.ImgMenu); // bottone backmenu in myDialogRestart
				btnMainMenu.setOnClickListener(new ImageButton.OnClickListener() {
					public void onClick(View v) {
						audioTastini.play(idTastini, 1,1, 0, 0, 1);
						if(resplayer==null) // se la musica non è in play
						{
							resplayer = new MODResourcePlayer(c);
							resplayer.LoadMODResource(R.raw.mainmusic);// attiviamo la musica da mainmusic
							resplayer.start(); // startiamo la musica
							mPlaying = true;
						}
						gameView.sprites.clear(); // gioco fermo

						myDialogRestart.dismiss(); // rimuovo dialog
						// myDialogRestart is dismissed before myDialogMainMenu is shown, so only one menu is
						// visible at a time.
						myDialogMainMenu.show();
						gameView.GAMEPANEL_VISIBLE = true;
						gameView.rotText++;				
						gameView.startScrollingText(c); // testo semovente
						gameView.durataPezzoAnimazione = -1;
						gameView.generaSprites(12,5,7);							
					}
				});

			}

		};
		// ********************************************Dialog ENTER NAME**************************************************************

	myDialogEnterName = new Dialog(this,R.style.transparentTheme){ // DIALOG 3 (richiedi il nome per toplist)

      @Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE); // rimuoviamo la barra
				setContentView(R.layout.dialogentername); // carichiamo la view definita da dialogentername
				myDialogEnterName.setCancelable(false); // impedisco di chiudere il panel con il tasto back
				name = (EditText)myDialogEnterName.findViewById(R.id.editText1);
				Typeface type = Typeface.createFromAsset(getAssets(),"fonts/aircruiser.ttf"); 

				name.setTextColor(Color.parseColor("#0F569A"));
				name.setText("");
				name.setTextSize(textSize);
				name.setTypeface(type);
				name.setImeActionLabel("Enter", KeyEvent.KEYCODE_ENTER);  // metto il token enter sulla tastiera software
				name.requestFocus();  // poniamo il focus sulla finestra
				//--------------------------------------------------------------------
				name.postDelayed(new Runnable() { // --> visualizzo e apro editor di testo
					public void run() {

						InputMethodManager mgr = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
						mgr.showSoftInput(name, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 200);
				//-----------------------------------------------------------


				name.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {

						boolean handled = false;

						// A null event means the action came from the soft keyboard, not a
						// hardware key, and only that path submits. An empty name is stored as
						// "Anonymous". The name is set before sendScoreToServer, and the restart
						// menu is shown before the score is sent.
						if(event==null)
						{
							if(name.getText().length()==0)
								gameView.PLAYER_NAME = "Anonymous";
							else
								gameView.PLAYER_NAME = name.getText().toString();
							name.setText("");
							myDialogEnterName.dismiss();
							gameView.PANEL_ENTER_NAME_VISIBLE = false;
							Window dialog_window = myDialogRestart.getWindow();
							dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
							myDialogRestart.show();              

							// spedisci al server il punteggio
							gameView.sendScoreToServer();

							handled = true;
						}

						// Returning true consumes the action so it is not processed further.
						return handled;

					}

				});

			}
		};
		//---------------------------------------------------------------------------------------------
	}
	// --------------------- metodi per il popup di classifica HISCORE -----------------------------

  public void showMeHiscoreTable()
  {
    // A new dialog is built on each call, so its page counters start again at 0. Its onCreate runs
    // on the show() inside showHiscorePanel.
    myHiscore = new Dialog(this,R.style.transparentTheme){ // DIALOG 5 (toplist)

      String finalTableName="";
      String finalTableScore="";
      String finalTablePos="";
      TimerTask task = null;
      Timer t = null;
      int minScore=0,maxScore=0;

      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // rimuoviamo la barra
        setContentView(R.layout.dialogscore); // carichiamo la view definita da dialogscore
        myHiscore.setCancelable(false); // impedisco di chiudere il panel con il tasto back

        tvHiscore = (TextView)myHiscore.findViewById(R.id.txtScore);
        tvHiscoreName = (TextView)myHiscore.findViewById(R.id.txtName);
        tvPos = (TextView)myHiscore.findViewById(R.id.txtPos);

        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/aircruiser.ttf");
        tvHiscore.setTypeface(type);
        tvHiscoreName.setTypeface(type);
        tvPos.setTypeface(type);
        tvHiscore.setShadowLayer(5, 0, 3, Color.BLACK);
        tvHiscoreName.setShadowLayer(5, 0, 3, Color.BLACK);
        tvPos.setShadowLayer(5, 0, 3, Color.BLACK);


        // Hiscore text is also sized by density. At 213 dpi or any unlisted value, the size from
        // the layout is kept.
        if(scale==160)
        {
          tvHiscore.setTextSize(30);
          tvHiscoreName.setTextSize(30);
          tvPos.setTextSize(30);
        }
        if(scale==240)
        {
          tvHiscore.setTextSize(18);
          tvHiscoreName.setTextSize(18);
          tvPos.setTextSize(18);
        }
        if(scale==320)
        {
          tvHiscore.setTextSize(20);
          tvHiscoreName.setTextSize(20);
          tvPos.setTextSize(20);
        }
        if(scale==480)
        {
          tvHiscore.setTextSize(18);
          tvHiscoreName.setTextSize(18);
          tvPos.setTextSize(18);
        }

        // Without a received table no timer is started, so t and task stay null and the touch
        // handler checks for that.
        if(!gameView.SCORE_TABLE_RECEIVED)
          tvHiscoreName.setText("Connection error...");
        else
        {
          // The Timer runs on its own thread and must not touch views, so each tick only posts
          // showScoreTo20 to the UI thread. A delay of 0 shows the first page at once, then a new
          // page follows every 5000 ms.
          task = new TimerTask() {
            @Override
            public void run() {
              runOnUiThread(showScoreTo20);
            }
          };
          t = new Timer();
          // alterno le due pagine della classifica ogni 5 secondi
            t.scheduleAtFixedRate(task,0,5000);
        }

      }

      @Override
      public boolean onTouchEvent(MotionEvent event) {
        // Any touch down closes the table. Both the Timer and its task are cancelled, so no page
        // updates are posted after the dialog is gone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          myHiscore.dismiss();
          if (t != null) {
            t.cancel(); // close timer
          }
          if (task != null) {
            task.cancel();
          }
          myDialogMainMenu.show();
        }
        return false;
      }

      // mostra le posizioni 1-10 e 11-20 alternativamente
      public Runnable showScoreTo20 = new Runnable() {
        public void run() {
          maxScore = maxScore + 10;
          if(maxScore == 20)
          {
            minScore = 10;
          }
          if(maxScore > 20)
          {
            minScore = 0;
            maxScore = 10;
          }
          finalTableName="";
          finalTablePos="";
          finalTableScore="";


          for(int i=minScore;i<maxScore;i++)
          {
            String nome = gameView.scoreTable.get(i).getNome()+"\n";
            String score = gameView.scoreTable.get(i).getPunteggio()+"\n";
            String pos = Integer.toString(i+1)+".\n";
            finalTablePos = finalTablePos + pos;
            finalTableName = finalTableName + nome;
            finalTableScore = finalTableScore + score;
          }
          tvPos.setText(finalTablePos);
          tvHiscoreName.setText(finalTableName);
          tvHiscore.setText(finalTableScore);
        }
      };

    };

    showHiscorePanel();

  }

	/**
	 * These static helpers expect the dialog fields to be assigned already by onCreate or
	 * showMeHiscoreTable.
	 */
	public static void showEnterNamePanel()
	{
		Window dialog_window = myDialogEnterName.getWindow(); // definisco la myDialog su dove far comparire la view
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
		myDialogEnterName.show(); // visualizzo la view
	}

	public static void showMainMenuPanel()
	{
		Window dialog_window = myDialogMainMenu.getWindow(); // definisco la myDialog su dove far comparire la view
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
		myDialogMainMenu.show(); // visualizzo la view
	}

  /**
   * The main menu is dismissed first so the two dialogs never overlap. The fullscreen flags are
   * set on the window before show so they apply from the first frame.
   */
  public static void showHiscorePanel()
  {
    Window dialog_window = myHiscore.getWindow(); // definisco la myDialog su dove far comparire la view
    dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
    myDialogMainMenu.dismiss();
    myHiscore.show(); // visualizzo la view
  }
	
	public static void showMenuPanel()
	{
		Window dialog_window = myDialogRestart.getWindow(); // definisco la myDialog su dove far comparire la view
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
		myDialogRestart.show(); // visualizzo la view
	}
	
	@Override
	protected void onPause() // serve per salvare e cancellare la risorsa
	{ 
		pauseMusic();
		super.onPause();
	}   

	@Override
	protected void onResume()
	{
		// While a panel is visible the main song is not resumed. During the credits, the credits
		// song is restored instead.
		if(gameView.PANEL_VISIBLE || gameView.CREDITS_VISIBLE) // se un panel è visibile o sono in corso i crediti non riavvio la musica principale
		{ 
			if(gameView.CREDITS_VISIBLE) restoreCreditMusic(); // ripristina la musica dei crediti
			super.onResume();		
		}
		else
		{
			restoreMusic(); // riavvia la riproduzione (ma solo se la riproduzione non era già stata avviata)
			super.onResume(); 
		}
	}

	// se game view è in pausa ripristino la posizione tra i pattern di mainmusic
	public void restoreMusic()
	{
		if(resplayer == null) // se la riproduzione non era presente la ripristino
		{
			mConfig = getSharedPreferences(SHARED_PREFS_NAME,0);
			// recupera il punto di riproduzione
			int pattern = mConfig.getInt(PREFS_SONGPATTERN,0);
			resplayer = new MODResourcePlayer(this);
			resplayer.LoadMODResource(R.raw.mainmusic);// attiviamo la musica da mainmusic
			resplayer.setCurrentPattern(pattern);
			resplayer.start(); // startiamo la musica 
		}
		// riprendiamo la riproduzione della musica						
		else
		{
			resplayer.UnPausePlay();
		}
	}

	// se game view è in pausa ripristino la posizione tra i pattern di mainmusic3
	public void restoreCreditMusic()
	{
		if(resplayer == null) // se la riproduzione non era presente la ripristino
		{
			mConfig = getSharedPreferences(SHARED_PREFS_NAME,0);
			// recupera il punto di riproduzione
			int pattern = mConfig.getInt(PREFS_SONGPATTERN,0);
			resplayer = new MODResourcePlayer(this);
			resplayer.LoadMODResource(R.raw.mainmusic3);// attiviamo la musica da mainmusic3
			resplayer.setCurrentPattern(pattern);
			resplayer.start(); // startiamo la musica
		}
		// riprendiamo la riproduzione della musica	 mainmusic3
		else
		{
			resplayer.UnPausePlay();
		}
	}

	// metodo per mettere in pausa la musica in riproduzione
	public void pauseMusic()
	{
		if(resplayer!=null)
		{
			// salva in configurazione la pattern in riproduzione
			SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME,0);
			SharedPreferences.Editor prefs = settings.edit();
			prefs.putInt(PREFS_SONGPATTERN, resplayer.getCurrentPattern());
			prefs.commit();
			resplayer.StopAndClose();
			resplayer = null;
		}
	}


	// metodo per fermare la musica in riproduzione
	public void stopMusic()
	{
		resplayer.StopAndClose();
		resplayer = null;
	}

  /* gestione del tasto back */
  @Override
  public void onBackPressed() {

    if(gameView.GAME_STARTED)
    {
		GameView.LIVES = 0;
    }

  }

}
