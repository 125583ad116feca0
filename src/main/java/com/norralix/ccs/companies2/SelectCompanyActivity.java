/*
 * Shows the options of a Join passed in the intent as a searchable list and returns the one the
 * user taps. onCreate copies the options into a list that the adapter reads directly, and the
 * search field rebuilds that same list from the full option set on every keystroke. A tap sets
 * RESULT_OK with the chosen JoinOption under the "join" extra and closes the screen, so the caller
 * reads the result from the "join" key.
 */
package com.norralix.ccs.companies2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.DynamicJoin.Join;
import com.norralix.ccs.DynamicJoin.JoinOption;
import com.norralix.ccs.R;
import com.norralix.ccs.api.PreferencesNorralix;

import java.util.ArrayList;

public class SelectCompanyActivity extends AppCompatActivity {
    /**
     * Kept as the unfiltered source; searches always filter from it, never from the list already
     * narrowed.
     */
    private Join join;
    /**
     * The same instance is given to the adapter, so clearing and refilling it changes what is
     * shown once the adapter is notified.
     */
    private ArrayList<JoinOption> joinOptionArrayList;
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private SelectCompanyAdapter selectCompanyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);

        if(getSupportActionBar()!= null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
        }

        // The caller must supply a serialized Join under "join"; if it is absent, the
        // getJoinOptions call below throws.
        join = (Join) getIntent().getSerializableExtra("join");

        joinOptionArrayList = new ArrayList<>();
        // Copied rather than aliased, so filtering this list leaves the Join's own options intact.
        joinOptionArrayList.addAll(join.getJoinOptions());

        setTitle(join.getTitle());

        linearLayout = findViewById(R.id.select_company_background);
        linearLayout.setBackgroundColor(PreferencesNorralix.getColor(this));

        recyclerView = findViewById(R.id.recycler_view_select_company);
        selectCompanyAdapter = new SelectCompanyAdapter(this, joinOptionArrayList, new SelectCompanyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(JoinOption joinOption) {
                Intent intent = new Intent();
                intent.putExtra("join", joinOption);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(selectCompanyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        selectCompanyAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen without setting a result.
        if(item.getItemId() == android.R.id.home){
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_companies, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting only drops focus from the search field, because filtering already
                // happens as the text changes.
                searchView.clearFocus();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters live on each change, so deleting characters widens the list again.
                searchCompanies(newText);

                return true;
            }
        });
        return true;
    }

    /**
     * Matches case-insensitive substrings against every option of the Join. An empty query matches
     * all options, since contains("") is true. For example, the query "ab" keeps a value "Cabal".
     */
    public void searchCompanies(String query) {
        ArrayList<JoinOption> list = new ArrayList<>();

        for(JoinOption o : join.getJoinOptions()){
            if(o.getValue().toLowerCase().contains(query.toLowerCase())){
                list.add(o);
            }
        }

        // Refills the adapter's list in place instead of assigning a new list, which the adapter
        // would not see.
        joinOptionArrayList.clear();
        joinOptionArrayList.addAll(list);
        selectCompanyAdapter.notifyDataSetChanged();
    }

}
