// Stand-in for QuickSideBarTipsView of the QuickSideBar library: shows the letter currently picked
// on the side bar, in a filled circle at the right edge, level with the finger.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QuickSideBarTipsView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private String letter;
    private float tipY;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 28 * density;
        // The colour and text size are fixed here and attrs is only handed to View, whereas the
        // library's tips view takes its background colour, text colour and text size from the
        // layout's sidebar attributes.
        circlePaint.setColor(0xFF3F51B5);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius);
    }

    public void setText(String letter, int index, float y) {
        this.letter = letter;
        this.tipY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letter == null || letter.isEmpty()) {
            return;
        }
        float cx = getWidth() - getPaddingRight() - radius;
        float cy = Math.max(radius, Math.min(getHeight() - radius, tipY));
        canvas.drawCircle(cx, cy, radius, circlePaint);
        float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(letter, cx, baseline, textPaint);
    }
}
