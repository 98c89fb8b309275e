package com.peldaren.leaders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.peldaren.leaders.ads.AdmobManager;
import com.peldaren.leaders.callbacks.HQCallBack;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.MediaManager;

/**
 * The game's main screen: the HQ, Production, Attack Forces and Attack Center pages, switched by
 * the tabs above them. HQ's timer calls refresh() every second, which redraws the dirty pages.
 */
public class NavigationActivity extends ActionBarActivity implements HQCallBack {

    private HQFragment hqFragment;
    private ProductionFragment productionFragment;
    private AttackForcesFragment attackForcesFragment;
    private AttackCenterFragment attackCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        MediaManager.init(this);
        AdmobManager.init(this);

        hqFragment = HQFragment.newInstance("HQ", this);
        productionFragment = ProductionFragment.newInstance("PRODUCTION", this);
        attackForcesFragment = AttackForcesFragment.newInstance("ATTACK_FORCES", this);
        attackCenterFragment = AttackCenterFragment.newInstance("ATTACK_CENTER", this);
        showPage(findViewById(R.id.tabHq));
        hqFragment.startRefreshTimer();
    }

    public void showPage(View tab) {
        Fragment page = hqFragment;
        if (tab.getId() == R.id.tabProduction) {
            page = productionFragment;
        } else if (tab.getId() == R.id.tabAttackForces) {
            page = attackForcesFragment;
        } else if (tab.getId() == R.id.tabAttackCenter) {
            page = attackCenterFragment;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.pageContainer, page).commit();
    }

    @Override
    public void refresh() {
        // Only a page on screen has views to redraw. HQ, while shown, is redrawn every second, so
        // its gold mining and refill bar move on.
        if (hqFragment.getView() != null) {
            hqFragment.refreshData();
        }
        if (DirtyManager.updateProduction && productionFragment.getView() != null) {
            productionFragment.refreshData();
        }
        if (DirtyManager.updateAttackForces && attackForcesFragment.getView() != null) {
            attackForcesFragment.refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        hqFragment.stopHandlers();
        MediaManager.stop();
        super.onDestroy();
    }
}
