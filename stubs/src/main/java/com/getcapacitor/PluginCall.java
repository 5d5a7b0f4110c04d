// Stand-in for Capacitor's Android runtime: one call from the web layer, resolved back to its caller.
package com.getcapacitor;

import java.util.function.Consumer;

public class PluginCall {

	private final Consumer<JSObject> caller;

	public PluginCall(Consumer<JSObject> caller) {
		this.caller = caller;
	}

	public void resolve(JSObject data) {
		caller.accept(data);
	}
}
