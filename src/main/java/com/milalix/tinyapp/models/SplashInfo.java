/*
 * Holds the identifier and image source strings for a splash screen entry, with separate TV and
 * phone sources plus a URL, as plain get/set properties.
 */
package com.milalix.tinyapp.models;

public class SplashInfo {
	private long id;
	private String tvSrc;
	private String phoneSrc;
	private String url;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getPhoneSrc() {
		return phoneSrc;
	}
	public void setPhoneSrc(String phoneSrc) {
		this.phoneSrc = phoneSrc;
	}
	public String getTvSrc() {
		return tvSrc;
	}
	public void setTvSrc(String tvSrc) {
		this.tvSrc = tvSrc;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
