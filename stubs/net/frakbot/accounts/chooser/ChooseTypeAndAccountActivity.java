// Stand-in for the bundled account-chooser library's ChooseTypeAndAccountActivity (the platform
// account picker for old Android versions): lists the device accounts of the allowed types and returns
// the one picked, as the platform picker does.
package net.frakbot.accounts.chooser;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.support.AccountTypeClickListener;

public class ChooseTypeAndAccountActivity extends Activity {
    private final List<Account> accounts = new ArrayList<Account>();
    private int selectedItemIndex = -1;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] types = getIntent().getStringArrayExtra("allowableAccountTypes");
        // Only the allowed-types extra filters here; the platform picker also honours the
        // allowableAccounts and selectedAccount extras, which this stub ignores.
        for (Account account : AccountManager.get(this).getAccounts()) {
            if (types == null || Arrays.asList(types).contains(account.type)) {
                accounts.add(account);
            }
        }
        // With no matching account this cancels at once, whereas the platform picker goes on to
        // offer adding an account.
        if (accounts.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (accounts.size() == 1 && !getIntent().getBooleanExtra("alwaysPromptForAccount", false)) {
            finishWith(accounts.get(0));
            return;
        }
        List<String> names = new ArrayList<String>();
        for (Account account : accounts) {
            names.add(account.name);
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        list.setOnItemClickListener(new AccountTypeClickListener(this));
        okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(accounts.get(selectedItemIndex));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(okButton);
        setContentView(layout);
    }

    /** Keeps the picked row. */
    public static void setSelectedItemIndex(ChooseTypeAndAccountActivity activity, int position) {
        activity.selectedItemIndex = position;
    }

    public static Button getOkButton(ChooseTypeAndAccountActivity activity) {
        return activity.okButton;
    }

    private void finishWith(Account account) {
        setResult(RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
        finish();
    }
}
