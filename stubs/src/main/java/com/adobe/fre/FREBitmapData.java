// Stand-in for the Adobe AIR runtime's extension API: an ActionScript BitmapData of 32-bit ARGB pixels.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {

	private final int width, height;
	private final int[] pixels;

	public FREBitmapData(int width, int height, int[] pixels) {
		super(null);
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	/**
	 * Does nothing here; in AIR it locks the bitmap.
	 */
	public void acquire() {
	}

	public void release() {
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The pixels as the bytes R, G, B, A each, the order that Bitmap.copyPixelsFromBuffer reads for
	 * ARGB_8888.
	 */
	public ByteBuffer getBits() {
		ByteBuffer bits = ByteBuffer.allocate(pixels.length * 4);
		for (int p : pixels) bits.putInt(p << 8 | p >>> 24);
		bits.rewind();
		return bits;
	}
}
