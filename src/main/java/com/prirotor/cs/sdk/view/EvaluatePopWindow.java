/*
 * Builds a popup with two groups of choices: a pair of rows and three text labels. Every tap goes
 * to one listener as an index from 0 to 4, and then the popup closes. The two section containers
 * are kept in fields and returned by getters, so callers can reach them after construction. The
 * rows reuse the rl_recharge and rl_exception ids also looked up by the contact popup.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

public class EvaluatePopWindow extends PopupWindow {

    private LayoutInflater inflater;
    private Context context;
    private LinearLayout llEvaluate;
    private LinearLayout llSolve;

    public EvaluatePopWindow(Context context, final YhButtonClickListener clickListener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        init(clickListener);
    }

    /**
     * All five targets are looked up in the one inflated view. Each id must exist in
     * yhcssdk_evaluate_pop_layout, or the matching setOnClickListener call below throws
     * NullPointerException.
     */
    private void init(final YhButtonClickListener clickListener) {
        View view = inflater.inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_evaluate_pop_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00));
        llSolve = (LinearLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "ll_solve"));
        final RelativeLayout rlSolve = (RelativeLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "rl_recharge"));
        final RelativeLayout rlNoSolve = (RelativeLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "rl_exception"));
        llEvaluate = (LinearLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "ll_evaluate"));
        final TextView tvGood = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "tv_good"));
        final TextView tvSoSo = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "tv_soso"));
        final TextView tvBad = (TextView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "tv_bad"));
        rlSolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices run 0 for rl_recharge, 1 for rl_exception, 2 for tv_good, 3 for tv_soso
                // and 4 for tv_bad. The listener is told first, and then dismiss hides the popup.
                clickListener.onClick(rlSolve, 0);
                dismiss();
            }
        });
        rlNoSolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(rlNoSolve, 1);
                dismiss();
            }
        });
        tvGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(tvGood, 2);
                dismiss();
            }
        });
        tvSoSo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(tvSoSo, 3);
                dismiss();
            }
        });
        tvBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(tvBad, 4);
                dismiss();
            }
        });
    }

    /**
     * Returns the ll_evaluate container captured in init, the same instance on every call.
     */
    public LinearLayout getLlEvaluate() {
        return llEvaluate;
    }

    /**
     * Returns the ll_solve container captured in init; no click listener is set on it directly.
     */
    public LinearLayout getLlSolve() {
        return llSolve;
    }
}
