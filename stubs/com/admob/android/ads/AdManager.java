package com.admob.android.ads;

/**
 * Stand-in for the ad service's settings. It keeps the test devices it is given and nothing else.
 */
public class AdManager {
	private static String[] testDevices;

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}
}
