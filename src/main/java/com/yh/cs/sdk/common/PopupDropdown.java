/*
 * Shows a dropdown list of the "rechargeType" values from a list of JSON objects. Each call to
 * create builds a fresh PopupWindow below the anchor and keeps it in a field. Clicking a row
 * copies its text into the target EditText and dismisses that popup. The list order follows the
 * order of the given items.
 */
package com.yh.cs.sdk.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.tool.CommonTool;

import org.json.JSONObject;

import java.util.List;

/**
 * 下拉选择：在锚点下方列出各项的 "rechargeType"，点选后写入目标输入框
 */
public class PopupDropdown {
    private final Context context;
    private final List<JSONObject> items;
    private final int width;
    /**
     * Assigned on each create call. The row listeners dismiss whichever popup was built last.
     */
    private PopupWindow popupWindow;

    public PopupDropdown(Context context, List<JSONObject> items, int width) {
        this.context = context;
        this.items = items;
        this.width = width;
    }

    /**
     * Builds and shows the popup immediately, then returns it so the caller can dismiss it early.
     */
    public PopupWindow create(View anchor, final EditText target) {
        SizeSetting sizeSetting = new SizeSetting(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackground(CommonTool.drawRoundBackground(2, 5, "#40434d", "#222635"));
        for (JSONObject item : items) {
            // optString gives an empty string when an item has no "rechargeType", so that row is
            // blank but can still be clicked.
            final String text = item.optString("rechargeType");
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(Color.parseColor("#b4b7bf"));
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(48));
            row.setPadding(sizeSetting.getHorizontalPX(40), sizeSetting.getVerticalPX(20), sizeSetting.getHorizontalPX(40), sizeSetting.getVerticalPX(20));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.setText(text);
                    // popupWindow is assigned at the end of create, before any row can be clicked,
                    // so it is set by the time this runs.
                    popupWindow.dismiss();
                }
            });
            list.addView(row);
        }
        // WRAP_CONTENT is replaced by the anchor's width once the anchor has been measured, so the
        // list lines up with it. For example, a 300px anchor gives a 300px popup. Any other width,
        // or an unmeasured anchor, uses width as given.
        popupWindow = new PopupWindow(list, width == LinearLayout.LayoutParams.WRAP_CONTENT && anchor.getWidth() > 0 ? anchor.getWidth() : width,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }
}
