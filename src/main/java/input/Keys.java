/*
 * Buffers key presses and releases and turns them into Event objects for the GameManager. pressKey
 * adds a KeyEvent to held, the keys currently down, and queues it in events; releaseKey removes it
 * from held and queues a release. flush later dispatches queued events in arrival order and marks
 * each as sent. isPressed reads held, so it reflects key state even before a flush.
 */
package input;

import log.Log;
import event.Event;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import app.GameManager;

public final class Keys {

	/**
	 * Static soft-key codes; every Keys constructor resets them to these values.
	 */
	public static int leftSoftKey =  -6;
	public static int rightSoftKey = -7;

	private static Keys singleton=null;

	private GameManager host;

	/**
	 * At most one entry per key code, since a second press of a held code is never added.
	 */
	private Vector held;
	private Vector events;

	public Keys(GameManager gameManager){
		Log.enter(2,"SIMPLE","Keys.Keys()");
		host = gameManager;
		singleton=this;

		held = new Vector();
		events = new Vector();

		leftSoftKey = -6;
		rightSoftKey = -7;

		Log.exit(2,"SIMPLE","Keys.Keys()");
	}

	public final void pressKey(int key){
		Log.enter(2,"SIMPLE","Keys.pressKey(): "+key);

		boolean isSoftKey = false;
		if(key==leftSoftKey || key==rightSoftKey ){
			isSoftKey = true;
		}

		if(!isSoftKey){
			// A repeated press of a held ordinary key is dropped, so auto-repeat yields one press
			// event; soft keys skip this check and queue an event on each press.
			if(isPressed(key)){
				Log.exit(2,"SIMPLE","Keys.pressKey() - already pressed");
				return;  // key already pressed
			}
		}

		Canvas cnvs;
		int gameAction=-1;
        try {
			cnvs = host.getRenderer().getCanvas();
			// If the renderer or canvas is unavailable, or the key has no game action, the
			// exception is swallowed and gameAction stays -1.
			gameAction = cnvs.getGameAction(key); 
		} catch (Exception e) {
		}

		KeyEvent ke = new KeyEvent();
		ke.keyCode = key;
		ke.gameAction = gameAction;
		ke.state = KeyEvent.STATE_PRESSED ;
		ke.sent = false;
		if(!isPressed(key)){
			held.addElement(ke);
		}

		events.addElement(ke);

		Log.exit(2,"SIMPLE","Keys.pressKey()");
	}

	public final void releaseKey(int key){
		Log.enter(2,"SIMPLE","Keys.releaseKey() : "+key);

		KeyEvent ke;
		// Searches from the newest entry; only the first match is released.
		for(int i = held.size()-1; i>=0 ; i-- ){
			ke = (KeyEvent)held.elementAt(i);
			if(ke.keyCode==key){
				// An already dispatched press object is reused as the release; changing a
				// still-queued one would turn its pending press into a release.
				if(ke.sent){
					ke.state = KeyEvent.STATE_RELEASED ;
					events.addElement(ke);
				} else {
					// the press still waits for the flush: queue the release after it
					KeyEvent release = new KeyEvent();
					release.keyCode = ke.keyCode;
					release.gameAction = ke.gameAction;
					release.state = KeyEvent.STATE_RELEASED ;
					events.addElement(release);
				}
				held.removeElement(ke);
				Log.exit(2,"SIMPLE","Keys.releaseKey()");
				return;
			}
		}
		Log.exit(2,"SIMPLE","Keys.releaseKey()");
	}

	/**
	 * Translate the list of Key events into events and pass them
	 * to the host.
	 */
	public final synchronized void flush(){


		String sTarget="";
		KeyEvent mke;
		Event recKeyEvent;

		// Always takes the head and removes it only after dispatch, keeping arrival order.
		while(events.size()>0){


			mke = (KeyEvent)events.elementAt(0);
			recKeyEvent=null;
			switch(mke.state){
				case KeyEvent.STATE_PRESSED:
					recKeyEvent=new Event("simple.input.Keys", "pressKey", sTarget, mke);
					mke.sent=true;
					break;
				case KeyEvent.STATE_RELEASED:
					recKeyEvent=new Event("simple.input.Keys", "releaseKey", sTarget, mke);
					mke.sent=true;
					break;
				case KeyEvent.STATE_TYPED:
					recKeyEvent=new Event("simple.input.Keys", "typeKey", sTarget, mke);
					mke.sent=true;
					break;
			}
					
			// A state other than the three constants leaves recKeyEvent null, and that null is
			// still dispatched.
			host.dispatchEvent(recKeyEvent);
			events.removeElementAt(0);
		}
	}

	public static Keys getInstance(){
		return singleton;
	}


	public final boolean isPressed(int keyCode)
	{
		int max;
		try{
			max = held.size()-1;
			KeyEvent ke;
			for(int i=max; i>=0; i--){
				ke = (KeyEvent)held.elementAt(i);
				if(ke.keyCode == keyCode){
					return true;
				}
				// Also matches a held key's game action, so holding a key that maps to Canvas.FIRE
				// makes isPressed(Canvas.FIRE) true.
				if(ke.gameAction == keyCode) return true;
			}
		}catch (Exception e){
		}
		return false;
	}


	public static boolean accepts(Event e){
		String eventName = e.getName();
		// Matches the event name that flush gives every key event.
		if(eventName.compareTo("simple.input.Keys")==0) {
			return true;
		} else {
			return false;
		}
	}

}
