/*
 * Holds the static appTag string that InfoDialogListener uses as its dialog title.
 */
package com.veldevik.ftouch.util;

public final class Constants {

	private static int defaultSize = 16;
	public static String appTag;
}
