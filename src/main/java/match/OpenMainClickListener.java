/*
 * Row click handler for MessageListFragment2's adapter: a tap shows the login dialog over the
 * adapter's activity.
 */
package match;

import android.view.View;

import app.torvavik.ui.MainActivityInstant;

final class OpenMainClickListener implements View.OnClickListener
{
    final MessageListFragment2.MessageAdapter adapter;
    
    OpenMainClickListener(final MessageListFragment2.MessageAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(final View view) {
        // The clicked view is ignored, so every row triggers the same dialog.
        MainActivityInstant.showLoginDialog(MessageListFragment2.MessageAdapter.getActivity4(this.adapter));
    }
}
