/*
 * Builds a new Dialog on each onCreateDialog call, with the TRANSDIALOG style, the trans_dialog
 * layout and a transparent window background.
 */
package com.dorranix.app.market;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class WaitDialogFragment extends DialogFragment {

    public static final String TAG = "WaitDialogFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), R.style.TRANSDIALOG);

        dialog.setContentView(R.layout.trans_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        return dialog;
    }

}
