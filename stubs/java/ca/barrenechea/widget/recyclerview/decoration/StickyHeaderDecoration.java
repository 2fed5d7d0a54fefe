// Stand-in for the sticky header item decoration: leaves room above the first row of each header
// group, draws that group's header there, and keeps the top group's header pinned to the top of
// the list until the next group's header pushes it up.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();
    private int measuredForWidth = -1;

    @SuppressWarnings("rawtypes")
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // Every group gets a header here, whatever its id, unlike the library, which skips a group
        // whose getHeaderId is StickyHeaderDecoration.NO_HEADER_ID (-1) and gives it no room or
        // header.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = getHeader(parent, position).getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int parentTop = parent.getPaddingTop();
        int left = parent.getPaddingLeft();
        boolean pinned = false;
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!pinned) {
                // Top visible row: its group's header sticks to the top of the list.
                pinned = true;
                View header = getHeader(parent, position);
                int height = header.getMeasuredHeight();
                int top = Math.max(parentTop, child.getTop() - height);
                View next = nextGroupStart(parent, i, adapter.getHeaderId(position));
                if (next != null) {
                    int nextHeaderTop = next.getTop()
                            - getHeader(parent, parent.getChildAdapterPosition(next)).getMeasuredHeight();
                    top = Math.min(top, nextHeaderTop - height);
                }
                drawHeader(canvas, header, left, top);
            } else if (startsGroup(position)) {
                View header = getHeader(parent, position);
                drawHeader(canvas, header, left, child.getTop() - header.getMeasuredHeight());
            }
        }
    }

    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /** The first visible child after index from whose header id is not headerId, or null. */
    private View nextGroupStart(RecyclerView parent, int from, long headerId) {
        for (int i = from + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != headerId) {
                return child;
            }
        }
        return null;
    }

    /** The header view of position's group: created, bound and measured once per header id. */
    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        if (parent.getWidth() != measuredForWidth) {
            measuredForWidth = parent.getWidth();
            for (RecyclerView.ViewHolder cached : headers.values()) {
                measure(parent, cached.itemView);
            }
        }
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            measure(parent, holder.itemView);
            headers.put(id, holder);
        }
        return holder.itemView;
    }

    private static void measure(RecyclerView parent, View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int widthParam = params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int heightParam = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        int parentWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int parentHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = ViewGroup.getChildMeasureSpec(parentWidth,
                parent.getPaddingLeft() + parent.getPaddingRight(), widthParam);
        int heightSpec = ViewGroup.getChildMeasureSpec(parentHeight, 0, heightParam);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    private static void drawHeader(Canvas canvas, View header, int left, int top) {
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }
}
