package com.norveren.teabusiness.tools.pickview.model;

/**
 * For custom data object
 */
public interface IPickerViewData {
    /**
     * Returns the text the picker shows for a custom object.
     */
    String getPickerViewText();
}
