/*
 * Runs a stored request when a result arrives and ignores the callback's own code and message.
 * Status 555 marks the keyed item as queued and reports the response's "d" number; every other
 * status goes to SessionManager.handleResult.
 */
package app.ads;

import api.SimpleRequest;

final class ResponseResultListener implements ResultHandler {
   ResponseResultListener(SessionManager appState, SimpleRequest response, String key, long id) {
      this.appState = appState;
      this.response = response;
      this.key = key;
      this.id = id;
   }

   public final void onResult(int code, Object message) {
      SimpleRequest request = this.response;
      int status = request.execute();
      long id = this.id;
      String key = this.key;
      SessionManager appState = this.appState;
      if(status == 555) {
         try {
            ChatStore.markQueued(SessionManager.getResolver(appState), key, id);
            // If "d" is missing, markQueued has already run, so the item stays queued but no error
            // code is sent.
            long value = request.response.getLong("d");
            SessionManager.errorNotifier.sendErrorCode(status, "" + value);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         SessionManager.handleResult(appState, status, key, id);
      }
   }

   final long id;
   final String key;
   final SessionManager appState;
   final SimpleRequest response;
}
