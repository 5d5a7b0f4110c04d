/*
 * Holds one process-wide extension context that owns the ZBar scanner shared with the decode
 * function. The scanner is built when the class is initialised, set to sample every pixel row and
 * column, and set to accept QR codes only. After dispose destroys it, getScanner returns null.
 * getFunctions exposes the decoder under the name "decodeFromBitmapData".
 */
package com.valnetra.nativeExtensions.zbar;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class ZBarExtensionContext extends FREContext {

	private static final ZBarExtensionContext INSTANCE = new ZBarExtensionContext();

	private boolean launched = false;

	ImageScanner scanner;

	private ZBarExtensionContext() {
		resetScanner();
	}

	public static ZBarExtensionContext getInstance() {
		return INSTANCE;
	}

	private void resetScanner() {
		ImageScanner sc = new ImageScanner();
		sc.setConfig(0, Config.X_DENSITY, 1);
		sc.setConfig(0, Config.Y_DENSITY, 1);
		// disable every symbology, then enable QR codes only
		sc.setConfig(0, Config.ENABLE, 0);
		sc.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

		// The launched flag is set only here and dispose does not clear it, so isLaunched stays
		// true once the instance exists.
		launched = true;
		
		scanner = sc;
	}

	public void dispose() {
		scanner.destroy();
		scanner = null;
	}

	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("decodeFromBitmapData", new ZBarDecodeFromBitmapData());
		return functionMap;
	}

	public ImageScanner getScanner() {
		return scanner;
	}

	public boolean isLaunched() {
		return launched;
	}
}
