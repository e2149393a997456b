package com.norveren.teabusiness.tools.pickview.listener;

/**
 * Listener when the dialog is dismissed
 */

public interface OnDismissListener {
    /**
     * Receives an Object argument whose type the caller decides.
     */
    void onDismiss(Object o);
}
