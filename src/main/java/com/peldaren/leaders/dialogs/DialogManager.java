/*
 * Builds the game's alert dialogs: a general OK dialog with an optional Cancel, an attack report,
 * a bonus code dialog and the build dialog of a unit. The bonus and build dialogs change the
 * shared ArmyManager.army in place, save it through ArmyManager.saveArmyOnLocal and set
 * DirtyManager flags. The build dialog checks its rules in a fixed order, shows the first reason
 * that fails as a toast, and only when none fails takes the costs and records a BuildCounter
 * through CountersManager.
 */
package com.peldaren.leaders.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaren.leaders.R;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyConstants;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.utils.DateUtils;
import com.peldaren.leaders.vo.client.BuildCounter;
import com.peldaren.leaders.vo.server.Unit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogManager {

    public static final String FACEBOOK_GROUP_URL = "https://www.facebook.com/groups/leaders.example";

    /**
     * The message and subMessage are joined by a blank line; callBack runs only on OK, while
     * Cancel has no listener and just closes the dialog.
     */
    public static void showGeneralDialog(Activity activity, LayoutInflater inflater, String title, String message, String subMessage, boolean showCancel, final GeneralDialogCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message + "\n\n" + subMessage)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onOk();
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.create().show();
    }

    /**
     * Shows only the two totals; the OK button has no listener, so closing the dialog changes no
     * state.
     */
    public static void openAttackedDialog(LayoutInflater inflater, Activity activity, View view, String title, int totalAttacks, int totalDestroyed) {
        new AlertDialog.Builder(activity).setTitle(title)
                .setMessage("Attacks on your army: " + totalAttacks + "\nUnits destroyed: " + totalDestroyed + "\n\nSee the war log for details.")
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    /**
     * Claims a bonus code for crystals and links to the game's Facebook group. Shown once: closing
     * it in any way marks BONUS_AND_FB done.
     */
    public static void openBonusAndFbDialog(LayoutInflater inflater, final Activity activity, View view, String title) {
        View dialogView = inflater.inflate(R.layout.dialog_bonus, null);
        final EditText bonusCode = (EditText) dialogView.findViewById(R.id.bonusCode);
        dialogView.findViewById(R.id.btnClaimBonus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is refused here with a toast, and no request is sent.
                if (bonusCode.getText().toString().matches("")) {
                    Toast.makeText(activity, "Please enter a bonus code", Toast.LENGTH_LONG).show();
                    return;
                }
                // With no access token yet, the literal FIRST_LOGIN is sent in its place.
                String token = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                RemoteService.getInstance().getBonusServiceApi().claimBonus(token, bonusCode.getText().toString(), new Callback<String>() {
                    @Override
                    public void success(String crystals, Response response) {
                        // The reply body is read as a whole number of crystals and added to the
                        // current count, e.g. 5 crystals and a reply of 10 give 15, and the army
                        // is saved right away so the new total is kept.
                        ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() + Long.parseLong(crystals));
                        ArmyManager.saveArmyOnLocal(activity);
                        DirtyManager.updateHq = true;
                        Toast.makeText(activity, "You got " + crystals + " crystals!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(activity, "The bonus code is not valid or was already used", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        dialogView.findViewById(R.id.btnFacebookGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_GROUP_URL)));
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(dialogView)
                .setPositiveButton("Close", null).create();
        // The dismiss listener runs however the dialog closes, by the Close button or by back, so
        // the tutorial step is marked done and saved even if no code was claimed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TutorialManager.tutorialMap.put(TutorialManager.BONUS_AND_FB, true);
                TutorialManager.saveOnLocal(activity);
            }
        });
        dialog.show();
    }

    /**
     * The build dialog of a unit: Build takes the costs of the amount chosen and starts its
     * counter; Finish Now takes one crystal and flags the running counter to finish.
     */
    public static void openDialog(LayoutInflater inflater, final Activity activity, String title, final Unit unit, final String type, final DialogCallBack callBack) {
        View view = inflater.inflate(R.layout.dialog_build, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view).create();
        ((TextView) view.findViewById(R.id.costValue)).setText("Gold " + unit.getResourcesCost() + "  Crystals " + unit.getBlackCoinsCost());
        ((TextView) view.findViewById(R.id.buildTimeValue)).setText("Build time " + DateUtils.getBuildTimeString(unit.getBuildTime()));
        ((TextView) view.findViewById(R.id.ownedValue)).setText("Owned " + unit.getAmount());
        final EditText amountValue = (EditText) view.findViewById(R.id.amountValue);
        view.findViewById(R.id.btnBuild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, which the first check then refuses.
                long amount = amountValue.getText().length() == 0 ? 0 : Long.parseLong(amountValue.getText().toString());
                String reason = null;
                // The checks run in this order and only the first that fails is shown. Power
                // plants pass the power check, as in isProductionUnitEnabled. For example, with 3
                // units of this type in progress and a capacity of 5, asking for 3 gives 6 > 5 and
                // "Build capacity reached", even if the gold would also fall short.
                if (amount < 1)
                    reason = "Choose how many to build";
                else if (CountersManager.buildCounters != null && CountersManager.buildCounters.containsKey(unit.getName()))
                    reason = unit.getName() + " is already being built";
                else if (ArmyManager.isPowerOut() && !unit.getName().equals(ArmyConstants.POWER_PLANT))
                    reason = ArmyManager.getPowerMessage();
                else if (CountersManager.getCountInProgress(type) + amount > ArmyManager.getBuildCapacity())
                    reason = "Build capacity reached";
                else if (unit.getResourcesCost() * amount > ArmyManager.army.getResources())
                    reason = "Not enough gold";
                else if (unit.getBlackCoinsCost() * amount > ArmyManager.army.getBlackCoins())
                    reason = "Not enough crystals";
                if (reason != null) {
                    Toast.makeText(activity, reason, Toast.LENGTH_LONG).show();
                    return;
                }
                // Both costs scale with the amount: a unit costing 100 gold and 0 crystals, built
                // 3 times, takes 300 gold and no crystals.
                ArmyManager.army.setResources(ArmyManager.army.getResources() - unit.getResourcesCost() * amount);
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - unit.getBlackCoinsCost() * amount);
                // The counter starts at the current clock time; the check above and Finish Now
                // look counters up by the unit's name.
                CountersManager.putBuildCounter(new BuildCounter(unit, type, System.currentTimeMillis(), amount));
                CountersManager.saveCountersOnLocal(activity);
                ArmyManager.saveArmyOnLocal(activity);
                DirtyManager.updateProduction = true;
                DirtyManager.updateAttackForces = true;
                callBack.refresh();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btnFinishNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing counter map, or no counter for this unit's name, means nothing is
                // running to finish.
                BuildCounter counter = CountersManager.buildCounters == null ? null : CountersManager.buildCounters.get(unit.getName());
                if (counter == null || ArmyManager.army.getBlackCoins() < 1) {
                    Toast.makeText(activity, counter == null ? unit.getName() + " is not being built" : "Not enough crystals", Toast.LENGTH_LONG).show();
                    return;
                }
                // Finish Now costs one crystal whatever the amount or time left; here it only sets
                // the counter's flag and changes no unit amount.
                ArmyManager.army.setBlackCoins(ArmyManager.army.getBlackCoins() - 1);
                counter.setFinishNow(true);
                CountersManager.saveCountersOnLocal(activity);
                ArmyManager.saveArmyOnLocal(activity);
                callBack.refresh();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
