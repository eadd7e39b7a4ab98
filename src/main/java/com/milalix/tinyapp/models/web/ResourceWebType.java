/*
 * Holds one resource record as Gson fills it from the server's JSON, matched by these exact field
 * names. It has getters only, and every field is a string, so counts and sizes arrive as text such
 * as "5" or "1M".
 */
package com.milalix.tinyapp.models.web;

/**
 * A resource record as the server sends it.
 */
public class ResourceWebType {
	private String resourceID;
	private String resourceName;
	private String playAddress;
	private String resourceDesc;
	private String downLoadCount;
	private String resourceSize;
	private String type;
	private String resourceIcon;

	public String getResourceID() {
		return resourceID;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getPlayAddress() {
		return playAddress;
	}

	public String getResourceDesc() {
		return resourceDesc;
	}

	public String getDownLoadCount() {
		return downLoadCount;
	}

	public String getResourceSize() {
		return resourceSize;
	}

	public String getType() {
		return type;
	}

	public String getResourceIcon() {
		return resourceIcon;
	}
}
