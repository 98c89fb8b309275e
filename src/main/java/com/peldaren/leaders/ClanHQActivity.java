/*
 * Shows the player's clan headquarters: the clan details and member list, plus actions to open
 * clan messages, read the about text, leave the clan and, for the founder, remove other members.
 * The clan comes from the static ArmyManager.clan cache. It is fetched from the server with
 * getClan when that cache is null or DirtyManager.updateMyClan is set. A ViewFlipper shows child 0
 * while loading and child 1 once updateUI and populateListView have filled the screen. Leaving and
 * removing both send updateClan with ClansServiceApi.LEAVE and a Clan holding one id-only member,
 * then set DirtyManager flags so other screens reload.
 */
package com.peldaren.leaders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.peldaren.leaders.adapters.RanksItemAdapter;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.dialogs.GeneralDialogCallBack;
import com.peldaren.leaders.services.ClansServiceApi;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.storage.MessagesManager;
import com.peldaren.leaders.utils.ImageUtils;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Clan;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ClanHQActivity extends ActionBarActivity {

    private ViewFlipper viewFlipper;
    private RanksItemAdapter rankItemsAdapter = null;

    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_hq);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        // The click handlers set up next read ArmyManager.clan when they are clicked, not when
        // they are attached, so they act on whatever clan the load stores.
        getClanFromServer();
        setClicks();
        scrollToTop();
    }

    private void scrollToTop() {
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void getClanFromServer() {
        // When the army has no access token, the literal "FIRST_LOGIN" is sent in its place. The
        // leave and remove handlers use the same fallback.
        String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
        if (DirtyManager.updateMyClan || ArmyManager.clan == null) {//(re)load from server
            viewFlipper.setDisplayedChild(0);
            RemoteService.getInstance().getClansServiceApi().getClan(accessToken, ArmyManager.army.getClanId(), new Callback<Clan>() {
                @Override
                public void success(final Clan clan, Response response) {
                    // Stores the fetched clan in the shared cache so a later visit can skip the
                    // request. This must happen before updateUI, which reads the founder id from
                    // ArmyManager.clan rather than from its argument.
                    ArmyManager.clan = clan;
                    updateUI(clan);
                    viewFlipper.setDisplayedChild(1);
                    populateListView(ArmyManager.clan.getMembers());
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(ClanHQActivity.this, "Error getting clan details!", Toast.LENGTH_LONG).show();
                    // On failure the screen closes after the toast, so the loading child is never
                    // left showing.
                    onBackPressed();
                }
            });
        } else {//reload from cache
            updateUI(ArmyManager.clan);
            viewFlipper.setDisplayedChild(1);
            populateListView(ArmyManager.clan.getMembers());
        }
    }

    private void updateUI(Clan clan) {
        ((TextView) findViewById(R.id.messages)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView) findViewById(R.id.about)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        ImageView clanImage = (ImageView) findViewById(R.id.clanImage);
        // The clan's symbolId is the key into ImageUtils.clanSymbols, and the value found there is
        // used as the drawable resource.
        clanImage.setImageResource(ImageUtils.clanSymbols.get(clan.getSymbolId()));

        TextView clanTitleValue = (TextView) findViewById(R.id.clanTitleValue);
        // The founder title is shown only when founderId is non-null and equals the player's army
        // id. A null founderId shows "Clan Member".
        if (ArmyManager.clan.getFounderId() != null && ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
            clanTitleValue.setText(clan.getName() + " Clan Founder");
        } else {
            clanTitleValue.setText(clan.getName() + " Clan Member");
        }

        TextView clanName = (TextView) findViewById(R.id.clanName);
        clanName.setText(clan.getName().toUpperCase());

        TextView clanRankValue = (TextView) findViewById(R.id.clanRankValue);
        clanRankValue.setText(String.valueOf(clan.getRank()));

        TextView worthValue = (TextView) findViewById(R.id.worthValue);
        worthValue.setText(String.valueOf(clan.getWorth()));

        TextView founderValue = (TextView) findViewById(R.id.founderValue);
        founderValue.setText(clan.getFounder());

        TextView membersValue = (TextView) findViewById(R.id.membersValue);
        int members = clan.getMembers() != null ? clan.getMembers().size() : 0;
        // The two counts are added as ints before the string is joined. For example, 6 members and
        // 2 managers show "8/10", and a null list counts as 0.
        membersValue.setText(members + (clan.getManagers() != null ? clan.getManagers().size() : 0) + "/10");
    }

    private void setClicks() {

        LinearLayout showMessages = (LinearLayout) findViewById(R.id.showMessages);
        showMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The 24-hour wait applies only when a join date is recorded (non-zero), the clan
                // has a founder id and the player is not that founder. Founders and players with a
                // zero join date open messages at once.
                if (ArmyManager.army.getJoinedClanDate() != 0 && ArmyManager.clan.getFounderId() != null && !ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) {
                    // Whole hours come from integer division. For example, 90,000,000 ms is 90,000
                    // s, which is 25 h. At 10 hours the dialog shows "14 hours left!".
                    long hours = ((System.currentTimeMillis() - ArmyManager.army.getJoinedClanDate()) / 1000) / 3600;
                    if (hours < 24L) {
                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                            }
                        };
                        DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(), "Clan Messages",
                                "New members will be able to see the clan messages only after 24 hours",
                                (24L - hours) + " hours left!", false, generalDialogCallBack);
                    } else {
                        gotoMessages();
                    }
                } else {
                    gotoMessages();
                }
            }

            private void gotoMessages() {
                // MessagesActivity is told its target through these static MessagesManager fields
                // rather than Intent extras, so they must be set before startActivity.
                MessagesManager.toId = ArmyManager.clan.getId();
                MessagesManager.to = ArmyManager.clan.getName();
                MessagesManager.isClan = true;
                Intent i = new Intent(ClanHQActivity.this, MessagesActivity.class);
                ClanHQActivity.this.startActivity(i);
            }
        });

        LinearLayout aboutContainer = (LinearLayout) findViewById(R.id.aboutContainer);
        aboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about text is read from the cached clan when clicked, and the positive
                // button only cancels the dialog.
                new AlertDialog.Builder(ClanHQActivity.this)
                        .setTitle("About Clan")
                        .setMessage(ArmyManager.clan.getAbout())
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();
            }
        });

        TextView btnLeave = (TextView) findViewById(R.id.btnLeave);
        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                // The request body is a Clan whose only content is a one-element member list
                // holding the player's own army id. ClansServiceApi.LEAVE selects the kind of
                // update.
                final Clan clanForUpdate = new Clan();
                List<ArmyItem> newMember = new ArrayList<ArmyItem>();
                ArmyItem armyItem = new ArmyItem();
                armyItem.setId(ArmyManager.army.getId());
                newMember.add(armyItem);
                clanForUpdate.setMembers(newMember);

                RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, ArmyManager.clan.getId(), ClansServiceApi.LEAVE, clanForUpdate, new Callback<Clan>() {
                    @Override
                    public void success(Clan clan, Response response) {

                        // Clears the player's clan link and the cached clan data, then marks the
                        // clan list and own clan for reload. The army is saved locally before
                        // going back, so the cleared clanId persists.
                        ArmyManager.army.setClanId(null);
                        ArmyManager.clan = null;
                        ArmyManager.clanItems = null;
                        DirtyManager.updateClans = true;
                        DirtyManager.updateMyClan = true;
                        ArmyManager.saveArmyOnLocal(ClanHQActivity.this);
                        onBackPressed();
                        Toast.makeText(ClanHQActivity.this, "You left the clan successfully!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(ClanHQActivity.this, "Error Leaving clan!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_clan_hq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void populateListView(List<ArmyItem> armyItems) {
        if (armyItems != null) {
            ListView listView = (ListView) findViewById(R.id.membersListView);
            rankItemsAdapter = new RanksItemAdapter(ClanHQActivity.this, armyItems);
            listView.setAdapter(rankItemsAdapter);
            rankItemsAdapter.notifyDataSetChanged();
            // The item click listener is attached each time the list is populated, after the
            // adapter is set.
            onItemClick(listView);
        }
    }

    private void onItemClick(ListView listView) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position indexes ArmyManager.clan.getMembers(), the same list handed to
                    // the adapter in populateListView, so rows and members line up.
                    final ArmyItem armyItem = ArmyManager.clan.getMembers().get(position);

                    // Removal is offered only when the viewer is the founder, or the clan has no
                    // founder id, and the tapped member is not the viewer. Any other tap does
                    // nothing.
                    if ((ArmyManager.clan.getFounderId() == null || ArmyManager.clan.getFounderId().equals(ArmyManager.army.getId())) && (!ArmyManager.army.getId().equals(armyItem.getId()))) {
                        GeneralDialogCallBack generalDialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                String accessToken = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
                                final Clan clanForUpdate = new Clan();
                                List<ArmyItem> newMember = new ArrayList<ArmyItem>();
                                ArmyItem newArmyItem = new ArmyItem();
                                newArmyItem.setId(armyItem.getId());
                                newMember.add(newArmyItem);
                                clanForUpdate.setMembers(newMember);

                                // The request is sent only from the dialog's OK callback, and its
                                // body carries just the tapped member's id.
                                RemoteService.getInstance().getClansServiceApi().updateClan(accessToken, ArmyManager.clan.getId(), ClansServiceApi.LEAVE, clanForUpdate, new Callback<Clan>() {
                                    @Override
                                    public void success(Clan clan, Response response) {
                                        // Unlike leaving, the local army and cached clan are left
                                        // untouched here. Because updateMyClan is set, the next
                                        // getClanFromServer fetches the clan again.
                                        DirtyManager.updateClans = true;
                                        DirtyManager.updateMyClan = true;
                                        onBackPressed();
                                        Toast.makeText(ClanHQActivity.this, "Member was thrown successfully!", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        Toast.makeText(ClanHQActivity.this, "Error throwning member!", Toast.LENGTH_LONG).show();
                                    }
                                });

                            }
                        };
                        DialogManager.showGeneralDialog(ClanHQActivity.this, getLayoutInflater(), "Throw Member",
                                "Would like to throw " + armyItem.getName() + "?", "This member will not be able to see the clan messages.", true, generalDialogCallBack);
                    }
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause to the VunglePub singleton, matching the resume call below.
        vunglePub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume();
    }
}
