/*
 * Models one grid object at a row and column, with eight rope flags (one per neighbouring
 * direction in shifts), a walk or fall animation and a wave phase. spawn() must run before any
 * animation call because it creates animalAnim, and init() must run before updateWave() because it
 * allocates waveOffset. checkRopes() finds neighbours through Background.objectMap and
 * GameBoard.usedAreas, switches matched pairs to falling frames, and reports whether every in-grid
 * rope meets a neighbour with a rope back.
 */
package app.board;

import app.ui.Interpolator;
import event.RandomUtil;
import log.Log;

public final class RopeAnimal {
	private int type;
	private int row;
	private int col;
	private int dir;
	
	private boolean [] ropes ;
	private boolean [] lastRopes ;	
	private boolean connected;
	private boolean falling;
	
	private int objectId;
	
	private void randomizePhase(){
		phase = RandomUtil.nextBounded (360);
	}
	
	private void startFalling(){
		falling = true;
		animalAnim.start(fallFrames, 3, true);
	}
	
	private void stopFalling(){
		falling = false;
		animalAnim.start(walkFrames, 3, true);
	}
	
	
	public RopeAnimal(int iType, int iRow, int iCol, int iDir){
		this();
		this.type = iType;
		this.row = iRow;
		this.col = iCol;
		this.dir = iDir;
	}
	
	public RopeAnimal(){
		objectId = -1;
		connected = false;
		falling = false;
		
		ropes = new boolean[8];		
		lastRopes = new boolean[8];
		
		for (int i=0;i<lastRopes.length;i++){
			ropes[i] = false;
			lastRopes[i] = false;
		}
	}
	
	public int getType (){
		return type;
	}
	
	public int getCol (){
		return col;
	}
	
	public void setRow(int a){
		row = a;
	}
	
	public void setCol(int a){
		col =a;
	}
	
	public int getRow (){
		return row;
	}
	
	public void setType (int a){
		type = a;
	}
	
	public int getDir (){
		return dir;
	}
	
	/**
	 * Column and row offsets for each rope index. The table is point-symmetric, with shifts[i]
	 * being the negation of shifts[7-i], so 7-i is the opposite direction; checkRopes() relies on
	 * this.
	 */
	private int [][] shifts = {{-1,-1},
					   {0,-1},
					   {1,-1},
					   {-1,0},
					   {1,0},
					   {-1,1},
					   {0,1},
					   {1,1}} ;
	
	private int animalType = 0;
	private Animation animalAnim = null;
	
	public void setAnimalType (int a){
		animalType = a;
	}
	
	public void setRopes (boolean [] _valuesRopes){
		for (int i=0;i<ropes.length;i++){
			ropes[i] = _valuesRopes[i];
		}
	}
	
	public boolean isFalling(){
		return falling;
	}
	
	private int [] walkFrames = {1,1,0,1,1};
	private int [] fallFrames = {2,2,3,2,2};
	
	/**
	 * Levels up to 5 pick animalType with bound 2, levels 6 to 14 with bound 3, and later levels
	 * with bound 5. The animation period is 5000 plus a random value bounded by 10000.
	 */
	public void spawn (int iLevel){
		int iMaxRandValue = 0;
		
		if (iLevel <= 5){
			iMaxRandValue = 2;
		}else if (iLevel < 15){
			iMaxRandValue = 3;
		}else {
			iMaxRandValue = 5;
		}
		
		Log.raw(100,"Objects", "iMaxRandValue:"+iMaxRandValue);
		
		animalType = RandomUtil.nextBounded (iMaxRandValue);
		
		animalAnim = new Animation();
		animalAnim.start(walkFrames, 3, true);
		
		long lTimePeriod = RandomUtil.nextBounded(10*1000);
		lTimePeriod += 5*1000;
		
		Log.raw(100,"Objects", "lTimePeriod:"+lTimePeriod);
		
		animalAnim.reset(0,false, lTimePeriod);
		Log.raw(100,"Objects", "set animal:"+animalType);
	}

	public int getAnimalKind(){
		return animalType;
	}
	
	public void setObjectId (int a){
		objectId = a;
	}
	
	public void updateAnimal(){
		animalAnim.advance(); 
	}
	
	public int getAnimalFrame(){		
		return animalAnim.getCurrentFrame();
	}
	
	/**
	 * Copies only position, type, id, animal kind and ropes; every other field keeps this object's
	 * own value.
	 */
	public void copyFrom(RopeAnimal nRopeObject){
		type = nRopeObject.type;

	
		row = nRopeObject.row;
		col = nRopeObject.col;
		
		dir = nRopeObject.dir;
		objectId = nRopeObject.objectId;
				
		animalType = nRopeObject.animalType;
		
		for (int i=0;i<ropes.length;i++){
			
			ropes[i] = nRopeObject.ropes[i];
		}
	}
	
	private int [] waveOffset ;
	public void init (){
		waveOffset = new int[2];
		phase = RandomUtil.nextBounded (360);
		
		
		Log.raw(100,"Objects", " iFlowin[0]:"+waveOffset[0]+" iFlowin[1]:"+waveOffset[1]);
	}
	
	/**
	 * phase grows by 15 per call, so the wave repeats every 24 calls; it is reduced modulo 360
	 * only when read.
	 */
	public void updateWave() {
		waveOffset[0] = Interpolator.waveX (phase%360, 0);
		waveOffset[1] = Interpolator.waveY (phase%360, 3);
		
		phase += 15;
	}
	
	public int [] getWaveOffset(){
		return waveOffset;
	}

	public boolean [] getRopes(){		
		return ropes;
	}
	
	// Checks the neighbouring cells reached by this object's ropes; returns false
	// as soon as a neighbour has no matching rope back.
	public boolean checkRopes(){
		// Every call first resets this object to walking with a fresh random phase. Ropes whose
		// target lies outside the 9-row, 8-column grid are skipped. An empty neighbour cell only
		// clears boNext, so checking continues and the method returns false at the end.
		this.connected = false;
		
		stopFalling();
		
		randomizePhase();
		
		boolean boNext = true;
		
		Background.printObjectMap();
		
		for (int i=0;i < ropes.length; i++){
			if (ropes[i]){
				Log.raw(100,"Objects", "ropes i:"+i+","+ropes[i]);
				
				int iWShift = shifts[i][0];
				int iHShift = shifts[i][1];
				
				Log.raw(100,"Objects", "iH+iHShift:"+(row+iHShift)+
											", iW+iWShift:"+(col+iWShift));
						
				Log.raw(100,"Objects", "iH:"+row+" iHShift:"+iHShift+
										", iW:"+col+" iWShift:"+iWShift);
				if (((row+iHShift) <= 8)&& (row+iHShift >=0)){
					if (((col+iWShift) >= 0)&&(col+iWShift <= 7)){
						int iObject  = 0;
						Log.raw(100,"Objects", "check Objects");
						if ((iObject = Background.objectMap[row+iHShift][col+iWShift]) !=-1){
							Log.raw(100,"Objects", "iObject:"+iObject);
							
							GameBoard.usedAreas[iObject].stopFalling();
							GameBoard.usedAreas[iObject].randomizePhase();
							
							// The neighbour must have a rope in the opposite direction. On a
							// mismatch the method returns false at once, and neighbours matched
							// earlier stay in the falling state.
							if (!GameBoard.usedAreas[iObject].getRopes() [7-i]){
								return false;
							}
							
							Log.raw(100,"Objects", "object true on position w:"+ iWShift +" h:"+iHShift);
							// A matched pair both switch to falling frames with phase 0, so their
							// waves start together.
							GameBoard.usedAreas[iObject].startFalling();
							GameBoard.usedAreas[iObject].phase = 0;
							
							startFalling();
							phase = 0;
						}
						else {
							boNext = false;
						}
					}
				}
			}
		}
		
		if (boNext){
			this.connected = true;			
		}
		
		return connected;
	}

	private int phase = 0;
}
