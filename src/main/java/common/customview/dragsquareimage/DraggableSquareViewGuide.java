package common.customview.dragsquareimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The sample grid of the photo guide: the same six squares as DraggableSquareView (one large
 * square and five small ones), each a DraggableItemViewGuide, without touch handling.
 */
public class DraggableSquareViewGuide extends ViewGroup {

    public DraggableSquareViewGuide(Context context) {
        this(context, null);
    }

    public DraggableSquareViewGuide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableSquareViewGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < DraggableSquareView.SLOT_COUNT; i++) {
            addView(new DraggableItemViewGuide(context));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int[] rect = new int[4];
        for (int i = 0; i < getChildCount(); i++) {
            DraggableSquareView.slotRect(width, i, rect);
            int side = MeasureSpec.makeMeasureSpec(rect[2], MeasureSpec.EXACTLY);
            getChildAt(i).measure(side, side);
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] rect = new int[4];
        for (int i = 0; i < getChildCount(); i++) {
            DraggableSquareView.slotRect(r - l, i, rect);
            getChildAt(i).layout(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[2]);
        }
    }
}
