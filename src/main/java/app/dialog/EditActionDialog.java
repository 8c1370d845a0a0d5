/*
 * Picture action dialog for EditActivity, built on ActionDialog and shown without a title bar.
 * onCreate inflates the layout and wires four buttons. Both cancel buttons and pick_image only
 * dismiss. Delete first forwards the click to the ActionDialogClick set through
 * setActionDialogClick, if one is set, and then dismisses. The two getters hand ActionDialog the
 * views of the select and delete sections.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.torvavik.ui.EditActivity;
import app.torvavik.ui.R;

import common.customview.dragsquareimage.ActionDialog;
import common.customview.dragsquareimage.ActionDialogClick;

public final class EditActionDialog extends ActionDialog {
	public EditActionDialog(final EditActivity activity) {
		super(activity);
		// A window feature must be requested before a content view is set, which happens later in
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public final View getSelectPicLLView() {
		return this.findViewById(R.id.selectpic_ll);
	}

	@Override
	public final View getDeleteButtonView() {
		return this.findViewById(R.id.delete_ll);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.editpic_action_dialog);
        this.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                EditActionDialog.this.dismiss();
            }
        });
        this.findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                EditActionDialog.this.dismiss();

            }
        });
        this.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
			public final void onClick(final View v) {
                // Without a callback, the delete button still closes the dialog.
                if(EditActionDialog.this.actionDialogClick != null) {
                    EditActionDialog.this.actionDialogClick.onDeleteClick(v);
                }
                EditActionDialog.this.dismiss();
            }
        });
        this.findViewById(R.id.canceldelete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                EditActionDialog.this.dismiss();
            }
        });
    }

	/**
	 * Returns this so calls can be chained; passing null stops delete clicks from being forwarded.
	 */
	@Override
	public final ActionDialog setActionDialogClick(final ActionDialogClick cb) {
		this.actionDialogClick = cb;
        return this;
    }
}
