// Stand-in for the Adobe AIR runtime's extension API: a value passed between ActionScript and Java.
package com.adobe.fre;

public class FREObject {

	private final Object value;

	public FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public String getAsString() {
		// A wrong type throws ClassCastException here, where AIR throws FRETypeMismatchException.
		return (String) value;
	}

	public int getAsInt() {
		return (Integer) value;
	}

	public boolean getAsBool() {
		return (Boolean) value;
	}
}
