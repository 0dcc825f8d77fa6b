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
 * Text centred on screen that drifts upward and, once the duration has passed, fades out and
 * hides.
 */
public class AnimationIncreasingSpeed {

	private static final String TAG = AnimationIncreasingSpeed.class.getSimpleName();
		
	//fade step in millisecs
	private static final int FADE_STEP = 10;
	
	private static final int ALPHA_STEP = 25;
			
	//current frame of the animation
    private int currentFrame;
    
    //maximum number of frames
    private int frameNr;
    
    //values to calculate the frame rate    
    private int framePeriod;
    
    //used to check the elapsed time between frames
    private long frameTicker;
    
    private Paint alphaPaint = new Paint();
    
    //current alpha value of the text
    private int currentAlpha = 155;
    
    Paint stkPaint;
	
	//the image array of the animation
	public Bitmap[] bitmap = new Bitmap [45];
		
	//the animation width (in pixels)
    private int width;
    
	//the animation height (in pixels)
    private int height;
	
    //the animation left coordinate
    int x;
	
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
	int y=0;
    int textWidth = 0;
	int textHeight = 0;
    Paint fillPaint;
    Typeface tf;
    
	/**
	 * fps must be non-zero. value is measured once here, so the centring holds only for this text.
	 */
	public AnimationIncreasingSpeed(Context context, String value, int fps, int frameCount, boolean infiniteLoop){
		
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
		
		//text to show
		this.value = value;
				
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/namco.ttf");
		
       	Resources r = context.getResources();
       	DisplayMetrics metrics = r.getDisplayMetrics();
       	int densityDpi = metrics.densityDpi;
       	
       	// Densities not listed scale the mdpi size by the screen's density.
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
	      		factor = 2f;	      		
	      		
	      		sizebase = (int) (factor * 32);    		
	       	}
       	
     	if (densityDpi == 213){ //tvdpi
     		
	      		factor = 1.8f;	      		
	      		
	      		sizebase = (int) (factor * 38);	       		
	       	}
	  
		fillPaint = new Paint();   
		fillPaint.setTextSize(sizebase);
		fillPaint.setColor(Color.WHITE);
	    fillPaint.setTypeface(tf);
	    
    	textWidth =  (int)fillPaint.measureText(value);
    	// ascent is negative, so this is the glyph height above the baseline less the descent. It
    	// is halved to centre the text vertically.
    	textHeight =  (int)Math.abs(fillPaint.descent() + fillPaint.ascent());

	    			
		//get the screen resolution
		 screenWidth = metrics.widthPixels;
	     screenHeight = metrics.heightPixels;
	     
	             
	}
	
	public void update(long gameTime){
		
		// don't try to update the animation if is stopped
		if (!animationStopped){			
			
			//fading
			if (gameTime > this.fadeTicker + FADE_STEP && !stopFading) {

				this.fadeTicker = gameTime;							
			
				fillPaint.setAlpha(currentAlpha);
				
				currentAlpha += ALPHA_STEP;
							
				//check for the maximum alpha value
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
			if (passedMilliseconds > animationDuration) {

				// reset fadeTicker2
				this.fadeTicker2 = 0;
				
				//fading
				if (gameTime > this.fadeTicker3 + FADE_STEP) {

					this.fadeTicker3 = gameTime;							
				
					//fade out the text
					fillPaint.setAlpha(currentAlpha);
					
					currentAlpha -= ALPHA_STEP;
								
					// check for the minimum alpha value
					if (currentAlpha < 0) {
						currentAlpha = 0;
						stopFading = true;
						
						this.passedMilliseconds = 0l;
						this.fadeTicker3 = 0l;
											
						Stop();
						
						visible = false;
						
					}
					
				}
								
			}
			
			//check the elapsed time between this frame and the last frame
			if (gameTime > frameTicker + framePeriod) {
				
				//update the frame rate counter
				frameTicker = gameTime;				
				
				//increment the frame
				currentFrame++;

				// Moves the text 4 px up per frame period; this never resets while playing.
				y-=4;
				
				// Without looping, reaching frameNr stops drawing even if the fade has not
				// finished.
				if (currentFrame >= frameNr){
					
					if (this.infiniteLoop){
						
						currentFrame = 0;
						animationStopped = false;
						
					}else{
						
						this.infiniteLoop = false;
						animationStopped = true;
					}
					

				}

			} 
						
		}
		
	}
	
	   
	public void draw(Canvas canvas) {
		
		
		// draw the text only while playing
		if (!animationStopped){	
			
		     // The baseline sits half a text height below the centre of the screen, so the text is
		     // centred on it, shifted by the drift y.
		     canvas.drawText(value,(screenWidth/2) - (textWidth/2),(screenHeight/2) + (textHeight/2) + y, fillPaint);
		}
		
	}	
	
	public void Stop(){		
		
		animationStopped = true;
		
	}
	
	/**
	 * y is not reset, so a second Play() starts where the last drift ended.
	 */
	public void Play(boolean infiniteLoop, long animationDurationMills){				
		
		//set the visibileStatus to true
		//so that the text will be visible to the user
		visible = true;
		
		//reinitialize animation variables
		currentFrame = 0;
		frameTicker = 0l;
		this.infiniteLoop = infiniteLoop;		
		animationStopped = false;
		stopFading = false;
		
		//reinitialize fade effect values
		currentAlpha = 255;
		
		//reinitialize visibility variables
		fadeTicker = 0l;
		fadeTicker2 = 0l;
		fadeTicker3 = 0l;
		passedMilliseconds = 0l;
		
		animationDuration = animationDurationMills;
	
	}		
	
	public boolean isPlaying() {
		
		return !animationStopped;
		
	}
	
	private boolean stopFading = false;

}
