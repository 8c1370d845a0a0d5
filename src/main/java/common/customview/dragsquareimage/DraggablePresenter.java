/*
 * Contract for a set of image URLs held in a SparseArray keyed by int, with cropping of chosen
 * images and activity-result handling.
 */
package common.customview.dragsquareimage;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

public interface DraggablePresenter {

    SparseArray<String> getImageUrls();

    void beginCrop(Uri uri);

    void handleCrop(int resultCode, Intent result);

    void setCustomActionDialog(ActionDialog actionDialog);

    void setImages(String... urls);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
