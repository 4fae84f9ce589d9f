/*
 * Opens the store page named by the Market229148_sublink string, picking the link form by which
 * store the build targets.
 */
package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.widget.Toast;

public class Market229148 {
  public void runIntent(Context context) {
    String dest = context.getApplicationContext().getResources().getString(R.string.Market229148_sublink);

    if (StoreUtils.isAmazonStore()) {
      String packageName = StoreUtils.extractPackageName(dest);
      // An empty package name shows a short toast instead of opening a link.
      if (packageName.length() > 0) {
          StoreUtils.openLink(context, "amzn://apps/" + packageName, "http://www.amazon.com/gp/mas/dl/" + packageName);
      } else {
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    }
    else if (StoreUtils.isAlternateStore()) {
        String packageName = StoreUtils.getAlternateStoreLink(context, dest);
        // With a null or empty alternate link, nothing is opened and no message is shown.
        if (packageName !=null && !packageName.equals("")) {
            StoreUtils.openLink(context, packageName, packageName);
        }
    }
    else {
      StoreUtils.openLink(context, "market://" + dest, dest.startsWith("details?") || dest.startsWith("developer?") ? "http://play.google.com/store/apps/" + dest : dest.startsWith("dev?") ? "https://play.google.com/store/apps/" + dest : "http://play.google.com/store/" + dest);
    }
  }
}
