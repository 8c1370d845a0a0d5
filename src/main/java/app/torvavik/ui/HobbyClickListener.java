/*
 * Click handler for one hobby row. A click hands the view holder captured at creation, together
 * with the adapter, to the static HobbyAdapter.toggleItem. The listener keeps no state of its own.
 */
package app.torvavik.ui;

import android.view.View;

public final class HobbyClickListener implements View.OnClickListener {
    public final SetHobbyActivityInstant.HobbyAdapter owner;
    public final SetHobbyActivityInstant.HobbyViewHolder listener;

    public HobbyClickListener(SetHobbyActivityInstant.HobbyAdapter owner, SetHobbyActivityInstant.HobbyViewHolder listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        SetHobbyActivityInstant.HobbyViewHolder listener = this.listener;
        // The holder is fixed when the listener is built, so the listener must be recreated
        // whenever it is bound to a different holder.
        SetHobbyActivityInstant.HobbyAdapter.toggleItem(this.owner, listener);
    }
}
