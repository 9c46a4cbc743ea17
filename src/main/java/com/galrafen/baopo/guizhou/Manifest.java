/*
 * Exposes one custom permission name as a compile-time string constant inside a nested class.
 */
package com.galrafen.baopo.guizhou;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.galrafen.baopo.guizhou.permission.JPUSH_MESSAGE";
	}
}
