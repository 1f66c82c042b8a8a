/*
 * Runs one app-wide countdown in seconds and reports each remaining second to a single listener.
 * startCount builds a new CountDownTimer ticking once a second and is ignored while a count runs;
 * onFinish clears the running flag and reports 0, so a new count can then start.
 */
package com.torlavia.sdk.utils;

import android.os.CountDownTimer;

public class TimeCountMagic {

	private static TimeCountMagic instance;

	private TickTimer timer;
	private boolean running;
	private int remainingSeconds;
	private OnCountingListener listener;
	private long durationMillis;

	public interface OnCountingListener {
		void onCounting(int seconds);
	}

	private TimeCountMagic() {}

	public static TimeCountMagic getInstance() {
		if (instance == null) {
			instance = new TimeCountMagic();
		}
		return instance;
	}

	public boolean isCounting() {
		return this.running;
	}

	public void startCount(int seconds) {
		if (this.running) {
			return;
		}
		// Must be set before the TickTimer is built, since its constructor reads this field as the
		// total time.
		this.durationMillis = (seconds * 1000);
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.running = true;
		this.timer = new TickTimer();
		this.timer.start();
	}

	public void setOnCountingListener(OnCountingListener listener) {
		this.listener = listener;
	}
	
	
	

	class TickTimer extends CountDownTimer {

		public TickTimer() {
			super(durationMillis, 1000);
		}

		@Override
		public void onTick(long milliseconds) {
			TimeCountMagic.this.running = true;
			// Whole seconds are truncated, so 59,990 ms remaining reports 59.
			TimeCountMagic.this.remainingSeconds = ((int) (milliseconds / 1000L));
			if (TimeCountMagic.this.listener != null) {
				TimeCountMagic.this.listener.onCounting(TimeCountMagic.this.remainingSeconds);
			}
		}

		@Override
		public void onFinish() {
			TimeCountMagic.this.running = false;
			if (TimeCountMagic.this.listener != null) {
				TimeCountMagic.this.listener.onCounting(0);
			}
		}
	}
}
