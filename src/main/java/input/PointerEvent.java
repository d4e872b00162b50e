/*
 * Mutable pointer record with id, screen position, flag, action and extra.
 */
package input;

public final class PointerEvent {
	public int id;  // pointer id
	public int x, y; // x, y (scrCoord)
	public int flag; 
	public int action; // action
	public int extra;

	public PointerEvent(){
		id=-1; x=-1; y=-1;
		flag=-1; action=-1; extra=-1;
	}

	/**
	 * Field-by-field copy, so a queued snapshot stays fixed when its source changes.
	 */
	public PointerEvent(PointerEvent ref){
		id=ref.id; x=ref.x; y=ref.y;
		flag=ref.flag; action=ref.action; extra=ref.extra;
	}
}
