/*
 * The AIR runtime's entry point: each createContext returns a new RateBoxExtensionContext, while
 * initialize and dispose do nothing.
 */
package com.dalvara.extensions.android;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class RateBoxExtension implements FREExtension {

	@Override
	public void initialize() {

	}

	@Override
	public FREContext createContext(String contextType) {
		return new RateBoxExtensionContext();
	}

	@Override
	public void dispose() {

	}
}
