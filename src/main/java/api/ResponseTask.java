/*
 * A Runnable holding one of several jobs, chosen by kind. Its three payload slots are typed Object
 * and cast back per job. Kind 0 posts a profile update from a map of field names to values and, on
 * success, mirrors some fields into SessionManager2. Kind 1 hands a Uri to
 * PhotoLoader.loadFromUri. Kind 2 puts a GifDrawable into an ImageView, applies layout params and
 * starts the drawable. Kind 3 runs GooglePlayRequest.fetchGooglePlay.
 * UpdateProfileRequest.postProfile queues kind 0, and GooglePlayRequest.requestGooglePlay queues
 * kind 3.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.ads.ChatMessageUtils;
import app.ads.SessionManager2;
import app.chat.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import app.ads.ResultCallback;

import strings.ConcatBuilder;

public final class ResponseTask implements Runnable {
    public final int kind;
    public final Object context;
    public final Object data;
    public final Object callback;
    public ResponseTask(
            Object activity, Object data, Object callback, int kind) {
        this.kind = kind;
        context = activity;
        this.data = data;
        this.callback = callback;
    }
    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        switch (kind) {
            case 0: {
                final UpdateProfileRequest p = new UpdateProfileRequest(false, true);
                StringBuilder builder = ConcatBuilder.startWith("s=");
                builder.append(BaseRequest.sessionToken);
                builder.append("&");

                // The unchecked cast expects String keys and values. Each value is URL-encoded as
                // UTF-8, while keys are appended as given.
                HashMap<String, String> hashMap = (HashMap<String, String>) data;
                // Example: an entry n -> "a b" adds n=a+b& to the query.
                for (HashMap.Entry<String, String> entry : hashMap.entrySet()) {
                    try {
                        builder.append(entry.getKey());
                        builder.append("=");
                        builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        builder.append("&");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                AppUtils.appendDeviceParams((Context) context, builder);

                String encrypted = EncryptedRequest.encodeWithKey(builder.toString());

                p.http.addParam("ed", encrypted);
                int code = p.execute();
                // Only on code 0 are the sent values copied into SessionManager2. "bir" goes
                // through Long.parseLong and "ii" through Integer.parseInt; the other fields are
                // stored as strings.
                if (code == 0) {
                    if (hashMap.containsKey("hob")) {
                        SessionManager2.hobbies = hashMap.get("hob");
                    }
                    if (hashMap.containsKey("bir")) {
                        SessionManager2.birthday = Long.parseLong(hashMap.get("bir"));
                    }
                    if (hashMap.containsKey("n")) {
                        SessionManager2.nickname = hashMap.get("n");
                    }
                    if (hashMap.containsKey("uv")) {
                        SessionManager2.userValues = hashMap.get("uv");
                    }
                    if (hashMap.containsKey("ii")) {
                        SessionManager2.idType = Integer.parseInt(hashMap.get("ii"));
                    }
                }
                ((ResultCallback) callback).onResult(code, null);
                break;
            }
            case 1: {
                final ResultCallback callback1 = (ResultCallback) this.callback;
                // Kind 1 only delegates, passing the callback straight through to PhotoLoader.
                PhotoLoader.loadFromUri(
                        (FragmentActivity) this.context,
                        (Uri) this.data, callback1
                );
                break;
            }
            case 2: {
                // Kind 2 changes an ImageView, so this task must run on the thread that owns that
                // view. Any exception while setting or starting the drawable is printed and
                // dropped.
                final ImageView imageView = (ImageView) this.context;
                final GifDrawable drawable = (GifDrawable) this.data;
                final ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) this.callback;
                try {
                    imageView.setImageDrawable(drawable);
                    imageView.setLayoutParams(params);
                    drawable.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                final ResultCallback callback = (ResultCallback) this.callback;
                GooglePlayRequest.fetchGooglePlay((Activity) this.context, (String) this.data, callback);
                break;
            }
            default: {
                final Context context1 = (Context) this.context;
                final Uri data1 = (Uri) this.data;
                final com.facebook.login.m_2 callback2 = (com.facebook.login.m_2) this.callback;
                try {
                    String imageData = "";
                    try (BufferedInputStream inputStream = new BufferedInputStream(context1.getContentResolver().openInputStream(data1))) {
                        imageData = AppUtils.readStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (TextUtils.isEmpty(imageData)) {
                        try {
                            final BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream((File) null));
                            AppUtils.readStream(inputStream);
                            inputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ChatMessageUtils.scaleAndSaveThumb(null);
                    // always ends in a NullPointerException
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback2.e(159, null);
                break;
            }
        }
    }
}
