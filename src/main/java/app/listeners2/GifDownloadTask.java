/*
 * A Runnable that carries one of two deferred calls, fixed by which constructor was used. The
 * first constructor sets kind 0 and removes a GIF through its view model; the second sets kind 1
 * and binds a match card in a chat adapter. The same untyped fields are reused by both shapes, so
 * run casts them according to kind.
 */
package app.listeners2;

import androidx.lifecycle.MutableLiveData;

import app.callbacks.ChatAdapter;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import common.MessageViewHolder;

import java.util.ArrayList;

public final class GifDownloadTask implements Runnable {
	/**
	 * For kind 0 these fields hold the GIF view model, the MutableLiveData, the Gif and the list.
	 * For kind 1 they hold the ChatAdapter, the path String, the message and the
	 * MessageViewHolder.
	 */
	public final Object holder;
	public final Object liveData;
	public final Object item;
	public final Object list;
	public final int position;
	public final int kind;

	public GifDownloadTask(TenorGifHelper.GifViewModel holder, final TenorGifHelper.Gif item, int position, ArrayList<TenorGifHelper.Gif> list, MutableLiveData liveData) {
		this.kind = 0;
		this.holder = holder;
		this.item = item;
		this.position = position;
		this.list = list;
		this.liveData = liveData;
	}

	/**
	 * The message holder is stored in list and the path in liveData, and run reads them back from
	 * those same slots.
	 */
	public GifDownloadTask(ChatAdapter adapter, int p, Object msg, MessageViewHolder holder, String path) {
		this.kind = 1;

		this.holder = adapter;
		this.position = p;
		this.item = msg;
		this.list = holder;
		this.liveData = path;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		switch (kind) {
			case 0: {
				ArrayList<TenorGifHelper.Gif> list = (ArrayList<TenorGifHelper.Gif>) this.list;
				MutableLiveData exist = (MutableLiveData) liveData;
				TenorGifHelper.Gif item = (TenorGifHelper.Gif) this.item;
				int position = this.position;
				TenorGifHelper.GifViewModel.removeGif((TenorGifHelper.GifViewModel) holder, item, position, list, exist);
				break;
			}
			// This branch is only reached through the second constructor, which always sets kind
			// 1.
			default: {
				int position = this.position;
				Object msg = this.item;
				MessageViewHolder holder = (MessageViewHolder) this.list;
				String path = (String) liveData;
				ChatAdapter.bindMatchCard((ChatAdapter) this.holder, position, msg, holder, path);
			}
		}
	}
}
