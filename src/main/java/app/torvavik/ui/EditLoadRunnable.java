/*
 * Both branches follow one path: close the wait dialog, then on result code 0 rebuild the
 * activity's hobby map by parsing the session's hobby data and fill the view for itemId, or on any
 * nonzero code show the try-later toast. The map is keyed by item id and holds String arrays; an
 * id with no entry fills the view with null instead of a list.
 */
package app.torvavik.ui;

import android.util.SparseArray;

import java.util.Arrays;

import app.ads.ResultCallback;

/**
 * Applies a hobby load result on the UI thread. Kind 0 expects an EditLoadCallback and any other
 * kind an EditInstantCallback; a mismatch throws ClassCastException.
 */
public final class EditLoadRunnable  implements Runnable {

    public final ResultCallback callback;
    public final int resultCode;
    public final int itemId;
    public final int kind;

    // Case 0: EditLoadCallback, otherwise EditInstantCallback
    public EditLoadRunnable(ResultCallback callback, int resultCode, int itemId, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.resultCode = resultCode;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            {
                EditLoadCallback local = (EditLoadCallback) callback;
                local.getClass();
                // The wait dialog closes first, so it goes away on success and on failure alike.
                app.ads.ChatStore.dismissWaitDialog();

                EditActivity activity = local.activity;
                if (resultCode == 0) {
                    EditActivity.setHobbyMap(activity, app.ads.UserProfileLoader.parseGroups(app.ads.SessionManager.hobby));

                    SparseArray map = EditActivity.getHobbyMap(activity);
                    // The lookup runs on the freshly parsed map; for example, if the parsed data
                    // has no group under itemId 5, fillHobbyTags(5, null) is called.
                    if (map.get(itemId) == null) {
                        activity.fillHobbyTags(itemId, null);
                    } else {
                        // Arrays.asList wraps the stored array without copying it, so the list
                        // passed on is fixed-size and backed by the map entry.
                        activity.fillHobbyTags(itemId, Arrays.asList((String[]) EditActivity.getHobbyMap(activity).get(itemId)));
                    }
                } else {
                    app.chat.AppUtils.showShortToastRes(activity, R.string.error_try_later);
                }
                break;
            }
            default:
            {
                EditInstantCallback local2 = (EditInstantCallback) callback;
                local2.getClass();
                app.ads.ChatStore.dismissWaitDialog();
                EditActivityInstant activity2 = local2.activity;
                if (resultCode == 0) {
                    EditActivityInstant.setHobbies(activity2, app.ads.ChatProfileCache.parseGroups(app.ads.SessionManager2.hobbies));

                    SparseArray map2 = EditActivityInstant.getHobbies(activity2);
                    if (map2.get(itemId) == null) {
                        activity2.populateFlow(itemId, null);
                    } else {
                        activity2.populateFlow(itemId, Arrays.asList((String[]) EditActivityInstant.getHobbies(activity2).get(itemId)));
                    }

                } else {
                    app.chat.AppUtils.showShortToastRes(activity2, R.string.error_try_later);
                }
                break;
            }
        }
    }
}
