/*
 * Shows an enlarged preview of a touched smiley in an ImageView floating above it inside a given
 * container. handleTouch drives it: a down event positions and binds the preview, an up event
 * clicks the view if it still owns the preview, and up or cancel detaches it. Only one preview
 * view exists at a time, and it is parked in cachedView between touches so it is built once and
 * reused.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.torvavik.ui.R;

import app.chat.AppUtils;

public final class SmileyPreviewHelper {

    /**
     * Parent the preview is added to; every touched view must lie inside it.
     */
    private final ViewGroup container;
    private final int height;
    private final int padding;
    private final int width;
    /**
     * Preview currently attached to container, or null; its tag records the view it was shown for.
     */
    private ImageView previewView = null;
    /**
     * Detached preview kept after a release for reuse, so only its first creation decides its
     * style.
     */
    private ImageView cachedView = null;

    public SmileyPreviewHelper(FragmentActivity activity, ViewGroup container, int width, int height) {
        this.container = container;
        this.width = width;
        this.height = height;
        // Gap in pixels between the preview's bottom edge and the touched view's top edge.
        this.padding = AppUtils.dpToPx(activity, 12);
    }

    /**
     * The holder whose smiley is currently shown in the preview.
     *
     * @see SmileyPanel.SmileyHolder
     */
    private Object owner = null;

    public final void handleTouch(View v, MotionEvent me, final Object clipHolder, final SmileyPreviewHost popupPreview) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int left = 0;
                int top = -padding;
                View root = v;
                // Sums each ancestor's offset minus its scroll to get v's position in container
                // coordinates; v must be a descendant of container or the walk runs past it.
                while (root != this.container) {
                    left += root.getLeft() - root.getScrollX();
                    top += root.getTop() - root.getScrollY();
                    root = (View) root.getParent();
                }
                top -= this.height;
                // Centres the preview over v, then clamps it inside the container. Example: v at
                // left 300 and 40 wide, with a preview 100 wide and a container 320 wide, gives
                // left = 300 - 30 = 270; since 370 > 320, left is clamped to 220.
                left += (v.getWidth() - this.width) / 2;
                if (left < 0) {
                    left = 0;
                } else {
                    if (left + this.width > this.container.getWidth()) {
                        left = this.container.getWidth() - this.width;
                    }
                }
                ViewGroup.MarginLayoutParams areaLP;
                ViewGroup vg = this.container;
                // The layout params must match the container type, or the margins and top-left
                // alignment are not honoured.
                if (vg instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, height);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlp.leftMargin = left;
                    rlp.topMargin = top;
                    areaLP = rlp;
                } else if (vg instanceof FrameLayout) {
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
                    flp.gravity = Gravity.TOP | Gravity.LEFT;
                    flp.leftMargin = left;
                    flp.topMargin = top;
                    areaLP = flp;
                } else {
                    areaLP = new ViewGroup.MarginLayoutParams(width, height);
                    areaLP.topMargin = top;
                    areaLP.leftMargin = left;
                }

                if (this.previewView == null) {
                    if (this.cachedView != null) {
                        this.previewView = this.cachedView;
                        this.cachedView = null;
                    } else {
                        // popupPreview must be a SmileyPopupHostHolder. Built-in smileys get 10dp
                        // side and bottom padding, 5dp top padding and a popup background; other
                        // smileys are cropped to fill.
                        SmileyPanel.SmileyGridAdapter host = ((SmileyPopupHostHolder) popupPreview).smileyHost;
                        final FragmentActivity activity = SmileyPanel.SmileyGridAdapter.getActivity(host);
                        if (SmileyPanel.SmileyGridAdapter.isBuiltIn(host)) {
                            this.previewView = new ImageView(activity);
                            int bpad = AppUtils.dpToPx(activity, 10);
                            int lrpad = AppUtils.dpToPx(activity, 10);
                            this.previewView.setPadding(lrpad, bpad >> 1, lrpad, bpad);
                            this.previewView.setBackgroundResource(R.drawable.smiley_bkg_popup);
                        } else {
                            this.previewView = new ImageView(activity);
                            this.previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                    }
                } else {
                    // A new down while a preview is still shown moves it: the preview is detached
                    // and unbound from its previous owner before it is rebound.
                    this.container.removeView(this.previewView);
                    ((SmileyPanel.SmileyHolder) this.owner).unbind(this.previewView);
                }
                this.owner = clipHolder;
                ((SmileyPanel.SmileyHolder) clipHolder).loadInto(this.previewView);
                this.container.addView(this.previewView, areaLP);
                this.previewView.setTag(v);
                return;
            case MotionEvent.ACTION_UP:
                // Clicks only when the release is on the same view that received the preview.
                if (this.previewView != null && this.previewView.getTag() == v) {
                    v.performClick();
                }
            // There is no break above, so an up also falls through to this cleanup.
            case MotionEvent.ACTION_CANCEL:
                if (this.previewView != null) {
                    this.container.removeView(this.previewView);
                    ((SmileyPanel.SmileyHolder) clipHolder).unbind(this.previewView);
                    this.cachedView = this.previewView;
                    this.previewView = null;
                    this.owner = null;
                }
        }
    }

    // Supplies the adapter that creates new preview views.
    public interface SmileyPreviewHost {

    }
}
