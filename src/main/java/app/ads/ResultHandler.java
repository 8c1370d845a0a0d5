package app.ads;

/** A result callback of the session manager: the same as {@link ResultCallback}. */
public interface ResultHandler extends ResultCallback {
}
