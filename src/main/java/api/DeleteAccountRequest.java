package api;

import app.ads.ServerUrls;
import app.chat.AppUtils;
import strings.ConcatBuilder;

/**
 * Delete account
 */
public final class DeleteAccountRequest extends SimpleRequest {

    public DeleteAccountRequest(String h, String reason) {
        super(true, true);

        try {
            http.addParam("gt", "delete_account");
            http.addParam("h", h);
            // Reason and language are sent only for a non-empty reason; language falls back to
            // "en".
            if(reason != null && reason.length() > 0) {
                // Encoding errors are caught below, leaving gt and h already added.
                http.addParam("d", java.net.URLEncoder.encode(reason, "UTF-8"));
                String lang = AppUtils.getSupportedLanguage();
                if(null == lang)
                    lang = "en";
                http.addParam("lan", lang);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getEndpoint() {
        return ConcatBuilder.concat(new StringBuilder(), ServerUrls.rsServer, "sop");
    }
}
