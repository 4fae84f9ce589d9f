/*
 * Sends an email through StoreUtils, with the address, subject and body read from string resources
 * of the application context.
 */
package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.content.res.Resources;

public class Email26305 {
  
  public void runIntent(Context context) {
    Resources resources = context.getApplicationContext().getResources();
    StoreUtils.sendEmail(context,
    		resources.getString(R.string.Email26305_address),
    		resources.getString(R.string.Email26305_subject),
    		resources.getString(R.string.Email26305_text));
  }

}
