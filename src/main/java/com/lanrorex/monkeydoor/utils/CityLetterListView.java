/*
 * Draws a vertical index of 30 keys, the three word keys then A to Z and #, each in a row of equal
 * height. It maps a touch's y position to the row under the finger. On down, or on a move into a
 * new row, it records mChoose, reports that key to the listener and redraws with the key in red;
 * up or cancel clears the choice. setOnTouchingLetterChangedListener is meant to be called before
 * the view receives touches.
 */
package com.lanrorex.monkeydoor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条，按住或滑动时回调当前字母
 */
public class CityLetterListView extends View {

    /**
     * 与 SelectCityActivity.getAlpha 生成的分组键相同
     */
    private static final String[] LETTERS = {"定位", "最近", "热门",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    /**
     * Index into LETTERS of the key under the finger, or -1 when nothing is touched. onDraw paints
     * that key red.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CityLetterListView(Context context) {
        super(context);
    }

    public CityLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // For example, a 600px-tall view gives 30 rows of 20px each.
        float rowHeight = (float) getHeight() / LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LETTERS.length; i++) {
            // 字号不超过行高，两个汉字的键再按宽度缩小
            mPaint.setTextSize(Math.min(rowHeight * 0.8f, 12 * density));
            float textWidth = mPaint.measureText(LETTERS[i]);
            if (textWidth > width) {
                // The size is scaled by width/textWidth. A two-character key measuring 40px in a
                // 30px-wide view is drawn at three quarters of the size.
                mPaint.setTextSize(mPaint.getTextSize() * width / textWidth);
                textWidth = width;
            }
            mPaint.setColor(i == mChoose ? Color.RED : Color.DKGRAY);
            float x = (width - textWidth) / 2;
            // ascent is negative, so (rowHeight - ascent - descent)/2 lines up the text's vertical
            // centre with the centre of the row.
            float y = rowHeight * i + (rowHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch at y = 250 in a 600px view gives 250/600*30 = 12, which is the key J.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Fires only when the row changes, so sliding within one row does not repeat the
                // callback. The bounds check drops drags that go past the bottom edge.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                    invalidate();
                }
                // Returning true keeps the gesture's later move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets a new touch on the same key fire the callback again.
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
