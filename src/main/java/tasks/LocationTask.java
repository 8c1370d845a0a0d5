package tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.ads.ChatMessageUtils;
import app.ads.NotificationHelper;
import app.ads.ResultCallback;
import app.chat.GeoLookup;
import com.velbetro.sayhi.viewhelper.SmileyPanel;
import promo.Group;

/**
 * Background work run on the session executor, chosen by kind (the shrunk build merged these):
 * <ul>
 *   <li>(context, group, text): the super-like notification with the sender's photo;</li>
 *   <li>kind 3 (smiley view model, pack names, live data): the catalogue entries of those packs,
 *       posted to the live data;</li>
 *   <li>kind 6 (context, location, callback): resolves the location to a place (GeoLookup.resolve).</li>
 * </ul>
 */
public final class LocationTask implements Runnable {
    private static final int KIND_NOTIFY = 0;

    private final int kind;
    private final Object a;
    private final Object b;
    private final Object c;

    public LocationTask(Context context, Group group, String text) {
        this(context, group, text, KIND_NOTIFY);
    }

    public LocationTask(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (kind) {
            case 3: {
                SmileyPanel.SmileyViewModel model = (SmileyPanel.SmileyViewModel) a;
                ((MutableLiveData<Object>) c).postValue(SmileyPanel.SmileyViewModel.toItems(model, (ArrayList) b));
                break;
            }
            case 6:
                GeoLookup.resolve((Context) a, (Location) b, (ResultCallback) c);
                break;
            default: {
                Context context = (Context) a;
                Group group = (Group) b;
                String text = (String) c;
                Bitmap picture = null;
                // A failed load leaves the picture null; the notification is shown without it.
                try {
                    picture = com.bumptech.glide.Glide.with(context).asBitmap()
                            .load(ChatMessageUtils.buildFilterUrl(group.getUser().photo))
                            .circleCrop()
                            .submit()
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NotificationHelper.showNotification(context, text, text, picture);
            }
        }
    }
}
