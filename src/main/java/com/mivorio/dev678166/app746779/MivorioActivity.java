package com.mivorio.dev678166.app746779;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Base of the app's screens: lays the screen out, makes its Toolbar the action bar and adds the
 * navigation, a spinner of the top-level screens or, on a detail screen, the Up arrow.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  /**
   * Decides whether a screen's navigation to its parent screens shows.
   */
  public static class ActivityHelper {
    // With the "material" navigation a screen reaches its parents when the toolbar holds the
    // navigation and there are parent screens to go to
    public boolean isParentReachable(MivorioActivity activity, String navigationStyle) {
      return "material".equals(navigationStyle) && activity.isToolbarEnabled()
          && activity.getParentClassNamesArray().length > 0;
    }
  }

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  // The list of the parent activity class names for the spinner adapter
  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  // Lays the screen out from its layout resource
  protected abstract void setContentView();

  // The style put over a detail screen's theme
  protected int getDetailOverridesResId() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (isDetailActivity()) {
      getTheme().applyStyle(getDetailOverridesResId(), true);
    }
    super.onCreate(savedInstanceState);
    setContentView();

    if (isToolbarEnabled()) {
      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      if (isParentReachable()) {
        if (isDetailActivity()) {
          // The manifest names the parent that Up returns to
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
          addNavigationSpinner(toolbar);
        }
      }
    }
  }

  // Up returns to the parent screen that the manifest names, the one a detail screen was opened from
  @Override
  public boolean onSupportNavigateUp() {
    Intent parent = NavUtils.getParentActivityIntent(this);
    parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(parent);
    finish();
    return true;
  }

  protected void setToolbarTitle(int resId) {
    setTitle(resId);
  }

  // Puts the top-level screens into a toolbar spinner, this screen's entry selected
  private void addNavigationSpinner(Toolbar toolbar) {
    final String[] classNames = getParentClassNamesArray();
    final int current = Arrays.asList(classNames).indexOf(getClass().getName());
    final Spinner spinner = new Spinner(getSupportActionBar().getThemedContext());
    ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(spinner.getContext(),
        android.R.layout.simple_spinner_item, getResources().getTextArray(R.array.activity_000_titles));
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
    spinner.setSelection(current);
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != current) {
          openScreen(classNames[position]);
          spinner.setSelection(current);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    toolbar.addView(spinner);
  }

  // Starts an Activity through ActivityLauncher; any other class runs its runIntent(Context)
  private void openScreen(String className) {
    try {
      Class<?> screen = Class.forName(className);
      if (Activity.class.isAssignableFrom(screen)) {
        ActivityLauncher.launch(this, new Intent(this, screen));
      } else {
        screen.getMethod("runIntent", Context.class).invoke(screen.newInstance(), this);
      }
    } catch (ReflectiveOperationException e) {
      e.printStackTrace();
    }
  }
}
