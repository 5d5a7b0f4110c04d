// Stand-in for ZBar's Java binding: a scanner that hands the decoding on to ZXing's QR reader.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageScanner {

	/** The enabled symbologies; 0 stands for all of them. */
	private final Set<Integer> enabled = new HashSet<Integer>(Set.of(0));
	private List<Symbol> results = new ArrayList<Symbol>();

	/**
	 * Only ENABLE changes what is read; ZXing reads every pixel whatever the density.
	 */
	public void setConfig(int symbology, int config, int value) {
		if (config != Config.ENABLE) return;
		if (symbology == 0) enabled.clear();
		if (value != 0) enabled.add(symbology);
		else enabled.remove(symbology);
	}

	/**
	 * Reads a Y800 image; returns how many symbols were found.
	 */
	public int scanImage(Image image) {
		results = new ArrayList<Symbol>();
		// Reads only QR codes, where ZBar also reads linear barcodes such as EAN.
		if (enabled.contains(0) || enabled.contains(Symbol.QRCODE)) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.grey, image.width, image.height,
					0, 0, image.width, image.height, false);
			try {
				results.add(new Symbol(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
			} catch (ReaderException e) {
				// no QR code in the image
			}
		}
		return results.size();
	}

	public List<Symbol> getResults() {
		return results;
	}

	public void destroy() {
		results = null;
	}
}
