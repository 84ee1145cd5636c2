package com.ixrazo.app.wheel;

/**
 * Receives the start and the end of a wheel scroll, whether it was started by the code or by hand.
 */
public interface OnWheelScrollListener {
	/** Called when the wheel starts moving from rest. */
	void onScrollingStarted(WheelView wheel);

	/** Called when the wheel has settled on an item. */
	void onScrollingFinished(WheelView wheel);
}
