/*
 * Shows a chat's stored history one page of 100 rows at a time. onCreate resolves the peer profile
 * and a numeric peer id from intent extras and adds HistoryListFragment, whose view routes the
 * four paging buttons to the activity's onClick. onClick moves the static pageOffset in steps of
 * 100 and asks the fragment to load that offset. The fragment gets a HistoryViewModel keyed by the
 * chat's title id, and its HistoryCursorLoader appends LIMIT and OFFSET to the sort order.
 * Building the view also starts HistoryPageCountTask on a thread, and setPageCount stores the
 * count that bounds paging and fills the "page/total" label.
 */
package com.velbetro.sayhi;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.torvavik.ui.R;

import app.ads.CursorObserver;
import app.ads.SessionManager;
import app.ads.UserProfileLoader;

import app.listener.AdapterProvider;

import app.callbacks.ChatAdapter;

import app.chat.ActivityNavigator;
import app.chat.AppUtils;
import chat.PermissionHelper;

import provider.ChatHistoryUris;

import app.dialog.MessageActionDialog;
import app.dialog.MessageDetailsDialog;

import view.ViewInflater;

import loader.CursorBaseLoader;

import promo.ChatUser;

/**
* 
* history activity 
* 
*/
public class HistoryActivity extends SwipeActionBarActivity implements View.OnClickListener
, AdapterProvider
{
    
    /**
     * Row offset of the current page, always a multiple of 100; static, so it is shared by all
     * instances, and onCreate resets it to 0.
     */
    private static int pageOffset = 0;
    private HistoryListFragment historyFragment;
    /**
     * Zero means the count is not known yet; the label then shows "..." and the next-page button
     * is not bounded.
     */
    private int pageCount = 0;

    private PermissionHelper permissionHelper = null;
    private ChatAdapter adapter;
    private ChatUser chatInfo;
    /**
     * Used as the title id when the profile key is empty.
     */
    private int peerId;
    
    private RecyclerView historyList;
    
    private TextView pageLabel;
    private UserProfileLoader dataHelper;
    
    @Override
    public final void onClick(View view) {
        boolean shouldRefresh = false;

        switch (view.getId()) {
            case android.R.id.candidatesArea:
                // First page.
                pageOffset = 0;
                shouldRefresh = true;
                break;

            case android.R.id.selectAll:
                // Last page: pageCount 5 gives offset 400, and pageCount 0 gives 0 through
                // Math.max.
                pageOffset = Math.max(pageCount - 1, 0) * 100;
                shouldRefresh = true;
                break;

            case android.R.id.message:
                // While the count is unknown, next always advances; once it is known, next
                // advances only below the last page's start, e.g. with pageCount 3 it goes from
                // 100 to 200 and then stops.
                if (pageCount == 0) {
                    pageOffset += 100;
                    shouldRefresh = true;
                } else if (pageOffset < ((pageCount - 1) * 100)) {
                    pageOffset += 100;
                    shouldRefresh = true;
                }
                break;

            case android.R.id.custom:
                // Previous page, never below offset 0.
                if (pageOffset > 0) {
                    pageOffset -= 100;
                    shouldRefresh = true;
                }
                break;

            default:
                // Any other clicked view reloads the current offset.
                shouldRefresh = true;
                break;
        }

        if (shouldRefresh) {
            if (historyFragment!=null) {
                historyFragment.loadPage(pageOffset);
            }
        }
    }

 
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageOffset = 0;
        dataHelper = UserProfileLoader.getInstance();
        
        final Intent intent = getIntent();

        final String dt = intent.getStringExtra("app.torvavik.dt");
        chatInfo = UserProfileLoader.queryProfile(this, dt);

        // The "app.torvavik.dt3" extra overrides the peer id. Without it, the "app.torvavik.dt" extra
        // must be present because its hash is taken.
        if (intent.hasExtra("app.torvavik.dt3")) {
        	peerId = intent.getIntExtra("app.torvavik.dt3", 0);
        } else {
        	peerId = dt.hashCode();
        }
        
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the existing fragment, so a second one is
        // not added.
        historyFragment = (HistoryListFragment) fm.findFragmentById(android.R.id.content);
        if (historyFragment==null) {
        	historyFragment = new HistoryListFragment();
        	FragmentTransaction ft = fm.beginTransaction();
        	ft.add(android.R.id.content, historyFragment);
        	ft.commit();
        } 
        
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
    	if (item.getItemId()==android.R.id.home) {
    		ActivityNavigator.navigateUp(this,false);
    		return true;
    	}
    	return super.onOptionsItemSelected(item);
    }
    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }
    
    
    
    @Override
    protected final Dialog onCreateDialog(int id) {
        // Delegates to the two-argument overload with null args.
        return onCreateDialog(id, null);
    }
	@Override
    protected final Dialog onCreateDialog(int id, Bundle args) {
    	switch(id) {
    	// Only ids 1194 and 1189 produce dialogs; any other id returns null.
    	case 1194:
    		return new MessageDetailsDialog(this);
    	case 1189:
    		return new MessageActionDialog(this, chatInfo, permissionHelper);
    		
    	default:
    		return null;
    	}
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper gets the first chance at the result; if it does not handle it, the
        // default handling runs.
        if (permissionHelper != null
            && permissionHelper.handleResult(requestCode, permissions, grantResults)
        ) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected final void onResume() {
        super.onResume();
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is allowed but has no entries.
        return true;
    }
    @Override
    public final ChatAdapter getChatAdapter() {
        return adapter;
    }

    /**
     * This is for history fragment, for loading the data
     */
    public static final class HistoryCursorLoader extends CursorBaseLoader {
        private final long titleId;
        private int offset = 0;

        public HistoryCursorLoader(Application application, long titleId) {
            super(application);
            this.titleId = titleId;
        }

        @Override
        public final String[] getProjection() {
            return ChatActivity.PROJECTION;
        }

        @Override
        public final String getSelection() {
            return "title=" + titleId;
        }

        @Override
        public final String getSortOrder() {
            return "_id ASC limit 100 offset " + offset;
        }

        @Override
        public final Uri getContentUri() {
            return ChatHistoryUris.CONTENT_URI;
        }

        /**
         * An unchanged offset causes no reload; a new offset is stored first and then
         * refresh(true) runs.
         */
        public final void seekTo(int newOffset) {
            if (offset == newOffset) {
                return;
            }

            offset = newOffset;
            refresh(true);
        }
    }

    public static final class HistoryViewModel extends AndroidViewModel {

        public static final class HistoryViewModelFactory extends ViewModelProvider.NewInstanceFactory {

            private final long chatKey;
            private final Application application;

            public HistoryViewModelFactory(Application app, long chatKey) {
                this.application = app;
                this.chatKey = chatKey;
            }

            @Override
            public final <T extends ViewModel> T create(Class<T> modelClass) {
                @SuppressWarnings("unchecked")
                T t = (T) new HistoryViewModel(application, chatKey);
                return t;
            }
        }

        /**
         * One loader per view model, so it lives as long as the model does, including across
         * configuration changes.
         */
        protected final HistoryCursorLoader loader;

        public HistoryViewModel(Application application, long chatKey) {
            super(application);
            loader = new HistoryCursorLoader(application, chatKey);
        }

        @Override
        protected final void onCleared() {
            // Closes the cursor returned by loadCursor, if any, when the model is cleared.
            Cursor cursor = loader.loadCursor();
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    static View createHistoryView(
        HistoryActivity activity
    ) {
        
        // Builds the layout; the four paging buttons all send clicks to the activity's onClick.
        View rootView = ViewInflater.inflate(activity,R.layout.chat_history,false);

        // attach on click listeners
        final int[] clickableButtonIds = {
                android.R.id.custom,
                android.R.id.message
        };

        for (int buttonId : clickableButtonIds) {
        	rootView.findViewById(buttonId).setOnClickListener(activity);
        }

        activity.pageLabel = rootView.findViewById(android.R.id.secondaryProgress);

        // Runs on a plain thread, not on the UI thread.
        new Thread(new HistoryPageCountTask(activity)).start();

        
        rootView.findViewById(android.R.id.candidatesArea).setOnClickListener(activity);
        rootView.findViewById(android.R.id.selectAll).setOnClickListener(activity);

        activity.historyList = rootView.findViewById(android.R.id.list);
        LinearLayoutManager llm = AppUtils.createLayoutManager();
        llm.setStackFromEnd(true);
        
        activity.historyList.setLayoutManager(llm);
        
        return rootView;
    }
    
    /**
     * History Fragment for showing ONE page
     */
    public static class HistoryListFragment extends Fragment { 
    	
    	private HistoryActivity activity;
       
        public HistoryListFragment() {
        	super();
        }
        
        /**
         * Uses the activity cached in onActivityCreated; the label is refreshed after every swap,
         * so it tracks pageOffset.
         */
        public static void bindCursor(HistoryListFragment fragment,Cursor cursor) {
			ChatAdapter.swapCursor(getAdapter(fragment.activity),
				cursor);
	        updatePageLabel(fragment.activity);
	      
		}

        /**
         * The argument is a row offset, not a page number.
         */
        public final void loadPage(int page) {
        	ChatUser chatInfo = getChatInfo(activity);
        	// The title id is the hash of a non-empty profile key; with an empty key it is the
        	// peer id from the intent.
        	long titleId = chatInfo.key.length()>0 ? 
        			chatInfo.key.hashCode()
        			: getPeerId(activity);
        	
            // ViewModelProvider scoped to this fragment returns the same model on later calls, so
            // the factory and its titleId take effect only on the first call.
            HistoryViewModel historyCursorViewModel = new ViewModelProvider(
                this,
                new HistoryViewModel.HistoryViewModelFactory(getActivity().getApplication(), titleId)
            ).get(HistoryViewModel.class);
            
            historyCursorViewModel.loader.observe(getViewLifecycleOwner(),
            		new CursorObserver(this, 1));
            
            historyCursorViewModel.loader.seekTo(page);
        }

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Cached before setupAdapter and loadPage because both read through it.
			activity = (HistoryActivity)getActivity();
			setupAdapter(activity, getChatInfo(activity));
			loadPage(0);
		}
		
		@Override
		public final View onCreateView(LayoutInflater inflater,ViewGroup parent,Bundle savedState) {
			// onCreateView runs before onActivityCreated, so historyList is set here before
			// setupAdapter needs it.
			return createHistoryView(
				(HistoryActivity)getActivity()
			);
		}
		
    }

	/**
	 * With pageOffset 200 and pageCount 5 the label reads "3/5"; with pageCount 0 it reads
	 * "3/...".
	 */
	static void updatePageLabel(HistoryActivity activity) {
		activity.pageLabel.setText(
            (pageOffset / 100 + 1) + "/" + 
            (activity.pageCount == 0 ? "..." : activity.pageCount)
        );
	}

	static void setupAdapter(HistoryActivity activity,ChatUser chatInfo) {
		// Replaces any earlier adapter on historyList; requires createHistoryView to have run
		// first, and the subtitle line below requires an action bar.
		activity.adapter = new ChatAdapter(activity, chatInfo,activity.historyList);
        activity.historyList.setAdapter(activity.adapter);
        SessionManager.setCurrentUser(activity,chatInfo);
		
        activity.getSupportActionBar().setSubtitle(chatInfo.getDisplayName());
	}
	static ChatUser getChatInfo(HistoryActivity activity) {
		return activity.chatInfo;
	}
	static ChatAdapter getAdapter(HistoryActivity activity) {
		return activity.adapter;
	}
	static int getPeerId(HistoryActivity activity) {
		return activity.peerId;
	}

	/**
	 * Only stores the count; the label shows it on its next refresh.
	 */
	static void setPageCount(HistoryActivity activity, int count) {
		activity.pageCount = count;
		
	}
}
