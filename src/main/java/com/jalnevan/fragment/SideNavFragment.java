/*
 * Side navigation drawer listing the edition's front sections and fixed menu items, along with the
 * app version and a logged-in user's profile. onCreateView binds views, builds the menu from
 * whatever fronts are already held and shows the version. loadFronts later fetches fronts off the
 * main thread and rebuilds the menu with them. Every click toggles the drawer, then goes to the
 * profile screen, a section screen, or MenuActionHandler for the fixed items. setupDrawer must run
 * before any click, because it supplies the DrawerLayout that toggleDrawer uses.
 */
package com.jalnevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.activity.MiniNewspaperActivity;
import com.jalnevan.activity.SectionActivity;
import com.jalnevan.activity.SettingsActivity;
import com.jalnevan.appinvite.BangiAppInviteDialog;
import com.jalnevan.model.Edition;
import com.jalnevan.model.FrontSection;
import com.jalnevan.model.Fronts;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.view.BangiTextView;

import app.analytics.Analytics;
import app.image.CacheMode;
import app.image.PicassoHolder;
import app.network.feed.ArticleRepository;
import app.util.AppLog;
import app.util.BanglaTextHelper;
import app.util.ColumnCalculator;
import app.util.IntentLauncher;
import app.util.RoundedBitmapTransform;
import app.util.SessionUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SideNavFragment extends JalneVanFragment implements View.OnClickListener {

    /**
     * Null until loadFronts delivers a result; while it is null, buildMenu lists no sections.
     */
    public Fronts fronts;

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Bound by ButterKnife in onCreateView; holds one label per listed section.
     */
    public LinearLayout sectionHolder;



    /**
     * Static and tied only to an Activity, so the fixed menu items can be handled without a
     * fragment instance.
     */
    public static class MenuActionHandler {
        public Activity activity;

        public MenuActionHandler(Activity activity) {
            this.activity = activity;
        }

        /**
         * Maps a fixed menu view id to its action and an analytics label. An id that matches none
         * of the four branches does nothing and logs nothing.
         */
        public void handleMenuItem(int viewId) {
            String label = null;
            Intent intent = new Intent();
            if (viewId == R.id.menu_app_invite) {
                // Shown through the activity's framework FragmentManager under the tag
                // invite-dialog.
                new BangiAppInviteDialog().show(activity.getFragmentManager(), "invite-dialog");
                label = "App invite";
            } else if (viewId == R.id.menu_mini_newspaper) {
                activity.startActivity(new Intent(activity, MiniNewspaperActivity.class));
                label = "Mini newspaper";
            } else if (viewId == R.id.menu_settings) {
                // Only this branch uses the shared intent, setting its target class before
                // starting it.
                intent.setClass(activity, SettingsActivity.class);
                activity.startActivity(intent);
                label = "Settings";
            } else if (viewId == R.id.menu_login) {
                IntentLauncher.openSignup(activity);
                label = "User profile";
            }

            // Only branches that set a label reach the analytics call.
            if (!TextUtils.isEmpty(label)) {
                Analytics.logSideMenuClick(label);
            }
        }
    }

    public final void buildMenu(View v) {
        if (fronts != null) {
            // Clearing first keeps a rebuild from adding a second copy of every section label.
            sectionHolder.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (FrontSection section : fronts.frontSections) {
                // Sections whose name contains "highlight" are left out of the menu.
                if (!section.name.contains("highlight")) {
                    // The themed wrapper applies the menu item style to labels built in code.
                    ContextThemeWrapper menuTextWrapper = new ContextThemeWrapper(getContext(), R.style.sliding_menu_item);
                    TextView label = new BangiTextView(menuTextWrapper);
                    label.setText(BanglaTextHelper.convert(section.displayName));
                    label.setOnClickListener(this);
                    // The FrontSection tag is how onClick tells a section label apart from the
                    // fixed items.
                    label.setTag(section);
                    sectionHolder.addView(label);
                }
            }
        }

        // The fixed items are set up on every build, even while fronts is still null.
        setupMenuItem(v, R.id.menu_app_invite, R.string.menu_app_invite_english);
        setupMenuItem(v, R.id.menu_settings, R.string.menu_settings_english);
        setupMenuItem(v, R.id.menu_login, R.string.menu_login);

        // In multi-column layouts the mini newspaper entry is hidden and gets no click listener.
        if (ColumnCalculator.isMultiColumn()) {
            v.findViewById(R.id.menu_mini_newspaper).setVisibility(View.GONE);
        } else {
            setupMenuItem(v, R.id.menu_mini_newspaper, R.string.menu_mini_newspaper_english);
        }
    }

    public final void toggleDrawer() {
        // drawerLayout is only assigned in setupDrawer, so this needs that call to have run first.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Every click toggles the drawer before routing, whichever item was hit.
        toggleDrawer();
        if (v.getId() == R.id.profile_details_layout) {
            IntentLauncher.openProfile(getActivity());
        } else if (v.getTag() instanceof FrontSection) {
            FrontSection section = (FrontSection) v.getTag();
            AppLog.log(section.name);

            // Opens the section screen with the section's articleEndpoint.
            SectionActivity.start(getContext(), section.articleEndpoint);
        } else {
            // Anything that is neither the profile area nor a section label goes to
            // MenuActionHandler.
            new MenuActionHandler(getActivity()).handleMenuItem(v.getId());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
            savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_sliding_menu, container, false);

        // Binding must come before buildMenu, which uses sectionHolder.
        ButterKnife.bind(this, rootView);

        buildMenu(rootView);
        showVersion(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null) {
            // getView() is null before onCreateView and after the view is destroyed, so the
            // refresh is skipped then. Running it on each resume shows a login made on another
            // screen.
            updateProfileSection(getView());
        }
    }

    public void setupDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R
                .string.actionbar_slide_open, R.string.actionbar_slide_close);
        // syncState is posted so it runs after the current setup rather than at once, matching the
        // toggle's indicator to the drawer's state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // Registering the toggle as the listener lets it follow the drawer opening and closing.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    public final void showVersion(View v) {
        TextView txtVersion = (TextView) v.findViewById(R.id.txtVersion);
        int versionCode = JalneVanApplication.getVersionCode();
        // Example: version name 2.3 with code 41 gives "version: 2.3.41".
        txtVersion.setText("version: " + JalneVanApplication.getVersionName() + "." + versionCode);
    }

    public void loadFronts(Edition edition) {
        // The fetch runs on an IO thread and accepts cached fronts; results and errors arrive on
        // the main thread.
        ArticleRepository.fetchFronts(edition, CacheMode.ACCEPT_CACHE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Fronts>() {
                    @Override
                    public void call(Fronts fronts) {
                        // Skips the update once the fragment is no longer attached to an activity.
                        if (getActivity() != null) {
                            SideNavFragment.this.fronts = fronts;
                            SideNavFragment.this.buildMenu(getView());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the menu keeps the sections it already had.
                        AppLog.logError(throwable);
                    }
                });
    }

    public final void updateProfileSection(View rootView) {
        View profileSection = rootView.findViewById(R.id.profile_details_layout);
        View menuLoginItem = rootView.findViewById(R.id.menu_login);
        // When logged in, the profile area is visible and clickable and the login item is hidden;
        // otherwise the reverse.
        if (SessionUtil.isLoggedIn()) {
            ImageView profileImage = (ImageView) rootView.findViewById(R.id.img_profile);
            TextView profileName = (BangiTextView) rootView.findViewById(R.id.txt_profile_name);
            TextView profileEmail = (BangiTextView) rootView.findViewById(R.id.txt_profile_email);

            profileSection.setVisibility(View.VISIBLE);
            profileSection.setOnClickListener(this);
            menuLoginItem.setVisibility(View.GONE);

            UserProfile profile = SessionUtil.getProfile();
            // With no stored profile, the section is still shown but its image and texts are left
            // unchanged.
            if (profile != null) {
                com.squareup.picasso.RequestCreator imageRequestor = PicassoHolder.getPicasso().load(profile.profilePhotoUrl);

                // The transform rounds the loaded photo before Picasso puts it into the image
                // view.
                imageRequestor.transform(new RoundedBitmapTransform());
                imageRequestor.into(profileImage);

                profileName.setText(BanglaTextHelper.convert(profile.name));
                profileEmail.setText(profile.email);
            }
        } else {
            menuLoginItem.setVisibility(View.VISIBLE);
            profileSection.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the view, routes its clicks to onClick and sets its label after conversion.
     */
    public final void setupMenuItem(View v, int viewId, int menuLabelId) {
        TextView menuItem = (TextView) v.findViewById(viewId);
        menuItem.setOnClickListener(this);
        menuItem.setText(BanglaTextHelper.convert(getString(menuLabelId)));
    }
}
