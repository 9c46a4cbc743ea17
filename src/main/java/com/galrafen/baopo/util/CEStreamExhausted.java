/*
 * IOException subtype with no message, which callers can catch apart from other IOExceptions.
 */
package com.galrafen.baopo.util;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
