package app.ads;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.torvavik.ui.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import app.ui.router.RouterDispatcher;
import app.chat.AppUtils;

public final class ChatMessageUtils {
    /**
     * Builds "hi-sp", then the year minus 2000, then a two-digit month, "_", the Hi number, "_",
     * the time in milliseconds and "-jpg". A month of 3 is written as "03".
     */
    public static String buildPhotoFileName(Activity activity) {
        long time;
        try {
            time = ChatStore.elapsedSinceStart();
            // A zero result and a thrown exception both fall back to the wall clock.
            if (0 == time) {
                time = System.currentTimeMillis();
            }
        } catch (Exception e) {
            time = System.currentTimeMillis();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;

        StringBuilder sb = new StringBuilder();
        sb.append(year - 2000);
        if (month < 10) {
            sb.append("0");
        }
        String s = "hi-sp" + sb.append(month).toString();
        sb.setLength(0);
        sb.append(s).append("_");
        // getHiNo returns the cached or stored Hi number; when none is stored, StringBuilder
        // appends the text "null".
        sb.append(ChatPrefs.getHiNo(activity)).append("_");
        sb.append(time).append("-jpg");
        return sb.toString();
    }

    public static void createThumbnail(String str) {
        Bitmap decodeStream;
        try {
            String toThumbnailName = ChatMessageUtils.toThumbnailName(str);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image dimensions into options and allocates no
            // pixels.
            options.inJustDecodeBounds = true;

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                    new File(ServerUrls.imageDir + str)));
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            options.inJustDecodeBounds = false;
            // The sample size from AppUtils.calculateInSampleSize for a 96 by 96 target takes
            // effect only on the second decode.
            options.inSampleSize = AppUtils.calculateInSampleSize(options, 96, 96);
            // The bounds pass has consumed the first stream, so the file is opened again.
            BufferedInputStream in2 = new BufferedInputStream(new FileInputStream(
                    new File(ServerUrls.imageDir + str)));
            decodeStream = BitmapFactory.decodeStream(in2, null, options);
            try {
                in2.close();
            } catch (Exception ignored) {
            }
            // If decoding fails, decodeStream is null and no thumbnail file is written.
            if (decodeStream == null) {
                return;
            }
            OutputStream bOut = new BufferedOutputStream(new FileOutputStream(
                    new File(ServerUrls.imageDir + toThumbnailName)));
            // The thumbnail is written as a JPEG at quality 80 under the name toThumbnailName
            // gives for str, in the same directory.
            decodeStream.compress(Bitmap.CompressFormat.JPEG, 80, bOut);
            bOut.close();
        } catch (Exception e) {
            // Any IO or decode error is only logged, and the method returns without writing a
            // thumbnail.
            e.printStackTrace();
            return;
        }

        try {
            decodeStream.recycle();
        } catch (Exception ignored) {
        }
    }

    /**
     * Scales the image so its longer edge is 160 pixels, writes it as a JPEG at quality 90 named
     * "sph" plus the current milliseconds in imageDir, and returns that file. It returns null if
     * decoding or writing fails.
     */
    public static File scaleAndSaveThumb(File file) {
        Bitmap decodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (null != decodeFile) {
            int maxEdge = 160;

            int w = decodeFile.getWidth();
            int h = decodeFile.getHeight();
            int newW, newH;

            // For 640x480 the ratio is 4.0, giving 160x120. For 300x900 the ratio is 5.625, giving
            // 53x160. A square image of any size becomes 160x160.
            if (w > h) {
                float ratio = ((float) w / maxEdge);
                newW = maxEdge;
                newH = (int) (h / ratio);
            } else if (h > w) {
                float ratio = ((float) h / maxEdge);
                newH = maxEdge;
                newW = (int) (w / ratio);
            } else {
                newW = maxEdge;
                newH = maxEdge;
            }

            Bitmap scaled = Bitmap.createScaledBitmap(decodeFile, newW, newH, true);
            // createScaledBitmap can return the source itself when the size is unchanged;
            // recycling it then would break the compress call below.
            if (scaled != decodeFile) decodeFile.recycle();

            OutputStream outStream;
            try {
                File thumbnailFile = new File(ServerUrls.imageDir, "sph" + System.currentTimeMillis());
                outStream = new FileOutputStream(thumbnailFile);
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                outStream.close();
                scaled.recycle();
                return thumbnailFile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    public static String toThumbnailName(String str) {
        return RouterDispatcher.concat2(str, "_s");
    }

    public static String getSystemMessage(Activity activity, String selected) {
        try {
            String stripped = stripPrefix(selected);
            // "37" and "38" map to the subscription strings; any other text is returned with its
            // scheme removed.
            if (stripped.equals(String.valueOf(37))) {
                return activity.getString(R.string.system_msg_subscription_on_hold);
            }
            if (stripped.equals(String.valueOf(38))) {
                return activity.getString(R.string.system_msg_subscription_recovered);
            }
            return stripped;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception is thrown, and then the input comes back unchanged.
        return selected;
    }

    public static String toSecureLink(String fileName) {
        return "s://" + fileName;
    }

    public static String getBaseFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // String.split drops trailing empty strings, so "dir/" yields "dir", and "dir/x_l" yields
        // "x".
        String[] split = fileName.split("/");
        String selected = split[split.length - 1];
        if (selected.endsWith("_l")) {
            selected = selected.substring(0, selected.length() - 2);
        }
        return selected;
    }

    public static String toLargeName(String fileName) {
        return ChatMessageUtils.buildFilterUrl(fileName) + "_l";
    }

    public static int getMessageType(String content) {
        if (content.length() > 3) {
            if (content.equals("TYPE_FIRSTMATCH_CARD")) return 4;
            // Single-letter scheme prefixes select the message type.
            if (content.charAt(1) == ':') {
                if (content.startsWith("p://")) return 3;
                if (content.startsWith("s://")) return 6;
                if (content.startsWith("d://")) return 0;
                if (content.startsWith("o://")) return 13;
                if (content.startsWith("c://")) return 24;
                if (content.startsWith("Q://")) return 22;
                if (content.startsWith("W://STAMP")) return 12;
                if (content.startsWith("G://") || content.startsWith("T://")) return 28;
                // Any other single-letter scheme
                if (content.charAt(2) == '/' && content.charAt(3) == '/') return 11;
            }
        }
        return 0;
    }

    public static int getTypeStringRes(String content) {
        if (content.startsWith("g://")) {
            return R.string.type_gift;
        }
        if (content.startsWith("p://")) {
            return R.string.type_pic;
        }
        if (content.startsWith("w://")) {
            return R.string.plugin_animation;
        }
        if (content.startsWith("W://STAMP")) {
            return R.string.plugin_animation;
        }
        if (content.startsWith("t://")) {
            return R.string.category_notification;
        }
        if (content.startsWith("c://")) {
            String[] parts = stripPrefix(content).split("/");
            if (parts.length > 1) {
                return parts[1].equals("0") ? R.string.call_video : R.string.call_audio;
            }
        } else if (content.startsWith("G://") || content.startsWith("T://")) {
            return R.string.gif;
        }
        return R.string.type_chat;
    }

    /**
     * Removes the four-character scheme. Shorter input makes substring throw and is returned as
     * is, so "ab" stays "ab" and "abcd" becomes an empty string.
     */
    public static String stripPrefix(String content) {
        try {
            return content.substring(4);
        } catch (Exception ignored) {
            return content;
        }
    }

    /** True if the cursor is closed or any row has a status (column 2) of at most 2. */
    public static boolean hasPendingStatus(Cursor cursor) {
        // A null or empty cursor gives false.
        if (null != cursor && 0 != cursor.getCount()) {
            if (cursor.isClosed()) return true;
            // Scans from the last row to the first and leaves the cursor on the row where the scan
            // stopped, so callers that depend on its position must move it back.
            for (int i = cursor.getCount() - 1; -1 < i; i--) {
                cursor.moveToPosition(i);
                // Column 2 is read as a short, and a value of 2 or less counts as pending.
                if (2 >= cursor.getShort(2)) return true;
            }
        }
        return false;
    }

    public static void bindCallStatus(FragmentActivity activity, TextView tv, String str, boolean set) {
        String[] parts = stripPrefix(str).split("/");
        int status = Integer.parseInt(parts[0]);
        // A missing second field counts as video, and so does a second field of "0".
        boolean video = parts.length > 1 ? parts[1].equals("0") : true;
        boolean fail;
        String str2;
        switch (status) {
            case 0:
                fail = false;
                str2 = activity.getString(R.string.call_calling);
                break;
            case 1:
            case 6:
                fail = true;
                str2 = activity.getString(R.string.call_missed);
                break;
            case 2:
            case 4:
                fail = false;
                StringBuilder sb = new StringBuilder();
                sb.append(activity.getString(video ? R.string.call_video : R.string.call_audio));
                sb.append(" ");
                // Statuses 2 and 4 need the third field; parseInt throws if it is missing or not a
                // number.
                int duration = Integer.parseInt(parts[2]);
                sb.append(String.format("%d'%02d\"", duration / 60, duration % 60));
                str2 = sb.toString();
                break;
            case 3:
                fail = false;
                str2 = activity.getString(R.string.call_calling);
                break;
            case 5:
                fail = true;
                str2 = activity.getString(R.string.call_declined);
                break;
            case 7:
                fail = true;
                str2 = activity.getString(R.string.call_canceled);
                break;
            default:
                str2 = "";
            fail = false;
        }
        tv.setText(str2);
        // When set is false, only the text changes.
        if (set) {
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(video ? R.drawable.img_video : R.drawable.icon_audio, 0, 0, 0);
            tv.setBackgroundResource(fail ? R.drawable.chat_bubble_call_fail : R.drawable.chat_bubble_call_through);
        }
    }

    public static boolean hasBit4(long flags) {
        // 16 is the bit at index 4, so 0x11 gives true and 0x0F gives false.
        return (flags & 16) != 0;
    }

    public static String buildFilterUrl(String path) {
        // "moca-icon" has 9 characters, so substring(10) also drops the separator after it:
        // "moca-icon_abc" becomes photoUrl followed by "abc".
        if (path.startsWith("moca-icon")) {
            return ServerUrls.photoUrl + path.substring(10);
        }
        return ServerUrls.photoUrl.concat(path);
    }

    public static boolean isEmptyIcon(String path) {
        // "moca-icon_" is the prefix with nothing after it, which buildFilterUrl would turn into
        // the bare photoUrl.
        return TextUtils.isEmpty(path) || path.equals("moca-icon_");
    }
}
