package com.mivorio.dev678166.app746779;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The store this build is published on, and the email and store-link actions.
 */
public final class StoreUtils {

  enum Store { GOOGLE_PLAY, AMAZON, ALTERNATE }

  // The store of this build
  static Store store = Store.GOOGLE_PLAY;

  // The alternate store's app page; the package name follows it
  static final String ALTERNATE_STORE_APP_LINK = "samsungapps://ProductDetail/";

  public static boolean isWallpaperDisabled() {
    return false;
  }

  public static boolean isAmazonStore() {
    return store == Store.AMAZON;
  }

  public static boolean isAlternateStore() {
    return store == Store.ALTERNATE;
  }

  // Starts an email to the address with the subject and text
  public static void sendEmail(Context context, String address, String subject, String text) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    context.startActivity(intent);
  }

  // The id in a store sublink such as details?id=com.example.app, or "" when it has none
  public static String extractPackageName(String sublink) {
    String id = Uri.parse("market://" + sublink).getQueryParameter("id");
    return id == null ? "" : id;
  }

  // The alternate store's link for the sublink's package, or "" when it names none
  public static String getAlternateStoreLink(Context context, String sublink) {
    String packageName = extractPackageName(sublink);
    return packageName.length() > 0 ? ALTERNATE_STORE_APP_LINK + packageName : "";
  }

  // Opens the link, or the web link when no app takes it
  public static void openLink(Context context, String link, String webLink) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    } catch (ActivityNotFoundException e) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink)));
    }
  }

  private StoreUtils() {
  }
}
