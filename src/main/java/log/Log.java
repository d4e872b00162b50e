package log;

/**
 * Console logger. Enter and exit calls indent nested output by call depth.
 */
public final class Log {

	private static int level= 10; 	/* only notes with a level of at least this
						 * one (or a level <= 0) are displayed */
	private static int depth = 0; 	/* keeps track of the depth of the method
						 * call and returns to format the output */
	private static String line;
	private static boolean busy = false; // set while a line is being written


	/**
	 * Example: depth 2 gives " ------ ", and depth 0 gives a single space.
	 */
	private static String indent(){
		String ind=" ";
		for(int i=0; i<depth; i++){
			ind = ind + "---";
		}
		if(depth>0)
			ind = ind+" ";
		return ind;
	}

	/**
	 * Sets debug level.
	 *
	 * Notes passed via Log to the output stream are restricted
	 * according the Debug level. All notes with a positive level lower
	 * than the one given as parameter will be discarded.
	 *
	 * This is usefull when you need to reduce the amount of debugging
	 * output.
	 */
	public static void setLevel( int newLevel)
	{
		level = newLevel;
	}

	/** Sends a message labeled as Note.
	 */
	public static void note( int messageLevel, String aspect, String note){
		// Example: at the default level 10, a level 2 note is dropped, while level 0 or level 15
		// notes are printed.
		if(messageLevel>0 && messageLevel<level){
			return;
		}

		busy=true;

		line = indent()+">< "+note;

		if(aspect.length()>0) line = "["+aspect+"] "+line;
		System.out.println(line);

		busy = false;
	}


	/** Sends String to outputstream without formatting.
	 */
	public static void raw( int messageLevel, String aspect, String note){
		if(messageLevel>0 && messageLevel < level){
			return;
		}

		busy=true;

		line = note;

		if(aspect.length()>0) line = "["+aspect+"] "+line;
		System.out.println(line);

		busy = false;
	}


	/** Sends a message labeled as entering some code block.
	 */

	public static void enter( int messageLevel, String aspect, String description){

		if(messageLevel>0 && messageLevel<level)
			return;

		busy=true;

		line = indent()+">> "+description;
		if(aspect.length()>0) line = "["+aspect+"] "+line;
		System.out.println(line);

		// Depth changes only for shown enters. An enter and its exit must use the same level to
		// keep depth balanced.
		depth++;

		busy = false;
		return;
	}

	/** Sends a message labeled as leaving some code block.
	 */
	public static void exit( int messageLevel, String aspect, String description){
		if(messageLevel>0 && messageLevel<level)
			return;
		// Decremented before indenting, so the exit line lines up with its matching enter.
		depth--;

		busy=true;

		line = indent()+"<< "+description;
		if(aspect.length()>0) line = "["+aspect+"] "+line;
		System.out.println(line);

		busy = false;
	}

} // end of class definition :-)
