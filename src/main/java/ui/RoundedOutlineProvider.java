package ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** An outline of the view's full bounds with corners rounded by radius pixels (used to clip a card). */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    private final int radius;

    public RoundedOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
    }
}
