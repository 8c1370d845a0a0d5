/*
 * Points a SimpleRequest at the "university" endpoint under ServerUrls.rjMatchUrl. Callers add
 * their own parameters, as UrlListTask does with an encoded "d".
 */
package api;

import androidx.annotation.NonNull;

import app.ads.ServerUrls;

import strings.ConcatBuilder;

public final class UniversityRequest extends SimpleRequest {

    public UniversityRequest(boolean withSession, boolean useGet) {
        super(withSession, useGet);
    }


    @Override
    @NonNull
    protected final String getEndpoint() {
        return ConcatBuilder.buildUrl(
                new StringBuilder(), ServerUrls.rjMatchUrl, "university");
    }
}
