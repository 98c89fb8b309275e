/*
 * Shows the war log list kept by WarLogManager in a list view.
 */
package com.peldaren.leaders;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.peldaren.leaders.adapters.WarLogItemsAdapter;
import com.peldaren.leaders.storage.WarLogManager;

/**
 * The stored war log, newest first (WarLogManager keeps it sorted).
 */
public class WarLogActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_war_log);

        ListView warLogListView = (ListView) findViewById(R.id.warLogListView);
        // The adapter gets WarLogManager.warLog itself, so rows follow that list's order.
        warLogListView.setAdapter(new WarLogItemsAdapter(this, WarLogManager.warLog));
    }
}
