/*
 * Builds one horizontal form row: an optional label, an EditText, and an optional suffix label,
 * added in that order. The edit box's size, margins, hint, length limit and enabled state come
 * from an EditTextSetting. Text sizes are scaled through SizeSetting. The labels share the
 * buildLabel helper. Callers read what the user typed through getEditText.
 */
package com.yh.cs.sdk.common;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.cs.sdk.bean.base.EditTextSetting;
import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.bean.base.ViewTextSetting;
import com.yh.cs.sdk.tool.CommonTool;

/**
 * 表单的一行：左侧标签、右侧输入框（可选的后缀标签），样式取自设置对象
 */
public class InputBoxTemplate extends LinearLayout {
    private final EditText editText;

    /**
     * A null label or suffix is simply skipped. edit must not be null, because its fields are read
     * directly.
     */
    public InputBoxTemplate(Context context, ViewTextSetting label, ViewTextSetting suffix, EditTextSetting edit) {
        super(context);
        setOrientation(HORIZONTAL);
        SizeSetting sizeSetting = new SizeSetting(context);
        if (label != null) {
            addView(buildLabel(context, sizeSetting, label));
        }
        editText = new EditText(context);
        LayoutParams params = new LayoutParams(edit.layoutWidth, edit.layoutHigh);
        // A width of 0 combined with weight 1 lets the edit box take whatever horizontal space the
        // labels leave, since the layout is horizontal.
        if (edit.layoutWidth == 0) {
            params.weight = 1;
        }
        params.topMargin = edit.marginTop;
        params.leftMargin = edit.marginLeft;
        params.rightMargin = edit.marginRight;
        editText.setLayoutParams(params);
        // Top-start gravity keeps text at the upper left, which matters when the layout height is
        // taller than one line.
        editText.setGravity(Gravity.TOP | Gravity.START);
        // textSize is a design value that SizeSetting converts to pixels. It is applied in PX
        // units so Android does not scale it a second time.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(edit.textSize));
        if (edit.textColor != null) {
            editText.setTextColor(Color.parseColor(edit.textColor));
        }
        editText.setHintTextColor(Color.parseColor("#757880"));
        editText.setBackground(CommonTool.drawRoundBackground(5, 5, "#40434d", "#222635"));
        if (edit.hint != null) {
            editText.setHint(edit.hint);
        }
        // A maxInputLength of 0 or less means no limit. setFilters replaces any filters the
        // EditText already had.
        if (edit.maxInputLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(edit.maxInputLength)});
        }
        // A disabled box shows its text but cannot be edited.
        editText.setEnabled(edit.enable);
        addView(editText);
        if (suffix != null) {
            addView(buildLabel(context, sizeSetting, suffix));
        }
    }

    /**
     * Builds a label from its setting. The width comes from the setting and the height always
     * wraps the text. A null textColor keeps the TextView's default colour.
     */
    private TextView buildLabel(Context context, SizeSetting sizeSetting, ViewTextSetting setting) {
        TextView label = new TextView(context);
        LayoutParams params = new LayoutParams(setting.layoutWidth, LayoutParams.WRAP_CONTENT);
        params.leftMargin = setting.marginLeft;
        params.topMargin = setting.marginTop;
        label.setLayoutParams(params);
        label.setText(setting.text);
        if (setting.textColor != null) {
            label.setTextColor(Color.parseColor(setting.textColor));
        }
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(setting.textSize));
        label.setEnabled(setting.enable);
        return label;
    }

    /**
     * Gives callers access to the inner edit box so they can read or prefill the entered text.
     */
    public EditText getEditText() {
        return editText;
    }
}
