package com.tordetix.nsdk.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tordetix.nsdk.PersonalWebViewActivity;

/**
 * A policy title in the privacy text: a tap opens the policy's page, records its version as read
 * (which drops its "new" mark) and has the text loaded again.
 */
public class PolicyClickSpan extends ClickableSpan {
    private final Activity activity;
    private final String title;
    private final String url;
    private final String id;
    private final String version;
    private final PrivacyInitListener listener;

    public PolicyClickSpan(Activity activity, String title, String url, String id, String version, PrivacyInitListener listener) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.id = id;
        this.version = version;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity, PersonalWebViewActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("url", url);
        intent.putExtra("returnIcon", "");
        activity.startActivity(intent);
        activity.getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit().putString(id, version).commit();
        listener.onInit();
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
    }
}
