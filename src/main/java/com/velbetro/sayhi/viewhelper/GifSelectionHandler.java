/*
 * One class serves two unrelated callbacks, and its two Object fields mean different things for
 * each. For GIF long clicks they hold a FindFragment and a GifViewModel; for popup results they
 * hold a SmileyGridAdapter and a SmileyHolder. An instance built for one role fails the casts in
 * the other method.
 */
package com.velbetro.sayhi.viewhelper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ads.ResultCallback;

public final class GifSelectionHandler implements ResultCallback, TenorGifHelper.OnGifLongClickListener {
    public final Object fragment;
    public final Object host;

    public GifSelectionHandler(Object fragment, Object host) {
        this.fragment = fragment;
        this.host = host;
    }

    @Override
    public void onGifLongClick(TenorGifHelper.Gif g) {
        Fragment fragment = (TenorGifHelper.FindFragment) this.fragment;
        ((TenorGifHelper.GifViewModel) this.host).setRecent(g, true);
        FragmentActivity activity = fragment.getActivity();
        TenorGifHelper.SelectedGifViewModel model = new ViewModelProvider(activity).get(TenorGifHelper.SelectedGifViewModel.class);
        model.selectedGif.setValue(g.tenorId);
    }

    @Override
    public void onResult(int idx, Object obj) {
        // The popup listeners pass 1, 2 or 3 as idx, and obj is not used: the holder stored in
        // host is forwarded instead.
        SmileyPanel.SmileyGridAdapter.onPopupAction((SmileyPanel.SmileyGridAdapter) this.fragment, ((SmileyPanel.SmileyHolder) this.host), idx);
    }
}
