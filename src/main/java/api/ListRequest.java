/*
 * Fetches a JSON list with a GET and converts each element of the "d" array through the subclass's
 * parseItem. execute checks the session, stores the response, checks "r", then drains the iterator
 * into items; the iterator's position lives in this request's index and lastIndex fields rather
 * than in the iterator.
 */
package api;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListRequest<T> extends BaseRequest implements Iterable<T> {
    /**
     * Starts at -1 so the first next() reads element 0; for a 3-element "d" array lastIndex is 2,
     * and next() reads 0, 1 and 2 before hasNext turns false.
     */
    protected int index = -1;
    protected int lastIndex;
    public JSONObject response;
    protected final ArrayList<T> items = new ArrayList<>();

    public ListRequest() {
        // The session parameter is added whenever a token exists.
        super(true);
    }

    public int execute() {
        try {
            if (sessionToken == null && this.useSession) {
                return 103;
            }
            this.response = this.http.requestObject(getEndpoint(), true);
            // A null response from requestObject throws here and ends as 888; any nonzero "r" is
            // returned unchanged.
            int status = this.response.getInt("r");
            if (status != 0) {
                return status;
            }
            ArrayList<T> list = this.items;
            Iterator<T> it = iterator();
            if (it == null) {
                return 888;
            }
            while (it.hasNext()) {
                T t = it.next();
                // Elements whose parsing failed come back as null and are skipped, so items can be
                // shorter than "d".
                if (t != null) {
                    list.add(t);
                }
            }
            return 0;
        } catch (Exception ep) {
            ep.printStackTrace();
            return 888;
        }
    }

    protected abstract T parseItem(JSONObject json) throws JSONException;

    public final ArrayList<T> getItems() {
        return this.items;
    }

    @Override
    public final Iterator<T> iterator() {
        try {
            // A missing or non-array "d" makes getJSONArray throw; the catch then returns null,
            // which execute reports as 888.
            final JSONArray array = this.response.getJSONArray("d");
            if (array == null) {
                return null;
            }

            this.lastIndex = array.length() - 1;
            return new Iterator<T>() {
                @Override
                public final boolean hasNext() {
                    return ListRequest.this.index < ListRequest.this.lastIndex;
                }

                @Override
                public final T next() {
                    try {
                        ListRequest listRequest = ListRequest.this;
                        listRequest.index++;
                        return (T) ListRequest.this.parseItem(array.getJSONObject(ListRequest.this.index));
                    } catch (Exception ep) {
                        ep.printStackTrace();
                        return null;
                    }
                }

                @Override
                public final void remove() {
                }
            };
        } catch (Exception ep) {
            ep.printStackTrace();
            return null;
        }
    }
}
