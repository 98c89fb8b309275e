/*
 * Starts the app on a title screen that either lets the player name a new army or, when a locally
 * stored army exists, syncs that army with the server before opening NavigationActivity. onCreate
 * loads the local managers and counters. Each onResume then checks the local anti-cheat key and
 * picks one of two network chains from the army's last update time. An army whose last update is 0
 * is created on the server; any other army is updated, then its clan and message count are fetched
 * in turn. Each callback hands off to the next step, and every path of both chains ends in
 * redirectToHQ, failures included.
 */
package com.peldaren.leaders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaren.leaders.analytics.AnalyticsApplication;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.AntiCheatManager;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.storage.MessagesManager;
import com.peldaren.leaders.storage.OnTargetManager;
import com.peldaren.leaders.storage.TutorialManager;
import com.peldaren.leaders.storage.WarLogManager;
import com.peldaren.leaders.utils.AnimationUtils;
import com.peldaren.leaders.utils.Encryptor;
import com.peldaren.leaders.vo.server.Army;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Clan;
import com.peldaren.leaders.vo.server.MessageCount;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vungle.publisher.VunglePub;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WelcomeActivity extends Activity {
	public static final int DELAY_BEFORE_START = 2000;

    public Tracker mTracker;
	private Handler handler;
    public ProgressBar loadingProgress;

    /**
     * VunglePub singleton; this activity forwards its pause and resume to it in onPause and
     * onResume.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

        // The cast holds only when the app's Application object is an AnalyticsApplication; any
        // other class throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        TextView title = (TextView) findViewById(R.id.title);
        // createFromAsset throws if the font file is not among the app's assets.
        Typeface font = Typeface.createFromAsset(getAssets(), "WeekendWarrior.ttf");
        title.setTypeface(font);
        AnimationUtils.fadeIn(title, 500, 1);

        loadingProgress = (ProgressBar)findViewById(R.id.loadingProgress);
        // The spinner starts hidden; hideCreateUI shows it again once a server sync begins.
        loadingProgress.setVisibility(ProgressBar.GONE);

        // onResume reads ArmyManager.army, so the local army must be loaded here, since onCreate
        // always runs before the first onResume.
        CountersManager.init(WelcomeActivity.this);
        ArmyManager.loadArmyFromLocal(WelcomeActivity.this);
        ArmyManager.initAttacksDescriptors();
        ArmyManager.initInAppPurchases();

        //Init History files
        WarLogManager.init(WelcomeActivity.this, false);
        // The history managers get false here; createArmyLocal calls WarLogManager.init again with
        // true after a new army is named.
        OnTargetManager.init(WelcomeActivity.this, false);
        MessagesManager.init(WelcomeActivity.this, false);
        TutorialManager.init(WelcomeActivity.this);

        TextView restoreYourAccount = (TextView) findViewById(R.id.restoreYourAccount);
        restoreYourAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so pressing back returns here and onResume runs
                // all its checks again.
                Intent intent = new Intent(WelcomeActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        });
	}

    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();


        // A screen view hit is sent on every resume, so returning from AccountActivity counts as
        // another view.
        mTracker.setScreenName("Welcome");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The key is checked on every resume. When it is invalid, only a dialog is shown, and its
        // button just closes it; no sync or redirect happens, so the player stays on this screen.
        AntiCheatManager.init(WelcomeActivity.this, false);
        final Boolean isValid = AntiCheatManager.isValidLocalKey(WelcomeActivity.this);
        if(!isValid) {
            AlertDialog dialog = new AlertDialog.Builder(WelcomeActivity.this)
                    .setTitle("Anti Cheat System")
                    .setMessage("The system discovered a potential hacking attempt! Please contact support@game-help.example for support!")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .create();
            dialog.show();
        }
        else {
            // A null army matches neither branch, so the name field and create button stay
            // visible. A last update of 0 routes to createArmyOnServer and any other value to
            // updateArmyOnServer; both first swap the form for the spinner.
            if(ArmyManager.army!=null && ArmyManager.army.getLastUpdate() == 0){
                hideCreateUI();
                createArmyOnServer();
            }
            else if(ArmyManager.army!=null && ArmyManager.army.getLastUpdate() != 0){
                hideCreateUI();
                updateArmyOnServer();
            }
        }
    }

    /**
     * Hides the name field, create button and restore link and shows the spinner, looking the
     * spinner up again by the same id as the loadingProgress field.
     */
    private void hideCreateUI(){
        EditText armyName = (EditText) findViewById(R.id.armyName);
        armyName.setVisibility(EditText.GONE);
        Button createBtn = (Button) findViewById(R.id.createBtn);
        createBtn.setVisibility(Button.GONE);
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.loadingProgress);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        TextView restoreYourAccount = (TextView) findViewById(R.id.restoreYourAccount);
        restoreYourAccount.setVisibility(TextView.GONE);
    }

    private void updateArmyOnServer() {
        String securityToken = null;
        try {
            // The security token is the Encryptor output over the anti-cheat string built from the
            // current army, and it is sent with the request.
            securityToken = Encryptor.getInstance().encrypt(AntiCheatManager.getEncryptionString(ArmyManager.army));
        } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {

        }
        // The update request carries the army's access token, the security token, the army id and
        // the full army object.
        RemoteService.getInstance().getArmyServiceApi().updateArmy(ArmyManager.army.getAccessToken(),  securityToken, ArmyManager.army.getId(), ArmyManager.army, new Callback<Army>(){
            @Override
            public void success(Army army, Response response) {
                // The local army is cloned into beforeArmy before the server's copy replaces it
                // and is saved locally; only then does the chain go on to the clan lookup.
                ArmyManager.beforeArmy = ArmyManager.army.selectiveClone();
                ArmyManager.army = army;
                ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                getClanFromServer();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the clan and message fetches are skipped, and the player goes
                // straight to the HQ with the local army.
                Log.i("WELCOME", "Update Failed!"+error.getMessage());
                redirectToHQ();
            }
        });

    }

    private void getClanFromServer() {
        String accessToken = null;
        // When the army has no access token, the literal "FIRST_LOGIN" is sent instead.
        if(ArmyManager.army.getAccessToken() == null)
            accessToken = "FIRST_LOGIN";
        else
            accessToken = ArmyManager.army.getAccessToken();

        // With no clan id, the clan call is skipped and the chain goes straight to the message
        // count.
        if(ArmyManager.army.getClanId()!=null)
            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>(){
                @Override
                public void success(Clan clan, Response response) {
                    ArmyManager.clan = clan;
                    // If the army is no longer listed as a member, the clan id and the cached clan
                    // are cleared and the army is saved locally before the chain continues.
                    if(checkIfUserLeftClan()){
                        Toast.makeText(WelcomeActivity.this, "You have been kicked off the clan or your clan doesn't exits anymore...", Toast.LENGTH_LONG).show();
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                    }
                    getMessagesCountFromServer();
                }

                // Returns true when the member list is empty or when no member's id equals the
                // army's id; for example, members a and b with army id c give true, so the clan is
                // dropped.
                private Boolean checkIfUserLeftClan() {
                    if(ArmyManager.clan.getMembers().size() != 0)
                    {
                        for(ArmyItem armyItem:ArmyManager.clan.getMembers()){
                            if(armyItem.getId().equals(ArmyManager.army.getId())){
                                return false;
                            }
                        }
                        return true;
                    }
                    else
                        return true;
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the stored clan id is left unchanged and the chain still goes on
                    // to the message count.
                    Toast.makeText(WelcomeActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                    getMessagesCountFromServer();
                }
            });
        else
            getMessagesCountFromServer();

    }

    private void getMessagesCountFromServer() {
        String accessToken = null;
        if(ArmyManager.army.getAccessToken() == null)
            accessToken = "FIRST_LOGIN";
        else
            accessToken = ArmyManager.army.getAccessToken();

        RemoteService.getInstance().getMessagesServiceApi().getMyMessagesCount(accessToken, ArmyManager.army.getId(), false, new Callback<MessageCount>() {
            @Override
            public void success(MessageCount messageCount, Response response) {
                // The count is stored in ArmyManager.totalMessagesCount; on failure the previous
                // value is kept.
                ArmyManager.totalMessagesCount = messageCount.getCount();
                redirectToHQ();
            }

            @Override
            public void failure(RetrofitError error) {
                redirectToHQ();
                Toast.makeText(WelcomeActivity.this, "Failed to get messages count!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On success the server's army replaces the local one and is saved, then the HQ opens directly
     * without the clan or message lookups; on failure the HQ opens with the local army.
     */
    public void createArmyOnServer(){
        String securityToken = null;
        try {
            securityToken = Encryptor.getInstance().encrypt(AntiCheatManager.getEncryptionString(ArmyManager.army));
        } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {

        }
        RemoteService.getInstance().getArmyServiceApi().createArmy(ArmyManager.army, securityToken, new Callback<Army>(){
            @Override
            public void success(Army army, Response response) {
                ArmyManager.army = army;
                ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
                redirectToHQ();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("WELCOME", "create army on server failed!"+error.getMessage());
                redirectToHQ();
            }
        });
    }

    /**
     * Takes the clicked View, which it does not use. Only an empty name matches "", so it is
     * rejected with a blink of the field; any other text, even spaces, creates the army locally.
     */
    public void createArmyLocal(View view){
        EditText armyName = (EditText) findViewById(R.id.armyName);
        Button createBtn = (Button) findViewById(R.id.createBtn);

        if(!armyName.getText().toString().matches("")){
            //hide the create button and the restore link
            createBtn.setVisibility(Button.GONE);
            TextView restoreYourAccount = (TextView) findViewById(R.id.restoreYourAccount);
            restoreYourAccount.setVisibility(TextView.GONE);
        // The army is built from the typed name, the resource counter is stamped with the current
        // time and WarLogManager.init gets true before the army is saved and the HQ opens, with no
        // server call on this path.
        ArmyManager.initArmy(armyName.getText().toString());
        CountersManager.saveResourcesCounterOnLocal(WelcomeActivity.this, System.currentTimeMillis());
            //Init History files
            WarLogManager.init(WelcomeActivity.this, true);
            ArmyManager.saveArmyOnLocal(WelcomeActivity.this);
            redirectToHQ();
        }
        else{
            AnimationUtils.blink(armyName, 300, 2);
        }
    }

    /**
     * finish removes this screen from the back stack, so pressing back in NavigationActivity does
     * not return here.
     */
    private void redirectToHQ(){
        Intent intent = new Intent(WelcomeActivity.this, NavigationActivity.class);
        startActivity(intent);
        finish();
    }
}
