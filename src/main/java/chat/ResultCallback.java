package chat;

/** A result callback (code and result) under this package's name: the same as {@link app.ads.ResultCallback}. */
public interface ResultCallback extends app.ads.ResultCallback {}
