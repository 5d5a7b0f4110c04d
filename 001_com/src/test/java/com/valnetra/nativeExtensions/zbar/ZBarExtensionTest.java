/*
 * Drives the ZBar extension as the AIR runtime would, calling decodeFromBitmapData through the
 * context's function map with one argument. The listener records each status event as code:level.
 * The first two tests expect the call to return null, so a decoded QR code shows up only as a data
 * status event.
 */
package com.valnetra.nativeExtensions.zbar;

import static org.junit.Assert.*;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * The context is one shared instance for the whole run, so dispose, which empties it for good, runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZBarExtensionTest {

	private final ZBarExtension extension = new ZBarExtension();
	/**
	 * Filled by the listener set in setUp; JUnit 4 builds a new test instance for each test, so
	 * the list starts empty every time.
	 */
	private final List<String> events = new ArrayList<String>();
	private FREContext context;

	@Before
	public void setUp() {
		extension.initialize();
		context = extension.createContext("");
		context.setStatusEventListener((code, level) -> events.add(code + ":" + level));
	}

	private FREObject decode(FREObject argument) {
		return context.getFunctions().get("decodeFromBitmapData").call(context, new FREObject[] { argument });
	}

	@Test
	public void a_qrCodeIsSentAsOneDataEvent() throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode("https://example.org/qr?n=42", BarcodeFormat.QR_CODE, 120, 90);
		int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
		// Index i is column i % width and row i / width, so the array is row-major; set modules
		// become opaque black ARGB and the rest opaque white.
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? 0xff000000 : 0xffffffff;

		assertNull(decode(new FREBitmapData(matrix.getWidth(), matrix.getHeight(), pixels)));
		assertEquals(List.of("data:https://example.org/qr?n=42"), events);
	}

	@Test
	public void b_noCodeOrWrongArgumentSendsNothing() {
		// A flat single-colour image holds no code, and a plain FREObject is not bitmap data;
		// neither case may send an event.
		int[] pixels = new int[64 * 48];
		java.util.Arrays.fill(pixels, 0xff3366cc);
		assertNull(decode(new FREBitmapData(64, 48, pixels)));
		assertNull(decode(new FREObject("not bitmap data")));
		assertEquals(List.of(), events);
	}

	@Test
	public void c_theRuntimeHoldsTheSharedContextAndDisposeDestroysItsScanner() {
		// assertSame shows that createContext handed back the shared instance, not a new one.
		assertSame(ZBarExtensionContext.getInstance(), context);
		assertNotNull(ZBarExtensionContext.getInstance().getScanner());
		context.dispose();
		assertNull(ZBarExtensionContext.getInstance().getScanner());
	}
}
