package cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

public final class MemorySizeCalculator {
  private static final String TAG = "MemorySizeCalculator";

  private final Context context;
  private final int memoryCacheSize;
  private final int bitmapPoolSize;
  private final int arrayPoolSize;

  MemorySizeCalculator(Builder builder) {
    context = builder.context;

    final ActivityManager activityManager = builder.activityManager;
    // Array pool gets 2 MiB on low-RAM devices, 4 MiB otherwise.
    arrayPoolSize = activityManager.isLowRamDevice() ? 2097152 : 4194304;

    // Cap is a share of the memory class in MiB, e.g. 256 × 1 MiB × 0.4 ≈ 102.4 MiB; low-RAM
    // devices use 0.33.
    final int maxSize = Math.round(activityManager.getMemoryClass() * 1048576
        * (activityManager.isLowRamDevice() ? 0.33F : 0.4F));

    final ScreenDimensions screenDimensions = builder.screenDimensions;
    // Bytes for one full screen at 4 bytes per pixel, e.g. 1080 × 1920 × 4 = 8,294,400.
    final float screenSize = screenDimensions.getWidthPixels() * screenDimensions.getHeightPixels() * 4;

    final float bitmapPoolScreens = builder.bitmapPoolScreens;
    final int targetBitmapPoolSize = Math.round(screenSize * bitmapPoolScreens);
    // Memory cache targets two screens' worth.
    final int targetMemoryCacheSize = Math.round(screenSize * 2.0F);
    final int availableSize = maxSize - arrayPoolSize;

    // Targets are kept as-is only if both fit in what remains after the array pool.
    if (targetMemoryCacheSize + targetBitmapPoolSize <= availableSize) {
      memoryCacheSize = targetMemoryCacheSize;
      bitmapPoolSize = targetBitmapPoolSize;
    } else {
      // Otherwise the space is split 2 : bitmapPoolScreens; e.g. 40 MiB with 4 screens gives parts
      // of 40/6, cache ≈ 13.3 MiB and pool ≈ 26.7 MiB.
      final float part = availableSize / (bitmapPoolScreens + 2.0F);
      memoryCacheSize = Math.round(2.0F * part);
      bitmapPoolSize = Math.round(part * bitmapPoolScreens);
    }

    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Formatter.formatFileSize(context, memoryCacheSize);
      Formatter.formatFileSize(context, bitmapPoolSize);
      Formatter.formatFileSize(context, arrayPoolSize);
      Formatter.formatFileSize(context, maxSize);
      activityManager.getMemoryClass();
      activityManager.isLowRamDevice();
    }
  }

  public int getMemoryCacheSize() {
    return memoryCacheSize;
  }

  public int getArrayPoolSize() {
    return arrayPoolSize;
  }

  public int getBitmapPoolSize() {
    return bitmapPoolSize;
  }

  public static final class Builder {

    /**
     * Four screens of bitmap pool below API 26, one from API 26 on.
     */
    static final int DEFAULT_BITMAP_POOL_MULTIPLIER =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? 4 : 1;

    final Context context;
    ActivityManager activityManager;
    ScreenDimensions screenDimensions;
    float bitmapPoolScreens = DEFAULT_BITMAP_POOL_MULTIPLIER;

    public Builder(Context context) {
      this.context = context;
      activityManager =
          (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      screenDimensions =
          new ScreenDimensions(context.getResources().getDisplayMetrics());
      // Low-RAM devices on API 26 and later get a zero-size bitmap pool.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activityManager.isLowRamDevice()) {
        bitmapPoolScreens = 0;
      }
    }

    public MemorySizeCalculator build() {
      return new MemorySizeCalculator(this);
    }
  }

  private static final class ScreenDimensions {
    private final DisplayMetrics displayMetrics;

    ScreenDimensions(DisplayMetrics displayMetrics) {
      this.displayMetrics = displayMetrics;
    }

    public int getHeightPixels() {
      return displayMetrics.heightPixels;
    }

    public int getWidthPixels() {
      return displayMetrics.widthPixels;
    }
  }
}
