/*
 * Works out a device identifier once per process and keeps it in a static field. It uses the
 * Android ID when usable, otherwise Build.SERIAL, otherwise a random UUID stored in an INSTALL_ID
 * file in the app's files directory, so that last fallback stays the same for as long as the app's
 * data is kept.
 */
package app.chat;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceIdHelper {
    private static String deviceId;
    private static String installId;

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // A missing or empty Android ID, or one equal to this fixed value compared without
            // case, is rejected.
            if (androidId == null || androidId.equals("") || androidId.equalsIgnoreCase("9774d56d682e549c")) {
                String serial = Build.SERIAL;
                if (serial != null && !serial.equals("") && !serial.equalsIgnoreCase(Build.UNKNOWN)) {
                    deviceId = serial;
                } else {
                    // The class lock keeps two threads from creating the file at once; installId
                    // is filled once and then reused.
                    synchronized (DeviceIdHelper.class) {
                        if (installId == null) {
                            File file = new File(context.getFilesDir(), "INSTALL_ID");
                            try {
                                // The UUID is written only when the file is absent, so later calls
                                // and later processes read back the same text.
                                if (!file.exists()) {
                                    FileOutputStream out = new FileOutputStream(file);
                                    try {
                                        out.write(UUID.randomUUID().toString().getBytes());
                                    } finally {
                                        out.close();
                                    }
                                }
                                installId = readFileText(file);
                            } catch (Exception e) {
                                // Any IO failure is rethrown unchecked, so callers get an
                                // exception rather than a null identifier.
                                throw new RuntimeException(e);
                            }
                        }
                        deviceId = installId;
                    }
                }
            } else {
                deviceId = androidId;
            }
        }
        return deviceId;
    }

    private static String readFileText(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            // A UUID string is 36 ASCII characters, so the int cast of the length and the default
            // charset both read it back whole.
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            return new String(data);
        } finally {
            raf.close();
        }
    }
}
