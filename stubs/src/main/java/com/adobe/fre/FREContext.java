// Stand-in for the Adobe AIR runtime's extension context: keeps the activity that the host hands it
// and hands each status event to the listener that the host sets.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {

	private Activity activity;
	private BiConsumer<String, String> statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStatusEventListener(BiConsumer<String, String> listener) {
		this.statusEventListener = listener;
	}

	/**
	 * The runtime delivers the event to ActionScript; here it goes to the listener, if one is set.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		// Calls the listener at once, unlike the runtime's asynchronous delivery.
		if (statusEventListener != null) statusEventListener.accept(code, level);
	}
}
