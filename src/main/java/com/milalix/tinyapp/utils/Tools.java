package com.milalix.tinyapp.utils;

import java.util.List;

public class Tools {

	/**
	 * Treats a null list the same as an empty one.
	 */
	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * A null or unparsable string gives 0.
	 */
	public static int parseInt(String str) {
		return parseInt(str, 0);
	}

	/**
	 * A null or unparsable string gives defaultValue.
	 */
	public static int parseInt(String str, int defaultValue) {
		// Catching Exception also covers the NumberFormatException thrown for a null string.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
