/*
 * Decodes a QR code from bitmap data passed in by the runtime. It copies the locked pixels into an
 * Android Bitmap, reads them back as ARGB ints, and wraps them in a ZBar image converted to
 * greyscale. That image is scanned with the shared scanner held by ZBarExtensionContext. Any
 * result is sent back as a "data" status event, and the call itself returns null.
 */
package com.valnetra.nativeExtensions.zbar;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Iterator;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class ZBarDecodeFromBitmapData implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			FREBitmapData bitmapData = (FREBitmapData) args[0];

			bitmapData.acquire();
			int bw = bitmapData.getWidth(), bh = bitmapData.getHeight();
			int[] pixels = new int[bw * bh];

			Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(bitmapData.getBits());
			bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);

			ImageScanner scanner = ZBarExtensionContext.getInstance().getScanner();

			Image image = new Image(bw, bh, "RGB4");
			image.setData(pixels);

			int result = scanner.scanImage(image.convert("Y800"));
			
			bitmapData.release();

			// The scanner returns the number of symbols it found, so zero means no code was seen
			// and no event is sent.
			if (result != 0) {
				Iterator<Symbol> symbols = scanner.getResults().iterator();
				// Only the first symbol is reported, even when the scanner found several.
				if (symbols.hasNext()) {
					Symbol sym = symbols.next();
					ZBarExtensionContext.getInstance().dispatchStatusEventAsync("data", sym.getData());
				}
			}
		} catch (Exception e) {

		}

		return null;
	}

}
