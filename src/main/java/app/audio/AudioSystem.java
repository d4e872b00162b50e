/*
 * Audio service whose constructor only logs its entry and exit.
 */
package app.audio;

import app.log.Log;

public final class AudioSystem {

	public AudioSystem() {
		Log.enter(2, "SIMPLE", "AudioSystem.AudioSystem()");

    	Log.exit(2, "SIMPLE", "AudioSystem.AudioSystem()");
	}
}
