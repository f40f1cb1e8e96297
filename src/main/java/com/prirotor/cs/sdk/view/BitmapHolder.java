/*
 * Binds one string to a grid cell image. A marker value shows a built-in plus drawable, and any
 * other value is handed to Glide as an image source for the same ImageView.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirotor.cs.sdk.Constants;
import com.prirotor.cs.sdk.base.YhBaseHolder;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

public class BitmapHolder extends YhBaseHolder<String> {

    private ImageView imageView;
    private Context context;

    public BitmapHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View loadView(Context context) {
        View view = LayoutInflater.from(context).inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_item_grid_image"), null);
        imageView = (ImageView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "imageView"));
        return view;
    }

    @Override
    protected void refreshDataList() {
        String s = getData();
        // s must be non-null because equals is called on it. A match with Constants.PLUS picks the
        // local plus icon instead of a Glide load.
        if (s.equals(Constants.PLUS)) {
            imageView.setImageResource(YhCSSDKRes.getResInstance().getDrawableId(context, "yhcssdk_plus"));
        } else {
            // The same thumbnail drawable serves as the placeholder while loading and as the error
            // image on failure. centerCrop fills the cell by cropping whatever overflows.
            Glide.with(context)
                    .load(s)
                    .placeholder(YhCSSDKRes.getResInstance().getDrawableId(context, "yhcssdk_image_thub"))
                    .error(YhCSSDKRes.getResInstance().getDrawableId(context, "yhcssdk_image_thub"))
                    .centerCrop()
                    .into(imageView);
        }
    }
}
