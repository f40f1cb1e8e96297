/*
 * Shows a dialog with a date picker above a 24-hour time picker. Both pickers start from a
 * "yyyy年M月d日 HH:mm" string given at construction. Pressing "设置" formats the two pickers back into
 * the same pattern and writes the result into the given EditText. getDateTime reads the picker
 * fields, so it only works after dateTimePicKDialog has created them.
 */
package com.yh.cs.sdk.tool;

import com.prirotor.cs.sdk.utils.YhSdkLog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：初值与结果都是 "yyyy年M月d日 HH:mm"
 */
public class DateTimePickDialogUtil {
    private final Context context;
    private final String initDateTime;
    /**
     * The same pattern is used both to parse the initial value and to format the result, so the
     * text round-trips in one format.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA);
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateTimePickDialogUtil(Context context, String initDateTime) {
        this.context = context;
        this.initDateTime = initDateTime;
    }

    public AlertDialog dateTimePicKDialog(final EditText inputDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the error is logged and the calendar keeps the current time, so
            // the pickers open on now.
            calendar.setTime(format.parse(initDateTime));
        } catch (ParseException e) {
            YhSdkLog.getInstance().e("时间格式有误：" + initDateTime);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        // Calendar months are 0-based, and DatePicker uses the same convention, so the month needs
        // no adjustment.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // setHour and setMinute are the TimePicker methods added in API level 23.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        // The title shows the initial string unchanged, even when it could not be parsed.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(initDateTime)
                .setView(layout)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        inputDate.setText(getDateTime());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return dialog;
    }

    /** 选择器当前的日期时间 */
    public String getDateTime() {
        Calendar c = Calendar.getInstance();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
        return format.format(c.getTime());
    }
}
