// Stand-in for the colour-picker library's dialog builder (not served by any registry here): a
// plain list of colours spread round the hue circle (b(density) of them, after the initial
// colour). OK hands the chosen one to the listener.
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class b {
    private final AlertDialog.Builder builder;
    private int initialColor = Color.WHITE;
    private int density = 10;
    private int chosen;
    private Integer[] colors;

    private b(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public b a(com.a.a.c_2.a_2 wheelType) {
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(String label, final a_2 listener) {
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.a(dialog, colors[chosen], colors);
            }
        });
        return this;
    }

    public b a(String label, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(label, listener);
        return this;
    }

    public AlertDialog a() {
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
