// Stand-in for the colour-picker library's dialog builder (not served by any registry here): a
// plain list of colours spread round the hue circle (density of them, after the initial
// colour). OK hands the chosen one to the listener.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private int density = 10;
    private int chosen;
    private Integer[] colors;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        // The wheel type is ignored in this stub; the library's builder uses it to choose how its
        // colour wheel is drawn.
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String label, final ColorPickerClickListener listener) {
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, colors[chosen], colors);
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String label, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(label, listener);
        return this;
    }

    public AlertDialog build() {
        colors = new Integer[density + 1];
        CharSequence[] swatches = new CharSequence[colors.length];
        colors[0] = initialColor;
        for (int i = 1; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / density, 1f, 1f});
        }
        for (int i = 0; i < colors.length; i++) {
            SpannableString swatch = new SpannableString(String.format("\u2588\u2588\u2588 #%06X", colors[i] & 0xFFFFFF));
            swatch.setSpan(new ForegroundColorSpan(colors[i]), 0, 3, 0);
            swatches[i] = swatch;
        }
        builder.setSingleChoiceItems(swatches, chosen, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                chosen = which;
            }
        });
        return builder.create();
    }
}
