package promo;

import androidx.fragment.app.FragmentActivity;

import app.ads.ResultCallback;
import ui.BannerBinding;

/**
 * Told when a promo banner's image or icon has been downloaded into the image cache. If the binding still
 * shows the same position, the item is bound again, which now reads the cached file.
 */
final class ImageCallback implements ResultCallback {

    private final PromoItem item;
    private final int position;
    private final BannerBinding binding;
    private final FragmentActivity activity;

    ImageCallback(PromoItem item, int position, BannerBinding binding, FragmentActivity activity) {
        this.item = item;
        this.position = position;
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object result) {
        if (resultCode != 0) return;
        activity.runOnUiThread(() -> {
            if (binding.position == position && !activity.isFinishing()) {
                item.bind(activity, binding);
            }
        });
    }
}
