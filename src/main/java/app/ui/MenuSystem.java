/*
 * Keeps an ordered list of menu items and a selected index. Key presses move the index with
 * wrap-around, pointer presses set it directly, and choices are reported to an ItemListener. Items
 * get their index from insertion order. paint() draws them through the Callback renderer, which
 * must be set, and at least one item must exist. keyMask chooses which arrow axes move the
 * selection, and idleTicks counts paints since the last move.
 */
package app.ui;

import app.render.Painter;
import input.KeyEvent;
import input.Keys;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

public final class MenuSystem {
	private static MenuSystem instance = null;
	
	public static MenuSystem getInstance(){
		if (instance == null){
			instance = new MenuSystem();
			
		}
		return instance;
	}
	
	public MenuSystem(){
		init ();
	}

	Vector items ;
	
	int selected ;
	private int itemCount ;
	public  int idleTicks ;
	
	private int  keyMask;


	private int verticalStep = 1;
	private int horizontalStep = 1;

	private ItemListener listener = null;
	private Callback renderer = null;

	
	public void setListener(ItemListener listener) {
		this.listener = listener;
	}

	public void setRenderer(Callback renderer) {
		this.renderer = renderer;
	}

	public void setMask(int mask) {
		this.keyMask = mask;
	}

	/**
	 * True for the first 10 paints after a navigation key, since paint() counts idleTicks up to 10
	 * and navigation resets it.
	 */
	public boolean isActive() {
		if (this.idleTicks < 10) {
			return true;
		}
		return false;
	}

	public void init() {
		// Mask 16 enables only up and down; bit 4 would add left and right.
		keyMask = 16;

		items = new Vector();
		itemCount = 0;
		selected = 0;
		verticalStep = 1;
		horizontalStep = 1;
	}

	public void addItem(MenuItem item) {
		item.index = itemCount;
		
		items.addElement(item);
		itemCount ++;
	}

	/**
	 * The selected item is drawn last so it sits above the others.
	 */
	public void paint(Painter g) { 
		
		// Draw all unselected items
		int size = this.items.size();
		if (this.idleTicks < 10) {
			this.idleTicks++;
		}
	
		for (int i = 0; i < size; i++) {
			if (i == this.selected){
				continue;				
			}
			MenuItem currentItem = (MenuItem)this.items.elementAt(i);
					// Draw item
					this.renderer.handle(g, currentItem, false);
		}
		
		// Draw the selected item
		MenuItem currentItem = (MenuItem)this.items.elementAt(this.selected);
		this.renderer.handle(g, currentItem, true);				
	}

	public void onKeyPress (KeyEvent pKey){
		
		if ((this.keyMask & 0x10) != 0) {
			if (pKey.keyCode  == Canvas.KEY_NUM2 || pKey.gameAction == Canvas.UP  || pKey.keyCode  == 'e'|| pKey.keyCode  == 't'){
				// handle UP keypress
				this.idleTicks = 0;
				this.selected -= this.verticalStep;
				
				// Wraps past either end: with 4 items, up from 0 gives -1, which becomes 3; down
				// from 3 gives 4, which becomes 0.
				if (this.selected < 0) {
					this.selected += this.itemCount;
				}
			}
			if (pKey.keyCode  == Canvas.KEY_NUM8 || pKey.gameAction == Canvas.DOWN  || pKey.keyCode  == 'x'|| pKey.keyCode  == 'b'){
				// handle DOWN keypress
				this.idleTicks = 0;
				this.selected += this.verticalStep;
				
				if (this.selected >= this.itemCount) {
					this.selected -= this.itemCount;
				}
			}
		}
		
		if ((this.keyMask & 4) != 0) {
			if (pKey.gameAction == Canvas.LEFT || pKey.keyCode == Canvas.KEY_NUM4 || pKey.keyCode  == 's'|| pKey.keyCode  == 'S'){
				// handle LEFT  keypress
				this.idleTicks = 0;
				this.selected -= this.horizontalStep;
			
				if (this.selected < 0) {
					this.selected += this.itemCount;
				}
			}
			
	
			if (pKey.gameAction == Canvas.RIGHT || pKey.keyCode == Canvas.KEY_NUM6 || pKey.keyCode  == 'f'|| pKey.keyCode  == 'F'){
				// handle RIGHT keypress
				this.idleTicks = 0;
				this.selected += this.horizontalStep;
			
				if (this.selected >= this.itemCount) {
					this.selected -= this.itemCount;
				}
			}
		}
		
		// While IntroScreen.state is 2, the selection can still move but confirm keys are ignored.
		if (IntroScreen.state == 2){
			return;
		}	
		
		if ((pKey.keyCode  == Keys.rightSoftKey) || (pKey.gameAction == Canvas.FIRE) ||
			(pKey.keyCode == '5') ||
			(pKey.keyCode == 100 || pKey.keyCode == 'D' || (pKey.keyCode  == 'g')
			|| pKey.keyCode  == 103 ))
		{// center
			if (this.listener == null) {
				return;
			}
			fireSelected();
			}
		System.out.println("MenuSystem.keyPressed: " + this.selected);
	}
	
	public void onPointerPress(int iX, int iY) {
		int i=0;
		
		for (i=0;i<this.itemCount;i++) {				
			MenuItem currentItem = (MenuItem)this.items.elementAt(i);
			// The first item containing the point becomes selected and is reported at once.
			if (currentItem.checkPoint(iX, iY)) {
				this.selected = i;
				this.listener.onItemSelected(this.selected);
				break;
			}					
		}		
		
		// No item was hit, so the right button area confirms the current selection instead.
		if (i==this.itemCount) {
			if (Resources.isRightButtonPressed (iX, iY)){
				this.listener.onItemSelected(this.selected);
			}
		}
	}


public void fireSelected() {
	this.listener.onItemSelected(this.selected);
}
}
