/*
 * A TextView that draws a rounded rectangle behind its own text. By default the rectangle is a 2px
 * outline. Changing the colour or the paint style redraws it, and the FILL style turns the outline
 * into a solid background.
 */
package com.yh.cs.sdk.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

/**
 * 带圆角边框的文字按钮；FILL 样式时以边框色填充整个按钮
 */
public class BorderTextView extends TextView {
    /**
     * One shared paint holds the colour, style and stroke width. The two setters change it, and
     * onDraw uses it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BorderTextView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#6e8bdb"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    public void setBorderColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setPaintStyle(Paint.Style style) {
        paint.setStyle(style);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke width so the stroke is not clipped at the view edges. With the
        // 2px stroke, the rectangle starts 1px in on each side.
        float inset = paint.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The corner radius follows the height. A view 80px tall gets 10px corners.
        float radius = getHeight() / 8f;
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The border is drawn before super.onDraw, so the text lands on top of a filled
        // background.
        super.onDraw(canvas);
    }
}
