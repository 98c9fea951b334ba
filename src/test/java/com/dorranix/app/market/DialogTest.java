package com.dorranix.app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The waiting HUD, the date-time picker and the wait dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class DialogTest {

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void waitingShowsAndHidesTheHud() {
        WBoxActivity page = Pages.open("file:///android_asset/home.html");
        Pages.bridge(page).waiting("show", "Loading", "Please wait", "onShown");
        Pages.idle();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals(List.of("Loading", "Please wait"), texts(hud.getWindow().getDecorView()));
        Pages.awaitCall(page, "javascript:onShown();");

        Pages.bridge(page).waiting("hide", null, null, "onHidden");
        Pages.idle();
        assertFalse(hud.isShowing());
        Pages.awaitCall(page, "javascript:onHidden();");
    }

    @Test
    public void pickerConfirmsTheChosenTimeOrCancels() {
        WBoxActivity page = Pages.open("file:///android_asset/home.html");
        Calendar time = Calendar.getInstance();
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        time.add(Calendar.DATE, -3);
        time.set(Calendar.HOUR_OF_DAY, 7);
        time.set(Calendar.MINUTE, 25);

        Pages.bridge(page).dateTimePicker(time.getTimeInMillis(), "onPicked", "onCancelled");
        Pages.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(String.valueOf(time.getTimeInMillis()), Pages.awaitArgument(page, "onPicked"));

        // Ten years ahead is past the end: the picker holds it within five years.
        time.add(Calendar.YEAR, 10);
        Pages.bridge(page).dateTimePicker(time.getTimeInMillis(), "onLimited", "onCancelled");
        Pages.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Calendar limited = Calendar.getInstance();
        limited.setTimeInMillis(Long.parseLong(Pages.awaitArgument(page, "onLimited")));
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + 5, limited.get(Calendar.YEAR));

        Pages.bridge(page).dateTimePicker(time.getTimeInMillis(), "onPicked2", "onCancelled");
        Pages.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("0", Pages.awaitArgument(page, "onCancelled"));
    }

    @Test
    public void waitDialogIsTransparent() {
        WBoxActivity page = Pages.open("file:///android_asset/home.html");
        WaitDialogFragment fragment = new WaitDialogFragment();
        fragment.show(page.getFragmentManager(), WaitDialogFragment.TAG);
        page.getFragmentManager().executePendingTransactions();
        Pages.idle();

        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.style.TRANSDIALOG, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals(0, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());
        // The trans_dialog layout: its spinner only.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof ProgressBar);
    }
}
