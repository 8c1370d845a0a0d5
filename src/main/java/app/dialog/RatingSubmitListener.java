/*
 * Sends a rating to the server when the commit button is clicked. onClick reads the title,
 * description and star count on the UI thread, queues the network work on the shared session
 * executor and closes the dialog at once, without waiting for a result. The background task packs
 * the fields with language, device model, nickname, version and a profile value into one keyed
 * parameter and sends a GET request. When the first response line is JSON with "r" equal to 0, it
 * passes a new rating item to the fragment's callback.
 */
package app.dialog;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.velbetro.sayhi.RateListActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import api.BaseRequest;
import api.EncryptedRequest;

import app.ads.ServerUrls;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;

import app.chat.AppUtils;

final class RatingSubmitListener implements View.OnClickListener {
    final RateDialogFragment fragment;
    final EditText titleInput;
    final EditText descInput;
    final RatingBar ratingBar;

    RatingSubmitListener(RateDialogFragment fragment, EditText titleInput, EditText descInput, RatingBar ratingBar) {
        this.fragment = fragment;
        this.titleInput = titleInput;
        this.descInput = descInput;
        this.ratingBar = ratingBar;
    }

    @Override
    public final void onClick(View view) {
        String title = this.titleInput.getText().toString();
        String desc = this.descInput.getText().toString();
        // Half stars round up: 3.5 gives 4 and 2.4 gives 2.
        int rating = Math.round(this.ratingBar.getRating());
        // The task works on the values copied above rather than reading the views off the UI
        // thread.
        SessionManager.executor.execute(new Runnable() {
            @Override
            public final void run() {
                RatingSubmitListener listener = RatingSubmitListener.this;
                String descText = desc;
                String titleText = title;
                int ratingValue = rating;
                try {
                    String language = Locale.getDefault().getLanguage();
                    // Only the part before any hyphen is kept, so "pt-BR" becomes "pt"; a plain
                    // code passes through unchanged.
                    int indexOf = language.indexOf("-");
                    if (indexOf != -1) {
                        language = language.substring(0, indexOf);
                    }
                    String model;
                    try {
                        String manufacturer = Build.MANUFACTURER;
                        model = Build.MODEL;
                        // The manufacturer is prefixed only when the model does not already start
                        // with it. Maker "Maker" with model "X1" gives "Maker X1", while "Maker
                        // X1" stays as it is.
                        if (!model.startsWith(manufacturer)) {
                            model = manufacturer + " " + model;
                        }
                    } catch (Exception ex) {
                        model = "";
                    }
                    // The URL so far is the server base plus "sop?gt=rating&s=" and the session
                    // token; "&ed=" and the keyed payload are appended below.
                    StringBuilder builder = new StringBuilder(ServerUrls.rsServer + "sop?gt=rating&").append("s=").append(BaseRequest.sessionToken);
                    String encodedTitle = URLEncoder.encode(titleText, "UTF-8");
                    String encodedDesc = URLEncoder.encode(descText, "UTF-8");
                    UserProfileLoader.getInstance();
                    String lastValue = UserProfileLoader.getLastValue();
                    String encodedNickname = URLEncoder.encode(SessionManager.nickname, "UTF-8");
                    int versionCode = AppUtils.getVersionCode(listener.fragment.getContext());
                    String encodedModel = URLEncoder.encode(model, "UTF-8");
                    // Each free-text value is URL-encoded before joining, so an & or = inside it
                    // cannot split the payload, and the whole string then goes through
                    // encodeWithKey. type is always 0, and vn joins the version code and model
                    // with an underscore, as in "57_Maker%20X1".
                    StringBuilder builder1 = builder.append("&ed=")
                        .append(EncryptedRequest.encodeWithKey("c=" + ratingValue + "&t=" + encodedTitle + "&d=" + encodedDesc + "&lan=" + language + "&img=" + lastValue
                        + "&n=" + encodedNickname + "&type=" + 0 + "&vn=" + versionCode + "_" + encodedModel));
                    URLConnection connection = new URL(builder1.toString()).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    try {
                        // Only the first response line is read, and the reader is closed in
                        // finally whether or not the read throws.
                        line = reader.readLine();
                    } finally {
                        try {
                            reader.close();
                        } catch (Exception ex) {
                        }
                    }
                    // A null or non-JSON line, or a missing "r", throws and is caught below, so
                    // nothing is reported.
                    if (new JSONObject(line).getInt("r") == 0) {
                        RateListActivity.RateItem info = new RateListActivity.RateItem();
                        ExecutorService executor = SessionManager.executor;
                        info.rating = ratingValue;
                        info.title = titleText;
                        info.desc = descText;
                        info.userName = SessionManager.nickname;
                        info.time = System.currentTimeMillis();
                        // Runs on the executor thread, not the UI thread. It passes result code 0
                        // and an item built from the submitted values, the session nickname and
                        // the current time.
                        RateDialogFragment.getCallback(listener.fragment).onResult(0, info);
                    }
                } catch (Exception ex) {
                    // Network, encoding and parsing failures are only printed; the dialog is not
                    // shown again.
                    ex.printStackTrace();
                }
            }
        });
        // Dismissal comes right after queuing, so the dialog closes before the request finishes.
        fragment.getDialog().dismiss();
    }
}
