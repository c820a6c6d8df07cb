// A small stand-in, written for this project, for the SetColorPickerListenerEvent class of the
// onegravity colorpicker library (com.onegravity.colorpicker), with only the members the app calls.
package com.onegravity.colorpicker;

import java.util.HashMap;
import java.util.Map;

public class SetColorPickerListenerEvent {
    // Listeners of the open dialogs, by dialog id.
    static final Map<Integer, ColorPickerListener> LISTENERS = new HashMap<>();

    public static void setListener(int dialogId, ColorPickerListener listener) {
        LISTENERS.put(dialogId, listener);
    }
}
