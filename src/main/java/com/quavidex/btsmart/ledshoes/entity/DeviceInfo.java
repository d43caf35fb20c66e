/*
 * Plain value holder whose nine constructor parameters follow the column order of the devicelist
 * table created in DatabaseHelper, so one row maps onto one instance by position. mesh, profile,
 * open and close are ints and the rest are strings, matching the INTEGER and VARCHAR columns.
 */
package com.quavidex.btsmart.ledshoes.entity;

public class DeviceInfo {
	private String mac, name,rgb,bright;
	private int mesh,profile,open,close;
	private String xy;
	/**
	 * No defaults are applied here; table defaults such as '0,0' for xy only take effect when a
	 * row is inserted with that column omitted.
	 */
	public DeviceInfo(String mac, int mesh, String name, int open, int close, int profile, String xy, String bright, String rgb) {
		this.mac = mac;
		this.mesh = mesh;
		this.name = name;
		this.open = open;
		this.close = close;
		this.profile = profile;
		this.xy = xy;
		this.bright = bright;
		this.rgb = rgb;
	}
	@Override
	public String toString() {
		// The rgb field is printed under the label bgr, so a log search for rgb= finds nothing.
		return "DeviceInfo [mac=" + mac + ", mesh=" + mesh + ", name=" + name + ", open=" + open + ", close=" + close
				+ ", profile=" + profile + ", xy=" + xy + ", bright=" + bright + ", bgr=" + rgb + "]";
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getMesh() {
		return mesh;
	}
	public void setMesh(int mesh) {
		this.mesh = mesh;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getOpen() {
		return open;
	}
	public void setOpen(int open) {
		this.open = open;
	}
	public int getClose() {
		return close;
	}
	public void setClose(int close) {
		this.close = close;
	}
	public int getProfile() {
		return profile;
	}
	public void setProfile(int profile) {
		this.profile = profile;
	}
	public String getXy() {
		return xy;
	}
	public void setXy(String xy) {
		this.xy = xy;
	}
	public String getBright() {
		return bright;
	}
	public void setBright(String bright) {
		this.bright = bright;
	}
	public String getRgb() {
		return rgb;
	}
	public void setRgb(String rgb) {
		this.rgb = rgb;
	}

}
