/*
 * Callback carrying an integer result code and an untyped result.
 */
package app.ads;

public interface ResultCallback
{
    void onResult(int resultCode, Object result);
}
