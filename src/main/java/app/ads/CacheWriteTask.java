/*
 * Downloads the file named by the key plus an "_s" suffix into the image directory, then has the
 * owning handler's chat sink send it as a picture with the stored user and time.
 */
package app.ads;

import promo.ChatUser;

import api.PluginDownloader;

final class CacheWriteTask implements Runnable {
  final PushHandler outer;
  final String key;
  final ChatUser info;
  final long time;

  CacheWriteTask(
      PushHandler o,
      String k,
      ChatUser user,
      long t) {
    outer = o;
    key = k;
    info = user;
    time = t;
  }

  @Override
  public final void run() {
    final String path, fileName;

    fileName = key;
    path = fileName + "_s";
    try {
      PluginDownloader.downloadToFile(
          ServerUrls.imageDir,
          path,
          ServerUrls.mediaSpPath + path);
      // Reached only when the download did not throw; it receives the bare key, not the suffixed
      // name.
      outer.chatSink.sendPicture(info, fileName, time);
    } catch (Exception e) {
      e.printStackTrace();
      e.printStackTrace();
    }
  }
}
