/*
 * Sends one report through SieReportRequest when run, then hands the result code to the callback.
 */
package api;

import app.ads.ResultCallback;

public final class ReportTask implements Runnable {
	public final String target;
	public final String timestamp;
	public final int duration;
	public final ResultCallback callback;

	public ReportTask(String target, String timestamp, int duration, ResultCallback resultCallback) {
		this.target = target;
		this.timestamp = timestamp;
		this.duration = duration;
		this.callback = resultCallback;
	}

	@Override
	public final void run() {
		SieReportRequest request = new SieReportRequest(false, true);
		String token = BaseRequest.sessionToken;
		HttpClient params = request.http;
		params.addStringParam("s", token);
		params.addStringParam("t", this.target);
		params.addStringParam("ts", this.timestamp);
		// addIntParam takes the value first and the name second, the reverse of addStringParam.
		params.addIntParam(this.duration, "d");
		params.addIntParam(0, "type");
		params.addIntParam(1, "X");
		// run blocks until execute returns, and the callback, which must be non-null, always gets
		// null as its second argument.
		int code = request.execute();
		callback.onResult(code, null);
	}
}
