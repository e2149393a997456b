/*
 * Callback that receives the index of the newly selected item.
 */
package com.norveren.teabusiness.tools.pickview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
