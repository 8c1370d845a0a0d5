package app.loaders;

import android.app.Application;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * Loads the GIF shown on the detail screen (file, size, favourite row) on a worker thread.
 */
public final class GifDetailLoader implements Runnable {
    private final TenorGifHelper.GifDetailViewModel model;
    private final Application application;
    private final String gifUrl;

    public GifDetailLoader(TenorGifHelper.GifDetailViewModel model, Application application, String gifUrl) {
        this.model = model;
        this.application = application;
        this.gifUrl = gifUrl;
    }

    @Override
    public void run() {
        TenorGifHelper.GifDetailViewModel.loadGif(model, application, gifUrl);
    }
}
