// Stand-in for the renderer fork's store of the chosen effect (absent): the last local effect, kept in
// preferences so the next call starts with it.
package y1;

import android.content.Context;

import org.json.JSONObject;

public final class EffectStore {
    private EffectStore() {
    }

    public static void save(Context context, CallEvent event) {
        context.getSharedPreferences("effects", Context.MODE_PRIVATE).edit()
                .putString("effect", event == null || event.getEffect() == null ? "" : "{\"id\":" + event.getEffect().id + "}").apply();
    }

    public static JSONObject load(Context context) {
        try {
            String saved = context.getSharedPreferences("effects", Context.MODE_PRIVATE).getString("effect", "");
            return saved.isEmpty() ? null : new JSONObject(saved);
        } catch (Exception e) {
            return null;
        }
    }
}
