/*
 * Shows the message thread for the player's army or its clan, and sends new messages to the
 * recipient held in MessagesManager's static fields. Each onResume rebinds the views through
 * updateUI and setClicks. It then either shows the empty state, when the army has no id, or wires
 * the send button and fetches messages from the server. The fetched list is bound through
 * MessagesAdapter. Tapping a message or the recipient bar, or picking an army on the ranks screen,
 * rewrites MessagesManager.toId, to and isClan, and updateUI then redraws the header for that
 * recipient. A successful send clears the text box and fetches the list again.
 */
package com.peldaren.leaders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.peldaren.leaders.adapters.MessagesAdapter;
import com.peldaren.leaders.analytics.AnalyticsApplication;
import com.peldaren.leaders.dialogs.DialogManager;
import com.peldaren.leaders.dialogs.GeneralDialogCallBack;
import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.MessagesManager;
import com.peldaren.leaders.vo.server.Message;
import com.peldaren.leaders.vo.server.MessageCount;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.vungle.publisher.VunglePub;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessagesActivity extends ActionBarActivity {

    private Context context = this;
    public ListView lvMessagesList = null;
    public MessagesAdapter adapter = null;
    /**
     * Holds the last non-empty list from the server, so the item click handler can read the sender
     * and recipient of a tapped row by its position.
     */
    public List<Message> messages;
    private TextView tvTotalMessages;
    private EditText etMessageBody;
    private ImageView btnSend;
    public FrameLayout sendMessageFooter;
    private TextView tvRecipient;
    private FrameLayout newMessageContainer;
    private ViewFlipper viewFlipper;

    public Tracker mTracker;
    /**
     * The shared VunglePub instance is told of each pause and resume below, so it follows this
     * activity's lifecycle.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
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

        mTracker.setScreenName("Messages");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The views are looked up before the branch below, because both branches and the server
        // callbacks use viewFlipper, tvTotalMessages and newMessageContainer.
        updateUI();
        setClicks();

        // With no army id there is nothing to fetch. Child 2 of the flipper is shown, the same one
        // used for an empty server reply, the count reads 0, and the recipient bar is hidden,
        // which also removes its click route to the ranks screen.
        if(ArmyManager.army.getId() == null){
            viewFlipper.setDisplayedChild(2);
            tvTotalMessages.setText("0");
            newMessageContainer.setVisibility(View.GONE);
        } else {
            // The send listener is attached on every resume that has an army id, replacing the
            // previous one, and only then is the list fetched.
            onSendMessageClick();
            getMessagesFromServer();
        }
    }

    /**
     * Rebinds the views and builds the header from MessagesManager. A non-null toId gives "To:
     * <name>" with the name in bold and enables typing. A null toId shows "No Recipient" and
     * disables the text box. The recipient link is hidden in clan mode. The container is made
     * visible here, so a later resume with an army id shows it again after onResume hid it.
     */
    private void updateUI(){
        sendMessageFooter = (FrameLayout) findViewById(R.id.sendMessageFooter);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        tvTotalMessages = (TextView) findViewById(R.id.tvTotalMessages);
        etMessageBody = (EditText) findViewById(R.id.etMessageBody);

        tvRecipient = (TextView) findViewById(R.id.tvRecipient);
        tvRecipient.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        newMessageContainer = (FrameLayout) findViewById(R.id.newMessageContainer);
        newMessageContainer.setVisibility(View.VISIBLE);

        TextView tvTo = (TextView) findViewById(R.id.tvTo);
        if(MessagesManager.toId != null){
            // Only the name sits inside the bold tags, so "To: " stays in normal weight.
            tvTo.setText(Html.fromHtml("To: <b>" + MessagesManager.to + "</b>"));
        } else {
            tvTo.setText("No Recipient");
        }

        if(MessagesManager.isClan){
            tvRecipient.setVisibility(View.GONE);
        } else {
            tvRecipient.setVisibility(View.VISIBLE);
        }
        if(MessagesManager.toId != null){
            etMessageBody.setEnabled(true);
        } else {
            etMessageBody.setEnabled(false);
        }
    }

    /**
     * In private mode, tapping the recipient bar sets fromMessages and opens RanksActivity. There,
     * picking an army stores it as the recipient and, because fromMessages is set, goes back here,
     * where onResume reads the new recipient. In clan mode the tap points the recipient at the
     * player's clan instead.
     */
    private void setClicks(){
        if(newMessageContainer == null){
            newMessageContainer = (FrameLayout) findViewById(R.id.newMessageContainer);
        }
        newMessageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MessagesManager.isClan){
                    MessagesManager.fromMessages = true;

                    Intent intent = new Intent(MessagesActivity.this, RanksActivity.class);
                    startActivity(intent);

                    Toast.makeText(MessagesActivity.this,"Click on army to send message...", Toast.LENGTH_LONG).show();
                } else {
                    MessagesManager.isClan = true;
                    MessagesManager.toId = ArmyManager.clan.getId();
                    MessagesManager.to = ArmyManager.clan.getName();
                }
            }
        });
    }

    /**
     * Shows child 0 while the request runs. The reply then shows child 2 for an empty list, or
     * child 1 with the list bound. Clan mode asks with the clan's id and isClan true; otherwise
     * the army's own id is used. The stored count matches the number shown: for example, 3
     * messages give the text "3" and MessageCount(3).
     */
    private void getMessagesFromServer(){
        viewFlipper.setDisplayedChild(0);

        String accessToken;
        // With no stored access token, the literal "FIRST_LOGIN" is sent in its place;
        // sendMessageToServer follows the same rule.
        if(ArmyManager.army.getAccessToken() == null){
            accessToken = "FIRST_LOGIN";
        } else {
            accessToken = ArmyManager.army.getAccessToken();
        }

        String idForRequest;
        if(MessagesManager.isClan){
            idForRequest = ArmyManager.clan.getId();
        } else {
            idForRequest = ArmyManager.army.getId();
        }

        RemoteService.getInstance().getMessagesServiceApi().getMyMessages(accessToken, idForRequest, MessagesManager.isClan, new Callback<List<Message>>() {
            @Override
            public void success(List<Message> messagesIn, Response response) {
                if(messagesIn.size() == 0){
                    viewFlipper.setDisplayedChild(2);
                    tvTotalMessages.setText("0");
                    MessagesManager.setMessagesCount(new MessageCount(0), MessagesActivity.this);
                } else {
                    viewFlipper.setDisplayedChild(1);
                    // Kept in the field so that item clicks read the same list the adapter shows.
                    messages = messagesIn;
                    tvTotalMessages.setText(messages.size() + "");
                    showMessages(messages);
                    MessagesManager.setMessagesCount(new MessageCount(messages.size()), MessagesActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list child is shown, so any list already bound stays visible, and
                // the stored message count is left as it was.
                viewFlipper.setDisplayedChild(1);
                Toast.makeText(MessagesActivity.this, "Failed to get messages!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A new adapter is built for every fetch. The list stacks from the bottom, so the last rows
     * sit at the bottom edge as in a chat. Any exception while binding is swallowed, leaving the
     * list as it was.
     */
    private void showMessages(List<Message> messages){
        try {
            lvMessagesList = (ListView) findViewById(R.id.messagesList);
            lvMessagesList.setStackFromBottom(true);
            adapter = new MessagesAdapter(this, messages);
            lvMessagesList.setAdapter(adapter);
            onItemClick(lvMessagesList);
        } catch (Exception ex){
        }
    }

    /**
     * Only private mode opens a dialog; in clan mode a tap does nothing. The other party is the
     * recipient when the player sent the tapped message, and the sender otherwise. Confirming
     * copies that party into MessagesManager and calls updateUI to redraw the header.
     */
    private void onItemClick(ListView lv){
        if(lv != null){
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if(messages != null){
                        GeneralDialogCallBack dialogCallBack = new GeneralDialogCallBack() {
                            @Override
                            public void onOk() {
                                // Disabled first; updateUI below enables it again when the chosen
                                // toId is non-null.
                                etMessageBody.setEnabled(false);

                                if(!MessagesManager.isClan){
                                    // The direction is decided by comparing getFromId with the
                                    // army's id. For example, a message from the player to army B
                                    // makes B the recipient, and a message from B to the player
                                    // also makes B the recipient.
                                    if(messages.get(position).getFromId().equals(ArmyManager.army.getId())){
                                        MessagesManager.toId = messages.get(position).getToId();
                                        MessagesManager.to = messages.get(position).getTo();
                                    } else {
                                        MessagesManager.toId = messages.get(position).getFromId();
                                        MessagesManager.to = messages.get(position).getFrom();
                                    }

                                    MessagesManager.isClan = false;
                                } else {
                                    MessagesManager.isClan = true;
                                    MessagesManager.toId = ArmyManager.clan.getId();
                                    MessagesManager.to = ArmyManager.clan.getName();
                                }

                                // UPDATE THE UI
                                updateUI();
                            }
                        };

                        // NOT CLAN
                        if(!MessagesManager.isClan){
                            if(messages.get(position).getFromId().equals(ArmyManager.army.getId())){
                                // FROM
                                DialogManager.showGeneralDialog(MessagesActivity.this, getLayoutInflater(), "Message",
                                        "Would like to message " + messages.get(position).getTo() + "?",
                                        "The message is private and will only be visible to the recipient",
                                        true, dialogCallBack);
                            } else {
                                // TO
                                DialogManager.showGeneralDialog(MessagesActivity.this, getLayoutInflater(), "Message",
                                        "Would like to message " + messages.get(position).getFrom() + "?",
                                        "The message is private and will only be visible to the recipient",
                                        true, dialogCallBack);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * An empty body is rejected with a toast. Otherwise the soft keyboard is hidden, the body is
     * posted to MessagesManager.toId with the isClan flag, and the send button stays hidden until
     * the reply, so a second tap cannot start another request while one is pending.
     */
    private void sendMessageToServer(){
        if(etMessageBody.getText().toString().isEmpty()){
            Toast.makeText(MessagesActivity.this, "Message is empty", Toast.LENGTH_LONG).show();
        } else {
            // HIDE KEYBOARD
            View view = this.getCurrentFocus();
            // getCurrentFocus returns null when no view has focus, and then there is no window
            // token to hide the keyboard from.
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            String accessToken;
            if(ArmyManager.army.getAccessToken() == null){
                accessToken = "FIRST_LOGIN";
            } else {
                accessToken = ArmyManager.army.getAccessToken();
            }
            btnSend.setVisibility(View.GONE);

            RemoteService.getInstance().getMessagesServiceApi().sendMessage(accessToken,
                    ArmyManager.army.getId(),
                    MessagesManager.toId,
                    etMessageBody.getText().toString(),
                    MessagesManager.isClan,
                    new Callback<Message>() {
                        @Override
                        public void success(Message message, Response response) {
                            Toast.makeText(MessagesActivity.this, "Message sent successfully!", Toast.LENGTH_LONG).show();
                            etMessageBody.setText("");
                            // Fetching again puts the new message into the list and updates the
                            // count. The send button is shown again on success and on failure.
                            getMessagesFromServer();
                            btnSend.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(MessagesActivity.this, "Failed to send message!", Toast.LENGTH_LONG).show();
                            btnSend.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Looks up the send button and attaches its listener. Any exception during the lookup is
     * ignored. This runs only when the army has an id, and the listener is the sole caller of
     * sendMessageToServer, so btnSend is always set before a send.
     */
    private void onSendMessageClick(){
        try{
            btnSend = (ImageView) findViewById(R.id.btnSend);
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessageToServer();
                }
            });
        } catch (Exception ex){
        }
    }
}
