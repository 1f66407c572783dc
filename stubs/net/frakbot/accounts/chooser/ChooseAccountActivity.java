// Stand-in for the bundled account-chooser library's ChooseAccountActivity: lists the accounts it is
// given and answers the chosen one to the account-manager response that came with them.
package net.frakbot.accounts.chooser;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.support.AccountManagerResponse;
import app.support.ChooseAccountItemClickListener;

public class ChooseAccountActivity extends ListActivity {
    private final List<Account> accounts = new ArrayList<Account>();
    private AccountManagerResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Parcelable[] given = getIntent().getParcelableArrayExtra(AccountManager.KEY_ACCOUNTS);
        response = AccountManagerResponse.AccountManagerResponseStub.asInterface(
                getIntent().getExtras().getBinder(AccountManager.KEY_ACCOUNT_MANAGER_RESPONSE));
        List<String> names = new ArrayList<String>();
        for (Parcelable parcelable : given) {
            accounts.add((Account) parcelable);
            names.add(((Account) parcelable).name);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        getListView().setOnItemClickListener(new ChooseAccountItemClickListener(this));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, accounts.get(position).name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accounts.get(position).type);
        try {
            // Only a picked row answers the response; backing out sends nothing, unlike the
            // platform ChooseAccountActivity, whose finish() reports ERROR_CODE_CANCELED when
            // nothing was chosen.
            response.onResult(result);
        } catch (RemoteException e) {
            // The asking side is gone; there is nobody left to answer.
        }
        finish();
    }
}
