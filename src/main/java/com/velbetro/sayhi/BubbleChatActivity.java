/*
 * Shows one chat conversation in a single fragment, chosen by the last path segment of the
 * incoming intent's data URI, and swaps in a new fragment only when that key changes. The fragment
 * loads the peer's profile on SessionManager.executor and the message history through a
 * LoaderManager CursorLoader, and puts each result in its own MutableLiveData. Observers tied to
 * the view lifecycle create the ChatAdapter when the profile arrives and give it the cursor,
 * whichever of the two arrives first. Sending trims the input, rejects two prefixes, allows one
 * send per 500 ms, and dispatches through UserProfileLoader.
 */
package com.velbetro.sayhi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.torvavik.ui.R;

import app.ads.BubbleClickListener;
import app.ads.BubbleClickListener2;
import app.ads.BubbleInsetsListener;
import app.ads.BubbleTouchListener;
import app.ads.ChatMessageUtils;
import app.ads.ChatPrefs;
import app.ads.CursorObserver;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;

import app.callbacks.ChatAdapter;

import app.chat.AppUtils;

import com.velbetro.sayhi.viewhelper.SmileyPanel;

import provider.ChatHistoryUris;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import promo.ChatUser;

public class BubbleChatActivity extends AppCompatActivity {

    public static class BubbleChatFragment extends Fragment {
        /**
         * Static, so the 500 ms throttle in sendMessage is shared by every instance of this
         * fragment in the process, not kept per chat.
         */
        private static long lastSendTime;
        
        /**
         * Read from the "id" argument in onCreate; its hashCode is both the loader id and the
         * "title" path segment of the history URI.
         */
        private String chatId;
        /**
         * Null until onViewCreated builds it; dismissInputHelper and handleInputTouch dereference
         * it, so they may only run after the view exists.
         */
        private SmileyPanel chatInputHelper = null;
        private EditText inputField;
        
        /**
         * Stays null until the first profile value reaches the observer in onViewCreated;
         * sendMessageWithCallback reads its cursor, so it needs the adapter to exist.
         */
        private ChatAdapter messageAdapter = null;
        private final MutableLiveData<ChatUser>
        	chatInfo = new MutableLiveData<>();
        /**
         * Holds the latest history cursor so that an adapter created after the loader finishes can
         * still pick it up.
         */
        private final MutableLiveData<Cursor>
            messagesLiveData = new MutableLiveData<>();
        
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The arguments must carry "id"; openChatFromIntent sets it when it creates the
            // fragment.
            chatId = getArguments().getString("id");
            Context context = getContext();
            
            // The context is captured on the main thread, and the profile query runs on the
            // executor rather than the main thread.
            SessionManager.executor.execute(() -> loadChatInfo(this, context));
        }
        
		public static void loadChatInfo(BubbleChatFragment fragment, Context context) {
			
			// postValue is used because this runs on an executor thread; the value is delivered on
			// the main thread to the observer registered in onViewCreated.
			fragment.chatInfo.postValue(UserProfileLoader.queryProfile(context, fragment.chatId));
		} 
        
        /**
         * Does nothing while the adapter is null; in that case the profile observer in
         * onViewCreated swaps in the cursor from messagesLiveData when it creates the adapter.
         */
        public static void bindMessages(BubbleChatFragment fragment, Cursor data) {
        	ChatAdapter messageAdapter = fragment.messageAdapter;
        	if (messageAdapter!=null) {
        		ChatAdapter.swapCursor(messageAdapter, data);
        	}
        		
        }

        static String chatIdOf(BubbleChatFragment fragment) {
            return fragment.chatId;
        }

        static MutableLiveData<Cursor> messagesOf(BubbleChatFragment fragment) {
            return fragment.messagesLiveData;
        }

        static SmileyPanel inputHelperOf(BubbleChatFragment fragment) {
            return fragment.chatInputHelper;
        }

        public final String getChatId() {
            return chatId;
        }

        @Override
        public final View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState
        ) {
            return inflater.inflate(R.layout.fragment_bubble_chat, container, false);
        }

        
		@Override
        public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            
            
            SwipeRefreshLayout progressBar = view.findViewById(R.id.progressbar);
            // Turned off so that the swipe gesture does nothing on this screen.
            progressBar.setEnabled(false);
            
          
            
            RecyclerView messagesView = view.findViewById(android.R.id.list);
            
            getContext();
            // 1 is LinearLayoutManager.VERTICAL; stacking from the end keeps the list anchored at
            // its bottom.
            LinearLayoutManager llm = new LinearLayoutManager(getContext(), 1, false);
            llm.setStackFromEnd(true);
            messagesView.setLayoutManager(llm);
            
            
            // The first profile value creates the adapter and applies any cursor that has already
            // loaded; later values only update the conversation, so the adapter is built once per
            // view.
            chatInfo.observe(getViewLifecycleOwner(),(info)->{
            	if ( messageAdapter==null ) {
            		messagesView.setAdapter(
            			messageAdapter = new ChatAdapter(getActivity(), info,messagesView)
            		);
            		Cursor cursor = messagesLiveData.getValue();
            		if (cursor!=null) {
            			ChatAdapter.swapCursor(messageAdapter,
            				cursor
            			);
            		}
            	} else {
            		messageAdapter.setConversation(info);
            	}
            });
        	
            messagesLiveData.observe(getViewLifecycleOwner(),
				new CursorObserver(this, 0));
            

            // initLoader reuses an existing loader with the same id when the view is recreated,
            // instead of starting a new query.
            LoaderManager.getInstance(this).initLoader(
                chatId.hashCode(), null,
                new LoaderManager.LoaderCallbacks<Cursor>() {

                    @Override
                    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    	// setValue is used directly because loader callbacks arrive on the main
                    	// thread.
                    	messagesOf(BubbleChatFragment.this).setValue(data);
                    }

                    @Override
                    public final void onLoaderReset(Loader<Cursor> loader) {
                    }

					@Override
                    public final Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
                        BubbleChatFragment fragment = BubbleChatFragment.this;
                        // Queries CONTENT_URI/title/<chatId hash> with ChatActivity.PROJECTION,
                        // and passes no selection and no sort order.
                        return new CursorLoader(fragment.getContext(),
                            ChatHistoryUris.CONTENT_URI.buildUpon()
                            .appendPath("title")
                            .appendPath(String.valueOf(chatIdOf(fragment).hashCode()))
                            .build(),
                            ChatActivity.PROJECTION, null, null, null);
                    }
                }
            );
            
            
            ImageView ibAttach = view.findViewById(android.R.id.custom);
            inputField = view.findViewById(R.id.et);

            chatInputHelper = new SmileyPanel(
            	getActivity(),
            	inputField,
                (ViewGroup) view.findViewById(R.id.tmp5)
            );
            chatInputHelper.markDirty();

            
            ibAttach.setOnClickListener(new BubbleClickListener(this));
            
            view.findViewById(R.id.bt_video_or_send).setOnClickListener(new BubbleClickListener2(this));

            inputField.setOnTouchListener(new BubbleTouchListener(this));
            
            final String[] IMAGE_EXTENSION={"image/*"};
            ViewCompat.setOnReceiveContentListener(inputField,IMAGE_EXTENSION, new BubbleInsetsListener(this));
        }
        
        /**
         * Toggles the panel without checking its current state, so a call while the panel is
         * hidden shows it.
         */
        public static void dismissInputHelper(BubbleChatFragment fragment) {
			fragment.chatInputHelper.toggle();
		}

		protected final void sendMessage(String text) {
            text = text.trim();
            // Whitespace-only input returns here and leaves the field untouched.
            if (text.length() <= 0) {
                return;
            }

            // Check if the message is invalid
            if (text.startsWith("W://") || text.startsWith("o://")) {
                // The field is cleared so that the rejected text is not sent again.
                AppUtils.showLongToast(getActivity(), "Invalid Character");
                inputField.setText("");
                return;
            }

            // Check if the action is too fast
            long now = System.currentTimeMillis();
            // Example: last send at 700 ms and now at 1000 ms gives 300 < 500, so the send is
            // refused and the text stays in the field.
            if (now - lastSendTime < 500) {
                AppUtils.showLongToastRes(getActivity(), R.string.error_action_too_fast);
                return;
            }
            // Updated only after the earlier checks pass, so rejected input does not restart the
            // 500 ms window.
            lastSendTime = now;

            // Send only once the message history cursor has been loaded
            Cursor cursor = messagesLiveData.getValue();
            // If no cursor has loaded yet, nothing is dispatched, but the field is still cleared
            // below.
            if (cursor!=null) {
                // Pending status is taken from the loaded history cursor and passed as the fourth
                // argument of dispatchRequest.
                final boolean QUESTION_ACTIVE = ChatMessageUtils.hasPendingStatus(cursor);
            	UserProfileLoader loader = UserProfileLoader.getInstance();
                UserProfileLoader.dispatchRequest(getActivity(), chatId, text, QUESTION_ACTIVE, null, null);
            }

            inputField.setText("");
            int mode = ChatPrefs.defaultMode;
        }
        
        public static void sendFromInput(BubbleChatFragment fragment) {
            String text = fragment.inputField.getText().toString();
            // Empty text is skipped here; sendMessage trims the text again, so whitespace-only
            // input is dropped there.
            if (text.length()>0) {
                fragment.sendMessage(text);
            }
        }

        
		public static void handleInputTouch(BubbleChatFragment bubbleChatFragment,MotionEvent e) {
			// Only ACTION_DOWN matters: a press on the input field hides the panel if it is
			// showing, and any other action is ignored.
			if (e.getAction()==MotionEvent.ACTION_DOWN) {
				if (bubbleChatFragment.chatInputHelper.isShown()) {
					bubbleChatFragment.chatInputHelper.toggle();
					
				}
			}
			return ;
		}

        /**
         * Pending status comes from the adapter's cursor, and a BubbleChatCallback is passed as
         * the last argument; this path does not trim, prefix-check or throttle the text.
         */
        public final void sendMessageWithCallback(BubbleChatActivity activity, String text) {
            boolean pending = ChatMessageUtils.hasPendingStatus(messageAdapter.getCursor());
            UserProfileLoader loader = UserProfileLoader.getInstance();
            BubbleChatCallback callback = new BubbleChatCallback(this, activity, text);
            UserProfileLoader.dispatchRequest(activity, chatId, text, pending, null, callback);
        }
    }
    
    private void openChatFromIntent(Intent intent) {
        // Intents without a data URI are ignored, and the current fragment stays.
        if (intent == null || intent.getData() == null) {
            return;
        }

        String chatKey = intent.getData().getLastPathSegment();
        Fragment chatFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (chatFragment instanceof BubbleChatFragment) {
            String currentChatKey = ((BubbleChatFragment) chatFragment).getChatId();

            // TextUtils.equals also treats two nulls as equal, so a repeat intent for the chat
            // already shown does not rebuild the fragment.
            if (TextUtils.equals(currentChatKey, chatKey)) {
                return;
            }
        }


        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        chatFragment = new BubbleChatFragment();
        Bundle extras = new Bundle();
        extras.putString("id", chatKey);
        chatFragment.setArguments(extras);

        // The fragment replaces whatever is in the content container under the tag "bubbleChat".
        ft.replace(android.R.id.content, chatFragment, "bubbleChat");
        ft.commit();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openChatFromIntent(getIntent());
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the
        // launching one.
        setIntent(intent);
        openChatFromIntent(intent);
    }
}
