/*
 * Result callback that packs the code, data, message holder and name into a GifDownloadTask and
 * runs it on the UI thread of the adapter's activity. The task therefore runs on the UI thread
 * whichever thread delivers the result.
 */
package app.callbacks;

import common.MessageViewHolder;
import app.ads.ResultCallback;

import app.listeners2.GifDownloadTask;

public final class ResultDispatcher implements ResultCallback {

  public final ChatAdapter owner;
  public final MessageViewHolder result;
  public final String name;

  public ResultDispatcher(ChatAdapter adapter, MessageViewHolder result, String name) {
    this.owner = adapter;
    this.result = result;
    this.name = name;
  }

  @Override
  public final void onResult(int code, Object data) {
    final ChatAdapter chatAdapter = this.owner;
    final GifDownloadTask task = new GifDownloadTask(
        chatAdapter, code, data, this.result, this.name);
    chatAdapter.getActivity().runOnUiThread(task);
  }
}
