package app.tasks;

import androidx.lifecycle.MutableLiveData;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import java.util.ArrayList;

/**
 * Stores a GIF in one of the lists (recent or favourites) off the main thread. Kind 1 is the
 * insert the GIF view model schedules.
 */
public final class InsertGifTask implements Runnable {
    private final TenorGifHelper.GifViewModel model;
    private final TenorGifHelper.Gif gif;
    private final int type;
    private final ArrayList<TenorGifHelper.Gif> list;
    private final MutableLiveData<ArrayList<TenorGifHelper.Gif>> liveList;
    private final int kind;

    public InsertGifTask(TenorGifHelper.GifViewModel model, TenorGifHelper.Gif gif, int type,
            ArrayList<TenorGifHelper.Gif> list, MutableLiveData<ArrayList<TenorGifHelper.Gif>> liveList, int kind) {
        this.model = model;
        this.gif = gif;
        this.type = type;
        this.list = list;
        this.liveList = liveList;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            TenorGifHelper.GifViewModel.insertGif(model, gif, type, list, liveList);
        }
    }
}
