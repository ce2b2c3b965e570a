/*
 * Holds a single Path string through a plain getter and setter, unchecked.
 */
package com.elnovia.jiyouappforandroid.entity;

public class EVersion {
	private String Path;

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}
}
