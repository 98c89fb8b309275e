/*
 * Shows the army ranking list, scrolls it to the player's own entry, and lets the player pick
 * another army as a message recipient. onCreate binds the views and loads the ranks. They come
 * from the server when DirtyManager.updateRanks is set or ArmyManager.armyItems holds no list, and
 * from that cache otherwise. Picking an army writes it into MessagesManager. The screen then
 * either goes back to the MessagesActivity that opened it with fromMessages set, or starts a new
 * MessagesActivity. A back press shows a loaded interstitial ad first.
 */
package com.peldaren.leaders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peldaren.leaders.adapters.RanksItemAdapter;
import com.peldaren.leaders.ads.AdmobManager;
import com.peldaren.leaders.analytics.AnalyticsApplication;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.dialogs.GeneralDialogCallBack;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.MessagesManager;
import com.peldaren.leaders.storage.OnTargetManager;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vungle.publisher.VunglePub;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RanksActivity extends ActionBarActivity {
    public static final int REFRESH_MILISECONDS = 5 * 1000;

    public ListView ranksListView = null;
    private RanksItemAdapter rankItemsAdapter = null;
    TextView rankValue;
    private ViewFlipper viewFlipper;
    private Handler handler;

    public Tracker mTracker;
    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranks);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // updateUI must run first, because getRanksFromServer uses viewFlipper straight away.
        updateUI();
        getRanksFromServer();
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

        mTracker.setScreenName("Ranks");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void updateUI(){
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        rankValue = (TextView) findViewById(R.id.rankValue);
        // A rank of -1 shows "Not Available"; any other value shows as its number.
        String rankText = String.valueOf(ArmyManager.army.getRank());
        rankValue.setText(rankText.equals("-1") ? "Not Available" : rankText);
    }

    private void getRanksFromServer(){
        viewFlipper.setDisplayedChild(0);

        // The server is asked only when the ranks are marked dirty or nothing is cached; otherwise
        // the cached list is bound at once.
        if((DirtyManager.updateRanks) || (ArmyManager.armyItems == null)){
            String accessToken;
            if(ArmyManager.army.getAccessToken() == null){
                accessToken = "FIRST_LOGIN";
            } else {
                accessToken = ArmyManager.army.getAccessToken();
            }

            // The id of the first entry in OnTargetManager.armyItems is sent along with the
            // player's rank when that list has entries; otherwise null is sent.
            String onRangeId = null;
            if(OnTargetManager.armyItems != null && OnTargetManager.armyItems.size() > 0){
                onRangeId = OnTargetManager.armyItems.get(0).getId();
            }

            RemoteService.getInstance().getRanksServiceApi().getRanks(accessToken, ArmyManager.army.getRank(), onRangeId, new Callback<List<ArmyItem>>() {
                @Override
                public void success(List<ArmyItem> armyItems, Response response) {
                    // An empty result shows child 2 and keeps the old cache. The dirty flag is
                    // cleared on any successful reply, but a null cache still forces another
                    // request next time.
                    if(armyItems.size() == 0){
                        viewFlipper.setDisplayedChild(2);
                    } else {
                        viewFlipper.setDisplayedChild(1);
                        ArmyManager.armyItems = armyItems;
                        populateListView(armyItems);
                    }

                    DirtyManager.updateRanks = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // Failure shows child 1 with whatever list is already bound and leaves the
                    // dirty flag and the cache alone, so the next open requests again.
                    viewFlipper.setDisplayedChild(1);
                    Log.i("RANKS", "get ranks failed! " + error.getMessage());
                }
            });
        } else {
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.armyItems);
        }
    }

    /**
     * Builds a new adapter for each call, scrolls smoothly to the index from
     * ArmyManager.findPositionOfMe, then wires the item clicks.
     */
    private void populateListView(List<ArmyItem> armyItems){
        final ListView ranksListView = (ListView) findViewById(R.id.ranksListView);
        rankItemsAdapter = new RanksItemAdapter(this, armyItems);
        ranksListView.setAdapter(rankItemsAdapter);
        rankItemsAdapter.notifyDataSetChanged();

        // SCROLL DOWN TO ME
        final int positionOfMe = ArmyManager.findPositionOfMe();
        ranksListView.smoothScrollToPosition(positionOfMe);

        onItemClick(ranksListView);
    }

    /**
     * Needs an army with an id. The tapped position indexes ArmyManager.armyItems, which is the
     * list bound both after a fetch and from the cache. Tapping the player's own entry does
     * nothing.
     */
    private void onItemClick(ListView listView){
        if(listView != null){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(ArmyManager.army != null && ArmyManager.army.getId() != null){
                        final ArmyItem armyItem = ArmyManager.armyItems.get(position);

                        if(ArmyManager.army.getId().equals(armyItem.getId())){
                            // SKIP
                        } else {
                            GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {

                                    // isClan false makes MessagesActivity treat the choice as a
                                    // private message and show its recipient link.
                                    MessagesManager.toId = armyItem.getId();
                                    MessagesManager.to = armyItem.getName();
                                    MessagesManager.isClan = false;

                                    // fromMessages is set when MessagesActivity opened this screen
                                    // from its recipient bar. Clearing it and going back returns
                                    // to that activity, whose onResume reads the new recipient;
                                    // otherwise a new MessagesActivity is started.
                                    if(MessagesManager.fromMessages){
                                        MessagesManager.fromMessages = false;
                                        onBackPressed();

                                    } else {
                                        Intent intent = new Intent(RanksActivity.this, MessagesActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            };

                            // OPEN DIALOG
                            DialogManager.showGeneralDialog(RanksActivity.this, getLayoutInflater(), "Message",
                                    "Would like to message " + armyItem.getName() + "?",
                                    "The message is private and will only be visible to the recipient",
                                    true, dialogCallBack);
                        }
                    }
                }
            });
        }
    }

    /**
     * Every back press, including the one after picking a recipient, first shows the interstitial
     * if one is loaded.
     */
    @Override
    public void onBackPressed(){
        showAdmob();
        super.onBackPressed();
    }

    private void showAdmob(){
        // When no interstitial is loaded yet, nothing is shown and going back proceeds as usual.
        if (AdmobManager.mInterstitialAd != null && AdmobManager.mInterstitialAd.isLoaded()) {
            AdmobManager.mInterstitialAd.show();
            AdmobManager.mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    // Load the next interstitial once this one is closed
                    AdmobManager.requestNewInterstitial();
                }
            });
        }
    }
}
