/*
 * Runs on the UI thread once ResultListener gets code 0, and turns the response into the card
 * stack. It first reveals the self_info view, which opens the login dialog when clicked. It then
 * parses a JSONArray response into cards and starts loadCardPhotos. A null or String response
 * hides the loading overlay instead.
 */
package app.torvavik.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.json.JSONArray;

final class ParseResultTask implements Runnable {

    final ResultListener listener;
    final Object result;

    ParseResultTask(ResultListener listener,
        Object result) {
      super();
      this.listener = listener;
      this.result = result;
    }

    @Override
    public final void run() {

      ResultListener list = listener;
      final Object res;
      try {

        TouristMainActivity activity = list.activity;
        View infoView = activity.findViewById(R.id.self_info);
        infoView.setOnClickListener(v -> MainActivityInstant.showLoginDialogForActivity(activity));
        infoView.setVisibility(View.VISIBLE);
        Animation scaleUp = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
        infoView.startAnimation(scaleUp);
        res = result;
      } catch (Exception ex) {
        // If the view setup throws, the method returns before the response is read, so no cards
        // are set and the loading overlay stays up.
        ex.printStackTrace();
        return;
      }

      try {
        TouristMainActivity mt = list.activity;
        // An empty array stores an empty list and returns without calling showEmptyState. Any
        // other non-String object fails the cast and is only printed.
        if (!(res == null) && !(res instanceof String)) {
          JSONArray likes = (JSONArray) res;
          TouristMainActivity.setCards(mt, mt.parseCards(likes));
          if (TouristMainActivity.getCards(mt).size() > 0) {
            TouristMainActivity.clearLoadRequested(mt);
            TouristMainActivity.loadCardPhotos(
              mt, TouristMainActivity.getAdapter(mt), TouristMainActivity.getCards(mt));
          }
          return;
        }

        TouristMainActivity.showEmptyState(mt);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  }
