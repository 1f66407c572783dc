/*
 * Builds an Intent for picking an account. On API levels above 14 it returns the platform
 * AccountManager chooser intent. Otherwise it targets the bundled ChooseTypeAndAccountActivity and
 * carries the same arguments as extras.
 */
package app.support;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

import net.frakbot.accounts.chooser.ChooseTypeAndAccountActivity;

public class AccountChooser {

  /**
   * The lint suppression lets newChooseAccountIntent compile against a lower minimum API; the
   * SDK_INT check below is what keeps older devices from reaching it at runtime.
   */
  @SuppressLint("NewApi")
  public static Intent buildChooserIntent(
      Account selectedAccount,
      ArrayList<Account> allowableAccounts,
      String[] allowableAccountTypes,
      boolean alwaysPromptForAccount,
      String descriptionOverrideText,
      String addAccountAuthTokenType,
      String[] addAccountRequiredFeatures,
      Bundle addAccountOptions,
      Context ctx
      ) {
    // The test is strictly greater than 14, so a device on API 14 itself takes the fallback
    // branch. ctx is read only in that branch.
    if (Build.VERSION.SDK_INT > 14) {
      Intent i = AccountManager.newChooseAccountIntent(
          selectedAccount,
          allowableAccounts,
          allowableAccountTypes,
          alwaysPromptForAccount,
          descriptionOverrideText,
          addAccountAuthTokenType,
          addAccountRequiredFeatures,
          addAccountOptions);
      return i;
    }
    else {
      Intent i = new Intent();
      i.setClassName(ctx, ChooseTypeAndAccountActivity.class.getName());
      // Extra keys are string literals, so renaming one here or in the activity silently drops
      // that argument. Two keys differ from the parameter names: descriptionOverrideText goes
      // under "descriptionTextOverride" and addAccountAuthTokenType under "authTokenType".
      i.putExtra("allowableAccounts", allowableAccounts);
      i.putExtra("allowableAccountTypes", allowableAccountTypes);
      i.putExtra("addAccountOptions", addAccountOptions);
      i.putExtra("selectedAccount", selectedAccount);
      i.putExtra("alwaysPromptForAccount", alwaysPromptForAccount);
      i.putExtra("descriptionTextOverride", descriptionOverrideText);
      i.putExtra("authTokenType", addAccountAuthTokenType);
      i.putExtra("addAccountRequiredFeatures", addAccountRequiredFeatures);
      return i;
    }
  }
}
