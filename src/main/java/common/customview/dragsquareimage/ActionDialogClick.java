/*
 * Callbacks for the take-photo, pick-image and delete actions, each given the clicked view.
 */
package common.customview.dragsquareimage;

import android.view.View;

public interface ActionDialogClick {
    void onTakePhotoClick(View v);

    void onPickImageClick(View v);

    void onDeleteClick(View v);
}
