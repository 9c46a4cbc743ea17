/*
 * Checked IOException that carries only a message supplied by the caller.
 */
package com.galrafen.baopo.util;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String msg) {
		super(msg);
	}
}
