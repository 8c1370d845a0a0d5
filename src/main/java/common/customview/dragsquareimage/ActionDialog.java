package common.customview.dragsquareimage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Action sheet a DraggableSquareView shows for a tapped slot. Subclasses supply the layout and
 * the two parts the view toggles: the pick row (shown for every slot) and the delete button
 * (shown only for a slot that holds a photo).
 */
public abstract class ActionDialog extends Dialog {
    protected ActionDialogClick actionDialogClick;

    public ActionDialog(Context context) {
        super(context);
    }

    public abstract View getSelectPicLLView();

    public abstract View getDeleteButtonView();

    public abstract ActionDialog setActionDialogClick(ActionDialogClick actionDialogClick);
}
