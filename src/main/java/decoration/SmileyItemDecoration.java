package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin divider below each row of the smiley settings list, drawn in the theme's divider colour.
 */
public final class SmileyItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public SmileyItemDecoration(Context context) {
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        TypedValue tv = new TypedValue();
        int color = 0x1F000000;
        if (context.getTheme().resolveAttribute(android.R.attr.colorForeground, tv, true) && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = (tv.data & 0x00FFFFFF) | 0x1F000000;
        }
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final float top = child.getBottom() + child.getTranslationY();
            canvas.drawRect(child.getLeft(), top, child.getRight(), top + height, paint);
        }
    }
}
