package app.audio;

import app.log.Log;

import java.util.Vector;

public final class AudioSystem {

	public AudioSystem() {
		Log.enter(2, "SIMPLE", "AudioSystem.AudioSystem()");
		
    	new Vector();

    	Log.exit(2, "SIMPLE", "AudioSystem.AudioSystem()");
	}
}
