package dmax.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in for dmax's SpotsDialog (a progress dialog with running spots): a progress dialog showing its message. */
public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            // Builds a plain ProgressDialog; the real builder returns its own dialog with animated
            // spots.
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
