/*
 * Sends a photo-order request for a list of strings. On success it stores a copy of the list and
 * any account values from the response into session state. Code 0 uses api.PhotoOrderRequest and
 * writes to SessionManager2. Any other code uses app.net.request.PhotoOrderRequest and writes to
 * SessionManager. Both branches update ChatStore.lastUpdate from "ut". The callback gets the
 * request code and a Boolean that tells whether "as" was present, or 159 and null if anything
 * throws.
 */
package api;

import android.content.Context;

import app.ads.ChatStore;
import app.ads.SessionManager;
import app.ads.SessionManager2;

import java.util.ArrayList;

import app.ads.ResultCallback;

public final class PhotoListTask implements Runnable {
    /**
     * Selects the branch in run. Inside each branch a local result code shadows it.
     */
    public final int code;


    public final Context context;
    public final ArrayList<String> list;
    public final ResultCallback callback;
    public PhotoListTask(Context context, ArrayList<String> list, ResultCallback callback, int code) {
        this.code = code;
        this.context = context;
        this.list = list;
        this.callback = callback;
    }


    @Override
    public final void run() {
        switch (code) {
            case 0: {
                final PhotoListTask task = this;
                try {
                    final SimpleRequest request = new PhotoOrderRequest(task.context, task.list);

                    final int code = request.execute();
                    boolean forcedUpdate = false;
                    if (code == 0) {
                        // The list is copied, so later changes to task.list do not reach
                        // SessionManager2.phoneList.
                        ArrayList<String> list = new ArrayList<String>(task.list.size() + 1);
                        for (int i = 0; i < task.list.size(); i++) {
                            list.add(task.list.get(i));
                        }
                        SessionManager2.phoneList = list;
                        // An empty list leaves firstPhoto null after SessionManager2.phoneList is
                        // replaced.
                        String firstPhoto = list.isEmpty() ? null : list.get(0);

                        // forcedUpdate becomes true only when "as" is present. optInt keeps the
                        // previous accountStatus if the value is not an integer.
                        if (request.response.has("as")) {
                            forcedUpdate = true;
                            SessionManager2.accountStatus =
                                    request.response.optInt("as", SessionManager2.accountStatus);
                        }
                        if (request.response.has("ut")) {
                            ChatStore.lastUpdate = request.response.optLong("ut", ChatStore.lastUpdate);
                        }
                    }
                    // On a non-zero code no session state changes and forcedUpdate stays false.
                    task.callback.onResult(code, forcedUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                    task.callback.onResult(159, null);
                }
                break;
            }
            default: {
                final PhotoListTask task = this;
                try {
                    // This branch uses the PhotoOrderRequest from app.net.request and writes its
                    // results into SessionManager instead of SessionManager2.
                    final SimpleRequest request = new app.net.request.PhotoOrderRequest(task.context, task.list);

                    final int code = request.execute();
                    boolean forcedUpdate = false;
                    if (code == 0) {
                        ArrayList<String> list = new ArrayList<String>(task.list.size() + 1);
                        for (int i = 0; i < task.list.size(); i++) {
                            list.add(task.list.get(i));
                        }

                        SessionManager.phoneList = list;
                        // An empty list leaves firstPhoto null after SessionManager.phoneList is
                        // set.
                        String firstPhoto = list.isEmpty() ? null : list.get(0);

                        if (request.response.has("as")) {
                            SessionManager.asValue = request.response.optInt("as", SessionManager.asValue);
                            forcedUpdate = true;
                        }
                        if (request.response.has("ut")) {
                            ChatStore.lastUpdate = request.response.optLong("ut", ChatStore.lastUpdate);
                        }
                    }
                    task.callback.onResult(code, forcedUpdate);
                } catch (Exception e) {
                    e.printStackTrace();
                    task.callback.onResult(159, null);
                }
                break;
            }
        }
    }
}
