package it.weldelor.jibe;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class AnimationStartup {
	
	/**
	 * Frames are loaded from assets into these 45 slots and may be replaced by scaled copies in
	 * the constructor.
	 */
	public Bitmap[] bitmap = new Bitmap[45]; //uses Bitmap because I want to scale the image
	
	MediaPlayer soundStartup;
	
	/** The current frame we are on. */
    private int currentFrame;
    
    /** Our image's width and height after scaling. */
    private int width,height;
 
    /** The total number of frames in the animation. */
    private int frameNr;
 
    /** We stop the animation when we create a one-shot animation (a non-looping
     * animation). The default value is false. */
    private boolean infiniteLoop = false;
    
    /**
     * Starts true, so nothing is drawn or advanced until Play is called.
     */
    private boolean animationStopped = true;
     
    /** This is the time since the last update of the current frame. */
    private long frameTicker;
 
    /** We need to change the current frame after a particular time period, which
     * is the frame period. */
    private int framePeriod;
    
    private Context context;
    
    private static final String TAG = AnimationStartup.class.getSimpleName();
    private int screenWidth=0;
    private int screenHeight=0;
    
    float scaleFactor = 0; //scale factor for screens with a higher resolution
    
    
    //initializer, frameCount is the number of frames to play and fps are the fps
    public AnimationStartup (Context c, int fps, int frameCount, boolean looper)
    {
    	context = c;
        currentFrame = 0;
        frameNr = frameCount;
 
        // Integer division, e.g. 15 fps gives 66 ms. An fps of zero throws ArithmeticException.
        framePeriod = 1000 / fps;
        frameTicker = 0l;
        infiniteLoop = looper;
        // Frames must be loaded before the scaling loop below reads their sizes.
        loadAnimation();
        
        //screen size
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if(screenHeight <=480){
        scaleFactor = 0;
        }else{
        // Example: on a 720x1280 screen, 1280/720 gives about 1.78.
        scaleFactor = (float) screenHeight/screenWidth;
        }
        
        
        //scale image
        if(scaleFactor != 0){
        	for(int i = 0; i <45; ++i){
            int scaledWidth = (int) (bitmap[i].getWidth() * scaleFactor);        //image "width" with higher resolution
            int scaledHeight = (int) (bitmap[i].getHeight() * scaleFactor);       //image "height" with higher resolution
            // With factor 1.78, a 100x50 frame gives 177x88 and is scaled to 577x147.
            bitmap[i] = Bitmap.createScaledBitmap(bitmap[i], (scaledWidth + 400), (scaledHeight + 59), true);         //use the new size; should also blend the image: filter = true
        	
        	int density = metrics.densityDpi;
            bitmap[i].setDensity((int) (density * scaleFactor));
        	
            width = scaledWidth + 400;
            height = scaledHeight + 59;
        	}
        }
        
 
    }
    
    //function loading pictures
    public void loadAnimation(){
    	AssetManager assetManager = context.getAssets();

    	// A frame whose asset cannot be opened stays null.
    	for (int i = 0; i<45; i++){
    		 try {
    		InputStream istr = assetManager.open("startup/startup" + i + ".png");
    		 bitmap[i] = BitmapFactory.decodeStream(istr);
    		 istr.close();
    		 } catch (IOException e) {
    		 }
    		 
    	}
    	
    }
 
    /*
     * The update method. This method will update our animation accordingly
     * to how much time has passed.
     */
public void update(long gameTime) 
    {
    if (!animationStopped) {
        /*
         * We want to advance our frame either when the animation repeats
         * or stops
         */
        if (gameTime > frameTicker + framePeriod) {
            // The ticker jumps to gameTime, so time beyond one period is not carried over.
            frameTicker = gameTime;
 
            currentFrame++;
            // frameCount must not exceed 45, since draw indexes bitmap[currentFrame].
            if (currentFrame >= frameNr) {
           if (infiniteLoop) {
     
                currentFrame = 0;
                animationStopped = false;
                } else {
                	
                	infiniteLoop = false;
                	
                	// Once stopped, draw skips the out-of-range index currentFrame == frameNr.
                	animationStopped = true;
            
            }
        }
        }
        }
    }
 
 
 
    /*
     * The draw function. Draws the current frame centered on the screen
     * while the animation is playing.
     */
    
    
    public void draw(Canvas canvas) 
    {
    	if (!animationStopped){

    	// Every frame is centred using the size of frame 0, so all frames should share its size.
    	canvas.drawBitmap(bitmap[currentFrame],screenWidth/2-bitmap[0].getWidth()/2,screenHeight/2-bitmap[0].getHeight()/2,null);
           
    	}
    }
 
	public void Stop() {
		animationStopped = true;
	}
 
	public void Play(boolean looper) {
		
    /*
     * First set the variables
	*/
	currentFrame = 0;
    // With the ticker at 0, the first update after framePeriod ms of game time advances at once.
    frameTicker = 0l;
    infiniteLoop = looper;
    animationStopped = false;
    
	}
	
	public boolean isPlaying(){
		if (!animationStopped)
    		return true;
    	else
    		return false;
    	
		
	}
}
