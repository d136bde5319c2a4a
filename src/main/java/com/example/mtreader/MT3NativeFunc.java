/*
 * Loads the card reader's native libraries once, when the class is first initialized, and exposes
 * static native entry points for opening and closing the device, card and RF block access, byte
 * conversion and the beeper. Callers should check isLibraryLoaded first, since a failed load
 * leaves the native methods unlinked and calling them throws UnsatisfiedLinkError.
 */
package com.example.mtreader;

import cn.valririo.www.log.AppLog;

public class MT3NativeFunc {
	private static String TAG = "NativeFunc";
	private static boolean libraryLoaded = false;
	
	static{
	    // The loads run in order, and the first one that throws skips the rest, so libraryLoaded
	    // ends up true only when every load returned normally; any Throwable is logged rather than
	    // propagated.
	    try {
	        System.loadLibrary("modcommex");
	        System.loadLibrary("stdcommex");
	        System.loadLibrary("");
	        AppLog.debug(TAG, "loadLibrary libmt332 succeed!");
	        libraryLoaded = true;
	    } catch (Throwable e) {
	        String err = e.toString();
			AppLog.error(TAG, err);
	        libraryLoaded = false;
	    }
	}
	
	/** False where the reader's native library could not be loaded (no reader can be used then). */
	public static boolean isLibraryLoaded() {
		return libraryLoaded;
	}

	public static native int opendevicefd(int type);
	public static native int asc2hex(byte[] cardtype, byte[] atr, int len);
	public static native int hex2asc(byte[] atr, byte[] atrlen, int len);
	public static native int closedevice();
	public static native String getversion();
	public static native int devbeep(int freq, int duration, int vtime);
	public static native int OpenCard(byte[] command, byte[] gatr, int[] glen);
	public static native int opendevicefdpath(String name, int iDeviceOpenTypeICCD);
	public static native int rfauthkey(byte nBlock, char nType, byte[] psKey);
	public static native int rfcard(byte[] psCardType);
	public static native int rfread(byte nBlock, byte[] psData);
}
