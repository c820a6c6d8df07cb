// A small stand-in, written for this project, for the ColorPickerDialog class of the onegravity
// colorpicker library (com.onegravity.colorpicker), with only the members the app calls.
package com.onegravity.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog with one SeekBar per channel (alpha only when useAlpha) and a swatch of the current
 * colour. Each change goes to the listener attached to the id that show() returns.
 */
public class ColorPickerDialog {
    private static int nextId = 0;
    private final Context context;
    private final boolean useAlpha;
    private int color;

    public ColorPickerDialog(Context context, int initialColor, boolean useAlpha) {
        this.context = context;
        this.useAlpha = useAlpha;
        color = useAlpha ? initialColor : initialColor | 0xff000000;
    }

    public int show() {
        final int id = ++nextId;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        final View swatch = new View(context);
        swatch.setBackgroundColor(color);
        layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * pad));

        // Bit offsets of A, R, G, B in the colour int.
        int[] shifts = {24, 16, 8, 0};
        for (int i = useAlpha ? 0 : 1; i < 4; i++) {
            final int shift = shifts[i];
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            bar.setProgress((color >>> shift) & 0xff);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xff << shift)) | (progress << shift);
                    swatch.setBackgroundColor(color);
                    ColorPickerListener listener = SetColorPickerListenerEvent.LISTENERS.get(id);
                    if (listener != null) {
                        listener.onColorChanged(color);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }

        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ColorPickerListener listener = SetColorPickerListenerEvent.LISTENERS.remove(id);
                if (listener != null) {
                    listener.onDialogClosing();
                }
            }
        });
        dialog.show();
        return id;
    }
}
