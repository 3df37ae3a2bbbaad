/*
 * Shows a system-level dialog that explains the dock gestures and offers a switch for hiding the
 * navigation bar, and keeps that switch in step with system settings. The constructor caches the
 * AI navigation bar, auto-hide and hide-virtual-key settings for the current user. show() builds
 * the dialog and registers a NavSettingsObserver on five settings URIs. dismiss() unregisters the
 * observer, resets the FloatViewManager singleton and closes the dialog. The package-level static
 * accessors let the listener classes in this package read and write the cached state they share
 * with the dialog.
 */
package com.hihonor.android.FloatTasks.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.content.ContentResolverEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;
import velnetec.HiReporter;
import app.prefs.FloatPrefs;
import app.textspan.LinkTouchMovementMethod;
import app.textspan.RoundBackgroundSpan;
import app.util.LogHelper;

public final class GuideView {
    private boolean aiNavBar = false;
    private boolean autoHide = false;
    private AlertDialog dialog;
    private LinearLayout dragLayout;
    private LinearLayout rootLayout;
    private LinearLayout slideLayout;
    private final ContentObserver settingsObserver;
    /**
     * -1 matches no gesture row, so the first updateGuideMode call with any other mode repaints
     * the highlights.
     */
    private int guideStep = -1;
    private boolean hideVirtualKey = false;
    private RelativeLayout hideNavBarLayout = null;
    private HwSwitch hideNavBarSwitch;
    private LinearLayout clickLayout;
    private HwTextView titleView = null;
    private HwTextView contentView = null;
    private boolean navBarEnable;
    private boolean navBarVisible;
    private LinearLayout longPressLayout;
    /**
     * A single span instance backs the settings link each time show() builds the text.
     */
    private final SettingsLinkSpan settingsSpan = new SettingsLinkSpan(this);
    private FloatPrefs prefs;
    private Context context = VelneTecApp.getAppContext();

    public GuideView(boolean enable, boolean visible, FloatPrefs prefs) {
        // new Handler() binds to the constructing thread's Looper, so observer callbacks run on
        // that thread.
        this.settingsObserver = new NavSettingsObserver(this, new Handler());
        this.navBarEnable = enable;
        this.navBarVisible = visible;
        this.prefs = prefs;
        // The AI bar counts as on for any nonzero ai_navigationbar value, and as off when the
        // value is missing (default 0).
        boolean aiEnabled = true;
        if (SettingsEx.System.getIntForUser(this.context.getContentResolver(), "ai_navigationbar", 0, VelneTecUtils.getCurrentUser()) == 0) {
            aiEnabled = false;
        }
        this.aiNavBar = aiEnabled;
        this.autoHide = SettingsEx.System.getIntForUser(this.context.getContentResolver(), "auto_hide_navigationbar", 0, VelneTecUtils.getCurrentUser()) != 0;
        this.hideVirtualKey = SettingsEx.getIntForUser(this.context.getContentResolver(), "hide_virtual_key", 0, VelneTecUtils.getCurrentUser()) != 0;
        try {
            Settings.Secure.getInt(this.context.getContentResolver(), "secure_gesture_navigation");
        } catch (Settings.SettingNotFoundException e) {
            FloatLog.error("GuideView", "setting not found gesture");
        }
    }

    /**
     * These static accessors and setters read or write the private fields directly, with no checks
     * or side effects.
     */
    static Context getContext(GuideView guideView) {
        return guideView.context;
    }

    static AlertDialog getDialog(GuideView guideView) {
        return guideView.dialog;
    }

    static boolean isHideVirtualKey(GuideView guideView) {
        return guideView.hideVirtualKey;
    }

    static boolean isAutoHide(GuideView guideView) {
        return guideView.autoHide;
    }

    static boolean isNavBarEnable(GuideView guideView) {
        return guideView.navBarEnable;
    }

    static boolean isNavBarVisible(GuideView guideView) {
        return guideView.navBarVisible;
    }

    static boolean isAiNavBar(GuideView guideView) {
        return guideView.aiNavBar;
    }

    static FloatPrefs getPrefs(GuideView guideView) {
        return guideView.prefs;
    }

    static void setHideVirtualKey(GuideView guideView, boolean hideVirtualKey) {
        guideView.hideVirtualKey = hideVirtualKey;
    }

    static void setAutoHide(GuideView guideView, boolean autoHide) {
        guideView.autoHide = autoHide;
    }

    static void setNavBarVisible(GuideView guideView, boolean navBarVisible) {
        guideView.navBarVisible = navBarVisible;
    }

    static void onGestureChanged(GuideView guideView) {
        // No extra state is kept for gesture navigation.
    }

    static void setAiNavBar(GuideView guideView, boolean aiNavBar) {
        guideView.aiNavBar = aiNavBar;
    }

    /**
     * Returns true only when the secure setting is exactly 1; a missing setting is logged and
     * yields false.
     */
    static boolean readGestureNavigation(GuideView guideView) {
        boolean gestureEnabled = false;
        try {
            if (Settings.Secure.getInt(guideView.context.getContentResolver(), "secure_gesture_navigation") == 1) {
                gestureEnabled = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            FloatLog.error("GuideView", "setting not found gesture");
        }
        return gestureEnabled;
    }

    public final void show() {
        // The theme is looked up by name and applied only when it resolves to a nonzero id.
        int themeId = this.context.getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null);
        if (themeId != 0) {
            this.context.setTheme(themeId);
        }
        View guideLayout = LayoutInflater.from(this.context).inflate(R.layout.float_view_guide, null);
        // If the inflated root is not a LinearLayout, show() does nothing: the dialog stays null
        // and no observer is registered.
        if (guideLayout instanceof LinearLayout) {
            this.rootLayout = (LinearLayout) guideLayout;
            this.clickLayout = (LinearLayout) this.rootLayout.findViewById(R.id.click_layout);
            this.longPressLayout = (LinearLayout) this.rootLayout.findViewById(R.id.long_press_layout);
            this.slideLayout = (LinearLayout) this.rootLayout.findViewById(R.id.slide_layout);
            this.dragLayout = (LinearLayout) this.rootLayout.findViewById(R.id.drag_layout);
            this.hideNavBarSwitch = this.rootLayout.findViewById(R.id.hide_navbar);
            this.hideNavBarLayout = this.rootLayout.findViewById(R.id.guide_hide_navbar_layout);
            this.titleView = this.rootLayout.findViewById(R.id.guide_title);
            this.contentView = this.rootLayout.findViewById(R.id.guide_content);
            // The switch state is set before its listener is attached, so this initial sync does
            // not write settings or send a broadcast.
            updateHideNavBar(this.navBarEnable, this.navBarVisible);
            this.hideNavBarSwitch.setOnCheckedChangeListener(new AutoHideCheckListener(this));
            HwTextView hwTextView = this.rootLayout.findViewById(R.id.guide_more);
            String linkText;
            // The system property defaults to true, which selects popup_txt014 as the link text.
            if (SystemPropertiesEx.getBoolean("msc.settings.new_navi_show", true)) {
                linkText = this.context.getString(R.string.popup_txt014);
            } else {
                linkText = this.context.getString(R.string.popup_txt012);
            }
            // The link text is passed into the guide string as a format argument and found again
            // below with indexOf.
            String guideText = this.context.getString(R.string.popup_txt004, linkText);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(guideText);
            // In super power mode the link text stays plain, with no click, background or typeface
            // span.
            if (!FloatViewManager.getInstance().isSuperPowerModeOn()) {
                // For example, with guideText "See X now" and linkText "X", linkStart is 4 and
                // linkEnd is 5, so the spans cover just that one character.
                int linkStart = guideText.indexOf(linkText);
                int linkEnd = linkText.length() + linkStart;
                spannableStringBuilder.setSpan(this.settingsSpan, linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TypedValue typedValue = new TypedValue();
                // The theme attribute is resolved to a resource id, and that id's dimension in
                // pixels is passed to the rounded background span.
                this.context.getTheme().resolveAttribute(33620213, typedValue, true);
                spannableStringBuilder.setSpan(new RoundBackgroundSpan(this.context.getResources().getDimensionPixelSize(typedValue.resourceId), this.context.getColor(R.color.guide_path_bg_color), linkStart, linkEnd), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new TypefaceSpan("HwChinese-medium"), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hwTextView.setMovementMethod(new LinkTouchMovementMethod());
            }
            hwTextView.setText(spannableStringBuilder);
            // Because the dialog is not cancelable, only the OK button or the settings link closes
            // it, and both go through dismiss().
            this.dialog = new AlertDialog.Builder(this.context).setView(this.rootLayout).setTitle(this.context.getString(R.string.popup_title)).setPositiveButton(R.string.btn_ok, new GuideOkClickListener(this)).setCancelable(false).create();
            // A dialog built on the application context has no activity window token, so its
            // window type is set to a system dialog before show().
            if (this.dialog.getWindow() != null) {
                this.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
                this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            this.dialog.show();
            // getButton returns the positive button only once the dialog has been shown, so the
            // touch listener is attached after show().
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnTouchListener(new GuideButtonTouchListener(this));
            FloatLog.info("GuideView", "registerContentObserver");
            // One observer instance serves all five URIs, and dismiss() removes it from all of
            // them with a single unregister call. navigationbar_is_min is registered through
            // ContentResolverEx with a user argument of -1, unlike the other four.
            this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("hide_virtual_key"), false, this.settingsObserver);
            ContentResolverEx.registerContentObserver(this.context.getContentResolver(), Settings.Global.getUriFor("navigationbar_is_min"), false, this.settingsObserver, -1);
            this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("ai_navigationbar"), false, this.settingsObserver);
            this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("auto_hide_navigationbar"), false, this.settingsObserver);
            this.context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("secure_gesture_navigation"), false, this.settingsObserver);
        }
    }

    /**
     * The observer is removed first so later setting changes no longer touch this view. The
     * switch's final state is reported as one of two event codes only when the navigation bar is
     * enabled and the switch was inflated.
     */
    public final void dismiss() {
        this.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
        FloatViewManager.getInstance().reset();
        if (this.navBarEnable && this.hideNavBarSwitch != null) {
            HiReporter.report(this.context, this.hideNavBarSwitch.isChecked() ? 136 : 137);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Repeating the current mode does nothing. Each new mode clears all four rows, then highlights
     * one: 1 is click, 2 is long press, 5 or 6 is slide, 7 is drag. Any other mode is still stored
     * but leaves no row highlighted. Going from 5 to 6 repaints the same slide row, because the
     * two values differ.
     */
    public final void updateGuideMode(int mode) {
        if (mode != this.guideStep) {
            LinearLayout linearLayout;
            this.guideStep = mode;
            setLayoutHighlight(this.clickLayout, false);
            setLayoutHighlight(this.longPressLayout, false);
            setLayoutHighlight(this.slideLayout, false);
            setLayoutHighlight(this.dragLayout, false);
            switch (mode) {
                case 1:
                    linearLayout = this.clickLayout;
                    break;
                case 2:
                    linearLayout = this.longPressLayout;
                    break;
                case 5:
                case 6:
                    linearLayout = this.slideLayout;
                    break;
                case 7:
                    linearLayout = this.dragLayout;
                    break;
                default:
                    return;
            }
            setLayoutHighlight(linearLayout, true);
        }
    }

    /**
     * Null rows are skipped, which covers calls made before show() has inflated the layout.
     */
    private static void setLayoutHighlight(LinearLayout linearLayout, boolean highlight) {
        if (linearLayout != null) {
            if (highlight) {
                linearLayout.setBackgroundResource(R.drawable.ic_floating_dock_popup_bg);
            } else {
                linearLayout.setBackground(null);
            }
        }
    }

    /**
     * The switch is touched only when the state really changes. Its OnCheckedChangeListener then
     * runs, so this call also writes settings and sends the broadcast.
     */
    public final void setGuideSwitchChecked(boolean checked) {
        if (this.hideNavBarSwitch != null && checked != this.hideNavBarSwitch.isChecked()) {
            FloatLog.info("GuideView", "setGuideSwitchChecked");
            this.hideNavBarSwitch.setChecked(checked);
        }
    }

    /**
     * The flags are always stored, but the views change only after show() has built them.
     */
    public final void updateHideNavBar(boolean enable, boolean visible) {
        this.navBarEnable = enable;
        this.navBarVisible = visible;
        FloatLog.info("GuideView", LogHelper.newBuilder("updateHideNavBar mIsNavBarEnable = ").append(this.navBarEnable).append(" mIsNavBarVisible = ").append(this.navBarVisible).toString());
        if (this.rootLayout != null) {
            // The hide-navbar row is set GONE before any branch runs, and no path here makes it
            // visible again.
            this.hideNavBarLayout.setVisibility(View.GONE);
            if (this.navBarEnable) {
                boolean isChecked;
                // The switch is checked when the AI bar is on with auto-hide, or when the AI bar
                // is off, keys are hidden and the bar is not visible. For example, aiNavBar false,
                // hideVirtualKey true and navBarVisible false give keysHidden 1, so the switch is
                // checked. The title and content choice depends only on aiNavBar.
                int aiAutoHide = (this.aiNavBar && this.autoHide) ? 1 : 0;
                int keysHidden = (!this.aiNavBar && this.hideVirtualKey && !this.navBarVisible) ? 1 : 0;
                if (aiAutoHide == 0) {
                    if (keysHidden == 0) {
                        isChecked = false;
                        setGuideSwitchChecked(isChecked);
                        this.titleView.setText(this.aiNavBar ? R.string.popup_txt008 : R.string.popup_txt007);
                        this.contentView.setText(this.aiNavBar ? R.string.popup_txt010 : R.string.popup_txt009);
                        return;
                    }
                }
                isChecked = true;
                setGuideSwitchChecked(isChecked);
                this.titleView.setText(this.aiNavBar ? R.string.popup_txt008 : R.string.popup_txt007);
                this.contentView.setText(this.aiNavBar ? R.string.popup_txt010 : R.string.popup_txt009);
            }
        }
    }
}
