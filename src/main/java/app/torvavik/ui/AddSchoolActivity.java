/*
 * Lets the user pick a school from server suggestions that follow the text field. fetchSchools
 * sends the query through DispatchRunnable task 6 with a SchoolResultListener, and the listener
 * posts a ResultRunnable to the UI thread, which calls updateSchools or resets the list. The
 * activity and SchoolAdapter share one schoolList. Each bind recomputes saveEnabled and
 * invalidates the menu, so the save item appears only when the typed text equals a suggestion
 * other than the current school. Saving finishes with RESULT_OK and the text in "addschool", and
 * the static accessors let the helper classes in this package read and change the private fields.
 */
package app.torvavik.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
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

import com.velbetro.sayhi.SwipeActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import api.BaseRequest;
import app.ads.ResultCallback;
import app.chat.AppUtils;
import app.ads.SessionManager;
import app.dispatch.DispatchRunnable;

public class AddSchoolActivity extends SwipeActionBarActivity {
    /**
     * Self reference set in onCreate; fetchSchools hands it to the precondition check.
     */
    private AddSchoolActivity activity;

    private EditText inputEdit;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private SchoolAdapter adapter;

    /**
     * Owned here and passed by reference into SchoolAdapter, so updateSchools changes what the
     * adapter shows.
     */
    private ArrayList<String> schoolList;
    /**
     * Drives the save item's visibility in onPrepareOptionsMenu. SchoolAdapter binds set it, and
     * ResultRunnable clears it.
     */
    private boolean saveEnabled;
    /**
     * Starts true and turns false in onCreate when no current school was passed in.
     */
    private boolean hasSchool;
    private String currentSchool;
    private final ResultCallback resultListener;
    /**
     * Guards fetchSchools so only one query is in flight. It is cleared only through
     * resetSearching, which ResultRunnable calls when a non-empty list arrives.
     */
    private boolean searching;

    public AddSchoolActivity() {
        this.schoolList = new ArrayList<>();
        this.saveEnabled = false;
        this.hasSchool = true;
        this.resultListener = new SchoolResultListener(this);
        this.searching = false;
    }

    static SchoolAdapter getAdapter(final AddSchoolActivity activity) {
        return activity.adapter;
    }

    static ImageView getClearButton(final AddSchoolActivity activity) {
        return activity.clearButton;
    }

    static boolean getHasSchool(final AddSchoolActivity addSchoolActivity) {
        return addSchoolActivity.hasSchool;
    }

    static EditText getInputEdit(final AddSchoolActivity activity) {
        return activity.inputEdit;
    }

    static ArrayList getSchoolList(final AddSchoolActivity addSchoolActivity) {
        return addSchoolActivity.schoolList;
    }

    static String getCurrentSchool(final AddSchoolActivity addSchoolActivity) {
        return addSchoolActivity.currentSchool;
    }

    static void setSaveEnabled(final AddSchoolActivity activity, final boolean b) {
        activity.saveEnabled = b;
    }

    static void resetSearching(final AddSchoolActivity activity) {
        activity.searching = false;
    }

    static void searchSchool(final AddSchoolActivity addSchoolActivity, final String s) {
        addSchoolActivity.fetchSchools(s);
    }

    /**
     * Calls made while a query is pending are dropped.
     */
    private void fetchSchools(final String s) {
        if (!this.searching) {
            this.searching = true;
            final AddSchoolActivity activity = this.activity;
            final ResultCallback resultListener = this.resultListener;
            if (BaseRequest.checkPreconditions(activity, resultListener)) {
                // The query text s runs as task 6 on SessionManager's executor, and resultListener
                // receives the result code and payload.
                SessionManager.executor.execute(new DispatchRunnable(s, 6, resultListener));
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addschool);
        int uiMode = this.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (uiMode) {
            //Night mode not active, we're using the light theme
            case Configuration.UI_MODE_NIGHT_NO:
                AppUtils.setStatusBarStyle(this, true);
                break;
            //Night mode active
            case Configuration.UI_MODE_NIGHT_YES:
                AppUtils.setStatusBarStyle(this, false);
                break;
        }
        this.activity = this;
        this.inputEdit = findViewById(R.id.input_et);
        this.recyclerView = findViewById(R.id.addschool_rv);
        this.clearButton = findViewById(R.id.delete_iv);
        final Toolbar toolbar = findViewById(R.id.toolbar_addschool);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.tag_university);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A school passed in "currentMyschool" pre-fills the field and shows the clear button;
        // without it hasSchool becomes false.
        this.currentSchool = getIntent().getStringExtra("currentMyschool");
        if (this.currentSchool != null) {
            this.inputEdit.setText(this.currentSchool);
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.hasSchool = false;
        }
        this.inputEdit.addTextChangedListener((TextWatcher)new AddSchoolTextWatcher(this));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new SchoolAdapter(this.activity, this.schoolList, this.inputEdit);
        this.recyclerView.setAdapter(this.adapter);
        // Non-blank pre-filled text starts a search at once; otherwise the empty list is shown.
        if (!this.inputEdit.getText().toString().trim().equals("")) {
            this.schoolList.clear();
            this.fetchSchools(this.inputEdit.getText().toString());
            this.clearButton.setVisibility(View.VISIBLE);
        }
        else {
            this.schoolList.clear();
            this.adapter.notifyDataSetChanged();
        }
        // Focus goes to the field so typing can start right away.
        this.inputEdit.setFocusable(true);
        this.inputEdit.setFocusableInTouchMode(true);
        this.inputEdit.requestFocus();
        this.clearButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // The clear button empties the field, which notifies the text watcher registered
                // above, and then hides itself.
                AddSchoolActivity.getInputEdit(AddSchoolActivity.this).setText("");
                AddSchoolActivity.getClearButton(AddSchoolActivity.this).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // 16908332 is android.R.id.home, the toolbar's up arrow, which here just finishes the
        // activity.
        if (menuItem.getItemId() == 16908332) {
            this.finish();
            return true;
        }
        // Item 1 is the save item added in onPrepareOptionsMenu. It returns the untrimmed field
        // text with result code -1 (RESULT_OK).
        if (menuItem.getItemId() == 1) {
            final String string = this.inputEdit.getText().toString();
            final Intent intent = new Intent();
            intent.putExtra("addschool", string);
            this.setResult(-1, intent);
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // Show-as-action 2 keeps the item always on the toolbar; it is visible only while
        // saveEnabled is true.
        final MenuItem menuItem = menu.add(0, 1, 0, R.string.save);
        menuItem.setShowAsAction(2);
        if (this.saveEnabled) {
            menuItem.setVisible(true);
        }
        else {
            menuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A null list leaves the suggestions unchanged. Otherwise the old rows are removed and the new
     * entries added in order without duplicates, e.g. ["A","B","A"] becomes ["A","B"] and two rows
     * are inserted.
     */
    public final void updateSchools(final ArrayList<String> list) {
        if (list != null) {
            final int size = this.schoolList.size();
            this.schoolList.clear();
            this.adapter.notifyItemRangeRemoved(0, size);
            for (int i = 0; i < list.size(); ++i) {
                if (!this.schoolList.contains(list.get(i))) {
                    this.schoolList.add((String)list.get(i));
                }
            }
            this.adapter.notifyItemRangeInserted(0, this.schoolList.size());
        }
    }

    /**
     * Binds school names into rows; schools is the activity's schoolList itself.
     */
    final class SchoolAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private ArrayList schools;
        private EditText searchInput;
        final AddSchoolActivity owner;

        SchoolAdapter(final AddSchoolActivity context, final ArrayList items, final EditText editText) {
            this.owner = context;
            this.inflater = LayoutInflater.from(context);
            this.schools = items;
            this.searchInput = editText;
        }

        static List getSchools(final SchoolAdapter schoolAdapter) {
            return schoolAdapter.schools;
        }

        static EditText getSearchInput(final SchoolAdapter schoolAdapter) {
            return schoolAdapter.searchInput;
        }

        @Override
        public final int getItemCount() {
            return this.schools.size();
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder y, final int n) {
            final SchoolViewHolder schoolViewHolder = (SchoolViewHolder)y;
            // On each bind, save is enabled only when the field text matches a suggestion exactly
            // and differs from the current school. For example, with current school "X", typing a
            // listed "Y" enables save while typing "X" does not. invalidateOptionsMenu then
            // rebuilds the menu from the new flag.
            if (this.schools.size() > 0) {
                schoolViewHolder.schoolText.setText((CharSequence)this.schools.get(n));
                final String trim = AddSchoolActivity.getInputEdit(AddSchoolActivity.this).getText().toString();
                if (AddSchoolActivity.getSchoolList(AddSchoolActivity.this).contains(trim) &&
                        !trim.equals(AddSchoolActivity.getCurrentSchool(AddSchoolActivity.this))) {
                    AddSchoolActivity.setSaveEnabled(AddSchoolActivity.this, true);
                }
                else {
                    AddSchoolActivity.setSaveEnabled(AddSchoolActivity.this, false);
                }
                AddSchoolActivity.this.invalidateOptionsMenu();
            }
            // Each row gets a SchoolSuggestionClickListener holding this adapter and the row
            // position.
            schoolViewHolder.itemView.setOnClickListener(new SchoolSuggestionClickListener(this, n));
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            final SchoolViewHolder schoolViewHolder = new SchoolViewHolder(this.inflater.inflate(R.layout.item_school, viewGroup, false));
            // schoolText is looked up once per holder and reused on every bind.
            schoolViewHolder.schoolText = schoolViewHolder.itemView.findViewById(R.id.school_tv);
            return schoolViewHolder;
        }



        public final class SchoolViewHolder extends RecyclerView.ViewHolder {
            TextView schoolText;

            public SchoolViewHolder(final View view) {
                super(view);
            }
        }
    }
}
