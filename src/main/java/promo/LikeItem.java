package promo;

/**
 * A pair of values. Callers read the first value also as id (a user id), file or items, and the
 * second also as photo or hasMore.
 */
public class LikeItem<F, S> extends androidx.core.util.Pair<F, S> {

    public final F id;
    public final F file;
    public final F items;
    public final S photo;
    public final S hasMore;

    public LikeItem(F first, S second) {
        super(first, second);
        this.id = first;
        this.file = first;
        this.items = first;
        this.photo = second;
        this.hasMore = second;
    }
}
