/*
 * One Calendar holds the selection. Every wheel change rebuilds it from all five wheels, and
 * clampAndShow then zeroes its seconds, pulls it back into the begin–end span and rewrites each
 * wheel's range and value from it. show sets the starting time before opening; the setters only
 * tune the dialog.
 */
package com.prirotor.cs.sdk.view.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prirotor.cs.sdk.utils.YhCSSDKRes;

import java.util.Calendar;

/**
 * Date-time picker dialog: year, month, day and (with precise time) hour and minute wheels, kept
 * between a begin and an end time given as "yyyy-MM-dd HH:mm". Confirm hands the chosen time in
 * ms to the callback.
 */
public class CustomDatePicker implements NumberPicker.OnValueChangeListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    private final Dialog dialog;
    private final long begin;
    private final long end;
    private final Calendar selected = Calendar.getInstance();
    private NumberPicker year, month, day, hour, minute;
    private View hourUnit, minuteUnit;

    public CustomDatePicker(Context context, Callback callback, String beginTime, String endTime) {
        this.context = context;
        this.callback = callback;
        // Both bounds are parsed once to ms; text not in the form gives 0.
        this.begin = DateFormatUtils.str2Long(beginTime, true);
        this.end = DateFormatUtils.str2Long(endTime, true);
        YhCSSDKRes res = YhCSSDKRes.getResInstance();
        dialog = new Dialog(context, res.getStyleId(context, "yhcssdk_date_picker_dialog"));
        dialog.setContentView(res.getLayoutId(context, "yhcssdk_dialog_date_picker"));
        year = picker("dpv_year");
        month = picker("dpv_month");
        day = picker("dpv_day");
        hour = picker("dpv_hour");
        minute = picker("dpv_minute");
        hourUnit = dialog.findViewById(res.getResId(context, "tv_hour_unit"));
        minuteUnit = dialog.findViewById(res.getResId(context, "tv_minute_unit"));
        ((TextView) dialog.findViewById(res.getResId(context, "tv_title"))).setText(res.getRString(context, "yhcssdk_select_time_title"));
        dialog.findViewById(res.getResId(context, "tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(res.getResId(context, "tv_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the callback runs, and confirm hands over the selection
                // as it stands, already within the bounds.
                if (CustomDatePicker.this.callback != null) {
                    CustomDatePicker.this.callback.onTimeSelected(selected.getTimeInMillis());
                }
            }
        });
    }

    private NumberPicker picker(String name) {
        NumberPicker p = (NumberPicker) dialog.findViewById(YhCSSDKRes.getResInstance().getResId(context, name));
        p.setOnValueChangedListener(this);
        return p;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        // Hiding the hour and minute wheels does not reset them; their values still count in the
        // selection.
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        hour.setVisibility(visibility);
        minute.setVisibility(visibility);
        hourUnit.setVisibility(visibility);
        minuteUnit.setVisibility(visibility);
    }

    public void setScrollLoop(boolean canLoop) {
        // Wrapping lets a wheel roll from its max to its min, e.g. month 12 to 1, without changing
        // the year.
        for (NumberPicker p : new NumberPicker[]{year, month, day, hour, minute}) {
            p.setWrapSelectorWheel(canLoop);
        }
    }

    public void setCanShowAnim(boolean canShowAnim) {
        // 0 means no window animation.
        dialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_Dialog : 0);
    }

    /** Opens the dialog at the given time (or the end time when it can't be read). */
    public void show(String dateStr) {
        long time = DateFormatUtils.str2Long(dateStr, true);
        selected.setTimeInMillis(time == 0 ? end : time);
        clampAndShow();
        dialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Day is pinned to 1 while year and month change, so a day the new month lacks cannot roll
        // the date into the next month; the day is put back afterwards, capped at the month's
        // length. E.g. 2024-01-31 with the month wheel moved to 2 becomes 2024-02-29.
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue(), 0);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampAndShow();
    }

    private void clampAndShow() {
        // The wheels have no seconds, so seconds and ms are zeroed and the callback always gets a
        // whole minute.
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        // Picks outside the span snap to the nearest bound, e.g. with end 2025-06-15 12:00,
        // choosing December 2025 resets all wheels to 2025-06-15 12:00.
        if (selected.getTimeInMillis() < begin) {
            selected.setTimeInMillis(begin);
        } else if (selected.getTimeInMillis() > end) {
            selected.setTimeInMillis(end);
        }
        // Only the year wheel's range comes from the bounds; month, hour and minute always span
        // their full ranges and day spans the selected month's length, so limits inside the bound
        // years rest on the clamp above.
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(begin);
        Calendar e = Calendar.getInstance();
        e.setTimeInMillis(end);
        set(year, b.get(Calendar.YEAR), e.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        set(month, 1, 12, selected.get(Calendar.MONTH) + 1);
        set(day, 1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), selected.get(Calendar.DAY_OF_MONTH));
        set(hour, 0, 23, selected.get(Calendar.HOUR_OF_DAY));
        set(minute, 0, 59, selected.get(Calendar.MINUTE));
    }

    /**
     * setValue from code does not fire onValueChange, so these updates do not re-enter it.
     */
    private static void set(NumberPicker p, int min, int max, int value) {
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(value);
    }
}
