package com.jalnevan.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.jalnevan.R;

import app.util.AppLog;
import app.util.AppPrefs;

/**
 * Base activity for the app. It applies the theme, inflates getLayoutId(), binds views, and
 * installs toolbar as the action bar when the layout has one.
 */
public abstract class JalneVanActivity extends AppCompatActivity {

  public Toolbar toolbar;
  public boolean destroyed = false;

  public Toolbar getToolbar() {
    return toolbar;
  }

  public abstract int getLayoutId();

  public void hideActionBar() {
    AppLog.log("Hiding actionbar, visibility now: " + toolbar.getVisibility());
    if (toolbar != null && toolbar.getVisibility() != View.GONE) {
      // Slides the toolbar up by its own height. It becomes GONE only when the animation ends.
      toolbar.animate().translationY(-toolbar.getHeight()).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          toolbar.setVisibility(View.GONE);
        }
      });
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate and setContentView, or the layout inflates with
    // the default theme.
    setTheme(getThemeRes());
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    // Binding needs the content view to be set first, or the required views are not found.
    ButterKnife.bind(this);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Set after super.onDestroy, so code running during teardown still sees false.
    destroyed = true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Records the time this screen came to the foreground, in milliseconds.
    AppPrefs.putLongPref("last_app_used_time", System.currentTimeMillis());
  }

  public void showActionBar() {
    AppLog.log("Showing actionbar, visibility now: " + toolbar.getVisibility());
    if (toolbar != null && toolbar.getVisibility() != View.VISIBLE) {
      // Made visible before sliding back to 0, otherwise the slide would not be seen.
      toolbar.setVisibility(View.VISIBLE);
      toolbar.animate().translationY(0).setListener(new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
        }
      });
    }
  }

  public final int getThemeRes() {
    return AppPrefs.isDayNightEnabled() ? R.style.JalneVan_Theme_NightMode : R.style.JalneVan_Theme_DayMode;
  }
}
