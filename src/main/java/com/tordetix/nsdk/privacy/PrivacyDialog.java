/*
 * Callers set the listener, title, text, buttons and modules before the dialog is shown, because
 * onCreate reads them once to build the layout. After that, only setPrivacyText reaches the live
 * view. choose writes the state to preferences, dismisses the dialog and then calls the listener,
 * so the listener sees the state already stored.
 */
package com.tordetix.nsdk.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The privacy dialog: the title, the privacy text with its policy links, the information modules
 * and the server's buttons, each in its index order. A button of type 1 agrees (state "0"), any
 * other declines (its type as the state); the choice is kept as "stats" in the "versionfile"
 * preferences and handed to the listener. The views are built in onCreate from what the setters
 * stored.
 */
public class PrivacyDialog extends Dialog {
    private PrivacyCallback listener;
    private CharSequence title;
    private SpannableString privacyText;
    private List<ButtonItem> buttons = new ArrayList<>();
    private List<InfoItem> modules = new ArrayList<>();
    /**
     * Set only in onCreate, so it stays null until the dialog is built; setPrivacyText checks for
     * that.
     */
    private TextView textView;

    public PrivacyDialog(Context context) {
        super(context);
    }

    public void setPrivacyListener(PrivacyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title is also kept here for the title view that onCreate builds itself.
        this.title = title;
    }

    /**
     * Before onCreate the text is only stored; after onCreate it also replaces the text on screen.
     */
    public void setPrivacyText(SpannableString text) {
        this.privacyText = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setButtons(List<ButtonItem> buttons) {
        // Sorts a copy and leaves the caller's list in its own order. For example, buttons with
        // indexes 2, 0, 1 are laid out left to right as 0, 1, 2.
        this.buttons = new ArrayList<>(buttons);
        Collections.sort(this.buttons, new Comparator<ButtonItem>() {
            @Override
            public int compare(ButtonItem a, ButtonItem b) {
                // Collections.sort is stable, so buttons with equal indexes keep their incoming
                // order.
                return a.getIndex() - b.getIndex();
            }
        });
    }

    public void setModules(List<InfoItem> modules) {
        // Uses the same copy-and-sort as setButtons, ordered by module index.
        this.modules = new ArrayList<>(modules);
        Collections.sort(this.modules, new Comparator<InfoItem>() {
            @Override
            public int compare(InfoItem a, InfoItem b) {
                return a.getIndex() - b.getIndex();
            }
        });
    }

    private TextView text(CharSequence value, int sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = DensityUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtil.dip2px(context, 10));
        root.setBackground(background);

        TextView titleView = text(title, 16, Color.BLACK);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        textView = text(privacyText, 13, Color.DKGRAY);
        // LinkMovementMethod is what lets the ClickableSpans in the privacy text respond to taps;
        // without it the policy links would not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        body.addView(textView);
        // Modules follow the privacy text in sorted order: first the name with a small top gap,
        // then the content.
        for (InfoItem module : modules) {
            TextView name = text(module.getName(), 14, Color.BLACK);
            name.setPadding(0, pad / 2, 0, 0);
            body.addView(name);
            body.addView(text(module.getContent(), 12, Color.DKGRAY));
        }
        // The text and the modules share one ScrollView, so long content scrolls while the title
        // and the buttons stay in view.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(body);
        // A height of 0 with weight 1 gives the scroll area all the space left over by the title
        // and the button row.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout row = new LinearLayout(context);
        row.setPadding(0, pad / 2, 0, 0);
        // Each button gets weight 1, so the row splits evenly; for example, three buttons each get
        // a third of the width, less their margins.
        for (final ButtonItem item : buttons) {
            Button button = new Button(context);
            button.setText(item.getName());
            // Highlighted buttons get white text on a filled background, the others accent text on
            // white, and both get an accent border.
            button.setTextColor(item.isHighLight() ? Color.WHITE : Color.parseColor("#508ADA"));
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DensityUtil.dip2px(context, 6));
            shape.setStroke(DensityUtil.dip2px(context, 1), Color.parseColor("#508ADA"));
            shape.setColor(item.isHighLight() ? Color.parseColor("#508ADA") : Color.WHITE);
            button.setBackground(shape);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 maps to state "0", and any other type maps to its own number as text;
                    // for example, type 2 sends "2". That is why "0" is the only state the
                    // receiver treats as acceptance.
                    choose(item.getType() == 1 ? "0" : String.valueOf(item.getType()));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            params.setMargins(pad / 4, 0, pad / 4, 0);
            row.addView(button, params);
        }
        root.addView(row);
        // The dialog is not cancelable, so back presses and outside taps cannot close it; the only
        // way out is a button, which goes through choose.
        setCancelable(false);
        setContentView(root);
    }

    private void choose(String state) {
        // The state is stored with commit before dismissing, so the choice is on disk by the time
        // the listener runs.
        getContext().getSharedPreferences("versionfile", Context.MODE_PRIVATE).edit().putString("stats", state).commit();
        dismiss();
        // With no listener set, the choice is still stored and the dialog still closes.
        if (listener != null) {
            listener.onInitResult(state);
        }
    }
}
