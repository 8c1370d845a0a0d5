package callback;

import android.app.Activity;
import android.os.Handler;

import com.melrabex.chatroulette.structs.MyLocation;

import org.json.JSONArray;

import java.util.ArrayList;

import api.ShowLikeRequest;
import app.ads.ChatPrefs;
import promo.CardItem;

/**
 * Loads the people nearby for the deck: the card list of the location's country ("showl"), one
 * request per load. One loader is current at a time (create replaces it). Results are handed to
 * the listener on the given handler; a failed request hands over null.
 */
public final class ActionListener {

    /** Receives the cards of a load. */
    public interface LoadListener {
        void onLoaded(ArrayList list);
    }

    /** Receives the cards of a reload. */
    public interface Callback {
        void onListLoaded(ArrayList list);
    }

    /** The filter the deck asks for; a loader made with another one is reloaded. */
    public static String nearbyFilter;

    private static ActionListener instance;

    private final MyLocation location;
    private String filter;
    private boolean loading;
    private final ArrayList<LoadListener> waiting = new ArrayList<>();

    private ActionListener(MyLocation location, String filter) {
        this.location = location;
        this.filter = filter;
    }

    public static ActionListener getInstance() {
        return instance;
    }

    public static ActionListener create(MyLocation location, String filter) {
        instance = new ActionListener(location, filter);
        return instance;
    }

    public String getFilter() {
        return filter;
    }

    /** True while a load is running. */
    public boolean hasMore() {
        return loading;
    }

    /** The listener gets the cards of the running load, or null at once when none runs. */
    public void waitForMore(LoadListener listener) {
        if (loading) {
            waiting.add(listener);
        } else {
            listener.onLoaded(null);
        }
    }

    public void load(Activity activity, final LoadListener listener, final Handler handler) {
        fetch(activity, new Delivery() {
            @Override
            public void deliver(ArrayList list) {
                listener.onLoaded(list);
            }
        }, handler);
    }

    public void reload(Activity activity, String filter, final Callback callback, final Handler handler) {
        this.filter = filter;
        fetch(activity, new Delivery() {
            @Override
            public void deliver(ArrayList list) {
                callback.onListLoaded(list);
            }
        }, handler);
    }

    private interface Delivery {
        void deliver(ArrayList list);
    }

    private void fetch(Activity activity, final Delivery delivery, final Handler handler) {
        loading = true;
        final String self = ChatPrefs.getHiNo(activity);
        ShowLikeRequest.send(location.countryCode, (code, data) -> {
            final ArrayList list = code == 0 && data != null ? parse((JSONArray) data, self) : null;
            handler.post(() -> {
                loading = false;
                delivery.deliver(list);
                ArrayList<LoadListener> listeners = new ArrayList<>(waiting);
                waiting.clear();
                for (LoadListener l : listeners) {
                    l.onLoaded(list);
                }
            });
        });
    }

    /**
     * A card that fails to parse ends the list; the cards before it are kept. The country's list
     * holds everyone there, the user too, whose own card is left out.
     */
    private static ArrayList parse(JSONArray array, String self) {
        ArrayList<CardItem> list = new ArrayList<>(array.length());
        try {
            for (int i = 0; i < array.length(); i++) {
                CardItem card = new CardItem(array.getJSONObject(i));
                if (!card.uid.equals(self)) list.add(card);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
