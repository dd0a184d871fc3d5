/*
 * Draws A to Z in equal rows down its height, each centred by TextUtil.drawTextCenter, and maps a
 * touch's y to a row to report that letter. A letter is reported only when it changes, and lifting
 * or cancelling the touch clears the choice.
 */
package com.ralsano.zhuCore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralsano.zhuCore.utils.DimenUtil;
import com.ralsano.zhuCore.utils.TextUtil;

/**
 * A vertical A-Z index bar; touching or sliding over it reports the letter under the finger.
 */
public class LetterListView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means no letter is held, so the next touch reports a letter even when it is the same one
     * as before.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(DimenUtil.sp2px(12));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 520 gives 26 rows of 20 px.
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            TextUtil.drawTextCenter(canvas, LETTERS[i], 0, i * rowHeight, getWidth(), (i + 1) * rowHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            return true;
        }
        // Example: y 250 of 520 gives 12.5, cut to 12, which is "M". The cast truncates toward 0,
        // so y -10 gives -0.5, which also becomes 0, "A".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Rows past the end, as when y is greater than the height, are ignored, and so is the row
        // already chosen.
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        return true;
    }
}
