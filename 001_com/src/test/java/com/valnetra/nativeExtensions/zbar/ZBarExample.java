package com.valnetra.nativeExtensions.zbar;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the AIR runtime: reads each image named in -Dimages (PNG or JPEG) into bitmap data and calls
 * "decodeFromBitmapData" with it, printing the status events and what the call returned.
 */
@RunWith(RobolectricTestRunner.class)
public class ZBarExample {

	@Test
	public void run() throws Exception {
		FREExtension extension = new ZBarExtension();
		extension.initialize();
		FREContext context = extension.createContext("");
		// A decoded symbol arrives as a status event, not as the return value.
		context.setStatusEventListener((code, level) -> System.out.println("status event " + code + ": " + level));

		// Names are split on commas with no trimming; an unset property gives one empty name,
		// which is skipped.
		for (String name : System.getProperty("images", "").split(",")) {
			if (name.isEmpty()) continue;
			BufferedImage image = ImageIO.read(new File(name));
			int w = image.getWidth(), h = image.getHeight();
			// getRGB gives packed ARGB ints row by row with scan width w, the layout FREBitmapData
			// takes.
			FREBitmapData bitmapData = new FREBitmapData(w, h, image.getRGB(0, 0, w, h, null, 0, w));
			System.out.println(name + ": decodeFromBitmapData returned "
					+ context.getFunctions().get("decodeFromBitmapData").call(context, new FREObject[] { bitmapData }));
		}
		context.dispose();
		extension.dispose();
	}
}
