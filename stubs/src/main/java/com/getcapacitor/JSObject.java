// Stand-in for Capacitor's Android runtime: the JSON object that a plugin call resolves with.
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

	@Override
	public JSObject put(String name, boolean value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return this;
	}
}
