/*
 * Runnable that loads bytes for baseName_suffix, writes them to fileName in the image directory
 * and then reports the name to the listener, keeping fileName in a shared blocked-key set while it
 * works.
 */
package app.ads;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import p4.TaskCallback;
import api.PluginDownloader;

final class FileWriteTask implements Runnable {
    final String fileName;
    final String baseName;
    final String suffix;
    final TaskCallback listener;

    FileWriteTask(String fileName, String baseName, String suffix, TaskCallback listener) {
        this.fileName = fileName;
        this.baseName = baseName;
        this.suffix = suffix;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The key is removed only after a successful write; on empty data or any exception it
        // stays in the set and the listener is never called.
        SessionManager.blockedKeys.add(fileName);
        try {
            // Example: baseName "a" and suffix "b" load "a_b".
            byte[] data = PluginDownloader.loadPluginBytes(baseName + "_" + suffix);
            if (data != null && data.length > 0) {
                File file = new File(ServerUrls.imageDir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream truncates an existing file, so its old content is replaced.
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                bos.write(data);
                bos.close();
                SessionManager.blockedKeys.remove(fileName);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Code 0 with the file name signals success; listener exceptions are ignored.
            listener.onComplete(0, fileName);
        } catch (Exception ignored) {
        }
    }
}
