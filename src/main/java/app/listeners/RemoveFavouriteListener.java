package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

/**
 * "Yes" of the favourites tab's remove dialog: drops the GIF from the favourites and closes the
 * dialog.
 */
public final class RemoveFavouriteListener implements View.OnClickListener {
    private final TenorGifHelper.GifViewModel model;
    private final TenorGifHelper.Gif gif;
    private final AlertDialog dialog;

    public RemoveFavouriteListener(TenorGifHelper.GifViewModel model, TenorGifHelper.Gif gif, AlertDialog dialog) {
        this.model = model;
        this.gif = gif;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        model.setFavourite(gif, false);
        dialog.dismiss();
    }
}
