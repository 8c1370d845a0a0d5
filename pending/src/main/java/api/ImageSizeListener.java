package api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

/** Resizes the image view to the loaded drawable, kept between a quarter and three quarters of the screen width. */
final class ImageSizeListener implements f4.g_2<a4.c_2> {
    final FragmentActivity activity;
    final ImageView imageView;
    ImageSizeListener(final FragmentActivity activity, final ImageView imageView){
        this.activity=activity;
        this.imageView=imageView;
    }
    @Override
    public final boolean e(final Object o) {
        final a4.c_2 resource = (a4.c_2) o;
        final View v = imageView;
        final Activity a=activity;
        try {
            final int w = resource.getIntrinsicWidth();
            final int h = resource.getIntrinsicHeight();
            final int sw = app.chat.AppUtils.getScreenWidth(a);
            int neww;
            int newh;
            if (Math.max(w, h) < sw / 4) {
                if (w < h) {
                    newh = sw / 4;
                    neww = w * newh / h;
                } else {
                    neww = sw / 4;
                    newh = h * neww / w;
                }
            } else if (Math.max(w, h) > (sw / 4) * 3) {
                if (w < h) {
                    newh = (sw / 4) * 3;
                    neww = w * newh / h;
                } else {
                    neww = (sw / 4) * 3;
                    newh = h * neww / w;
                }
            } else {
                neww = w;
                newh = h;
            }
            final ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.width = neww;
            lp.height = newh;
            a.runOnUiThread(new AvatarHelper(v, resource, lp, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    @Override
    public final void h(final p3.r_2 e) {}
}
