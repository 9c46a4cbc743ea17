package com.galrafen.baopo.model;

import java.io.Serializable;

/**
 * A task picture as the leader's task details list it: imageType "1" before the blast, "2" after;
 * path is where the server keeps it.
 */
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text, so compare it with "1" or "2" as Strings.
	 */
	private String imageType;
	private String path;

	public String getImageType() {
		return imageType;
	}

	public String getPath() {
		return path;
	}
}
