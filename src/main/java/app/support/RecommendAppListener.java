package app.support;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.settings.KPTPrefsRecommend;

import java.util.ArrayList;

public final class RecommendAppListener implements Preference.OnPreferenceClickListener
{
    final KPTPrefsRecommend owner;

    public RecommendAppListener(KPTPrefsRecommend owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean hasMarketApp = false;
        if (owner.CheckInternetConnection()) {
            boolean intentLaunched = false;
            PackageManager packageManager = owner.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
            ArrayList<PackageInfo> installedPackages = (ArrayList<PackageInfo>) packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            int i = 0;
            // A linear scan that stops at the first match; an empty list leaves hasMarketApp
            // false.
            for (;;)
            {
                if (i >= installedPackages.size()) {
                    break;
                }
                if (installedPackages.get(i).packageName.contains("android.vending"))
                {
                    hasMarketApp = true;
                    break;
                }
                i++;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!hasMarketApp)
            {
                // Without the Play Store, try the Amazon store first, then GetJar
                if (!intentLaunched)
                {
                    intentLaunched = true;
                    intent.setData(Uri.parse(owner.Market_Base_URL_Amazon + owner.getPackageName()));
                    try
                    {
                        // If the Amazon client is missing, getPackageInfo throws
                        // NameNotFoundException, so startActivity is skipped and intentLaunched is
                        // reset, which lets the GetJar attempt run.
                        packageManager.getPackageInfo("com.amazon.venezia", PackageManager.GET_UNINSTALLED_PACKAGES);
                        owner.startActivity(intent);
                    }
                    catch (PackageManager.NameNotFoundException e) {
                        intentLaunched = false;
                    }
                }
                if (!intentLaunched)
                {
                    intentLaunched = true;
                    // GetJar links use hyphens in place of dots and underscores; for example,
                    // com.example_app becomes com-example-app.
                    String pkgName = owner.getPackageName().replace(".", "-").replace("_", "-");
                    intent.setData(Uri.parse(owner.Market_Base_URL_Getjar + pkgName));
                    try
                    {
                        packageManager.getPackageInfo("getjar.android.client", PackageManager.GET_UNINSTALLED_PACKAGES);
                        owner.startActivity(intent);
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        intentLaunched = false;
                        e.printStackTrace();
                    }
                }
                // Still false only when neither store client is installed.
                if (!intentLaunched)
                {
                    Toast.makeText(owner, owner.getResources().getString(R.string.android_market_app_unav), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                intent.setData(Uri.parse("market://details?id=" + owner.getPackageName()));
                owner.startActivity(intent);
            }
        } else
        {
            Toast.makeText(owner, owner.getResources().getString(R.string.toast_internet), Toast.LENGTH_SHORT).show();
        }

        // Returns true in every branch, so the click always counts as handled.
        return true;
    }
}
