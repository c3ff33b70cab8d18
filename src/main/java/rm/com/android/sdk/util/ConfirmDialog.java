/*
 * Builds a plain dialog in code: a message TextView above a row of buttons, with the title bar
 * removed when no title is given. Each button runs the caller's listener first and then closes the
 * dialog, so the listener runs while the dialog is still open. The fixed ids (message, button1,
 * button2) let code find these views through findViewById.
 */
package rm.com.android.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one or two buttons. The positive button (android:id/button1) runs its listener
 * and dismisses the dialog; the negative one (button2) runs its listener and cancels it, as back
 * does, so the cancel listener hears of it.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity, String title, String message, String positiveText, String negativeText,
                         final View.OnClickListener onPositive, final View.OnClickListener onNegative,
                         DialogInterface.OnCancelListener onCancel) {
        super(activity);
        // requestWindowFeature must be called before setContentView, which is why setContentView
        // comes last here.
        if (title == null) requestWindowFeature(Window.FEATURE_NO_TITLE);
        else setTitle(title);
        // Both back and the negative button go through cancel(), so onCancel is the one place that
        // sees a refusal. A positive click only dismisses the dialog and does not call onCancel.
        setOnCancelListener(onCancel);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp of padding to pixels; for example, 32 px at density 2.0.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setId(android.R.id.message);
        text.setText(message);
        layout.addView(text);
        // This is a default horizontal LinearLayout. When there is a negative button, it is added
        // first and sits to the left of the positive one.
        LinearLayout buttons = new LinearLayout(activity);
        layout.addView(buttons);
        // With no negative text, only the positive button is shown, but back can still cancel the
        // dialog.
        if (negativeText != null) {
            buttons.addView(button(activity, android.R.id.button2, negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNegative != null) onNegative.onClick(v);
                    cancel();
                }
            }));
        }
        buttons.addView(button(activity, android.R.id.button1, positiveText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositive != null) onPositive.onClick(v);
                dismiss();
            }
        }));
        setContentView(layout);
    }

    private static Button button(Activity activity, int id, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
