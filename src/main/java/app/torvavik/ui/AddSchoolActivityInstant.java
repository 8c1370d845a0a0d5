/*
 * Lets the user pick a school by typing a name and choosing from search suggestions. Typed text is
 * sent as a query through UrlListTask on SessionManager2.executor, and SearchCallback posts the
 * returned list to the UI thread, where updateSchools rewrites the list that SchoolAdapter
 * displays. The activity and the adapter hold one shared ArrayList, so in-place changes show up in
 * the RecyclerView once the adapter is notified. A save menu item with id 1 is visible only while
 * saveEnabled is true; each bind recomputes that flag from the input text, and choosing the item
 * returns the input as the "addschool" extra with RESULT_OK. Package-level static accessors expose
 * the private state to helper classes such as the text watcher and the suggestion click listener.
 */
package app.torvavik.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.BaseRequest;
import api.UrlListTask;
import app.ads.SessionManager2;
import app.ads.ResultCallback;
import app.chat.AppUtils;
import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;

public class AddSchoolActivityInstant extends SwipeActionBarActivity {

    /**
     * Code 0 hands the result to the UI thread, codes 103 and 19235 each show a short error toast,
     * and any other code is ignored; on every non-zero code requesting stays set.
     */
    private class SearchCallback implements ResultCallback {


        /**
         * Runs through runOnUiThread, so the list, the adapter and the menu are only touched on
         * the UI thread.
         */
        private class ResultUpdater implements Runnable {
            private final Object result;

            public ResultUpdater( Object result ) {
                this.result = result;
            }

            public void run(){
                try{
                    //gets back list from request, sets adapter with list
                    if ( result != null && 
                        ( !(result instanceof String) )
                    ){
                        final ArrayList< String > schools = (ArrayList< String >) result;
                        updateSchools( schools );
                        // Only a non-empty list clears requesting; an empty list leaves it true,
                        // so later requestSearch calls do nothing until clearRequesting runs.
                        if (schools.size()>0){
                            requesting = false;
                        }
                    }
                    else {
                        //no list returned: refresh the list and disable saving
                        adapter.notifyDataSetChanged();
                        saveEnabled = false;
                        invalidateOptionsMenu();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }  //inner class

        private final AddSchoolActivityInstant activity;
        public SearchCallback(
            AddSchoolActivityInstant activity
        ) {
            this.activity = activity;
        }

        @Override
        public void onResult( int code, Object result ) {

            if (code==0){
                activity.runOnUiThread(new ResultUpdater( result ));
            }else if (code==103){
                AppUtils.showShortToastRes(
                    activity,
                    R.string.error_not_connected
                );
            }
            else if (code==19235){
                AppUtils.showShortToastRes(
                    activity,
                    R.string.error_network_not_available
                );
            }
        }
    }

    private EditText inputView;
    private ImageView clearButton;
    private RecyclerView recyclerView;

    private ArrayList<String> schools = new ArrayList<>();

    /**
     * Read by onPrepareOptionsMenu, so any change needs invalidateOptionsMenu before the save
     * item's visibility follows it.
     */
    private boolean saveEnabled = false;
    /**
     * Guard allowing one search to start at a time: set in requestSearch, cleared by a non-empty
     * result or by clearRequesting.
     */
    private boolean requesting;
    /**
     * Becomes false when the intent carried no current school, so the input starts empty.
     */
    private boolean hasInitialText = true;
    /**
     * The school passed in by the caller, or null; re-saving this same name is not offered.
     */
    private String originalSchool;

    private AddSchoolActivityInstant activity;
    /**
     * Built during construction from this, before onCreate assigns activity, so SearchCallback
     * keeps its own reference.
     */
    private final ResultCallback callback = new SearchCallback(this);
    private SchoolAdapter adapter;

    /**
     * requesting is set before the precondition check, so when checkPreconditions returns false no
     * task runs and the flag stays true.
     */
    private void requestSearch( final String query ) {
        if ( ! requesting ) {
            requesting = true;
            if ( BaseRequest.checkPreconditions(
                activity,
                callback
            )){
                SessionManager2.executor.execute( new UrlListTask(
                    query,
                    callback
                ));
            }
        }
    }

    @Override
    protected final void onCreate( final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_addschool );
        // Keeps only the night bits; an undefined night mode falls into default and leaves the
        // status bar style unchanged.
        final int themeMode = getResources() .getConfiguration().uiMode &
            Configuration.UI_MODE_NIGHT_MASK;
        switch ( themeMode ) {
        case Configuration.UI_MODE_NIGHT_YES:
            AppUtils.setStatusBarStyle( this, false );
            break;
        case Configuration.UI_MODE_NIGHT_NO:
            AppUtils.setStatusBarStyle( this, true );
            break;
        default:;
        }

        // Must be set before the adapter is built and before requestSearch passes it to
        // checkPreconditions.
        activity= this;
        inputView = findViewById( R.id.input_et );
        recyclerView = findViewById( R.id.addschool_rv );
        clearButton = findViewById( R.id.delete_iv );
        setSupportActionBar( (Toolbar) findViewById( R.id.toolbar_addschool ) );
        getSupportActionBar().setTitle( R.string.tag_university );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );


        final String currentHS = getIntent().getStringExtra("currentMyschool");

        originalSchool = currentHS;
        if (originalSchool != null) {
            // This setText runs before the text watcher is registered, so the watcher does not see
            // the prefill; the search for it is started explicitly further down.
            inputView.setText( originalSchool );
            clearButton.setVisibility(View.VISIBLE);
        } else {
            hasInitialText = false;
        }


        // 输入实时监听事件
        inputView.addTextChangedListener( new AddSchoolInstantTextWatcher(this));

        //recycler view manager init and adapter init
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation( RecyclerView.VERTICAL );
        recyclerView.setLayoutManager( manager );
        // The adapter receives the same schools instance; updateSchools mutates it in place, and
        // replacing the field would leave the adapter showing the old list.
        adapter= new SchoolAdapter(
            activity,
            schools,
            inputView
        );

        //set adapter
        recyclerView.setAdapter(adapter);

        // 界面初始化时读入
        if ( ! inputView.getText().toString().trim().equals("") ) {
            // Non-blank initial text starts a search with the untrimmed text, so " Lund " is
            // queried as given, while whitespace-only text counts as empty.
            schools.clear();
            requestSearch(inputView.getText().toString());
            clearButton.setVisibility(View.VISIBLE);
        } else {
            schools.clear();
            adapter.notifyDataSetChanged();
        }
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        // 清除按钮


        clearButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( final View v) {
                // Unlike the prefill in onCreate, this empty text reaches the registered text
                // watcher.
                inputView.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes without setResult, so the caller gets the default
        // RESULT_CANCELED.
        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else if (item.getItemId() == 1) {
            // The input is returned untrimmed; the item is only visible when that exact text
            // matched a listed school.
            final String hsName = inputView.getText().toString();
            final Intent data = new Intent();
            data.putExtra(
                "addschool",
                hsName
            );
            setResult( Activity.RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // A save item with id 1 is added on each prepare; onOptionsItemSelected matches that id.
        final MenuItem save = menu.add( Menu.NONE,  1,
            Menu.NONE, R.string.save);
        save.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
        if (saveEnabled)
        {
            save.setVisible(true);
        } else {
            save.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * These static accessors give classes in the same package access to private fields and to
     * requestSearch.
     */
    static ArrayList<String> getSchools(AddSchoolActivityInstant activity) {
        return activity.schools;
    }

    static SchoolAdapter getAdapter(AddSchoolActivityInstant activity) {
        return activity.adapter;
    }

    static EditText getInputView(AddSchoolActivityInstant activity) {
        return activity.inputView;
    }

    static ImageView getClearButton(AddSchoolActivityInstant activity) {
        return activity.clearButton;
    }

    static String getOriginalSchool(AddSchoolActivityInstant activity) {
        return activity.originalSchool;
    }

    static boolean getHasInitialText(AddSchoolActivityInstant activity) {
        return activity.hasInitialText;
    }

    static void setSaveEnabled(AddSchoolActivityInstant activity, boolean enabled) {
        activity.saveEnabled = enabled;
    }

    static void startSearch(AddSchoolActivityInstant activity, String query) {
        activity.requestSearch(query);
    }

    static void clearRequesting(AddSchoolActivityInstant activity) {
        activity.requesting = false;
    }

    /**
     * A null list is ignored. Otherwise the shared list is emptied and refilled, and the adapter
     * is told the removal range before the insertion range, so its counts stay consistent.
     */
    public final void updateSchools( final ArrayList<String> list) {
        if ( list !=null ) {
            final ArrayList<String> options = schools;
            final int optionssize = options.size();
            options.clear();
            // Uses the size captured before clear; for 3 old rows this notifies removal of
            // positions 0 to 2.
            adapter.notifyItemRangeRemoved(
                0,
                optionssize
            );
            // Keeps the first occurrence of each name in order: ["A","B","A"] becomes ["A","B"],
            // and insertion of 2 items at position 0 is notified.
            for (int i = 0; i < list.size(); i++) {
                if (!options.contains( list.get( i ))) {
                    options.add(list.get(i));
                }
            }
            adapter.notifyItemRangeInserted(
                0,
                options.size()
            );
        }
    }

    final class SchoolAdapter
    extends RecyclerView.Adapter {

        public final class SchoolViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            public SchoolViewHolder( final View itemView) {
                super(itemView);
            }
        }

        /**
         * The same list instance as the activity's schools field, written by updateSchools.
         */
        private ArrayList schools;
        private LayoutInflater inflater;
        private EditText inputView;
        final AddSchoolActivityInstant owner;

        static ArrayList getSchools(SchoolAdapter adapter) {
            return adapter.schools;
        }

        static EditText getInputView(SchoolAdapter adapter) {
            return adapter.inputView;
        }

        SchoolAdapter( final AddSchoolActivityInstant context,
            final ArrayList schools,
            final EditText inputView
        ) {
            inflater = LayoutInflater.from( context );
            this.owner = context;
            this.schools = schools;
            this.inputView = inputView;
        }


        @Override
        public final int getItemCount() {
            return schools.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {

            final View item = inflater.inflate( R.layout.item_school, parent, false);
            final SchoolViewHolder schoolHolder = new SchoolViewHolder(item);
            // The holder's text view is looked up once here and reused on every bind.
            schoolHolder.textView = item.findViewById( R.id.school_tv);
            return schoolHolder;
        }

        @Override
        public final void onBindViewHolder( final RecyclerView.ViewHolder viewHolder, final int position) {
            final SchoolViewHolder schoolHolder = (SchoolViewHolder) viewHolder;

            // Each bind recomputes saveEnabled against the activity's input and list. With
            // original "A" and list ["A","B"], input "B" enables saving and input "A" disables it;
            // with a null original, any listed input enables it.
            if(this.schools.size()>0){

                schoolHolder.textView.setText(
                    (CharSequence)
                    this.schools.get(position));

                // saving is offered only for a listed school other than the current one
                final String inputString = AddSchoolActivityInstant.this.inputView.getText().toString();
                if (AddSchoolActivityInstant.this.schools.contains( inputString )
                    && !inputString.equals(originalSchool)){
                    saveEnabled = true;
                } else {
                    saveEnabled = false;
                }
                // Called on every bind so the save item tracks the latest check.
                invalidateOptionsMenu();
            }
            // The listener captures the position at bind time, along with this adapter.
            schoolHolder.itemView.setOnClickListener(
                new SchoolInstantSuggestionClickListener(
                    this,
                    position
                )
            );

        }
    }

}
