/*
 * A FrameLayout whose whole content is the drag_item_guide layout, inflated into itself. The
 * shorter constructors chain down, passing null attributes and a default style of 0.
 */
package common.customview.dragsquareimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.torvavik.ui.R;

public class DraggableItemViewGuide extends FrameLayout {

    public DraggableItemViewGuide(Context context) {
        this(context, null);
    }

    public DraggableItemViewGuide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableItemViewGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.drag_item_guide, this);
    }
}
