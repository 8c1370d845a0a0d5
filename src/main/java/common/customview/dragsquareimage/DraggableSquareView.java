package common.customview.dragsquareimage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Square photo grid: one large slot (0) and five small ones (1-2 down the right, 3-5 along the
 * bottom). Filled slots always come first. A tap on a slot asks the OnShowActionDialogListener,
 * which may handle it; otherwise the action sheet opens. Dragging a filled slot onto another
 * filled slot moves the photo there and shifts the ones between, while the finger moves.
 */
public class DraggableSquareView extends ViewGroup {
    public static final int SLOT_COUNT = 6;

    public interface OnShowActionDialogListener {
        /** Returns true when the caller handled the tap, so the action sheet is not shown. */
        boolean onShowActionDialog(boolean hasPhoto, int slotIndex);
    }

    public interface ImageChangesListener {
        void onImageDeleted(String deletedPath, int index);

        void onImageAdded(String addedPath, int index);

        void onImageEdited(String editedPath, int index);
    }

    private final String[] urls = new String[SLOT_COUNT];
    private final Item[] items = new Item[SLOT_COUNT];
    private final int touchSlop;
    private ActionDialog actionDialog;
    private OnShowActionDialogListener showListener;
    private ImageChangesListener changesListener;
    private ActionDialogClick pickHandler;
    private int pendingSlot = -1;

    private int downSlot = -1;
    private float downX;
    private float downY;
    private boolean dragging;

    public DraggableSquareView(Context context) {
        this(context, null);
    }

    public DraggableSquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < SLOT_COUNT; i++) {
            items[i] = new Item(context);
            addView(items[i]);
        }
    }

    /** Fills rect with x, y and side of a slot for a grid of the given width. */
    static void slotRect(int width, int slot, int[] rect) {
        int gap = Math.max(1, width / 60);
        int small = (width - 4 * gap) / 3;
        int big = 2 * small + gap;
        int col3 = gap + 2 * (small + gap);
        int row3 = gap + 2 * (small + gap);
        switch (slot) {
            case 0: rect[0] = gap; rect[1] = gap; rect[2] = big; break;
            case 1: rect[0] = col3; rect[1] = gap; rect[2] = small; break;
            case 2: rect[0] = col3; rect[1] = gap + small + gap; rect[2] = small; break;
            default:
                rect[0] = gap + (slot - 3) * (small + gap);
                rect[1] = row3;
                rect[2] = small;
                break;
        }
    }

    public void setCustomActionDialog(ActionDialog actionDialog, OnShowActionDialogListener listener) {
        this.actionDialog = actionDialog;
        this.showListener = listener;
    }

    public void setImageChangesListener(ImageChangesListener listener) {
        this.changesListener = listener;
    }

    void setPickHandler(ActionDialogClick pickHandler) {
        this.pickHandler = pickHandler;
    }

    int getPendingSlot() {
        return pendingSlot;
    }

    public int getImageSetSize() {
        return SLOT_COUNT;
    }

    /** Slot index to URL, for the filled slots only, in slot order. */
    public SparseArray<String> getImageUrls() {
        SparseArray<String> result = new SparseArray<>();
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (urls[i] != null) {
                result.put(i, urls[i]);
            }
        }
        return result;
    }

    public void fillItemImage(int index, String url, boolean isModify) {
        if (index < 0 || index >= SLOT_COUNT) {
            return;
        }
        // A photo is never placed behind an empty slot: it goes to the first free one.
        int slot = index;
        while (slot > 0 && urls[slot - 1] == null) {
            slot--;
        }
        boolean wasFilled = urls[slot] != null;
        urls[slot] = url;
        showSlot(slot);
        if (changesListener != null) {
            if (isModify && wasFilled) {
                changesListener.onImageEdited(url, slot);
            } else {
                changesListener.onImageAdded(url, slot);
            }
        }
    }

    void deleteImage(int index) {
        if (index < 0 || index >= SLOT_COUNT || urls[index] == null) {
            return;
        }
        String deleted = urls[index];
        for (int i = index; i < SLOT_COUNT - 1; i++) {
            urls[i] = urls[i + 1];
        }
        urls[SLOT_COUNT - 1] = null;
        for (int i = index; i < SLOT_COUNT; i++) {
            showSlot(i);
        }
        if (changesListener != null) {
            changesListener.onImageDeleted(deleted, index);
        }
    }

    private void showSlot(int slot) {
        Item item = items[slot];
        if (urls[slot] == null) {
            Glide.with(getContext()).clear(item.image);
            item.image.setImageDrawable(null);
            item.plus.setVisibility(View.VISIBLE);
        } else {
            item.plus.setVisibility(View.GONE);
            Glide.with(getContext()).load(urls[slot]).centerCrop().into(item.image);
        }
    }

    private void onSlotClick(final int slot) {
        boolean hasPhoto = urls[slot] != null;
        // A tap on an empty slot always means the first free one.
        int target = slot;
        while (!hasPhoto && target > 0 && urls[target - 1] == null) {
            target--;
        }
        pendingSlot = target;
        if (showListener != null && showListener.onShowActionDialog(hasPhoto, target)) {
            return;
        }
        if (actionDialog == null) {
            return;
        }
        actionDialog.setActionDialogClick(new ActionDialogClick() {
            @Override
            public void onTakePhotoClick(View v) {
                if (pickHandler != null) {
                    pickHandler.onTakePhotoClick(v);
                }
            }

            @Override
            public void onPickImageClick(View v) {
                if (pickHandler != null) {
                    pickHandler.onPickImageClick(v);
                }
            }

            @Override
            public void onDeleteClick(View v) {
                deleteImage(pendingSlot);
            }
        });
        actionDialog.show();
        View delete = actionDialog.getDeleteButtonView();
        if (delete != null) {
            delete.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        }
        View pick = actionDialog.getSelectPicLLView();
        if (pick != null) {
            pick.setVisibility(View.VISIBLE);
        }
    }

    private int slotAt(float x, float y) {
        int[] rect = new int[4];
        for (int i = 0; i < SLOT_COUNT; i++) {
            slotRect(getWidth(), i, rect);
            if (x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[2]) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the photo of slot from to slot to, shifting those between; both must be filled. */
    private void movePhoto(int from, int to) {
        String moved = urls[from];
        if (from < to) {
            for (int i = from; i < to; i++) {
                urls[i] = urls[i + 1];
            }
        } else {
            for (int i = from; i > to; i--) {
                urls[i] = urls[i - 1];
            }
        }
        urls[to] = moved;
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            showSlot(i);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downSlot = slotAt(event.getX(), event.getY());
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                // A filled slot may be dragged, so the scrolling parent must not take the gesture.
                if (downSlot >= 0 && urls[downSlot] != null && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return downSlot >= 0;
            case MotionEvent.ACTION_MOVE:
                if (downSlot < 0) {
                    return false;
                }
                if (!dragging && urls[downSlot] != null
                        && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The photo follows the finger slot by slot, so the order is already final
                    // when the finger lifts.
                    int target = slotAt(event.getX(), event.getY());
                    if (target >= 0 && target != downSlot && urls[target] != null) {
                        movePhoto(downSlot, target);
                        downSlot = target;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downSlot < 0) {
                    return false;
                }
                if (!dragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onSlotClick(downSlot);
                }
                downSlot = -1;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int[] rect = new int[4];
        for (int i = 0; i < SLOT_COUNT; i++) {
            slotRect(width, i, rect);
            int side = MeasureSpec.makeMeasureSpec(rect[2], MeasureSpec.EXACTLY);
            items[i].measure(side, side);
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] rect = new int[4];
        for (int i = 0; i < SLOT_COUNT; i++) {
            slotRect(r - l, i, rect);
            items[i].layout(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[2]);
        }
    }

    /** One slot: the photo, and a plus sign while empty. */
    private static final class Item extends FrameLayout {
        final ImageView image;
        final TextView plus;

        Item(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            plus = new TextView(context);
            plus.setText("+");
            plus.setTextSize(32f);
            plus.setTextColor(Color.GRAY);
            plus.setGravity(Gravity.CENTER);
            addView(plus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
