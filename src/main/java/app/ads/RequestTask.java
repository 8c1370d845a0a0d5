/*
 * Sends one device report request for the owning session manager and passes the status code to
 * SessionManager.handleResult. On success it may send a support feedback message, throttled
 * through shared preferences. The optional listener then receives the raw code.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import app.torvavik.ui.R;

import api.DeviceReportRequest;

import app.chat.AppUtils;

final class RequestTask implements Runnable {
  final SessionManager outer;
  final String tag;
  final String name;
  final long networkId;
  final String url;
  final ResultCallback listener;

  RequestTask(long timeout,
              String uri,
              String q,
              String d,
              ResultCallback cb_,
              SessionManager owner, boolean jk) {
    outer = owner;
    url = uri;
    name = q;
    tag = d;
    networkId = timeout;
    listener = cb_;
  }

  @Override
  public final void run() {
    final boolean isValidEmail;
    int code;

    try {
      // If the check throws, run returns before any request is made, and the listener is never
      // called.
      isValidEmail = AppUtils.isValidEmail(url);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    try {
      boolean succ;
      code = (isValidEmail ? new DeviceReportRequest(
          outer.context,
          url,
          networkId,
          name,
          tag)
          : new DeviceReportRequest(
          outer.context,
          url,
          networkId,
          name,
          tag
      )).executeWithTimeout(20_000);
      // The boolean from handleResult alone decides whether sendMailIfPol may send the feedback
      // message.
      succ = SessionManager.handleResult(outer, code, url, networkId);
      sendMailIfPol(succ);
      // Any exception thrown by the request or by handleResult skips this callback.
      if (listener != null) listener.onResult(code, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /* Sends the support feedback message at most once every 12 hours. */
  void sendMailIfPol(boolean succeed) {
    final Context ctx;
    SharedPreferences gp;

    ctx = outer.context;
    long now;

    if (succeed &&
        AppUtils.isValidEmail(url)) {
      now = System.currentTimeMillis();
      gp = ctx.getSharedPreferences("srxRmt", 0);
      // The limit is 12 × 3,600,000 = 43,200,000 ms. A missing key reads as 0, so the first
      // qualifying call sends.
      if ((now - gp.getLong("sendSp", 0)) >
          (12L * 3_600_000L)) {
        SessionManager.errorNotifier.sendReadReceipt(
            url,
            now, ctx.getString(R.string.support_msg_feedback));
      }
      try {
        // This is written on every qualifying call, not only after a send, so the 12-hour gap
        // counts from the latest successful call.
        gp.edit().putLong("sendSp", now).apply();
      } catch (Exception ignored) {
      }
    }
  }
}
