// Stand-in for the ColorPickerPreference library's ColorPickerDialog: picks an ARGB colour.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preview of the colour, one slider per channel (alpha only when setAlphaSliderVisible(true)),
 * a hex field (when setHexValueEnabled(true)) and an OK button that hands the colour to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private final View preview;
    private final SeekBar[] bars = new SeekBar[4];
    private final EditText hexEdit;
    private int color;
    private boolean updating;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        color = initialColor;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        // Four plain ARGB sliders stand in for the library's colour picker view, which picks hue
        // on one bar and saturation and value on a square; either way the listener gets one ARGB
        // int.
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!updating) {
                        setColor(Color.argb(bars[0].getProgress(), bars[1].getProgress(),
                                bars[2].getProgress(), bars[3].getProgress()));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(bars[i]);
        }
        bars[0].setVisibility(View.GONE);
        hexEdit = new EditText(context);
        hexEdit.setSingleLine();
        hexEdit.setVisibility(View.GONE);
        hexEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    try {
                        setColor(Color.parseColor(s.toString()));
                    } catch (IllegalArgumentException e) {
                        // not a colour yet: keep the last one
                    }
                }
            }
        });
        root.addView(hexEdit);
        // The library has no OK button; there, tapping the panel that shows the new colour hands
        // it to the listener and closes the dialog.
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorChanged(color);
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
        setColor(initialColor);
    }

    private void setColor(int newColor) {
        color = newColor;
        updating = true;
        preview.setBackgroundColor(newColor);
        bars[0].setProgress(Color.alpha(newColor));
        bars[1].setProgress(Color.red(newColor));
        bars[2].setProgress(Color.green(newColor));
        bars[3].setProgress(Color.blue(newColor));
        if (!hexEdit.hasFocus()) {
            hexEdit.setText(String.format("#%08X", newColor));
        }
        updating = false;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /** Without the alpha slider the colour keeps its alpha. */
    public void setAlphaSliderVisible(boolean visible) {
        bars[0].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHexValueEnabled(boolean enabled) {
        hexEdit.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
