/*
 * Steps through an array of frame numbers, moving one step after every frameDelay skipped advance
 * calls. It can loop or stop at the end, and with a positive interval it restarts playing each
 * time that many milliseconds have passed.
 */
package app.board;

import log.Log;

public final class Animation {
    
	private int[] frames;
	private int currentFrame;
	private int frameIndex;
    private int tickCounter;
    private int frameDelay;
	private boolean playing;
	private boolean loop;
    
    private long lastTime, interval;
    
    public Animation(int[] frames, int delay) {
        this.frameIndex = 0;
        this.tickCounter = 0;
		this.playing = false;
		this.currentFrame = 0;
        this.frames = frames;
        this.frameDelay = delay;
    }
    
    public Animation() {
        this.frameIndex = 0;
        this.tickCounter = 0;
		this.playing = false;
		this.currentFrame = 0;
        this.frameDelay = 2;
    }
    
    public final void start(int[] frames, int delay, boolean loop) {
        this.frames = frames;
		this.playing = true;
        this.frameDelay = delay;
        this.loop = loop;
        this.frameIndex = 0;
    }
    
	public final boolean isPlaying() {
		return this.playing;
	}
    
    /**
     * Sets the shown frame and timer but leaves playing unchanged; with a positive interval,
     * playback resumes on the first advance after the interval has passed.
     */
    public final void reset(int firstFrame, boolean loop, long interval) {
		this.currentFrame = firstFrame;
         this.frameIndex = 0;
		 this.loop = loop;
		 this.interval = interval;
		if (interval > 0) {
			this.lastTime = System.currentTimeMillis();
		}
    }

	public final void stop() {
		Log.note(100, "Animation", "animation stopped");
		this.playing = false;
		this.loop = false;
		this.interval = 0;
	}
        
    public final int getCurrentFrame() {
        return this.currentFrame;
    }
    
    public final boolean advance() {
        boolean frameEnded = false;
		if (this.interval > 0) {
			long now;
			// The comparison is strictly greater, so an interval of 100 needs at least 101 ms to
			// have passed.
			boolean intervalElapsed = ((now = System.currentTimeMillis()) - this.lastTime) > this.interval;
			if (intervalElapsed) {
				this.lastTime = now;
				this.playing = true;
			}
		}
		if (this.playing) {
			// A delay of 2 makes the frame change on every third advance call: the counter goes 0,
			// 1, 2 and then the frame steps.
			if (this.tickCounter < this.frameDelay) {
				this.tickCounter++;
			} else {
				this.tickCounter = 0;
				this.currentFrame = this.frames[this.frameIndex];
				// On the last entry, true is returned once and the index goes back to 0; a
				// non-looping animation then stops while still showing that last frame.
				if (this.frameIndex >= this.frames.length - 1) {
					frameEnded = true;
					if (!this.loop) {
						this.playing = false;
					}
					this.frameIndex = 0;
				} else {
					this.frameIndex++;
				}
			}
		}
        return frameEnded;
    }
}
