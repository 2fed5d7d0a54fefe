// Stand-in for QuickSideBarView of the QuickSideBar library: a vertical strip of letters spread
// evenly over the view's height; touching or dragging over it reports the letter under the finger.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

public class QuickSideBarView extends View {
    private static final int TEXT_COLOR = Color.GRAY;
    private static final int CHOSEN_COLOR = Color.BLACK;

    /**
     * Starts empty, so nothing draws or reacts until setLetters, while the library starts with a
     * letter list from its resources.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnQuickSideBarTouchListener listener;
    private int choice = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        // Here attrs go only to View, while the library reads its text colors and sizes from them.
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        choice = -1;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = letters.size();
        if (count == 0) {
            return;
        }
        float itemHeight = (float) getHeight() / count;
        float x = getWidth() / 2f;
        float baselineShift = -(paint.ascent() + paint.descent()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == choice ? CHOSEN_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i == choice);
            float y = itemHeight * i + itemHeight / 2f + baselineShift;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                chooseAt(y);
                return true;
            case MotionEvent.ACTION_MOVE:
                chooseAt(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choice = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void chooseAt(float y) {
        int count = letters.size();
        int height = getHeight();
        if (count == 0 || height <= 0) {
            return;
        }
        int index = (int) (y / height * count);
        index = Math.max(0, Math.min(count - 1, index));
        if (index != choice) {
            choice = index;
            if (listener != null) {
                listener.onLetterChanged(letters.get(index), index, y);
            }
            invalidate();
        }
    }
}
