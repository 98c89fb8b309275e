/*
 * Lists the in-app packs of ArmyManager.lastInAppCategory as title and price, and on a tap buys
 * the pack through Billing. A completed purchase adds the pack amount to resources for GOLD packs
 * or to black coins for any other category, saves the army and marks HQ dirty.
 */
package com.peldaren.leaders;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.vo.client.InAppItem;

import java.util.ArrayList;
import java.util.List;

import billing.Billing;

/**
 * The packs of ArmyManager.lastInAppCategory: GOLD packs add gold, DARK packs add crystals, once
 * the billing service says the pack is paid.
 */
public class InAppActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);

        // items is final so the click handler can index it; rows is built in the same order, so a
        // row position is the item's index.
        final List<InAppItem> items = ArmyManager.getInAppPurchases(ArmyManager.lastInAppCategory);
        List<String> rows = new ArrayList<String>();
        for (InAppItem item : items) {
            rows.add(item.getTitle() + "  " + item.getPrice());
        }
        ListView inAppListView = (ListView) findViewById(R.id.inAppListView);
        inAppListView.setAdapter(new ArrayAdapter<String>(this, R.layout.in_app_item_content, rows));
        inAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InAppItem item = items.get(position);
                // Nothing is credited unless purchase returns true.
                if (!Billing.purchase(item.getSku())) {
                    Toast.makeText(InAppActivity.this, "The purchase was not completed", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the exact category GOLD adds to resources; every other category adds to
                // black coins.
                if (item.getCategory().equals("GOLD")) {
                    ArmyManager.army.setResources(ArmyManager.army.getResources() + item.getAmount());
                } else {
                    ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + item.getAmount());
                }
                ArmyManager.saveArmyOnLocal(InAppActivity.this);
                // updateHq marks HQ dirty so it shows the new balance.
                DirtyManager.updateHq = true;
                Toast.makeText(InAppActivity.this, item.getTitle() + " added", Toast.LENGTH_LONG).show();
            }
        });
    }
}
