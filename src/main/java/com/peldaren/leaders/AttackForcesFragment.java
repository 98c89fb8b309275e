/*
 * Shows the army's attack units and the number of ATTACK builds in progress against build
 * capacity. The row adapter gets a callback that only redraws the capacity text, while the build
 * dialog's callback redraws the whole list and HQ. refreshData sets
 * DirtyManager.updateAttackForces to whether any ATTACK counter is left, so NavigationActivity
 * stops redrawing this page once none remain.
 */
package com.peldaren.leaders;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaren.leaders.adapters.AttackForcesItemsAdapter;
import com.peldaren.leaders.callbacks.HQCallBack;
import com.peldaren.leaders.callbacks.ParentCallBack;
import com.peldaren.leaders.dialogs.DialogCallBack;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.vo.client.BuildCounter;
import com.peldaren.leaders.vo.server.AttackUnit;

/**
 * Lists the army's attack units with their build progress and the attack builds in progress
 * against build capacity; a tap on an enabled unit opens its build dialog.
 */
public class AttackForcesFragment extends Fragment {

    private AttackForcesItemsAdapter attackForcesItemsAdapter;
    private View thisFragmentView;
    /**
     * Static and set by newInstance, so every instance uses the callback of the latest newInstance
     * call; it must be set before a dialog refresh calls it.
     */
    private static HQCallBack hqCallBack;

    public static AttackForcesFragment newInstance(String param, HQCallBack hq) {
        AttackForcesFragment fragment = new AttackForcesFragment();
        hqCallBack = hq;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisFragmentView = inflater.inflate(R.layout.fragment_attack_forces, container, false);
        updateBuildCapacityText();
        // Handed to the row adapter, which through it can only update the capacity text.
        ParentCallBack parentCallBack = new ParentCallBack() {
            @Override
            public void refresh() {
                updateBuildCapacityText();
            }
        };
        final DialogCallBack dialogCallBack = new DialogCallBack() {
            @Override
            public void refresh() {
                refreshData();
                hqCallBack.refresh();
            }
        };
        ListView listView = (ListView) thisFragmentView.findViewById(R.id.attackForcesListView);
        // The adapter and the click handler use the same getAttackUnits list, so a position maps
        // to the same unit in both.
        attackForcesItemsAdapter = new AttackForcesItemsAdapter(getActivity(), ArmyManager.army.getAttackUnits(), hqCallBack, parentCallBack);
        listView.setAdapter(attackForcesItemsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttackUnit unit = ArmyManager.army.getAttackUnits().get(position);
                // isAttackUnitEnabled returns ArmyManager.TRUE or some other string; only TRUE
                // opens the build dialog, and other taps do nothing.
                if (ArmyManager.isAttackUnitEnabled(unit).equals(ArmyManager.TRUE)) {
                    DialogManager.openDialog(inflater, getActivity(), unit.getName(), unit, CountersManager.ATTACK, dialogCallBack);
                }
            }
        });
        return thisFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page dirty so the next per-second refresh redraws it after it comes back.
        DirtyManager.updateAttackForces = true;
    }

    public void refreshData() {
        attackForcesItemsAdapter.notifyDataSetChanged();
        updateBuildCapacityText();
        // The page keeps refreshing while an ATTACK counter runs.
        boolean isBuilding = false;
        if (CountersManager.buildCounters != null) {
            for (BuildCounter counter : CountersManager.buildCounters.values()) {
                // Any single ATTACK counter keeps the flag true; with a null counter map the flag
                // ends false.
                isBuilding |= counter.getType().equals(CountersManager.ATTACK);
            }
        }
        DirtyManager.updateAttackForces = isBuilding;
    }

    private void updateBuildCapacityText() {
        TextView buildCapacityValue = (TextView) thisFragmentView.findViewById(R.id.buildCapacityValue);
        // Shown as in-progress/capacity, e.g. 2/5 for two ATTACK builds in progress and a capacity
        // of 5.
        buildCapacityValue.setText(CountersManager.getCountInProgress(CountersManager.ATTACK) + "/" + ArmyManager.getBuildCapacity());
    }
}
