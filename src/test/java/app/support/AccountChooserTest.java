/*
 * Drives the account chooser activity under Robolectric against accounts registered on the shadow
 * AccountManager, and reads the outcome from the activity's shadow result code and result intent.
 * Both tests restrict the chooser to "com.google" accounts. With prompting forced, the user must
 * tap a row and then press OK. Without it, the activity decides during setup, cancelling when
 * nothing matches and returning the only match at once.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import net.frakbot.accounts.chooser.ChooseTypeAndAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountChooserTest {

    @Test
    public void chooserReturnsTheTappedAccount() {
        addAccounts(new Account("ann@gmail.com", "com.google"), new Account("ann.work", "com.example"),
                new Account("bo@gmail.com", "com.google"));
        ChooseTypeAndAccountActivity chooser = open(true);
        // The chooser's root view is the first child of the content frame; the test relies on the
        // list sitting at index 0 and the OK button at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(0);
        Button ok = (Button) layout.getChildAt(1);
        assertEquals(2, list.getCount());
        assertFalse(ok.isEnabled());
        // Makes the shadow list build its row views, without which getChildAt(1) would have no row
        // to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("bo@gmail.com", shadowOf(chooser).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void singleAccountReturnsAtOnceAndNoAccountCancels() {
        ChooseTypeAndAccountActivity none = open(false);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
        addAccounts(new Account("ann@gmail.com", "com.google"));
        ChooseTypeAndAccountActivity single = open(false);
        assertTrue(single.isFinishing());
        assertEquals("ann@gmail.com", shadowOf(single).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
    }

    private static void addAccounts(Account... accounts) {
        for (Account account : accounts) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        }
    }

    /** The intent AccountChooser builds on versions without the platform chooser. */
    private static ChooseTypeAndAccountActivity open(boolean alwaysPrompt) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTypeAndAccountActivity.class)
                .putExtra("allowableAccountTypes", new String[] {"com.google"})
                .putExtra("alwaysPromptForAccount", alwaysPrompt);
        // setup() runs create, start and resume, so an activity that finishes by itself has
        // already done so when it is returned.
        return Robolectric.buildActivity(ChooseTypeAndAccountActivity.class, intent).setup().get();
    }
}
