/*
 * Restores a player's army from the server by the account typed in: the account text becomes a
 * social token, the server's army replaces the local one and is saved, and the navigation screen
 * opens in place of this one.
 */
package com.peldaren.leaders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peldaren.leaders.services.RemoteService;
import com.peldaren.leaders.storage.ArmyManager;
import com.peldaren.leaders.storage.CountersManager;
import com.peldaren.leaders.vo.server.Army;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import signin.SignIn;

/**
 * Restores the army linked to the player's sign-in account and opens HQ with it.
 */
public class AccountActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
    }

    public void restoreAccount(View view) {
        EditText account = (EditText) findViewById(R.id.account);
        // matches("") is true only for an exactly empty string, so a field holding only spaces
        // still goes on to the server call.
        if (account.getText().toString().matches("")) {
            Toast.makeText(this, "Please enter your account", Toast.LENGTH_LONG).show();
            return;
        }
        String socialToken = SignIn.getSocialToken(account.getText().toString());
        RemoteService.getInstance().getArmyServiceApi().restoreArmy(socialToken, new Callback<Army>() {
            @Override
            public void success(Army army, Response response) {
                // The server's army replaces the shared ArmyManager.army before it is saved, and
                // the resources counter is saved with the current time.
                ArmyManager.army = army;
                ArmyManager.saveArmyOnLocal(AccountActivity.this);
                CountersManager.saveResourcesCounterOnLocal(AccountActivity.this, System.currentTimeMillis());
                startActivity(new Intent(AccountActivity.this, NavigationActivity.class));
                // finish() removes this screen, so Back from the navigation screen does not come
                // here again.
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // Every failure, a network error included, shows the same not-found message.
                Toast.makeText(AccountActivity.this, "No army was found for this account", Toast.LENGTH_LONG).show();
            }
        });
    }
}
