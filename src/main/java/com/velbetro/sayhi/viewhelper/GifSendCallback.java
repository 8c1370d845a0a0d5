/*
 * On a plain GIF click in the search fragment, passes the fragment's activity, the shared
 * GifViewModel and the clicked GIF to TenorGifHelper.addFavouriteQuietly, and does nothing else.
 */
package com.velbetro.sayhi.viewhelper;

public final class GifSendCallback implements TenorGifHelper.OnGifClickListener {

    public final TenorGifHelper.SearchFragment fragment;
    public final TenorGifHelper.GifViewModel selector;

    public GifSendCallback(TenorGifHelper.SearchFragment fragment,
                           TenorGifHelper.GifViewModel selector) {
        this.fragment = fragment;
        this.selector = selector;
    }

    @Override
    public final void onGifClick(TenorGifHelper.Gif g) {
        TenorGifHelper.addFavouriteQuietly(fragment.getActivity(), this.selector, g);
    }
}
