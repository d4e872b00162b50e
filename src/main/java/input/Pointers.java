package input;

import log.Log;
import event.Event;
import java.util.Hashtable;
import java.util.Vector;
import app.GameApp;
import app.GameManager;

/**
 * Only one pointer is tracked, always under key 0. The id, flags and nextSize arguments are
 * ignored.
 */
public final class Pointers {

	private final static int PointerEventMove    = 1;
	private final static int PointerEventPress   = 2;
	private final static int PointerEventRelease = 3;
	private final static int PointerEventDrag    = 4;

	private static Pointers singleton=null;

	private GameManager host=null;
	private Hashtable pointers;  // holds the at the moment pressed pointers
	private PointerEvent current;
	private Vector queue; // holds the events that should be send to the host
	
	/**
	 * Static, set by the first press and never cleared. Until then flush() dispatches nothing and
	 * queued drags and releases wait.
	 */
	private static boolean pending=false; // used to decide wether a flush is needed or not

	
	public Pointers(GameManager host){
		Log.enter(2,"SIMPLE","Pointers.Pointers()");
		this.host = host;
		current = new PointerEvent();
		singleton=this;

		pointers = new Hashtable();
		queue = new Vector();
		
		Log.exit(2,"SIMPLE","Pointers.Pointers()");
	}


	/**
	 *  Press event. Pointer id, flags and size are always recorded as 0.
	 */
	public final void pressPointer(int id, int x, int y, int flags, int nextSize){
		Log.enter(2,"SIMPLE","Pointers.pressPointer("+new Integer(0).toString()+", "+new Integer(x).toString()+", "+new Integer(y).toString()+", "+new Integer(0).toString()+", "+new Integer(0).toString()+")");
		pending = true;
		PointerEvent mptr;
		Long lKey = new Long(0L);
		if( (mptr=(PointerEvent)pointers.get(lKey))==null){
			mptr=new PointerEvent();
			pointers.put(lKey, mptr);
		}

		// rotated display: swap the coordinates
		if(GameApp.getInstance().getManager().getRenderer().getOrientation()==1){
			int tmp = y;
			y = GameApp.getInstance().getManager().getRenderer().getScreenWidth()-x;
			x = tmp;
		}
		
		mptr.id=0; mptr.x=x; mptr.y=y; mptr.flag=0; mptr.extra=0;
		mptr.action=PointerEventPress; // new Press Event
		queue.addElement(new PointerEvent(mptr));

		Log.exit(2,"SIMPLE","Pointers.pressPointer()");
	}


	/**
	 *  Release event. Pointer id, flags and size are always recorded as 0.
	 */
	public final void releasePointer(int id, int x, int y, int flags, int nextSize){
		Log.enter(2,"SIMPLE","Pointers.releasePointer("+new Integer(0).toString()+", "+new Integer(x).toString()+", "+new Integer(y).toString()+", "+new Integer(0).toString()+", "+new Integer(0).toString()+")");


		PointerEvent mptr;
		Long lKey = new Long(0L);
		// Release drops the tracked pointer and fills the shared current object instead of the
		// tracked one.
		if( (mptr=(PointerEvent)pointers.get(lKey))!=null ){
			pointers.remove(lKey);
		}

		if(GameApp.getInstance().getManager().getRenderer().getOrientation()==1){
			int tmp = y;
			y = GameApp.getInstance().getManager().getRenderer().getScreenWidth()-x;
			x = tmp;
		}

		current.id=0; current.x=x; current.y=y; current.flag=0; current.extra=0;
		current.action=PointerEventRelease; // new Release Event
		queue.addElement(new PointerEvent(current));

		Log.exit(2,"SIMPLE","Pointers.releasePointer()");
	}


	/**
	 *  Drag event. Pointer id, flags and size are always recorded as 0.
	 */
	public final void dragPointer(int id, int x, int y, int flags, int nextSize){
		PointerEvent mptr;
		Long lKey = new Long(0L);
		// A drag without a press creates the tracked pointer, so a later release still finds it.
		if( (mptr=(PointerEvent)pointers.get(lKey))==null){
			mptr=new PointerEvent();
			pointers.put(lKey, mptr);
		}
		
		if(GameApp.getInstance().getManager().getRenderer().getOrientation()==1){
			int tmp = y;
			y = GameApp.getInstance().getManager().getRenderer().getScreenWidth()-x;
			x = tmp;
		}
		
		mptr.id=0; mptr.x=x; mptr.y=y; mptr.flag=0; mptr.extra=0;
		mptr.action=PointerEventDrag;

		// Queue a snapshot; mptr keeps changing on later drags.
		queue.addElement(new PointerEvent(mptr));
	}


	/**
	 * Translate the list of Pointer events into events and pass them
	 * to the host. Does nothing until a pointer has been pressed.
	 */
	public final synchronized void flush(){
		String sTarget="";
		PointerEvent mptr;
		Event recPointerEvent;
		// Nothing is sent before the first press, even if events are queued.
		if(!pending) return;

		while(queue.size()>0){

			mptr = (PointerEvent)queue.elementAt(0);
			recPointerEvent=null;
			switch(mptr.action){
				// Move events are handled here, but this class never queues any.
				case PointerEventMove	: { recPointerEvent=new Event("simple.input.Pointers", "movePointer", sTarget, mptr); } break;
				case PointerEventPress	: {	recPointerEvent=new Event("simple.input.Pointers", "pressPointer", sTarget, mptr); } break;
				case PointerEventDrag	: {	recPointerEvent=new Event("simple.input.Pointers", "dragPointer", sTarget, mptr); } break;
				case PointerEventRelease: {	recPointerEvent=new Event("simple.input.Pointers", "releasePointer", sTarget, mptr); } break;
			}
					
			host.dispatchEvent(recPointerEvent);

			queue.removeElementAt(0);
		}
	}

	public static Pointers getInstance(){
		// Every lookup is logged at level 2.
		Log.note( 2,"SIMPLE","Pointers.getSingleton()");
		return singleton;
	}


	public static boolean accepts(Event e){
		String eventName = e.getName();
		if(eventName.compareTo("simple.input.Pointers")==0) {
			return true;
		} else {
			return false;
		}
	}

}
