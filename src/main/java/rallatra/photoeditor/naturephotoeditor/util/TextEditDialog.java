/*
 * Builds its layout in code, an EditText above an OK button in a vertical LinearLayout. The caller
 * sets a listener and a target and then shows the dialog. OK passes the target and the typed text
 * back and always dismisses; if either is unset, nothing is reported.
 */
package rallatra.photoeditor.naturephotoeditor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a text. OK hands it, with the target view set by setTarget, to the TextInputListener.
 */
public class TextEditDialog extends Dialog {
    public interface TextInputListener {
        void onTextInput(View target, String text);
    }

    private final EditText input;
    private TextInputListener listener;
    private View target;

    public TextEditDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws when content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        input.setHint("Text");
        Button okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null && target != null) {
                    // Empty input is passed as "", not skipped.
                    listener.onTextInput(target, input.getText().toString());
                }
                dismiss();
            }
        });
        layout.addView(input);
        layout.addView(okButton);
        setContentView(layout);
    }

    public void setTextInputListener(TextInputListener listener) {
        this.listener = listener;
    }

    /**
     * The target stays set after dismissal, so a later show reports to the same view unless it is
     * reset.
     */
    public void setTarget(View target) {
        this.target = target;
    }
}
