/*
 * Draws a horizontal hue strip and reports the color under the finger. onDraw paints one vertical
 * line per pixel column with yanse. onTouchEvent maps the touch x through the same yanse, so the
 * reported color matches the pixel drawn there. It stores that color in dangqianyanse, which
 * getStrColor reads, and hands the color's ARGB channels to the listener.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 选色器: 画一条色带, 手指按下或移动时取手指下的颜色, 然后回调
 */
public class ColorPickerView extends View {

    private final Paint paint = new Paint();
    /**
     * Starts as red, which is also hue 0 at the strip's left edge, so getStrColor has a value
     * before any touch.
     */
    private int dangqianyanse = Color.RED;//当前颜色
    private OnColorBackListener listener;

    public interface OnColorBackListener {
        void onColorBack(int alpha, int red, int green, int blue);
    }

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setOnColorBackListener(OnColorBackListener listener) {
        this.listener = listener;
    }

    //当前颜色,如 "#A15B15"
    public String getStrColor() {
        // Masking off alpha leaves exactly six hex digits; for example, opaque red 0xFFFF0000
        // gives "#FF0000".
        return String.format("#%06X", dangqianyanse & 0xFFFFFF);
    }

    //横坐标x处的颜色(色相从左到右)
    private int yanse(float x) {
        // x over the width (at least 1, so an unmeasured view does not divide by zero) is clamped
        // to 0..1 and scaled to 0..359; on a 360 px view x=180 gives hue 179.5.
        float hue = Math.max(0, Math.min(x / Math.max(getWidth(), 1), 1)) * 359;
        return Color.HSVToColor(new float[]{hue, 1, 1});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度固定为60dp
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (60 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int x = 0; x < getWidth(); x++) {
            paint.setColor(yanse(x));
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dangqianyanse = yanse(event.getX());
        if (listener != null) {
            listener.onColorBack(Color.alpha(dangqianyanse), Color.red(dangqianyanse), Color.green(dangqianyanse), Color.blue(dangqianyanse));
        }
        // Returning true takes the whole gesture, so each move event picks again and calls the
        // listener.
        return true;
    }
}
