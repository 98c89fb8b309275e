/*
 * Displays the result of the last attack held in the static ArmyManager.lastAttack: the result
 * name and message, an attack image, the damage worth of the attack's units, and either the
 * resources gained or the share of own units lost. onCreate reads that shared state once and fills
 * the views. The button goes through gotoAttackCenter, which may flag ranks for a refresh, offers
 * an interstitial ad and then leaves through onBackPressed. onBackPressed restores the building
 * music before finishing. onResume and onPause forward the lifecycle to the VunglePub singleton,
 * and onResume also records a screen view.
 */
package com.peldaren.leaders;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaren.leaders.adapters.DestroyedItemsAdapter;
import com.peldaren.leaders.ads.AdmobManager;
import com.peldaren.leaders.analytics.AnalyticsApplication;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.dialogs.GeneralDialogCallBack;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.MediaManager;
import com.peldaren.leaders.utils.AnimationUtils;
import com.peldaren.leaders.vo.server.Attack;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vungle.publisher.VunglePub;

import java.util.LinkedHashMap;

/**
 * Shows the outcome stored in ArmyManager.lastAttack. On success it also credits the attack's
 * resources to the army and saves the army locally, when first created.
 */
public class AttackResultActivity extends ActionBarActivity {

    private ListView destroyedListView;
    private DestroyedItemsAdapter destroyedItemsAdapter;
    /**
     * Divisor used by gotoAttackCenter: ranks are flagged for a refresh whenever the total of
     * successful attacks is a multiple of 3, for example after the 3rd, 6th or 9th.
     */
    public static final int NUMBER_OF_ATTACKS_TO_UPDATE_RANKS = 3;
    public Tracker mTracker;
    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attack_result);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        destroyedListView = (ListView) findViewById(R.id.destroyedListView);
        if (ArmyManager.lastAttack.getUnits() != null) {
            // The adapter gets its own LinkedHashMap built from the units map, so it keeps the
            // source's iteration order without holding the same map object as lastAttack.
            destroyedItemsAdapter = new DestroyedItemsAdapter(AttackResultActivity.this, new LinkedHashMap<>(ArmyManager.lastAttack.getUnits()));
            destroyedListView.setAdapter(destroyedItemsAdapter);
            destroyedItemsAdapter.notifyDataSetChanged();
        }

        TextView attackResult = (TextView) findViewById(R.id.attackResult);
        attackResult.setText(ArmyManager.lastAttack.getAttackResult().name());

        TextView worthDamageValue = (TextView) findViewById(R.id.worthDamageValue);
        worthDamageValue.setText(String.valueOf(ArmyManager.getWorthDamage(ArmyManager.lastAttack.getUnits())));

        ImageView attackImage = (ImageView) findViewById(R.id.attackImage);
        attackImage.setImageResource(ArmyManager.getAttackDescriptorByType(ArmyManager.lastAttack.getType()).getImage());

        AnimationUtils.fadeIn(attackImage, 2000, 0.2f);
        AnimationUtils.fadeIn(attackResult, 1000, 1f);

        TextView attackResultMessage = (TextView) findViewById(R.id.attackResultMessage);
        attackResultMessage.setText(ArmyManager.getAttackResultMesssage(ArmyManager.lastAttack.getAttackResult()));
        AnimationUtils.fadeIn(attackResultMessage, 1200, 1f);

        TextView resourceAdded = (TextView) findViewById(R.id.resourceAdded);
        TextView myUnitsDestroyed = (TextView) findViewById(R.id.myUnitsDestroyed);
        if (ArmyManager.lastAttack.getAttackResult().equals(Attack.AttackResult.SUCCESS)) {
            myUnitsDestroyed.setVisibility(View.GONE);
            destroyedListView.setVisibility(View.VISIBLE);
            // The credited amount depends only on the attack type, not on how many units were
            // destroyed.
            int resourceAddedValue = ArmyManager.getSuccessAttackResources(ArmyManager.lastAttack.getType());
            resourceAdded.setText("+" + resourceAddedValue);
            resourceAdded.setTextColor(Color.parseColor("#a027dc10"));
            //update army resources, once: a recreated screen was already credited
            if (savedInstanceState == null) {
                ArmyManager.army.setResources(ArmyManager.army.getResources() + resourceAddedValue);
                ArmyManager.saveArmyOnLocal(this);
            }
        } else {
            resourceAdded.setText("0");
            resourceAdded.setTextColor(Color.parseColor("#66000000"));
            myUnitsDestroyed.setVisibility(View.VISIBLE);
            destroyedListView.setVisibility(View.GONE);
            // The percentage is a separate static on ArmyManager, concatenated as it is; a value
            // of 40 shows "40% of your attack units destroyed!".
            myUnitsDestroyed.setText(ArmyManager.lastAttackMyUnitsLostPrecentage + "% of your attack units destroyed!");
        }
        AnimationUtils.blink(resourceAdded, 300, 20);

        Button btnAttackCenter = (Button) findViewById(R.id.btnAttackCenter);
        btnAttackCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first-attack dialog appears only when the total is exactly 1 and this attack
                // succeeded. Its OK callback calls gotoAttackCenter, so both branches end on the
                // same path.
                if (ArmyManager.army.getTotalSuccessfullAttacks() == 1 && ArmyManager.lastAttack.getAttackResult().equals(Attack.AttackResult.SUCCESS)) {
                    GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                        @Override
                        public void onOk() {
                            gotoAttackCenter();
                        }
                    };
                    DialogManager.showGeneralDialog(AttackResultActivity.this, getLayoutInflater(), "First Attack", "Congratulations! You have just made your first attack!", "If your attack is successful, your attack units will be damaged, remember to repair them. In case you will fail up to half of your units will be destroyed.", false, generalDialogCallBack);
                } else {
                    gotoAttackCenter();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
        mTracker.setScreenName("Attack Result");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    private void gotoAttackCenter() {

        // Because 0 % 3 is also 0, a total of zero successful attacks sets the flag as well, just
        // as a total of 6 does.
        if (ArmyManager.army.getTotalSuccessfullAttacks() % NUMBER_OF_ATTACKS_TO_UPDATE_RANKS == 0) {
            DirtyManager.updateRanks = true;
        }
        showAdmob();

        // super.onBackPressed inside the override finishes this screen, returning to the previous
        // activity.
        onBackPressed();
    }

    private void showAdmob() {
        if (AdmobManager.mInterstitialAd != null && AdmobManager.mInterstitialAd.isLoaded()) {
            AdmobManager.mInterstitialAd.show();
            // The listener is attached after show(). When the ad closes it requests a new
            // interstitial, so a later call can find one already loaded.
            AdmobManager.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdmobManager.requestNewInterstitial();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        showAdmob();
        // Clears the shared attack flag and switches to the building track before
        // super.onBackPressed finishes the activity.
        MediaManager.inAttack = false;
        MediaManager.play(AttackResultActivity.this, MediaManager.TRACK1_BUILDING);
        super.onBackPressed();
    }

}
