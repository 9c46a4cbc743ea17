package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's Poi, which no registry serves: a place near a fix, by
 * name.
 */
public class Poi {
	private String name;

	Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
