package app.listener;

import app.callbacks.ChatAdapter;

/**
 * A chat screen that shows its messages through a ChatAdapter; the message dialogs reach the
 * adapter through it.
 */
public interface AdapterProvider {
    ChatAdapter getChatAdapter();
}
