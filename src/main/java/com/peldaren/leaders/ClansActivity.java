/*
 * Shows the clan list and lets an army without a clan join or found one. The list comes from
 * ArmyManager.clanItems unless DirtyManager.updateClans is set or nothing is cached, in which case
 * it is fetched and cached. Joining and creating both end in enterClan, which stores the clan on
 * the army, saves it, marks the clan lists dirty and opens ClanHQActivity.
 */
package com.peldaren.leaders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.peldaren.leaders.adapters.ClanItemsAdapter;
import com.peldaren.leaders.adapters.ClanSymbolAdapter;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.dialogs.GeneralDialogCallBack;
import com.peldaren.leaders.services.ClansServiceApi;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.DirtyManager;
import com.peldaren.leaders.utils.ImageUtils;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Clan;
import com.peldaren.leaders.vo.server.ClanItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the clans. A tap opens one's own clan or, without a clan, offers to join one with room;
 * "Create clan" founds a new one.
 */
public class ClansActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clans);
        // The create button is wired once here; the list's handler is set again each time the list
        // is filled.
        setClicks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so a clan joined or left elsewhere shows when coming back.
        getClansFromServer();
    }

    /**
     * Without a stored token the literal FIRST_LOGIN is sent instead.
     */
    private String getAccessToken() {
        return ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();
    }

    private void getClansFromServer() {
        // The server is called only when the cache is marked dirty or empty; otherwise the cached
        // list is shown, so a resume alone does not refetch.
        if (DirtyManager.updateClans || ArmyManager.clanItems == null) {
            RemoteService.getInstance().getClansServiceApi().getClans(getAccessToken(), new Callback<List<ClanItem>>() {
                @Override
                public void success(List<ClanItem> clanItems, Response response) {
                    ArmyManager.clanItems = clanItems;
                    // The dirty flag is cleared only on success, so after a failure the next
                    // resume asks again.
                    DirtyManager.updateClans = false;
                    populateListView(clanItems);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ClansActivity.this, "Failed to get clans!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            populateListView(ArmyManager.clanItems);
        }
    }

    private void populateListView(List<ClanItem> clanItems) {
        ListView clansListView = (ListView) findViewById(R.id.clansListView);
        // A new adapter and click listener are set each time, replacing the earlier ones.
        clansListView.setAdapter(new ClanItemsAdapter(this, clanItems));
        clansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ClanItem comes from the adapter, so it matches what was drawn at that
                // position.
                final ClanItem clanItem = (ClanItem) parent.getItemAtPosition(position);
                // A tap on the player's own clan opens its HQ. A tap on another clan offers
                // joining only when the army has no clan and that clan has under 20 members: 19
                // members offers it, 20 does nothing. Any other tap is ignored.
                if (clanItem.getId().equals(ArmyManager.army.getClanId())) {
                    startActivity(new Intent(ClansActivity.this, ClanHQActivity.class));
                } else if (ArmyManager.army.getClanId() == null && clanItem.getMembersCount() < 20) {
                    DialogManager.showGeneralDialog(ClansActivity.this, getLayoutInflater(), "Join Clan",
                            "Would like to join " + clanItem.getName() + "?",
                            "New members see the clan messages after 24 hours", true, new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {
                                    joinClan(clanItem);
                                }
                            });
                }
            }
        });
    }

    private void joinClan(ClanItem clanItem) {
        // The join request carries a Clan holding only the joining army as an ArmyItem built from
        // its id, name, rank and worth, with ClansServiceApi.JOIN passed as the update kind.
        Clan clanForUpdate = new Clan();
        List<ArmyItem> newMember = new ArrayList<ArmyItem>();
        newMember.add(new ArmyItem(ArmyManager.army.getId(), ArmyManager.army.getName(), ArmyManager.army.getRank(), ArmyManager.army.getWorth()));
        clanForUpdate.setMembers(newMember);

        RemoteService.getInstance().getClansServiceApi().updateClan(getAccessToken(), clanItem.getId(), ClansServiceApi.JOIN, clanForUpdate, new Callback<Clan>() {
            @Override
            public void success(Clan clan, Response response) {
                enterClan(clan);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ClansActivity.this, "Error joining clan!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setClicks() {
        Button btnCreateClan = (Button) findViewById(R.id.btnCreateClan);
        btnCreateClan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An army already in a clan cannot found one; the dialog opens only when
                // getClanId() is null.
                if (ArmyManager.army.getClanId() != null) {
                    Toast.makeText(ClansActivity.this, "Leave your clan first!", Toast.LENGTH_LONG).show();
                } else {
                    showCreateClanDialog();
                }
            }
        });
    }

    private void showCreateClanDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_create_clan, null);
        final EditText etClanName = (EditText) dialogView.findViewById(R.id.etClanName);
        final EditText etClanAbout = (EditText) dialogView.findViewById(R.id.etClanAbout);

        GridView gvSymbols = (GridView) dialogView.findViewById(R.id.gvSymbols);
        // Symbols come from ImageUtils.clanSymbols; a tap stores its position in the static
        // ImageUtils.selectedSymbol.
        final ClanSymbolAdapter clanSymbolAdapter = new ClanSymbolAdapter(this, ImageUtils.clanSymbols);
        gvSymbols.setAdapter(clanSymbolAdapter);
        gvSymbols.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageUtils.selectedSymbol = position;
                // notifyDataSetChanged makes the grid redraw so the new choice can show.
                clanSymbolAdapter.notifyDataSetChanged();
            }
        });

        new AlertDialog.Builder(this)
                .setTitle("Create Clan")
                .setView(dialogView)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The texts are read when Create is pressed; Cancel just closes the
                        // dialog.
                        createClan(etClanName.getText().toString(), etClanAbout.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private void createClan(String name, String about) {
        // Only an exactly empty name is refused; the about text may be empty.
        if (name.isEmpty()) {
            Toast.makeText(ClansActivity.this, "Clan name is empty", Toast.LENGTH_LONG).show();
        } else {
            // The symbol sent is whatever the static ImageUtils.selectedSymbol holds, which can be
            // a choice left from an earlier dialog if none was tapped this time.
            RemoteService.getInstance().getClansServiceApi().createClan(getAccessToken(), name, about, ImageUtils.selectedSymbol, ArmyManager.army.getId(), new Callback<Clan>() {
                @Override
                public void success(Clan clan, Response response) {
                    enterClan(clan);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ClansActivity.this, "Error creating clan!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Links the army to the clan answered, marks the clan lists for a reload and opens the clan.
     */
    private void enterClan(Clan clan) {
        ArmyManager.army.setClanId(clan.getId());
        // The join time is the device's current time, set locally rather than taken from the
        // server answer.
        ArmyManager.army.setJoinedClanDate(System.currentTimeMillis());
        ArmyManager.clan = clan;
        // updateClans makes the next getClansFromServer fetch a fresh list, since the player's
        // clan and member counts have changed.
        DirtyManager.updateClans = true;
        DirtyManager.updateMyClan = true;
        // The army is saved with its new clan id before the clan HQ opens.
        ArmyManager.saveArmyOnLocal(ClansActivity.this);
        startActivity(new Intent(ClansActivity.this, ClanHQActivity.class));
    }
}
