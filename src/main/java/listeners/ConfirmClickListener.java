package listeners;

import android.view.View;
import android.widget.EditText;

import app.torvavik.ui.EditActivity;
import app.torvavik.ui.SelfPhotoViewActivity;

/**
 * Click listener shared by several screens; kind chooses the action, and target and argument must
 * have the types that kind's branch casts to.
 * Kind 6: EditActivity.NameDialogFragment and its name field - submits the typed name.
 * Kind 10: SelfPhotoViewActivity.PhotoAdapter and the clicked PhotoViewHolder - selects that photo.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object argument;

    public ConfirmClickListener(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 6:
                EditActivity.NameDialogFragment.submitName((EditActivity.NameDialogFragment) target, (EditText) argument);
                break;
            case 10:
                SelfPhotoViewActivity.PhotoAdapter.selectItem((SelfPhotoViewActivity.PhotoAdapter) target,
                        (SelfPhotoViewActivity.PhotoViewHolder) argument);
                break;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
