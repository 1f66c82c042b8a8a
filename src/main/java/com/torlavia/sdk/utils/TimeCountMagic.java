package com.torlavia.sdk.internal;

import android.os.CountDownTimer;

public class CountdownHelper {

	private static CountdownHelper instance;

	private TickTimer timer;
	private boolean running;
	private int remainingSeconds;
	private CountdownListener listener;
	private long durationMillis;

	public interface CountdownListener {
		void onCountdownUpdate(int seconds);
	}

	private CountdownHelper() {}

	/**
	 * Lazy and unsynchronized, so call it from a single thread.
	 */
	public static CountdownHelper getInstance() {
		if (instance == null) {
			instance = new CountdownHelper();
		}
		return instance;
	}

	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Ignored while a countdown runs. The product is computed in int, so seconds must stay below
	 * 2147484. For example, 60 gives 60000 ms.
	 */
	public void start2(int seconds) {
		if (this.running) {
			return;
		}
		this.durationMillis = (seconds * 1000);
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.running = true;
		this.timer = new TickTimer();
		this.timer.start();
	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}
	
	
	

	class TickTimer extends CountDownTimer {

		public TickTimer() {
			super(durationMillis, 1000);
		}

		@Override
		public void onTick(long milliseconds) {
			CountdownHelper.this.running = true;
			// Reports whole seconds left, truncated. For example, 59400 ms reports 59.
			CountdownHelper.this.remainingSeconds = ((int) (milliseconds / 1000L));
			if (CountdownHelper.this.listener != null) {
				CountdownHelper.this.listener.onCountdownUpdate(CountdownHelper.this.remainingSeconds);
			}
		}

		@Override
		public void onFinish() {
			// The listener always gets 0 as its final update.
			CountdownHelper.this.running = false;
			if (CountdownHelper.this.listener != null) {
				CountdownHelper.this.listener.onCountdownUpdate(0);
			}
		}
	}
}
