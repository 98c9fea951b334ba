/*
 * Stand-in for the date-time picker library, which no registry serves: a dialog with a date picker
 * and a 24-hour time picker held between start and end. Own code of this project, written from its
 * callers.
 */
package com.github.hardimplistic.parking.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class DateTimePicker {

    public interface ResultHandler {
        void confirm(Date date);

        void cancel();
    }

    private final Context context;
    private final ResultHandler handler;
    private final Date start;
    private final Date end;

    public DateTimePicker(Context context, ResultHandler handler, Date start, Date end) {
        this.context = context;
        this.handler = handler;
        this.start = start;
        this.end = end;
    }

    public void show(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(start.getTime());
        datePicker.setMaxDate(end.getTime());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute());
                        // The time picker has no bounds of its own: keep the result between start and end.
                        long ms = Math.max(start.getTime(), Math.min(end.getTime(), chosen.getTimeInMillis()));
                        handler.confirm(new Date(ms));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
