/*
 * Runs on the main thread after a successful profile request. It reveals the self-info view with a
 * scale-up animation, then, for a JSON array result, parses it into the activity's profile list
 * and starts photo preloading when the list is not empty. A null or String result only hides the
 * loading state.
 */
package app.torvavik.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import org.json.JSONArray;

final class ProfileLoadRunnable implements Runnable {
  final ProfileResultHandler handler;
  final Object result;

  ProfileLoadRunnable(ProfileResultHandler handler, Object result) {
    this.handler = handler;
    this.result = result;
  }

  @Override
  public final void run() {
    Object obj;
    try {
      MainActivityInstant instant = handler.owner;
      View view = instant.findViewById(R.id.self_info);
      view.setOnClickListener(new SelfInfoClickListener(instant));
      view.setVisibility(0);
      view.startAnimation(AnimationUtils.loadAnimation(instant, R.anim.scale_up));
      obj = result;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
    MainActivityInstant instant2 = handler.owner;
    try {
      if (obj != null && !(obj instanceof String)) {
        MainActivityInstant.setProfileList(instant2, instant2.parseProfiles((JSONArray) obj));
        if (MainActivityInstant.getProfileList(instant2).size() > 0) {
          // Clearing the flag lets the next setupCardStack call send a new request.
          MainActivityInstant.clearLocationRequested(instant2);
          MainActivityInstant.loadProfilePhotos(instant2, MainActivityInstant.getCardAdapter(instant2), MainActivityInstant.getProfileList(instant2));
        }
        return;
      }
      MainActivityInstant.hideLoading(instant2);
    } catch (Exception e2) {
      e2.printStackTrace();
    }
  }
}
