package com.weltanor.libs.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 悬浮按钮：一个实心圆点，停在窗口左上角，点击交给NoDuplicateClickListener。
 * 不支持拖动，所以windowManager未被使用。
 */
public class FloatView extends ImageView {
    private static final int SIZE_DP = 48;

    public FloatView(Activity context, WindowManager.LayoutParams params, WindowManager windowManager) {
        super(context);
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#CC33B5E5"));
        circle.setSize(size, size);
        setImageDrawable(circle);

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = size;
        params.height = size;
        params.x = 0;
        params.y = 0;
    }

    public void setNoDuplicateClickListener(NoDuplicateClickListener listener) {
        setOnClickListener(listener);
    }
}
