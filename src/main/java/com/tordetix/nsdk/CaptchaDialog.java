/*
 * Shows an image captcha in a dialog whose views are all built in code: a close button, a prompt,
 * the decoded Base64 image, an input field and a send button. The view tree is created in
 * onCreate, so the image view and the three click listeners exist only once the dialog has been
 * shown. Each listener reaches into the dialog's package-visible fields and calls the close, send
 * or refresh callback that the caller set through the setters. The caller answers a refresh by
 * passing new image data to reloadCaptchaImage, which swaps the bitmap in place.
 */
package com.tordetix.nsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordetix.nsdk.privacy.DensityUtil;

public class CaptchaDialog extends Dialog {
    private RelativeLayout titleLayout;
    private Button closeButton;
    private LinearLayout rootLayout;
    private TextView tipText;
    private ImageView captchaImage;

    /**
     * Package-visible so CaptchaSendListener can read the typed code when send is tapped.
     */
    EditText codeInput;
    private Button sendButton;

    /**
     * Each callback is read by its listener at click time, not when the listeners are attached.
     * Each stays null until its setter runs, so it must be set before the user can tap.
     */
    CaptchaSendCallback sendCallback;
    CaptchaCloseCallback closeCallback;
    CaptchaRefreshCallback refreshCallback;
    /**
     * Base64 image text used when the view is built; images given later to reloadCaptchaImage do
     * not replace it.
     */
    private String imageData;
    /**
     * The constructor's context cast to Activity. It is used to size the views, and
     * EmptyCodeToastRunnable uses it to post and show its toast.
     */
    Activity activity;

    public CaptchaDialog(Context context, String imageData) {
        super(context);
        this.imageData = imageData;
        // The cast throws ClassCastException for any context that is not an Activity, such as an
        // application context.
        activity = (Activity) context;
    }

    /**
     * View.setBackground, used three times below, needs API 16; the annotation tells lint so but
     * adds no runtime check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void buildView() {
        rootLayout = new LinearLayout(activity);
        // The card is a fixed 300 by 320 dp with 20 dp side padding. Every layout size, margin and
        // padding in this method passes its dp value through DensityUtil.dip2px.
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 300), DensityUtil.dip2px(activity, 320));
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setPadding(DensityUtil.dip2px(activity, 20), 0, DensityUtil.dip2px(activity, 20), 0);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);

        GradientDrawable rootLayoutBackgroundDrawable = new GradientDrawable();
        rootLayoutBackgroundDrawable.setStroke(DensityUtil.dip2px(activity, 1.0f), Color.parseColor("#ffffff"));
        rootLayoutBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        rootLayoutBackgroundDrawable.setCornerRadius(DensityUtil.dip2px(activity, 10));
        rootLayoutBackgroundDrawable.setColor(Color.parseColor("#ffffffff"));

        GradientDrawable inputBackgroundDrawable = new GradientDrawable();
        inputBackgroundDrawable.setStroke(DensityUtil.dip2px(activity, 1.0f), Color.parseColor("#9D9C9C"));
        inputBackgroundDrawable.setCornerRadius(DensityUtil.dip2px(activity, 6));
        inputBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        GradientDrawable confirmButtonBackgroundDrawable = new GradientDrawable();
        confirmButtonBackgroundDrawable.setStroke(DensityUtil.dip2px(activity, 1.0f), Color.parseColor("#508ADA"));
        confirmButtonBackgroundDrawable.setCornerRadius(DensityUtil.dip2px(activity, 10));
        confirmButtonBackgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        confirmButtonBackgroundDrawable.setColor(Color.parseColor("#508ADA"));
        titleLayout = new RelativeLayout(activity);
        rootLayout.addView(titleLayout);
        // The 40 dp title bar holds only the close button.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 40));
        titleLayout.setLayoutParams(titleLayoutParams);

        closeButton = new Button(activity);
        titleLayout.addView(closeButton);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 25), DensityUtil.dip2px(activity, 25));
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.setMargins(DensityUtil.dip2px(activity, 8), DensityUtil.dip2px(activity, 8), DensityUtil.dip2px(activity, 8), DensityUtil.dip2px(activity, 8));
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setBackground(activity.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setPadding(DensityUtil.dip2px(activity, 10), 0, DensityUtil.dip2px(activity, 10), 0);
        tipText = new TextView(activity);
        LinearLayout.LayoutParams tipTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipTextParams.setMargins(0, DensityUtil.dip2px(activity, 5), 0, DensityUtil.dip2px(activity, 5));
        tipText.setLayoutParams(tipTextParams);
        tipText.setTextColor(Color.parseColor("#000000"));
        rootLayout.addView(tipText);
        tipText.setText("为了您的账号安全，本次登录需输验证码");
        tipText.setTextSize(12);
        tipText.setGravity(Gravity.CENTER);
        captchaImage = new ImageView(activity);
        rootLayout.addView(captchaImage);
        LinearLayout.LayoutParams captchaImageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 100));
        captchaImageLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0, 0);
        // CENTER_CROP scales the image to fill the full-width, 100 dp box and crops whatever
        // overflows, so an image with another aspect ratio loses its edges.
        captchaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        captchaImage.setLayoutParams(captchaImageLayoutParams);

        // decodeImage returns null for bad data, and a null bitmap just leaves the image view
        // empty.
        Bitmap bitmap = decodeImage(imageData);
        captchaImage.setImageBitmap(bitmap);
        LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 200), DensityUtil.dip2px(activity, 30));
        inputLayoutParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0, 0);
        codeInput = new EditText(activity);
        rootLayout.addView(codeInput);
        LinearLayout.LayoutParams codeInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 36));
        codeInputParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0, 0);

        codeInput.setPadding(DensityUtil.dip2px(activity, 10), 0, DensityUtil.dip2px(activity, 10), 0);
        codeInput.setLayoutParams(codeInputParams);
        codeInput.setTextSize(10);
        codeInput.setGravity(Gravity.CENTER_VERTICAL);
        codeInput.setBackground(inputBackgroundDrawable);

        sendButton = new Button(activity);
        rootLayout.addView(sendButton);
        LinearLayout.LayoutParams sendButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 36));
        sendButtonParams.setMargins(0, DensityUtil.dip2px(activity, 10), 0, 0);
        sendButton.setLayoutParams(sendButtonParams);
        sendButton.setTypeface(null, Typeface.BOLD);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setPadding(DensityUtil.dip2px(activity, 36), 0, DensityUtil.dip2px(activity, 36), 0);
        sendButton.setText("发送");
        sendButton.setTextColor(Color.parseColor("#ffffffff"));
        sendButton.setTextSize(14);

        sendButton.setBackground(confirmButtonBackgroundDrawable);
        setContentView(rootLayout);
        // Listeners are attached after setContentView and look up the callbacks only when clicked,
        // so callbacks set after show() still take effect.
        closeButton.setOnClickListener(new CaptchaCloseListener(this));
        sendButton.setOnClickListener(new CaptchaSendListener(this));
        captchaImage.setOnClickListener(new CaptchaRefreshListener(this));
    }

    /**
     * Any failure gives null instead of an exception. Base64.decode throws on malformed or null
     * input, which the catch absorbs, and BitmapFactory returns null when the bytes are not a
     * decodable image.
     */
    public Bitmap decodeImage(String base64) {
        try {
            byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCloseCallback(CaptchaCloseCallback callback) {
        closeCallback = callback;
    }

    public void setRefreshCallback(CaptchaRefreshCallback callback) {
        refreshCallback = callback;
    }

    public void setSendCallback(CaptchaSendCallback callback) {
        sendCallback = callback;
    }

    /**
     * Only valid after onCreate has built the view, since captchaImage is null before that. Bad
     * data clears the image rather than keeping the old one.
     */
    public void reloadCaptchaImage(String imageData) {
        Log.e("TAG", "ReloadCodeImage:刷新验证码 ");

        captchaImage.setImageBitmap(decodeImage(imageData));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built here rather than in the constructor, so nothing exists until the
        // dialog is first shown.
        buildView();
    }

}
