// Stand-in for Baidu location's LocationClientOption (the options do not change what the stand-in reports).
package com.baidu.location;

public class LocationClientOption {

	/**
	 * Baidu's enum has further modes; only Battery_Saving exists here.
	 */
	public enum LocationMode {
		Battery_Saving
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
