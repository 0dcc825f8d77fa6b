package it.weldelor.jibe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Full-screen dark overlay with credit lines scrolling upward. It starts again from the bottom
 * once the list has passed the top.
 */
public class AnimationCredits {
	
	private static final String TAG = AnimationCredits.class.getSimpleName();
		
	//fade step in millisecs
	private static final int FADE_STEP = 25;
	
	private static final int ALPHA_STEP = 25;
	
	static int currentAlpha = 0;
			
	//current frame of the animation
    private int currentFrame;
    
    //maximum number of frames
    private int frameNr;
    
    //values to calculate the frame rate    
    private int framePeriod;
    
    //used to check the elapsed time between frames
    private long frameTicker;
    
    private Paint alphaPaint = new Paint();
	
    Paint stkPaint;
    
  	//the image array of the animation
	public Bitmap[] bitmap = new Bitmap [45];
	
	//the animation width and height (in pixels)
	private int width;
	private int height;
  			
	//duration of the animation in millisecs
	private long animationDuration = 0;
	
	//our game context
	private Context context;
	
	//screen resolution values
	private int screenWidth = 0;
	private int screenHeight = 0;		
   
    float factor=0;
	
	//are we looping the animation ?
	private boolean infiniteLoop = false;
	
    //is the animation playing ?
 	private boolean animationStopped = true;
 	
	//is the animation visible ?
 	private boolean visible = false;
 	
 	//ticker, used for fading the animation in and out
 	private long fadeTicker = 0;
 	private long fadeTicker2 = 0;
 	private long fadeTicker3 = 0;
 	
	//elapsed time since the animation started
 	private long passedMilliseconds = 0;
	
 	String value = "";
 	
    /**
     * Each entry is one line, spaced 2 * textHeight apart. The " " entries only make vertical
     * gaps.
     */
    String []TEXT_CREDITS = {"a game by ","examplesoft",   " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
    		
    						 "idea and programming ","luca bianchi", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
    						 "Gfx & animations ", "luca bianchi ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
    		                "Music","pixelfox / techno pop ", "luca bianchi / energy", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", 
    		                "beta testing ", "anna costa","paolo conti ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", 
    		                "special thanks go to ", "","my parents","giulia verdi ", "anna costa ", "paolo conti ",
    		                "marco greco ;)","google for its cool android os :)", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ", " ",
    		                "all rights reserved 2016, examplesoft"};
        
	int x,y=0;
    int textWidth = 0;
	int textHeight = 0;
    Paint fillPaint;
    Typeface tf;
    
	/**
	 * fps must be non-zero. frameCount only feeds currentFrame, which does not limit the scroll.
	 */
	public AnimationCredits(Context context, int fps, int frameCount, boolean infiniteLoop){
		
		this.context = context;
		
		//set frame to 0
		currentFrame = 0;

		//store the number of frames
		this.frameNr = frameCount;

		//store the frame period		
		this.framePeriod = 1000 / fps;

		//reset frame rate counter
		this.frameTicker = 0l;
		
		//looping ?
		this.infiniteLoop = infiniteLoop;
		
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/aircruiser.ttf");
		
       	Resources r = context.getResources();
       	DisplayMetrics metrics = r.getDisplayMetrics();
       	int densityDpi = metrics.densityDpi;
       	
       	// Densities not listed below scale the mdpi size by the screen's density.
       	factor = metrics.density;
       	int sizebase = (int) (factor * 32);

	       	if (densityDpi == 160){ //mdpi
	       		
	      		factor = 1;
	      		
	      		sizebase = (int) (factor * 32);
	      		       		
	       	}
	       	
	       	if (densityDpi == 240){ //hdpi
	       		
	      		factor = 1.5f;
	      		
	      		sizebase = (int) (factor * 32);
	      		
	       	}
	       	
	       	if (densityDpi == 320){ //xdpi
	       		
	       		factor = 1.8f;
		   		
	       		sizebase = (int) (factor * 38);
	       	}
	       	
       	if (densityDpi == 480){ //xxhdpi	       		
	      		factor = 2.2f;
	      		
	      		sizebase = (int) (factor * 32);    		
	       	}
       	
     	if (densityDpi == 213){ //tvdpi
     		
	      		factor = 1.8f;
	      		
	      		sizebase = (int) (factor * 38);	       		
	       	}
       	
		//first the black screen rect;
		alphaPaint = new Paint();
		alphaPaint.setColor(Color.BLACK);
		alphaPaint.setStyle(Paint.Style.FILL);
		
		
		fillPaint = new Paint();   
		fillPaint.setTextSize(sizebase);
		fillPaint.setColor(Color.WHITE);
	    fillPaint.setTypeface(tf);
    	
       	// ascent is negative, so this gives the glyph height above the baseline less the descent.
       	textHeight =  (int)Math.abs(fillPaint.descent() + fillPaint.ascent());

	    			
		//get the screen resolution
		 screenWidth = metrics.widthPixels;
	     screenHeight = metrics.heightPixels;
	     
	             
	}
	
	public void update(long gameTime){
		
		// don't try to update the animation if is stopped
		if (!animationStopped){						
						
			// Alpha 200 leaves the black overlay slightly see-through.
			alphaPaint.setAlpha(200);
							
			//check the elapsed time between this frame and the last frame
			if (gameTime > frameTicker + framePeriod) {
				
				//update the frame rate counter
				frameTicker = gameTime;				
				
				//increment the frame
				currentFrame++;

				//scroll the text up
				y-=(int) (factor*4);
				
				if (currentFrame >= frameNr){
					
				}

			} 
						
		}
		
	}
	
	   
	/**
	 * Drawn whether or not the credits are playing. Line i sits at screenHeight + 2 * textHeight +
	 * y + 2 * textHeight * i, so it starts below the bottom edge. With screenHeight 800,
	 * textHeight 20 and 80 lines, the scroll restarts once y drops below -3980.
	 */
	public void draw(Canvas canvas) {
		
			canvas.drawRect(0, 0, screenWidth, screenHeight,alphaPaint);

		     for (int i=0;i<TEXT_CREDITS.length;i++){	
		    	 
		    	textWidth =  (int)fillPaint.measureText(TEXT_CREDITS[i]);
		        canvas.drawText(TEXT_CREDITS[i],(screenWidth/2) - (textWidth/2),screenHeight + textHeight*2 + y  + (textHeight*2)*i, fillPaint);
		     
		     }
		     
		     //restart the scrolling once the last line has gone past the top
	    	 if (y + (textHeight*TEXT_CREDITS.length+screenHeight)*2 < textHeight+screenHeight)
	    		  y=0;
		     	
	}	
	
	public void Stop(){		
		
		animationStopped = true;
		
	}
	
	/**
	 * y is not reset, so the credits continue from where the last run left off.
	 */
	public void Play(){				
		
		//set the visibileStatus to true
		//so that the credits will be visible to the user
		visible = true;
		
		//reinitialize animation variables
		currentFrame = 0;
		frameTicker = 0l;		
		animationStopped = false;
		stopFading = false;
		
		//reinitialize fade-in effect values
		currentAlpha = 0;
		
		//reinitialize visibility variables
		fadeTicker = 0l;
		fadeTicker2 = 0l;
		fadeTicker3 = 0l;
		passedMilliseconds = 0l;
		
	}		
	
	public boolean isPlaying() {
		
		return !animationStopped;
		
	}
	
	private boolean stopFading = false;

}
