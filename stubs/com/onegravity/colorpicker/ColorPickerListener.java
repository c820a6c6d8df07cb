// A small stand-in, written for this project, for the ColorPickerListener interface of the
// onegravity colorpicker library (com.onegravity.colorpicker), with only the members the app calls.
package com.onegravity.colorpicker;

public interface ColorPickerListener {
    void onColorChanged(int color);

    void onDialogClosing();
}
