package com.valrenor.essential_tools_lite;

/**
 * One access point of a Wi-Fi scan, as a row of the detector's list.
 */
public class WifiObjects {
	private String BSSID;
	private String SSID;
	private String capabilities;
	private int frequency;
	private int level;
	private boolean connected;

	public String getBSSID() {
		return BSSID;
	}

	public void setBSSID(String BSSID) {
		this.BSSID = BSSID;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
