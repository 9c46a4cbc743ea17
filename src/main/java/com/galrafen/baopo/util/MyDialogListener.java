/*
 * Callback interface with a single method for showing a dialog.
 */
package com.galrafen.baopo.util;

public interface MyDialogListener {
    void ShowDialog();
}
