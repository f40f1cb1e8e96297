/*
 * Wraps a two-option popup menu. The constructor inflates the layout and wires both rows, and each
 * tap reports its row with a fixed index to the caller's listener, then closes the popup.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.prirotor.cs.sdk.listener.YhButtonClickListener;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

public class ContactPopWindow extends PopupWindow {

    private LayoutInflater inflater;
    private Context context;

    public ContactPopWindow(Context context, final YhButtonClickListener clickListener){
        super(context);
        inflater = LayoutInflater.from(context);
        this.context=context;
        init(clickListener);
    }

    /**
     * Sizes the popup to its content and makes it focusable so it takes focus while shown. The
     * fully transparent ColorDrawable leaves only the layout's own drawing visible.
     */
    private void init(final YhButtonClickListener clickListener) {
        View view = inflater.inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_contact_pop_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00));
        final RelativeLayout rlRearchge = (RelativeLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "rl_recharge"));
        final RelativeLayout rlException = (RelativeLayout) view.findViewById(YhCSSDKRes.getResInstance().getResId(context,"rl_exception"));
        rlRearchge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 marks the rl_recharge row and index 1 the rl_exception row. The listener
                // runs before dismiss, and a null listener fails only here, at click time, not in
                // the constructor.
                clickListener.onClick(rlRearchge, 0);
                dismiss();
            }
        });
        rlException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(rlException, 1);
                dismiss();
            }
        });
    }
}
