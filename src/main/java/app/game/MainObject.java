/*
 * Holds one grid piece: its type, level and cell on a six-column board, and a rect whose left and
 * top are its pixel position and whose right and bottom are column and row strides. The move
 * methods step the cell, remap it by rules picked by Game.getLevel() and Game.playArea cells of
 * type -1, then call placeAt.
 */
package app.game;

import app.log.Log;
import app.util.Rect;

public final class MainObject {
	// Base position (left, top) and cell size (right, bottom).
	private Rect geometry;
	
	private int type,level;
	
	// Number of cell in which this object is located, currently.
	private int cellIndex;
	
	// Whether this object is active, or not.
	private boolean active;
	
	// Counter used in easy level.
	private int easyCounter;
			 
	/**
	 * Type, level, cell and counter start at zero.
	 */
	public MainObject() {
		active = true;
		geometry = new Rect();
	}
	
	public MainObject(Rect rect, int type, int level, int currentIndex) {
		geometry = new Rect(rect);
		this.type = type;
		this.level = level;
		cellIndex = currentIndex;
		active = true;
	}
	
	public final int getEasyCounter() {return easyCounter;}
	
	public final void deactivate() {active = false;} 

	public final boolean isActive() {return active;} 
	
	public final void setEasyCounter(int newCounter) {
		Log.log(100, "Game", "easy counter set to:"+newCounter);
		easyCounter = newCounter;
	}
	
	/**
	 * Returns false and changes nothing for null; the active flag is left as it is.
	 */
	public final boolean copyFrom(MainObject other) {
		if (other==null) return false;
		geometry.copyFrom(other.geometry);
		type = other.type;
		level = other.level;
		cellIndex = other.cellIndex;
		easyCounter = other.easyCounter;
		return true;
	}
	
	/**
	 * Only type and level trade places; cells, geometry and counters stay, so pieces change
	 * contents in place. Returns false for null.
	 */
	public final boolean swapWith(MainObject other) {
		if (other==null) return false;
		int tmpType = other.type;
		int tmpLevel = other.level;
		other.type = type; other.level = level;
		type = tmpType; level = tmpLevel;
		return true;
	}
	
	public final void setBaseX(int baseX) {geometry.left = baseX;}
	
	public final void setBaseY(int baseY) {geometry.top = baseY;}
	
	public final int getBaseX() {return geometry.left;}
	
	public final int getBaseY() {return geometry.top;}
	
	public final void setColumnStride(int stride) {geometry.right = stride;}
	
	public final void setRowStride(int stride) {geometry.bottom = stride;}

	public final void setGeometry(Rect rect) {geometry.copyFrom(rect);}
	
	public final int getColumnStride() {return geometry.right;}
	
	public final int getRowStride() {return geometry.bottom;}
	
	// Moves the object to the given cell of the 6-column grid.
	public final void placeAt(int cellIndex) {
		this.cellIndex = cellIndex;
		// Example: cell 14 with strides 20 and 24 is column 2, row 2, so x is 40 plus Game.offsetW
		// and y is 48 plus Game.offsetH.
		setBaseX(((cellIndex % 6) * geometry.right) + Game.offsetW);
		setBaseY(((cellIndex / 6) * geometry.bottom) + Game.offsetH);
	}
	
	// Moves the object to the cell it is in.
	public final void update() {placeAt(cellIndex);}
	
	public final void setCellIndex(int cellIndex) {
		this.cellIndex = cellIndex;
	}
	
	public final int getLevel() {return level;}
	
	public final int getType() {return type;}
	
	public final void setType(int v) {type = v;}
	
	public final void setLevel(int v) {level = v;}
	
	public final int getCellIndex() {return cellIndex;}

	public final void setCounter(int count) {easyCounter = count;}
	
	public final void moveLeft() {
		// Decrement position
		cellIndex--;
		// Apply transformation according to the current game level.
		switch (Game.getLevel()) {
			case 0:
			case 1:
				// Levels 0 and 1: from 13, if 12 is -1 the index jumps to 16, and if 16 is also -1
				// it falls back to 14.
				if (Game.playArea[cellIndex].type==-1) {
					cellIndex += 4;
					if (Game.playArea[cellIndex].type==-1) cellIndex -= 2;
				}
				break;
			case 2:
				// Level 2: 11 and 17, left of 12 and 18, jump a row down to 17 and 23.
				if ((cellIndex==11) || (cellIndex==17)) cellIndex += 6;
				else {
					if (Game.playArea[cellIndex].type==-1) {
						cellIndex += 4;
						// Stays when the jumped-to cell is not -1 and not cell 0; otherwise steps
						// back two.
						if ((Game.playArea[cellIndex].type!=-1) && (cellIndex!=0)) break;
						cellIndex -= 2;
					}
				}
				break;
			case 3:
				// Level 3 wraps within the row: from 12, index 11 becomes 17.
				if (((cellIndex+1) % 6) == 0) cellIndex += 6;
				break;
		}
		placeAt(cellIndex);
	}

	public final void moveRight() {
		// Increment position
		cellIndex++;
		// Apply transformation according to the current game level.
		switch (Game.getLevel()) {
			case 0:
			case 1:
				if (Game.playArea[cellIndex].type==-1) {
					cellIndex -= 4;
					if (Game.playArea[cellIndex].type==-1) cellIndex += 2;
				}
				break;
			case 2:
				Log.log(100, "MainObject", "position:"+cellIndex);
				// Level 2: 18 and 24, right of 17 and 23, jump back a row to 12 and 18.
				if ((cellIndex==18) || (cellIndex==24)) cellIndex -= 6;
				else {
					if (Game.playArea[cellIndex].type==-1) {
						cellIndex -= 4;
						if ((Game.playArea[cellIndex].type!=-1) && (cellIndex!=0)) break;
						cellIndex += 2;
					}
				}
				break;
			case 3:
				// From 17, index 18 wraps to 12, the start of the same row.
				if ((cellIndex % 6) == 0) cellIndex -= 6;
				break;
		}
		placeAt(cellIndex);
	}

	public final void moveUp() {
		// Decrement position
		cellIndex = cellIndex - 6;
		// Apply transformation according to the current game level.
		switch (Game.getLevel()) {
			case 0:
			case 1:
				// From 14, if 8 is -1 the index goes four rows down to 32, and back up to 20 if 32
				// is also -1.
				if (Game.playArea[cellIndex].type==-1) {
					cellIndex += 24;
					if (Game.playArea[cellIndex].type==-1) cellIndex -= 12;
				}
				break;
			case 2:
				// From cells 2 and 3 the step gives -4 and -3, which wrap to 32 and 33.
				if ((cellIndex==-4) || (cellIndex==-3)) cellIndex += 36;
				else {
					if (Game.playArea[cellIndex].type==-1) {
						cellIndex += 24;
						if (Game.playArea[cellIndex].type==-1) cellIndex -= 12;
					}
				}
				break;
			case 3:
				// From 3, -3 becomes 33.
				if (cellIndex < 0) cellIndex += 36;
				break;
		}
		placeAt(cellIndex);
	}

	public final void moveDown() {
		// Increment position
		cellIndex = cellIndex + 6;
		// Apply transformation according to the current game level.
		switch (Game.getLevel()) {
			case 0:
			case 1:
				if (Game.playArea[cellIndex].type==-1) {
					cellIndex -= 24;
					if (Game.playArea[cellIndex].type==-1) cellIndex += 12;
				}
				break;
			case 2:
				// From 32 and 33 the step gives 38 and 39, which wrap to 2 and 3.
				if ((cellIndex==38) || (cellIndex==39)) cellIndex -= 36;
				else {
					if (Game.playArea[cellIndex].type==-1) {
						cellIndex -= 24;
						if ((Game.playArea[cellIndex].type!=-1) && (cellIndex!=0)) break;
						cellIndex += 12;
					}
				}
				break;
			case 3:
				// From 33, 39 becomes 3.
				if (cellIndex > 35) cellIndex -= 36;
				break;
		}
		placeAt(cellIndex);
	}
}
