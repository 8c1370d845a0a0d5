/*
 * Handles a long click on a GIF in the search fragment. It hides the keyboard for the input field
 * and calls setRecent on the GifViewModel. It then publishes the GIF's tenorId to the
 * activity-scoped SelectedGifViewModel and finally queues a DispatchRunnable on
 * SessionManager.executor. These steps run in that order on the calling thread, and only the last
 * is handed off.
 */
package com.velbetro.sayhi.viewhelper;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MediatorLiveData;

import app.ads.SessionManager;

import app.chat.AppUtils;

import app.dispatch.DispatchRunnable;

public final class GifSelectKeyboardCallback implements TenorGifHelper.OnGifLongClickListener {

    public final TenorGifHelper.SearchFragment fragment;
    public final EditText input;
    public final MediatorLiveData sendTarget;
    public final TenorGifHelper.GifViewModel selector;

    public GifSelectKeyboardCallback(
            TenorGifHelper.SearchFragment fragment,
            EditText input, TenorGifHelper.GifViewModel selector, MediatorLiveData sendTarget) {
        this.fragment = fragment;
        this.input = input;

        this.selector = selector;
        this.sendTarget = sendTarget;
    }

    @Override
    public final void onGifLongClick(TenorGifHelper.Gif gif) {
        AppUtils.hideKeyboard(fragment.getContext(), input);
        this.selector.setRecent(gif, true);
        FragmentActivity activity = fragment.getActivity();
        // Scoping the provider to the activity gives every fragment of that activity the same
        // SelectedGifViewModel, so observers outside this fragment see the id.
        TenorGifHelper.SelectedGifViewModel model = new ViewModelProvider(activity).get(TenorGifHelper.SelectedGifViewModel.class);
        model.selectedGif.setValue(gif.tenorId);

        SessionManager.executor.execute(new DispatchRunnable(gif, 9, this.sendTarget));
    }
}
