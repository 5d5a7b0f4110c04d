// Stand-in for ZBar's Java binding: an image of packed RGB pixels, or of 8-bit grey after convert("Y800").
package net.sourceforge.zbar;

public class Image {

	final int width, height;
	private int[] data;
	byte[] grey;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(int[] data) {
		this.data = data;
	}

	public Image convert(String format) {
		// Only Y800 here; ZBar converts between many formats.
		if (!"Y800".equals(format)) throw new UnsupportedOperationException(format);
		Image image = new Image(width, height, format);
		image.grey = new byte[width * height];
		for (int i = 0; i < image.grey.length; i++) {
			int p = data[i];
			image.grey[i] = (byte) ((299 * (p >> 16 & 0xff) + 587 * (p >> 8 & 0xff) + 114 * (p & 0xff)) / 1000);
		}
		return image;
	}
}
