/*
 * Entry application that holds the active screen as a static GameListener and forwards frames,
 * drawing, lifecycle events and input to it. The constructor loads the sound set and records the
 * instance that getInstance() returns. update() creates an IntroScreen on first use and steps
 * whatever listener is current. render() either shows a text message or lets the listener paint.
 * Pausing or stopping silences music and marks it as stopped by the pause.
 */
package app.ui;

import app.GameApp;
import event.Event;
import input.KeyEvent;
import input.Keys;
import input.PointerEvent;
import input.Pointers;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import app.render.Painter;
import app.render.Screen;
import log.Log;

// *****************************************************************************
//
//			MY APPLICATION CLASS
//
// *****************************************************************************
public class MainApplication extends GameApp {
	/**
	 * The screen that receives all frames, paints and input; it is null until the first update().
	 */
	public static GameListener listener = null;	

	public static IntroScreen introScreen = null;		
	public static ScreenMenu menuScreen = null;
	
	public static GameScreen gameScreen = null;
	
	
	public static boolean pointerActive = false;
	public static boolean showText = false;
	
	private static Font font = null;

	public static boolean musicStoppedByPause = false;
	public static SoundPlayer soundPlayer;
	
	private static boolean settingsActive = false;
	
/*************************************************************************
 * Constructor
 * ----------------------------------------------------------------------
 * Performs general initialization of Application object
 *************************************************************************/
	private static MainApplication instance;
	
	/**
	 * instance is assigned last, so getInstance() returns null until the constructor has loaded
	 * the sounds.
	 */
	public MainApplication() {
		
		Log.setLevel(0x3E8);
		 
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	    
		soundPlayer = new SoundPlayer(1);
		soundPlayer.load(GameResources.soundFiles, GameResources.soundTypes, GameResources.soundFlags);
		
		soundPlayer.setVolume(soundPlayer.getSoundFlag(GameResources.menuMusicIndex), 100);
		soundPlayer.setVolume(soundPlayer.getSoundFlag(GameResources.gameMusicIndex), 100);
		
		instance = this;
	}

	public static MainApplication getInstance (){
		return instance;
	}
	

/*************************************************************************
 * update
 * ----------------------------------------------------------------------
 * Creates the game screen on first use and advances it by one frame.
 *************************************************************************/	
	public final synchronized void update() {	 
		// The first update installs an IntroScreen, which is also kept in introScreen. Frames are
		// always stepped by a fixed 33 ms, not by measured time.
		if (listener==null){
			listener = introScreen = new IntroScreen();
		}
				
		if (listener != null){
			// update application states
			listener.updateFrame(33L);
		}
	}


	public final void handleEvent(Event pEvent) {
		// Pointer action 2 is forwarded as a press, 3 as a release and 4 as a drag carrying only
		// y; other actions are ignored.
		if (Pointers.accepts (pEvent)){
			PointerEvent pEventData = (PointerEvent)pEvent.getData ();
			switch (pEventData.action){
				case 2:
					int iX = pEventData.x;
					int iY = pEventData.y;		
					
					Log.enter(100,"MyApplication", "pointerPressed("+iX+", "+iY+")");
					
					
						pointerActive = true;
						if (listener != null) {
							listener.pointerPressed(iX,iY);
						}
						
				    Log.exit(100,"MyApplication", "pointerPressed()");
	
					break;
					
				case 3:
					iX = pEventData.x;
					iY = pEventData.y;
				  	
					Log.enter(100,"MyApplication", "pointerReleased("+iX+", "+iY+")");
						
						if (listener != null) {
							listener.pointerReleased(iX,iY);
						}
					
					
					Log.exit(100,"MyApplication", "pointerReleased()");
						
						
					break;
					
				case 4:
					iX = pEventData.x;
					iY = pEventData.y;
					
					Log.enter(100,"MyApplication", "pointerDragged("+iX+", "+iY+")");
					
					if (listener != null) {
						listener.pointerDragged(iY);		
					}
					
					Log.exit(100,"MyApplication", "pointerDragged()");
					
					break;
				
			}
		}		
		
		
		if (Keys.accepts (pEvent)){
			KeyEvent keyEvent = (KeyEvent)pEvent.getData ();
			switch (keyEvent.state){
			case KeyEvent.STATE_PRESSED:
				
				Log.note(100,"MyApplication", "onEventFired - pressed");

				
				// In touch mode, key presses are dropped, while key releases below are still
				// forwarded.
				if (!Resources.touchMode){
					
				
					Log.note(100,"MyApplication", "pKey.iValue:"+keyEvent.keyCode);
					Log.note(100,"MyApplication", "pKey.iAction:"+keyEvent.state);
					if (listener != null) {
						listener.keyPressed (keyEvent);
					}
				}
				
				break;
				
				
							
			case KeyEvent.STATE_RELEASED:

				Log.note(100,"MyApplication", "onEventFired - released");


				
				Log.enter(100,"MyApplication", "keyReleased()");
				
				

				Log.note(100,"MyApplication", "pKey.iValue:"+keyEvent.keyCode);
				Log.note(100,"MyApplication", "pKey.iAction:"+keyEvent.state);
				if (listener != null) {
					listener.keyReleased (keyEvent);
				}
				Log.exit(100,"MyApplication", "keyReleased()");
				
		
				break;
			}
		}		
	}


/*************************************************************************
 * render
 * ----------------------------------------------------------------------
 * Draws either the text screen or the current game screen.
 *************************************************************************/	
	public final void render(Screen screen) {
	  Painter pGraphics = screen.getPainter();
		
		// When showText is set, the whole screen is filled black and message 0 is drawn centred,
		// replacing the listener's paint.
		if (showText){													
			int width  = pGraphics.getWidth ();
			int height = pGraphics.getHeight ();		
			String strText = TextRenderer.getMessage (0);
							
			pGraphics.setColor(0x000000);
			pGraphics.fillRect (0, 0, width, height);				
			 
			 Graphics g = pGraphics.getGraphics();
			 		 
			 g.setFont	(font);
			  g.setColor(0x000000);
				g.drawString (strText, width/2, height/2, Graphics.TOP|Graphics.HCENTER);
				// The white pass sits one pixel up and to the left of the black one, so the black
				// copy shows as a shadow.
				g.setColor(0x00FFFFFF);
				g.drawString (strText, width/2-1, height/2 -1, Graphics.TOP|Graphics.HCENTER);
				
		}
		else {
			if (listener != null)
				listener.paint (pGraphics);		
		}
			

	}
	

	
	public final void onPause(){
		Log.enter(100,"MyApplication", "onPause()");

		if (listener != null) {
			listener.pause();
		}
		

		
		// Music is stopped only if sound was on. soundEnabled is then cleared, and
		// musicStoppedByPause records that sound was on when the pause happened.
		if (GameProfile.soundEnabled){
			 musicStoppedByPause = true;
			Log.note(100,"MyApplication", "StopMusic");
			GameProfile.soundEnabled =false;
			soundPlayer.stopAll();
		}
				
		Log.exit(100,"MyApplication", "onPause()");
	}
	
	/**
	 * Starting is handled the same as resuming, so the listener's resume() also runs at launch.
	 */
	public final void onStart() {
    	onResume ();
    }
	
	public final void onResume(){
		
		Log.enter(100,"MyApplication", "onResume()");		
		if (listener != null) {
			listener.resume();
		}
		
		
		
			musicStoppedByPause = false;
		
			Log.exit(100,"MyApplication", "onResume()");
			
	}

	/**
	 * Stops sound the same way as onPause(), but notifies the listener afterwards, whereas
	 * onPause() notifies it first.
	 */
	public final void onStop() {
		Log.note(100,"MyApplication", "onStop()");
		
		
		if (GameProfile.soundEnabled){
			GameProfile.soundEnabled =false;
			musicStoppedByPause = true;
			Log.note(100,"MyApplication", "StopMusic");
			soundPlayer.stopAll();
		}
		
		if (listener != null) {
			listener.pause();
		}
		
	}

}
