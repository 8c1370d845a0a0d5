package common.customview.dragsquareimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import com.velbetro.sayhi.crop.CropImageActivityNew;

/**
 * Ties a DraggableSquareView to its activity: reads the slot URLs, fills slots, and runs the
 * pick-then-crop flow for the slot whose action sheet asked for a photo.
 */
public class DraggablePresenterImpl implements DraggablePresenter, ActionDialogClick {
    public static final int REQUEST_PICK = 0x3a01;
    public static final int REQUEST_CROP = 0x3a02;

    private final Activity activity;
    private final DraggableSquareView squareView;

    public DraggablePresenterImpl(Activity activity, DraggableSquareView squareView) {
        this.activity = activity;
        this.squareView = squareView;
        squareView.setPickHandler(this);
    }

    @Override
    public SparseArray<String> getImageUrls() {
        return squareView.getImageUrls();
    }

    @Override
    public void beginCrop(Uri uri) {
        Intent intent = new Intent(activity, CropImageActivityNew.class);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void handleCrop(int resultCode, Intent result) {
        if (resultCode != Activity.RESULT_OK || result == null || result.getData() == null) {
            return;
        }
        int slot = squareView.getPendingSlot();
        if (slot < 0) {
            return;
        }
        boolean isModify = squareView.getImageUrls().get(slot) != null;
        squareView.fillItemImage(slot, result.getData().toString(), isModify);
    }

    @Override
    public void setCustomActionDialog(ActionDialog actionDialog) {
        squareView.setCustomActionDialog(actionDialog, null);
    }

    @Override
    public void setImages(String... urls) {
        for (int i = 0; i < Math.min(urls.length, squareView.getImageSetSize()); i++) {
            squareView.fillItemImage(i, urls[i], false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                beginCrop(data.getData());
            }
        } else if (requestCode == REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    @Override
    public void onTakePhotoClick(android.view.View v) {
        onPickImageClick(v);
    }

    @Override
    public void onPickImageClick(android.view.View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onDeleteClick(android.view.View v) {
        squareView.deleteImage(squareView.getPendingSlot());
    }
}
