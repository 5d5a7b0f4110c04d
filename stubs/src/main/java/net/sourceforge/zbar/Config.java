// Stand-in for ZBar's Java binding: the settings that ImageScanner.setConfig takes.
package net.sourceforge.zbar;

public class Config {

	public static final int ENABLE = 0;
	public static final int X_DENSITY = 1;
	public static final int Y_DENSITY = 2;
}
