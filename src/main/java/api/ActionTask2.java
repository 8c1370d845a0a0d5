/*
 * A Runnable that carries one of three jobs, chosen by code, so it can be handed to an executor
 * and run off the calling thread. Code 0 passes context, data and callback to
 * OthersProfileRequest.fetchOthersProfile. Code 1 runs a SuperLikeRequest and stores the "slk"
 * value from a successful response in ChatStore.retryCount. Any other code calls
 * TenorGifHelper.GifDetailViewModel.loadGif. The fields are typed Object and each branch casts
 * them back to its own types, so the constructor used must match the code.
 */
package api;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ChatStore;
import app.torvavik.ui.OthersProfileActivityInstant;
import app.net.request.SuperLikeRequest;

import com.velbetro.sayhi.viewhelper.TenorGifHelper;

import app.ads.ResultCallback;

public final class ActionTask2 implements Runnable {
    public final int code;


    public final Object context;

    public final String data;
    public final Object callback;

    public ActionTask2(AppCompatActivity context, String data, ResultCallback callback, int code) {
        this.code = code;
        this.context = context;
        this.data = data;
        this.callback = callback;
    }
    /**
     * Sets code to 2, which lands in the default branch. The view model goes into context and the
     * Application into callback, and run casts them back from those slots.
     */
    public ActionTask2(TenorGifHelper.GifDetailViewModel gifDetailViewModel, Application application, String s) {
        code = 2;
        context = gifDetailViewModel;
        callback = application;
        this.data = s;
    }


    @Override
    public final void run() {
        switch (code) {
            case 0: {
                final ActionTask2 task = this;
                OthersProfileRequest.fetchOthersProfile((OthersProfileActivityInstant) task.context, task.data, (androidx.fragment.app.c_2) task.callback);
                break;
            }
            case 1: {
                final AppCompatActivity context = (AppCompatActivity) this.context;
                final String data = this.data;
                final ResultCallback callback = (ResultCallback) this.callback;
                try {
                    final SuperLikeRequest request = new SuperLikeRequest(context, data);
                    // This local shadows the code field and holds the request result. A result of
                    // 0 reads the count from the response, and 123 resets it to 0.
                    final int code = request.execute();
                    if (code == 0) {
                        try {
                            // A missing or non-integer "slk" is caught and printed. retryCount
                            // stays as it was, and the callback still gets code 0.
                            ChatStore.retryCount =
                                    request.response.getInt("slk");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (code == 123) {
                        ChatStore.retryCount = 0;
                    }
                    // The data is always null. The callback is skipped only when building or
                    // executing the request throws.
                    callback.onResult(code, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                TenorGifHelper.GifDetailViewModel.loadGif((TenorGifHelper.GifDetailViewModel) this.context, (Application) this.callback, this.data);
            }
        }
    }

}
