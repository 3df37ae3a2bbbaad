/*
 * Runs the float-task settings screen. It sets up the window and toolbar for orientation and
 * device type, fills a list from a VelneTecSwitchAdapter, and refreshes that list on resume, when
 * the float_task_state secure setting changes, and when TalkBackController reports a change. The
 * observer and TalkBack listener are added in onStart and removed in onStop. The
 * NavigationCoverController plays between onResume and onPause and is released in onDestroy.
 * Static helpers read and write float_task_state for the current user.
 */
package com.hihonor.android.FloatTasks.settings;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import app.velnetec.ActivityLauncher;
import app.velnetec.ScreenUtils;
import app.navigation.VelneTecSwitchAdapter;
import app.navigation.NavigationCoverController;

import indexing.SearchIndexBase;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.TalkBackController;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.ScrollView;

import velnetec.EnabledListener;
import velnetec.FloatLog;
import velnetec.VelneTecUtils;

public class VelneTecSettings extends FragmentActivity implements EnabledListener {
    /**
     * Shared with SearchProvider, which builds its cursors from it.
     */
    public static final SearchIndexBase SEARCH_INDEX_DATA_PROVIDER = new VelneTecSearchIndex();

    private static final String TAG = "VelneTecSettings";

    private NavigationCoverController preferenceController = null;

    private View touchCover = null;

    private int statusBarHeight = 0;

    private RelativeLayout.LayoutParams toolbarParams = null;

    private HwToolbar hwToolbar = null;

    private ScrollView scrollView;

    private VelneTecSwitchAdapter adapter = new VelneTecSwitchAdapter();

    /**
     * Taken from VelneTecApp when the activity is constructed; used for strings, the cover
     * controller and the disabled toast.
     */
    private Context appContext = VelneTecApp.getAppContext();

    private View.OnApplyWindowInsetsListener insetsListener = new InsetsListener(this);

    /**
     * Its Handler is made during construction on the main thread, so change callbacks arrive on
     * the main looper.
     */
    private ContentObserver settingsObserver = new SettingsObserver(this, new Handler());

    /**
     * Package-level accessors that DisabledToastListener, SettingsObserver and InsetsListener use
     * to reach the private fields of this activity.
     */
    static Context getAppContext(VelneTecSettings settings) {
        return settings.appContext;
    }

    static VelneTecSwitchAdapter getAdapter(VelneTecSettings settings) {
        return settings.adapter;
    }

    static ScrollView getScrollView(VelneTecSettings settings) {
        return settings.scrollView;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Lets content lay out into the cutout area; in landscape the scroll view is then padded
        // by the cutout's safe inset.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(lp);
        layoutParamsEx.setDisplaySideMode(1);
        // Both window edits are made on lp before setAttributes applies it to the window.
        this.getWindow().setAttributes(lp);
        // In landscape the decor lays out under the system bars and stays stable as they show and
        // hide.
        if (ScreenUtils.isLandscape()) {
            SystemPropertiesEx.getBoolean("msc.config.tint", false);
            int visibility = this.getWindow().getDecorView().getSystemUiVisibility();
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            this.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }

        // Landscape phones get a separate layout, while tablets and portrait screens share
        // layout_settings.
        this.setContentView(ScreenUtils.isLandscape() && !VelneTecUtils.isTablet() ? R.layout.layout_settings_land_phone : R.layout.layout_settings);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        this.hwToolbar = (HwToolbar)this.findViewById(R.id.hwtoolbar);
        final Drawable drawable = this.hwToolbar.getBackground();
        // Bar colors and action bar setup happen only when the toolbar background is a plain
        // color; otherwise the toolbar is looked up but never set as the action bar.
        if (drawable instanceof ColorDrawable) {
            this.getWindow().setStatusBarColor(((ColorDrawable)drawable).getColor());
            this.getWindow().setNavigationBarColor(((ColorDrawable)drawable).getColor());
            this.setActionBar(this.hwToolbar);
            final ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(this.appContext.getString(R.string.float_dock_name));
            }

            if (ScreenUtils.isLandscape()) {
                this.statusBarHeight = VelneTecUtils.getStatusBarHeight();
                // A copy of the toolbar's current params, so its margins can be changed and
                // reapplied.
                this.toolbarParams = new RelativeLayout.LayoutParams(this.hwToolbar.getLayoutParams());
                // Phones, and tablets in multi-window, hide the status bar and keep the toolbar at
                // the top. A landscape tablet in a full window keeps the status bar and moves the
                // toolbar down by its height; for example, a 24 px bar gives a 24 px top margin.
                if (!VelneTecUtils.isTablet() || this.isInMultiWindowMode()) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.toolbarParams.setMargins(0, 0, 0, 0);
                } else {
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.toolbarParams.setMargins(0, this.statusBarHeight, 0, 0);
                }

                this.hwToolbar.setLayoutParams(this.toolbarParams);
            }
        }

        this.preferenceController = new NavigationCoverController(this.appContext);
        this.preferenceController.initViews(this.findViewById(R.id.root));
        this.touchCover = this.findViewById(R.id.touch_cover);
        // The cover sits over the settings and turns clicks into the disabled toast; onResume
        // shows it only when policy disables the feature.
        this.touchCover.setOnClickListener(new DisabledToastListener(this));
        this.scrollView = (ScrollView)this.findViewById(R.id.scroll_layout);
        this.scrollView.setOnApplyWindowInsetsListener(this.insetsListener);
        // Safe-inset padding is applied only outside multi-window mode.
        if (!this.isInMultiWindowMode()) {
            ScreenUtils.applySafeInsetsPadding(this.findViewById(R.id.preferences));
        }

        final ListView listView = (ListView)this.findViewById(R.id.preferences_list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(this.adapter);
    }

    public final void onResume() {
        super.onResume();
        FloatLog.info(TAG, "onResume");
        // The controller is set in onCreate and cleared in onDestroy, so this check guards the
        // playback call.
        if (this.preferenceController != null) {
            this.preferenceController.startPlayback();
        }

        // Redraws rows for changes made while the screen was away, and re-checks the disabling
        // policy on each resume.
        this.adapter.notifyDataSetChanged();
        this.touchCover.setVisibility(VelneTecUtils.isVelneTecDisabledByPolicy() ? View.VISIBLE : View.GONE);
    }

    protected final void onPause() {
        FloatLog.info(TAG, "onPause");
        if (this.preferenceController != null) {
            this.preferenceController.stopPlayback();
        }

        super.onPause();
    }

    protected final void onDestroy() {
        super.onDestroy();
        if (this.preferenceController != null) {
            this.preferenceController.release();
            // Cleared so the null checks in onResume and onPause skip it after release.
            this.preferenceController = null;
        }

    }

    public final void finish() {
        super.finish();
        this.overridePendingTransition(34209803, 34209805);
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        // A null item is logged and reported as not handled.
        if (item == null) {
            FloatLog.error(TAG, "onOptionsItemSelected,item == null");
            return false;
        } else if (item.getItemId() == android.R.id.home) {
            // The Up button closes the page. An exception from finish is logged by class name
            // only, and the item still counts as handled.
            try {
                this.finish();
            } catch (Exception e) {
                FloatLog.error(ActivityLauncher.class.getName(), e.getClass().getName());
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onEnabledChanged(boolean enabled) {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reads float_task_state for the current user with a default of 0. Only the value 1 counts as
     * open, so 0, a missing setting or any other number gives false.
     */
    public static boolean isVelneTecOpen(ContentResolver resolver) {
        int state = SettingsEx.Secure.getIntForUser(resolver, "float_task_state", 0, VelneTecUtils.getCurrentUser());
        FloatLog.info(TAG, "getFloatState state = " + state);
        return state == 1;
    }

    /**
     * Writes 1 for open and 0 for closed, which isVelneTecOpen reads back as true and false. While
     * this screen is started, the write also triggers settingsObserver.
     */
    public static void setVelneTecOpen(ContentResolver resolver, boolean isOpen) {
        FloatLog.info(TAG, "setFloatState isOpen = " + isOpen);
        SettingsEx.Secure.putIntForUser(resolver, "float_task_state", isOpen ? 1 : 0, VelneTecUtils.getCurrentUser());
    }

    protected final void onStart() {
        super.onStart();
        // notifyForDescendants is false, so only this exact setting URI triggers the observer;
        // onStop removes it again.
        this.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("float_task_state"), false, this.settingsObserver);
        TalkBackController.getInstance().registerListener(this);
    }

    protected final void onStop() {
        // Both are removed before super.onStop, mirroring onStart, so no refresh reaches a stopped
        // screen.
        this.getContentResolver().unregisterContentObserver(this.settingsObserver);
        TalkBackController.getInstance().unregisterListener(this);
        super.onStop();
    }
}
