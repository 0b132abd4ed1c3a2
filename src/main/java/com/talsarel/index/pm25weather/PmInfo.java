package com.talsarel.index.pm25weather;

/**
 * The device reading under "pm" in the weather:info reply. The key is upper case: "PM25".
 */
public class PmInfo {
	private String PM25;

	public String getPM25() {
		return PM25;
	}
}
