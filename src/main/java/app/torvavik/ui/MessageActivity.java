package app.torvavik.ui;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.callbacks.LiveDataObserver;
import app.callbacks.ObserverDispatcher;
import app.listeners2.CursorObserver;
import app.ui.router.RouterDispatcher;
import loader.CursorLiveData;
import loader.CursorViewModel;
import match.MatchFragment;
import match.MessageListFragment;

/**
 * The messages screen: the matches tab and the recent-chats tab, each with a badge of what is
 * unread, and a button that marks everything read.
 */
public class MessageActivity extends AppCompatActivity {
	private TabLayout tabs;
	private ViewPager2 pager;
	private ImageButton readAllButton;
	private int unreadChats;
	private int unreadRequests;

	/** Unread received messages (myself=0) in the chat history, one row each. */
	public static class ChatsLiveData extends CursorLiveData {
		public ChatsLiveData(Application application) {
			super(application);
		}

		@Override
		public Uri getUri() {
			return provider.ChatHistoryUris.CONTENT_URI;
		}

		@Override
		public String[] getProjection() {
			return null;
		}

		@Override
		public String getSelection() {
			return "myself=0";
		}

		@Override
		protected void onActive() {
			getContext().getContentResolver().registerContentObserver(provider.ChatHistoryUris.CONTENT_URI, true, getObserver());
			reload(true);
		}

		@Override
		protected void onInactive() {
			getContext().getContentResolver().unregisterContentObserver(getObserver());
		}
	}

	/** New matches and likes not looked at yet (dur=-1). */
	public static class RequestsLiveData extends CursorLiveData {
		public RequestsLiveData(Application application) {
			super(application);
		}

		@Override
		public Uri getUri() {
			return provider.ItemContract.CONTENT_URI;
		}

		@Override
		public String[] getProjection() {
			return null;
		}

		@Override
		public String getSelection() {
			return "dur=-1";
		}

		@Override
		protected void onActive() {
			getContext().getContentResolver().registerContentObserver(provider.ItemContract.CONTENT_URI, true, getObserver());
			reload(true);
		}

		@Override
		protected void onInactive() {
			getContext().getContentResolver().unregisterContentObserver(getObserver());
		}
	}

	/** The unread messages, shared by this screen and its chat list. */
	public static class ChatViewModel extends CursorViewModel {
		public ChatViewModel(Application application) {
			super(application);
		}

		@Override
		protected CursorLiveData createLiveData(Application application) {
			return new ChatsLiveData(application);
		}

		public final CursorLiveData getLoader() {
			return liveData;
		}
	}

	/** The unread requests. */
	public static class RequestViewModel extends CursorViewModel {
		public RequestViewModel(Application application) {
			super(application);
		}

		@Override
		protected CursorLiveData createLiveData(Application application) {
			return new RequestsLiveData(application);
		}

		public final CursorLiveData getLoader() {
			return liveData;
		}
	}

	/** Asks before marking every message and request read. */
	public static final class ReadAllClickListener implements View.OnClickListener {
		public final MessageActivity activity;

		ReadAllClickListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.notice)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, null)
					.create();
			dialog.show();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ClickActionListener(this, 0, dialog));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		tabs = new TabLayout(this);
		bar.addView(tabs, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		readAllButton = new ImageButton(this);
		readAllButton.setImageResource(android.R.drawable.ic_menu_agenda);
		readAllButton.setVisibility(View.GONE);
		readAllButton.setOnClickListener(new ReadAllClickListener(this));
		bar.addView(readAllButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		pager = new ViewPager2(this);
		pager.setId(View.generateViewId());
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		pager.setAdapter(new FragmentStateAdapter(this) {
			@NonNull
			@Override
			public Fragment createFragment(int position) {
				return position == 0 ? new MatchFragment() : new MessageListFragment();
			}

			@Override
			public int getItemCount() {
				return 2;
			}
		});
		// Tab 0 is the match list, tab 1 the recent chats.
		new TabLayoutMediator(tabs, pager, new RouterDispatcher(0)).attach();
		pager.registerOnPageChangeCallback(new PageChangeListener(this));

		ViewModelProvider provider = new ViewModelProvider(this);
		provider.get(ChatViewModel.class).getLoader().observe(this, new ObserverDispatcher(this, 2));
		provider.get(RequestViewModel.class).getLoader().observe(this, new CursorObserver(this, 2));
	}

	/** Leaves the matches' selection, if one is going on, so the screen is in its plain state. */
	public void handleBackPress() {
		invalidateOptionsMenu();
	}

	public static View getReadAllButton(MessageActivity activity) {
		return activity.readAllButton;
	}

	/** The chats tab's badge counts the unread messages. */
	public static void updateChatBadge(MessageActivity activity, Cursor cursor) {
		activity.unreadChats = count(cursor);
		setBadge(activity.tabs.getTabAt(1), activity.unreadChats);
		updateReadAllVisibility(activity, activity.unreadChats + activity.unreadRequests);
	}

	/** The matches tab's badge counts the new matches and likes. */
	public static void updateUnreadBadge(MessageActivity activity, Cursor cursor) {
		activity.unreadRequests = count(cursor);
		setBadge(activity.tabs.getTabAt(0), activity.unreadRequests);
		updateReadAllVisibility(activity, activity.unreadChats + activity.unreadRequests);
	}

	/** The read-all button shows only while something is unread. */
	public static void updateReadAllVisibility(MessageActivity activity, Integer unread) {
		activity.readAllButton.setVisibility(unread != null && unread > 0 ? View.VISIBLE : View.GONE);
	}

	private static int count(Cursor cursor) {
		return cursor != null && !cursor.isClosed() ? cursor.getCount() : 0;
	}

	private static void setBadge(TabLayout.Tab tab, int count) {
		if (tab == null) return;
		if (count > 0) {
			BadgeDrawable badge = tab.getOrCreateBadge();
			badge.setNumber(count);
		} else {
			tab.removeBadge();
		}
	}
}
