/*
 * Builds its endpoint from ServerUrls.rsServer and "sie", and its constructor passes both flags
 * straight to SimpleRequest.
 */
package api;

import app.ads.ServerUrls;

import strings.ConcatBuilder;

public final class SieReportRequest extends SimpleRequest {
	@Override
	protected final String getEndpoint() {
		return ConcatBuilder.prependBuilder(new StringBuilder(), ServerUrls.rsServer, "sie");
	}

	public SieReportRequest(boolean withSession, boolean useGet) {
		super(withSession, useGet);
	}
}
