/*
 * Builds Android views in code for a customer-service UI and provides small shared helpers. The
 * helpers make view ids, look up resources, throttle clicks and check phone numbers. The confirm
 * dialog comes from buildAlertDialogStyle, a dark rounded panel with cancel and confirm buttons
 * that carry no listeners. checkFeedBackDialog shows that panel and finds its buttons again by the
 * tags "tag_nobtn" and "tag_yesbtn", so the tags must stay in step. Most sizes are given in design
 * units and converted through SizeSetting's getHorizontalPX and getVerticalPX. sNextGeneratedId
 * and lastClickTime are static state shared by every caller.
 */
package com.yh.cs.sdk.tool;

import com.prirotor.cs.sdk.utils.YhSdkLog;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.cs.sdk.bean.base.SizeSetting;
import com.yh.cs.sdk.layout.FeedbackLayout;
import com.yh.cs.sdk.layout.HomePageLayout;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonTool {
    /**
     * Counter behind generateViewId; it starts at 0 and is atomic so concurrent callers never
     * receive the same value.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger();
    /**
     * Requires exactly 11 digits: a leading 1, then 3–9, then nine more digits. "13812345678"
     * matches, "12812345678" fails on its second digit, and "+8613812345678" fails because of the
     * anchors.
     */
    private static Pattern phonePattern = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
    /**
     * Time in ms of the previous isFastClick call, shared by all callers; starting at 0 means the
     * first call sees a huge gap and returns false.
     */
    public static long lastClickTime = 0;

    /**
     * Passing null makes the two-argument overload fall back to its default delete-image question.
     */
    public static LinearLayout buildAlertDialogStyle(Context context) {
        return buildAlertDialogStyle(context, null);
    }

    /**
     * 构建dialog布局
     */
    public static LinearLayout buildAlertDialogStyle(Context context, String text) {
        // Only null gets the default text; an empty string is kept and shows a blank message.
        if (text == null) {
            text = "确定要删除上传的图片吗？";
        }

        // Widths are scaled horizontally, while heights and text sizes are scaled vertically, so
        // the panel keeps its design proportions on other screens.
        SizeSetting sizeSetting = new SizeSetting(context);
        LinearLayout homePalCenter = new LinearLayout(context);
        LinearLayout.LayoutParams paramcenter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        homePalCenter.setOrientation(LinearLayout.VERTICAL);
        homePalCenter.setLayoutParams(paramcenter);
        // Stroke and fill use the same colour, so no border is visible and only the rounded
        // corners show; the 10 and 10 are raw pixels, not scaled.
        GradientDrawable borderDrawable = drawRoundBackground(10, 10, "#595959", "#595959");
        homePalCenter.setBackground(borderDrawable);

        TextView textMsg = new TextView(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                sizeSetting.getHorizontalPX(1036),
                sizeSetting.getVerticalPX(218));

        textMsg.setLayoutParams(param);
        textMsg.setText(text);
        textMsg.setGravity(Gravity.CENTER);
        textMsg.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX makes the already scaled pixel value be used as is, with no extra sp
        // scaling.
        textMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(56));

        View hLine = new View(context);
        LinearLayout.LayoutParams hParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                sizeSetting.getVerticalPX(2));

        hLine.setLayoutParams(hParam);
        hLine.setBackgroundColor(Color.parseColor("#737373"));

        LinearLayout homePalbtn = new LinearLayout(context);
        LinearLayout.LayoutParams paramBtnLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        homePalbtn.setOrientation(LinearLayout.HORIZONTAL);
        homePalbtn.setLayoutParams(paramBtnLayout);

        Button noBtn = new Button(context);
        // Callers locate this button with findViewWithTag after the layout is built; changing the
        // tag makes that lookup return null.
        noBtn.setTag("tag_nobtn");
        // Both buttons get width 0 and weight 1, so they split the row equally on either side of
        // the 2-unit divider.
        LinearLayout.LayoutParams paramNo = new LinearLayout.LayoutParams(
                0,
                sizeSetting.getVerticalPX(132));
        paramNo.weight = 1;
        noBtn.setLayoutParams(paramNo);
        noBtn.setText("取消");
        noBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(50));
        noBtn.setTextColor(Color.parseColor("#33ddff"));
        noBtn.setBackgroundColor(Color.TRANSPARENT);

        // MATCH_PARENT height makes the vertical divider as tall as the 132-unit button row.
        View vLine = new View(context);
        LinearLayout.LayoutParams vParam = new LinearLayout.LayoutParams(
                sizeSetting.getHorizontalPX(2),
                LinearLayout.LayoutParams.MATCH_PARENT);

        vLine.setLayoutParams(vParam);
        vLine.setBackgroundColor(Color.parseColor("#737373"));

        Button yesBtn = new Button(context);
        yesBtn.setTag("tag_yesbtn");
        LinearLayout.LayoutParams paramYes = new LinearLayout.LayoutParams(
                0,
                sizeSetting.getVerticalPX(132));
        paramYes.weight = 1;
        yesBtn.setLayoutParams(paramYes);
        yesBtn.setText("确定");
        yesBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(50));
        yesBtn.setTextColor(Color.parseColor("#33ddff"));
        yesBtn.setBackgroundColor(Color.TRANSPARENT);

        // Adding order fixes the layout as cancel on the left, divider, then confirm on the right.
        homePalbtn.addView(noBtn);
        homePalbtn.addView(vLine);
        homePalbtn.addView(yesBtn);

        homePalCenter.addView(textMsg);
        homePalCenter.addView(hLine);
        homePalCenter.addView(homePalbtn);

        return homePalCenter;
    }

    /**
     * 感谢提示（显示图标，字体大小56）
     */
    public static TextView buildThanksTip(View view, int layoutWidth, int layoutHeight, String text,
                                          int paddingLeft, int paddingRight) {
        // Uses the icon and a text size of 56 design units.
        return buildThanksTip(view, true, layoutWidth, layoutHeight, text, paddingLeft, paddingRight, 56);
    }

    /**
     * 感谢提示
     *
     * @param view          用于获取Context的view
     * @param isShowIcon    是否显示左侧图标
     * @param layoutWidth   布局宽度
     * @param layoutHeight  布局高度
     * @param text          显示文字
     * @param paddingLeft   左侧的padding
     * @param paddingRight  右侧的padding
     * @param textSize      字体大小
     */
    public static TextView buildThanksTip(View view, boolean isShowIcon, int layoutWidth, int layoutHeight, String text,
                                          int paddingLeft, int paddingRight, int textSize) {
        // The view is used only for its Context.
        SizeSetting sizeSetting = new SizeSetting(view.getContext());
        TextView tip = new TextView(view.getContext());
        // layoutWidth and layoutHeight are used as raw pixels, unlike the padding and text size,
        // which are scaled from design units.
        LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(
                layoutWidth,
                layoutHeight);
        tParam.topMargin = sizeSetting.getVerticalPX(80);
        tParam.bottomMargin = sizeSetting.getVerticalPX(84);
        tip.setLayoutParams(tParam);
        tip.setText(text);
        tip.setTextColor(Color.parseColor("#33ddff"));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSetting.getVerticalPX(textSize));
        // The top padding is always 40 design units.
        tip.setPadding(sizeSetting.getHorizontalPX(paddingLeft), sizeSetting.getVerticalPX(40)
                , sizeSetting.getHorizontalPX(paddingRight), 0);
        if(isShowIcon) {
            // setBounds is required because setCompoundDrawables draws the drawable with whatever
            // bounds it has, here 64×64 design units.
            Drawable drawable = NSdkTools.getImageDrawable("common_question_smile_icon");
            drawable.setBounds(0, 0, sizeSetting.getHorizontalPX(64), sizeSetting.getVerticalPX(64));
            tip.setCompoundDrawablePadding(sizeSetting.getHorizontalPX(24));
            tip.setCompoundDrawables(drawable, null, null, null);
        }
        return tip;
    }

    /**
     * 继续提交通用弹框
     *
     * @param view 当前页面的某一个view
     */
    public static void checkFeedBackDialog(View view) {
        // The dialog is shown first; only then is its window content replaced by the custom panel,
        // so the default AlertDialog layout never appears.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(view.getContext()).create();
        mAlertDialog.show();

        LinearLayout linearLayout = CommonTool.buildAlertDialogStyle(view.getContext(), "您有问题正在处理，前往查看？");
        mAlertDialog.getWindow().setContentView(linearLayout);

        // These tags are the ones set in buildAlertDialogStyle.
        Button yesBtn = linearLayout.findViewWithTag("tag_yesbtn"); //找到对应button
        Button noBtn = linearLayout.findViewWithTag("tag_nobtn");
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback page with page id PAGE_FEEDBACK (4) and then closes the
                // dialog; cancel only closes it.
                HomePageLayout.jumpInPageWithStatis(new FeedbackLayout(v.getContext()), Constants.PAGE_FEEDBACK);
                mAlertDialog.dismiss();
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * 设置边框的色值与圆角的弧度
     *
     * @param stokeWidth      边框宽度
     * @param borderRadius    圆角半径
     * @param borderColor     边框颜色
     * @param backgroundColor 背景颜色
     * @return 生成的背景图
     */
    public static GradientDrawable drawRoundBackground(int stokeWidth, int borderRadius, String borderColor, String backgroundColor) {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for an unknown colour string.
        int border_color = Color.parseColor(borderColor);
        int bg_color = Color.parseColor(backgroundColor);
        //用代码生成背景图
        GradientDrawable gradientDrawable = new GradientDrawable();
        //设置背景色
        gradientDrawable.setColor(bg_color);
        //设置圆角的角度
        gradientDrawable.setCornerRadius(borderRadius);
        //设置边界大小粗细 颜色
        gradientDrawable.setStroke(stokeWidth, border_color);
        // Stroke width and corner radius are applied as raw pixels.
        return gradientDrawable;
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // Compare-and-set loop: if another thread changes the counter between get and
        // compareAndSet, the set fails and the loop retries with the fresh value.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // IDs are kept at or below 0x00FFFFFF (16777215); after that value the counter wraps
            // to 1, so the next call returns 1.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                // 0 is never handed out: on the very first call the counter moves from 0 to 1 and
                // the recursive call returns 1, leaving 2 for the next caller.
                if (result == 0) {
                    return generateViewId();
                }
                return result;
            }
        }
    }

    /**
     * Looks the name up in the app's own package; getIdentifier returns 0 when nothing matches.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


    /**
     * Returns true when less than 1000 ms have passed since the previous call. Every call moves
     * lastClickTime, including fast ones, so taps at 5000, 5900 and 6800 ms give false, true and
     * true.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;
        lastClickTime = currentTime;
        YhSdkLog.getInstance().i("last:" + lastClickTime + "----now:" + currentTime);
        if (duration < 1000) {
            return true;
        }
        return false;
    }

    /**
     * A null value gives false, and no trimming is done, so a number with surrounding spaces fails
     * the pattern.
     */
    public static boolean isPhoneNum(String phone) {
        if (phone == null) return false;

        Matcher matcher = phonePattern.matcher(phone);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

}
