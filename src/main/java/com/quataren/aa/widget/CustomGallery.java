/*
 * Auto-advances a Gallery on a timer. startScrolling creates a Handler on first use and posts
 * scrollNextRunnable after Constants.GALLERY_SCROLL_INTERVAL. The runnable reposts itself, so the
 * cycle repeats until stopScrolling removes the pending callback. The state field makes a repeated
 * start or stop call do nothing.
 */
package com.quataren.aa.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Gallery;

import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;

/**
 * Gallery that, once started, advances to the next item every 6 seconds
 * and wraps around to the first item after the last one.
 */
public class CustomGallery extends Gallery {
	
	private static final String TAG = Logger.getClassTag(CustomGallery.class);
	private static final boolean debug = Logger.isDebugMode(CustomGallery.class);
	
	private static final int STOPPED = 0;
	private static final int STARTED = 1;
	
	private int state = STOPPED;
	private Handler handler;

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (debug) Log.d(TAG, Logger.desc() + "new CustomGallery()");
	}
	
	private Runnable scrollNextRunnable = new Runnable() {
		public void run() {
			if (debug) Log.d(TAG, Logger.descName());
			
			// Reposting before moving keeps the timer running whichever branch below is taken.
			postDelayedScrollNext();
			
			if (debug) Log.d(TAG, "dpad RIGHT");
			// On the last item, for example position 4 of 5, the gallery jumps back to 0.
			// Otherwise a D-pad right key press is simulated so the gallery's own key handling
			// advances it.
			if (getSelectedItemPosition() == getCount() - 1) {
				setSelection(0);
			} else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
	};

	private void postDelayedScrollNext() {
		if (debug) Log.d(TAG, Logger.descName());
		// The handler is null until startScrolling first runs, so nothing is posted before then.
		if (null != handler) {
			handler.postDelayed(scrollNextRunnable, Constants.GALLERY_SCROLL_INTERVAL);
		}
	}
	
	public void startScrolling() {
		if (debug) Log.d(TAG, Logger.descName());
		
		if (STARTED != state) {
			//make sure handler was created
			if (null == handler) {
				// A Handler created this way binds to the calling thread's Looper, so
				// startScrolling must run on a thread that has one.
				handler = new Handler();
			}
			
			postDelayedScrollNext();
			state = STARTED;
		}
	}
	
	public void stopScrolling() {
		if (STOPPED != state) {
			if (null != handler) {
				// Only the pending run is removed. Since each run reposts itself, this ends the
				// cycle.
				handler.removeCallbacks(scrollNextRunnable);
			}
			state = STOPPED;
		}
	}

}
