/*
 * Steps a frame sequence by ticks: each frame change takes ticksPerFrame+1 calls to advance(),
 * which copies frames[frameIndex] into currentFrame and returns true on the last entry. A positive
 * period given to start() turns playing back on each time that many milliseconds pass; stop()
 * clears it.
 */
package app.game;

import app.log.Log;

public final class Animation {
	private int[] frames;
	private int frameIndex;
	private int ticksPerFrame;
	private int tickCounter;
	private int currentFrame;
	private boolean playing;
	private boolean looping;
	private long lastTime;
	private long period;
	
	public Animation() {
		playing = false;
		frameIndex = 0;
		tickCounter = 0;
		ticksPerFrame = 2;
		currentFrame = 0;
	}

	public final void setFrames(int[] framesArray, int ticks, boolean isPlaying) {
		frames = framesArray;
		playing = isPlaying;
		ticksPerFrame = ticks;
	}
	
	public final boolean isPlaying() {return playing;}

	public final void start(int firstFrame, boolean loop, long playingPeriod) {
		currentFrame = firstFrame;
		frameIndex = 0;
		looping = loop;
		period = playingPeriod;
		if (period>0) lastTime = System.currentTimeMillis();
	}
	
	public final void stop() {
		Log.log(100, "Animation", "animation stopped");
		playing = looping = false;
		period = 0;
	}
	
	public final int getCurrentFrame() {return currentFrame;}
	
	/**
	 * Advances the animation by one tick.
	 * @return true when the last frame of the sequence has been reached.
	 */
	public final boolean advance() {
		// Start playing if period elapsed
		boolean start = false;
		if (period>0) {
			long now = System.currentTimeMillis();
			// Strictly greater: with period 500 and lastTime 1000, playing resumes at 1501.
			if ((now - lastTime) > period) {
				lastTime = now;
				start = true;
			}
			if (start) playing = true;
		}
		// setFrames must have supplied frames before advance runs while playing.
		if (!playing) return false;
		// Move to next frame
		boolean ret = false;
		if (tickCounter<ticksPerFrame) {
			tickCounter++;
		} else {
			tickCounter = 0;
			currentFrame = frames[frameIndex];
			// For three frames, true comes with the call that shows frames[2]; the index returns
			// to 0 and a non-looping run stops.
			if (frameIndex>=(frames.length-1)) {
				if (!looping) playing = false;
				frameIndex = 0;
				ret = true;
			} else {
				frameIndex++;
			}
		}
		return ret;
	}
}
