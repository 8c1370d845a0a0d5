package promo;

/**
 * A pair of values. Callers read the first value also as id (a user id) or file, and the second
 * also as photo.
 */
public class LikeItem<F, S> extends androidx.core.util.Pair<F, S> {

    public final F id;
    public final F file;
    public final S photo;

    public LikeItem(F first, S second) {
        super(first, second);
        this.id = first;
        this.file = first;
        this.photo = second;
    }
}
