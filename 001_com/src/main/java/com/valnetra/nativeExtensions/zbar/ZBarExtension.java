package com.valnetra.nativeExtensions.zbar;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ZBarExtension implements FREExtension {

	@Override
	public void initialize() {

	}

	/**
	 * The decode function dispatches its event through the single shared context, so the runtime
	 * must hold that same one.
	 */
	@Override
	public FREContext createContext(String contextType) {
		return ZBarExtensionContext.getInstance();
	}

	/**
	 * Leaves the shared context alone; its scanner is destroyed when that context's own dispose
	 * runs.
	 */
	@Override
	public void dispose() {

	}
}
