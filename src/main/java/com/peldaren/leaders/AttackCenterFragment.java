/*
 * Picks an opponent from the ranks list and runs paid attacks against it. findTarget fetches the
 * armies of the player's rank, keeps the one closest in worth and stores it in OnTargetManager,
 * and refreshData shows it. A tap on an attack descriptor checks that there is a target, that the
 * player's army has a server id and that it can pay; attack then pays the cost, switches to battle
 * music and sends the attack. The answer updates the army, marks HQ and attack forces dirty and
 * opens the result screen.
 */
package com.peldaren.leaders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaren.leaders.adapters.AttackCenterItemsAdapter;
import com.peldaren.leaders.callbacks.HQCallBack;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.MediaManager;
import com.peldaren.leaders.storage.OnTargetManager;
import com.peldaren.leaders.vo.client.AttackDescriptor;
import com.peldaren.leaders.vo.server.Army;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Attack;
import com.peldaren.leaders.vo.server.AttackUnit;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Finds a target army on the server and launches the attacks of the attack descriptors on it.
 */
public class AttackCenterFragment extends Fragment {

    /**
     * Kept from onCreateView so refreshData, which also runs after a target is found, can reach
     * the target label.
     */
    private View thisFragmentView;

    public static AttackCenterFragment newInstance(String param, HQCallBack hq) {
        return new AttackCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisFragmentView = inflater.inflate(R.layout.fragment_attack_center, container, false);
        refreshData();
        thisFragmentView.findViewById(R.id.btnFindTarget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findTarget();
            }
        });
        ListView listView = (ListView) thisFragmentView.findViewById(R.id.attackCenterListView);
        // The adapter and the click handler both index ArmyManager.attackDescriptors, so a row's
        // position is the descriptor's index in that list.
        listView.setAdapter(new AttackCenterItemsAdapter(getActivity(), ArmyManager.attackDescriptors));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttackDescriptor attack = ArmyManager.attackDescriptors.get(position);
                // Checks run in order and the first that fails shows its message: no target, no
                // server id for the player's army, then too few resources or black coins; only
                // when all pass is the attack paid and sent.
                if (OnTargetManager.armyItems == null || OnTargetManager.armyItems.isEmpty()) {
                    Toast.makeText(getActivity(), "Find a target first!", Toast.LENGTH_LONG).show();
                } else if (ArmyManager.army.getId() == null) {
                    Toast.makeText(getActivity(), "Your army is not on the server yet!", Toast.LENGTH_LONG).show();
                } else if (ArmyManager.army.getResources() < attack.getResourcesCost() || ArmyManager.army.getBlackCoins() < attack.getBlackCoinsCost()) {
                    Toast.makeText(getActivity(), "Not enough gold or crystals for this attack!", Toast.LENGTH_LONG).show();
                } else {
                    attack(attack);
                }
            }
        });
        return thisFragmentView;
    }

    public void refreshData() {
        TextView targetValue = (TextView) thisFragmentView.findViewById(R.id.targetValue);
        if (OnTargetManager.armyItems == null || OnTargetManager.armyItems.isEmpty()) {
            targetValue.setText("No target");
        } else {
            // The shown target is entry 0 of OnTargetManager.armyItems, the same entry attack
            // sends to.
            targetValue.setText(OnTargetManager.armyItems.get(0).getName() + " (worth " + OnTargetManager.armyItems.get(0).getWorth() + ")");
        }
    }

    private static String getToken() {
        // Without a stored access token the literal FIRST_LOGIN is sent in its place.
        return ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
    }

    /**
     * Takes the other army nearest in worth to the player's as the target.
     */
    private void findTarget() {
        final Activity activity = getActivity();
        RemoteService.getInstance().getRanksServiceApi().getRanks(getToken(), ArmyManager.army.getRank(), null, new Callback<List<ArmyItem>>() {
            @Override
            public void success(List<ArmyItem> armyItems, Response response) {
                ArmyItem target = null;
                long worth = ArmyManager.army.getWorth();
                for (ArmyItem item : armyItems) {
                    // Skips the player's own army and keeps the item with the smallest worth gap;
                    // the strict < keeps the earlier item on a tie. E.g. worth 1000 with items of
                    // 900 and then 1100: both gaps are 100, so 900 stays.
                    if (!item.getId().equals(ArmyManager.army.getId())
                            && (target == null || Math.abs(item.getWorth() - worth) < Math.abs(target.getWorth() - worth))) {
                        target = item;
                    }
                }
                // Null when the list is empty or holds only the player's own army.
                if (target == null) {
                    Toast.makeText(activity, "No target found!", Toast.LENGTH_LONG).show();
                } else {
                    // The chosen item goes to OnTargetManager together with the activity, then the
                    // label is redrawn from it.
                    OnTargetManager.setArmy(target, activity);
                    refreshData();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "Failed to find a target!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Pays the attack, plays the battle track and sends the attack; a failed attack destroys half
     * of the attack units sent.
     */
    private void attack(final AttackDescriptor descriptor) {
        final Activity activity = getActivity();
        final Army army = ArmyManager.army;
        // The cost is taken from both balances and saved locally before the request goes out.
        army.setResources(army.getResources() - descriptor.getResourcesCost());
        army.setBlackCoins(army.getBlackCoins() - descriptor.getBlackCoinsCost());
        ArmyManager.saveArmyOnLocal(activity);
        // inAttack is set along with the battle track; the failure callback clears it and goes
        // back to the building track.
        MediaManager.inAttack = true;
        MediaManager.play(activity, MediaManager.TRACK2_BATTLE);
        // Sends the target's id, the player's army id and the descriptor's type, with the same
        // token fallback as findTarget.
        RemoteService.getInstance().getAttackServiceApi().attackArmy(getToken(), OnTargetManager.armyItems.get(0).getId(), army.getId(), descriptor.getType(), new Callback<Attack>() {
            @Override
            public void success(Attack attack, Response response) {
                ArmyManager.lastAttack = attack;
                if (Attack.AttackResult.SUCCESS.equals(attack.getAttackResult())) {
                    army.setTotalSuccessfullAttacks(army.getTotalSuccessfullAttacks() + 1);
                    ArmyManager.lastAttackMyUnitsLostPrecentage = 0;
                } else {
                    long sent = 0, lost = 0;
                    for (AttackUnit unit : army.getAttackUnits()) {
                        // A descriptor with no unit type covers every attack unit; otherwise only
                        // units of its type take part.
                        if (descriptor.getUnitType() == null || descriptor.getUnitType().equals(unit.getType())) {
                            sent += unit.getAmount();
                            // Each matching unit loses half its amount rounded down: 7 units lose
                            // 3 and keep 4.
                            lost += unit.getAmount() / 2;
                            unit.setAmount(unit.getAmount() - unit.getAmount() / 2);
                        }
                    }
                    // Share of sent units lost, truncated: units of 7 and 4 give sent 11 and lost
                    // 3 + 2 = 5, so 500 / 11 = 45. A sent of 0 gives 0 instead of dividing by
                    // zero.
                    ArmyManager.lastAttackMyUnitsLostPrecentage = sent == 0 ? 0 : (int) (lost * 100 / sent);
                }
                ArmyManager.saveArmyOnLocal(activity);
                // The dirty flags mark HQ and attack forces for a redraw;
                // NavigationActivity.refresh redraws the attack forces page only while its flag is
                // set.
                DirtyManager.updateHq = true;
                DirtyManager.updateAttackForces = true;
                // lastAttack and the loss percentage are both set before this screen opens.
                activity.startActivity(new Intent(activity, AttackResultActivity.class));
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "The attack failed to reach the target!", Toast.LENGTH_LONG).show();
                MediaManager.inAttack = false;
                MediaManager.play(activity, MediaManager.TRACK1_BUILDING);
            }
        });
    }
}
