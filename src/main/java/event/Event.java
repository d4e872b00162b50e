/*
 * A named event carrying an arbitrary data object, the type that GameManager.dispatchEvent hands
 * to GameApp.handleEvent. The class and method names given to the constructor are only logged, not
 * stored.
 */
package event;

import log.Log;

public class Event {

	private String name;
	private Object data;

	public Event() {
	}
	
	public Event(String eventName, String className, String methodName, Object data) {
		Log.note(1, "SIMPLE", "Event(\"" + eventName + "\", \"" + className + "\", \"" + methodName + "\", data)");
		this.name = eventName;
		this.data = data;
	}
	
	public String getName() {
		return this.name;
	}

	public Object getData() {
		return this.data;
	}

}
