/*
 * Stand-in for the KProgressHUD library, which no registry serves: a dialog with a spinning
 * ProgressBar and the two labels, with the members that the bridge calls. Own code of this project,
 * written from its callers.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final ProgressBar spinner;
    private final TextView label;
    private final TextView detailsLabel;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        label = new TextView(context);
        label.setVisibility(View.GONE);
        detailsLabel = new TextView(context);
        detailsLabel.setVisibility(View.GONE);
        layout.addView(spinner);
        layout.addView(label);
        layout.addView(detailsLabel);
        dialog.setContentView(layout);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The one style here is the indeterminate spinner.
     */
    public KProgressHUD setStyle(Style style) {
        // Only SPIN_INDETERMINATE exists here, while KProgressHUD also offers determinate pie,
        // annular and bar styles.
        spinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    /**
     * The platform spinner turns at its own pace; a speed of 0 or less stops it.
     */
    public KProgressHUD setAnimationSpeed(int speed) {
        // Beyond its sign the value is ignored, and 0 or less hides the spinner rather than
        // stopping it; in KProgressHUD the value sets how fast the spinner turns.
        spinner.setVisibility(speed > 0 ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(View.VISIBLE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        detailsLabel.setText(text);
        detailsLabel.setVisibility(View.VISIBLE);
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
