package com.hihonor.android.FloatTasks.views;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.IHwRotateObserver;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.config.HwCompatUtils;
import app.feature.FeatureConfig;
import app.velnetec.ScreenUtils;
import app.prefs.FloatPrefs;
import app.util.LogHelper;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.TalkBackController;
import com.hihonor.android.FloatTasks.settings.VelneTecSettings;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.content.ContentResolverEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;

import velnetec.EnabledListener;
import velnetec.FloatLog;
import velnetec.FloatSizeInfo;
import velnetec.VelneTecUtils;
import velnetec.HiReporter;

import java.lang.reflect.Method;

public final class FloatViewManager implements VelneTecListener, EnabledListener {
    /**
     * Read once from a system property, default false; when true, initNavBar lets a trikey probe
     * decide hasNavBar, and navBarVisible then also requires the enable_navbar setting to be on.
     */
    public static final boolean frontFpNavi =
            SystemPropertiesEx.getBoolean("msc.config.front_fp_navi", false);

    /**
     * Read once, -1 when the property is unset; it picks the default for the enable_navbar
     * setting: 1 gives 0, any other nonzero value gives 1, and 0 defers to
     * VelneTecUtils.isVariantB.
     */
    private static final int frontFpTrikey =
            SystemPropertiesEx.getInt("msc.config.front_fp_trikey", -1);

    private static final String TAG = "FloatViewManager";

    /**
     * Created lazily by getInstance under the class lock and never reset here.
     */
    private static FloatViewManager instance = null;

    /**
     * Full-screen window that cannot be touched or focused and is laid out into the cutout, so
     * insetsListener receives the window insets; it is created once while null and cleared through
     * clearCutoutTestView.
     */
    private View cutoutTestView;

    private FloatView floatView;

    private ContainerView containerView;

    private WindowManager windowManager = null;

    /**
     * -1 sets every bit, so any bit in visibilityFlags hides the views until setHoldFlag narrows
     * the mask.
     */
    private int holdFlag = -1;

    private FloatPrefs prefs;

    /**
     * Loaded from prefs by init; showGuide shows the guide only while this is true and guideShown
     * is false.
     */
    private boolean needShowGuide = false;

    private boolean guideShown = false;

    private GuideView guideView;

    /**
     * A Configuration.ORIENTATION_* value; onConfigurationChanged updates it only after the screen
     * size matches the new orientation.
     */
    private int orientation;

    /**
     * Last value of ScreenUtils.getFoldState, compared on each configuration change of a foldable
     * to detect a size change.
     */
    private int displayMode;

    /**
     * A Surface.ROTATION_* value; in immersive landscape it decides which side of the float view
     * gets immersiveOffset.
     */
    private int rotation;

    /**
     * Current keyboard height in pixels, 0 while hidden; after three short retries it may be
     * replaced by softKeyboardHeight.
     */
    private int inputMethodHeight;

    private boolean inputMethodShown;

    private boolean navBarVisible;

    /**
     * True only when the device has a navigation bar and the enable_navbar setting is nonzero.
     */
    private boolean navBarEnabled;

    /**
     * Last value of the navigationbar_is_min global setting; nonzero means the bar is minimized
     * and counts as hidden.
     */
    private int navBarStatus;

    /**
     * Half the float view height, set in addViewToWin and used as the bottom margin above the
     * landscape keyboard.
     */
    private int halfFloatHeight;

    /**
     * Nonzero only in landscape when the bar is visible and ScreenUtils.isNavBarAlwaysBottom is
     * false; bottomNavBarHeight is 0 in that case, so at most one of the two is nonzero.
     */
    private int sideNavBarWidth;

    private int bottomNavBarHeight;

    /**
     * Gap kept between the position and the top of the keyboard in portrait: three quarters of the
     * float view's total height plus 2 pixels.
     */
    private int floatViewOffset;

    /**
     * Fallback keyboard heights from resources, used when the measured height is too small or not
     * yet known.
     */
    private int softKeyboardHeight;

    private int landscapeSoftKeyboardHeight;

    /**
     * Height of the bottom gesture area kept clear while the navigation bar is hidden.
     */
    private int gestureNavHeight;

    /**
     * Last alpha level applied; setViewVisible re-adds the float window when the view's level
     * differs from it.
     */
    private int oldAlpha;

    /**
     * Set only by enableImmersiveMode and not cleared here; with landscape it adds immersiveOffset
     * to the left or right margin.
     */
    private boolean immersiveMode;

    private int immersiveOffset;

    /**
     * Bit mask of reasons to hide: bit 1 keyguard locked, bit 2 immersive full screen
     * (setFullScreen), bit 4 TalkBack enabled; the views show only while (holdFlag &
     * visibilityFlags) is 0.
     */
    private int visibilityFlags;

    private int statusBarHeight;

    /**
     * Whether the device has a navigation bar at all, worked out by initNavBar from platform
     * config and system properties.
     */
    private boolean hasNavBar;

    /**
     * Number of 50 ms keyboard-height retries made for the current keyboard show, at most 3.
     */
    private int retryCount;

    /**
     * Keyboard height used by the last retry layout; restored into inputMethodHeight after a
     * rotation while the keyboard is shown.
     */
    private int lastInputMethodHeight;

    private Context context;

    /**
     * Real display size in pixels, replaced by recalculateScreenSize; all clamping and ratio math
     * is relative to it.
     */
    private Point screenSize;

    /**
     * Current {x, y} of the float view; both windows build their layout params from this array and
     * helpers read it through getPositions.
     */
    private int[] positions;

    /**
     * Position to return to once the keyboard hides, recorded when the keyboard appears and when a
     * drag ends.
     */
    private int[] lastPositions;

    private Runnable layoutRunnable;

    /**
     * Set on a configuration or size change and cleared by initNavBar; removeViewFromWin keeps the
     * guide while it is true.
     */
    private boolean screenChanged;

    private boolean superPowerModeOn;

    /**
     * An AppOpsManager mode for the overlay permission, reset to MODE_DEFAULT when the windows are
     * removed.
     */
    private int visibleMode;

    private AppOpsManager appOpsManager;

    /**
     * Activity names from the need_hide_activity resource array, exposed to helpers through
     * getNeedHideActivities.
     */
    private String[] needHideActivities;

    /**
     * Movable range in pixels along each axis; a saved ratio r maps to r * enableSize + offset.
     */
    private float enableSizeX;

    private float enableSizeY;

    private float oldEnableSizeX;

    private float oldEnableSizeY;

    /**
     * Smallest allowed coordinate along each axis, equal to the left and top margins when last
     * computed.
     */
    private float offsetX;

    private float offsetY;

    /**
     * Range and offset from before the last configuration change, kept so scalePosition can map a
     * point to the new range.
     */
    private float oldOffsetX;

    private float oldOffsetY;

    /**
     * Set through markRotationChanged so onConfigurationChanged relays out even when the
     * orientation value stays the same; cleared afterwards.
     */
    private boolean rotationChanged;

    /**
     * When a navigation bar change pushes the view, pendingAdjust, pendingOrientation and the
     * deltas record the push so it can be undone when the bar changes back in the same
     * orientation; a finished drag or registerObservers drops it.
     */
    private boolean pendingAdjust;

    private int pendingOrientation;

    private int pendingDeltaX;

    private int pendingDeltaY;

    /**
     * Configuration seen on the last relayout, diffed against the next one to detect screen size
     * changes.
     */
    private Configuration lastConfig;

    /**
     * Bound to the thread that creates the manager; keyboard retries and the GC task run on it.
     */
    private Handler handler;

    /**
     * All listeners and observers below are built once with this manager and are registered and
     * unregistered by registerObservers and removeViewFromWin.
     */
    private View.OnApplyWindowInsetsListener insetsListener;

    private IHwRotateObserver rotateObserver;

    private AppOpsManager.OnOpChangedListener overlayOpListener;

    private ContentObserver navBarSettingObserver;

    private ContentObserver navBarMinObserver;

    private Runnable retryRunnable;

    private View.OnSystemUiVisibilityChangeListener systemUiListener;

    /**
     * Private; getInstance is the only way to get the manager, and it needs the application
     * context from VelneTecApp to be available.
     */
    private FloatViewManager() {
        handler = new Handler();
        retryRunnable = new InputMethodRetryRunnable(1, this);
        inputMethodHeight = 0;
        inputMethodShown = false;
        retryCount = 0;
        navBarVisible = true;
        navBarEnabled = true;
        navBarStatus = 0;
        screenSize = new Point();
        positions = new int[]{0, 0};
        screenChanged = false;
        orientation = 0;
        displayMode = 0;
        rotation = 0;
        oldAlpha = 255;
        immersiveMode = false;
        immersiveOffset = 0;
        lastPositions = new int[]{0, 0};
        statusBarHeight = 0;
        gestureNavHeight = 0;
        hasNavBar = false;
        superPowerModeOn = false;
        visibleMode = AppOpsManager.MODE_DEFAULT;
        context = VelneTecApp.getAppContext();
        appOpsManager = context.getSystemService(AppOpsManager.class);
        needHideActivities = context.getResources().getStringArray(R.array.need_hide_activity);
        // getIdentifier returns 0 when the theme does not exist, and then the context keeps its
        // theme.
        int themeId = context.getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null);
        if (themeId != 0) {
            context.setTheme(themeId);
        }
        enableSizeX = 0.0f;
        enableSizeY = 0.0f;
        oldEnableSizeX = 0.0f;
        oldEnableSizeY = 0.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;
        oldOffsetX = 0.0f;
        oldOffsetY = 0.0f;
        rotationChanged = false;
        pendingAdjust = false;
        pendingOrientation = 0;
        pendingDeltaX = 0;
        pendingDeltaY = 0;
        lastConfig = new Configuration();
        systemUiListener = new SystemUiVisibilityListener(this);
        navBarSettingObserver = new NavBarSettingObserver(this, new Handler());
        navBarMinObserver = new NavBarMinObserver(this, new Handler());
        overlayOpListener = new OverlayOpChangedListener(this);
        layoutRunnable = new LayoutRunnable(1, this);
        rotateObserver = new RotateObserver(this);
        insetsListener = new FloatViewInsetsListener(this);
        // Starts with the keyguard bit set when the screen is locked; with holdFlag still -1 that
        // keeps the views hidden until unlock.
        visibilityFlags = VelneTecUtils.isKeyguardLocked(context) ? 1 : 0;
        FloatLog.info(TAG, LogHelper.newBuilder("FloatViewManager: ").append(visibilityFlags).toString());
    }

    /**
     * Runs layoutRunnable on the float view's message queue; nothing happens before the float view
     * exists.
     */
    static void postLayoutRunnable(FloatViewManager manager) {
        View view = manager.floatView;
        if (view != null) {
            view.post(manager.layoutRunnable);
        }
    }

    /**
     * Updates an already added window; when the view is not attached the IllegalArgumentException
     * is logged and the new params are dropped.
     */
    private void updateViewLayoutSafely(View view, WindowManager.LayoutParams params) {
        FloatLog.info(TAG, LogHelper.newBuilder("params.x = ").append(params.x).append(", params.y = ").append(params.y).append(" view: ").append(view).toString());
        try {
            getWindowManager().updateViewLayout(view, params);
        } catch (IllegalArgumentException e) {
            FloatLog.error(TAG, "IllegalArgumentException windowManager update view");
        }
    }

    static void removeViewOf(FloatViewManager manager, View view) {
        manager.removeView(view);
    }

    static void removeViewImmediateOf(FloatViewManager manager, View view) {
        manager.removeViewImmediate(view);
    }

    static void setNavigationBarVisibleOf(FloatViewManager manager, boolean isNavigationBarVisible) {
        manager.setNavigationBarVisible(isNavigationBarVisible);
    }

    /**
    * Remove the old {@code view} and add the new {@code view} with given {@code params}
    */
    private void reAddView(View view, WindowManager.LayoutParams params) {
        FloatLog.info(TAG, LogHelper.newBuilder("params.x = ").append(params.x).append(", params.y = ").append(params.y).append(" params.width = ").append(params.width).append(", params.height = ").append(params.height).append(" view: ").append(view).toString());
        try {
            // Removal first so the view is never added twice; removing a view that was never added
            // throws IllegalArgumentException, which is logged and ignored, so a first add also
            // passes through here.
            getWindowManager().removeViewImmediate(view);
        } catch (IllegalArgumentException e) {
            FloatLog.error(TAG, "IllegalArgumentException windowManager remove view immediate");
        }
        try {
            // IllegalStateException from addView is logged only, leaving the view without a
            // window.
            getWindowManager().addView(view, params);
        } catch (IllegalStateException e) {
            FloatLog.error(TAG, "IllegalStateException windowManager add view");
        }
    }

    /**
     * Shows the windows; it is called both on first registration and after each configuration
     * change, reusing the views when they already exist.
     */
    private void addViewToWin(boolean isImmersiveFullScreen) {
        // Views are built only on the first call, and the float view is bound to the container
        // before initView.
        if (floatView == null) {
            FloatLog.info(TAG, "addViewToWin | mFloatView is null");
            floatView = new FloatView(context);
            FloatLog.info(TAG, LogHelper.newBuilder("mFloatView: ").append(floatView).toString());
            floatView.setManager(this);
            containerView = new ContainerView(context);
            containerView.bindFloatView(floatView);
            floatView.setImmersiveFullScreen(isImmersiveFullScreen);
            containerView.initView();
            FloatLog.info(TAG, "addCutoutTestView");
            // Full-screen, untouchable, not focusable window laid out into the cutout; it exists
            // only so insetsListener receives window insets.
            if (cutoutTestView == null) {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG;
                params.gravity = Gravity.TOP | Gravity.START;
                params.format = PixelFormat.TRANSLUCENT;
                params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.x = 0;
                params.y = 0;
                cutoutTestView = new View(context);
                cutoutTestView.setOnApplyWindowInsetsListener(insetsListener);
                reAddView(cutoutTestView, params);
                // A second LayoutRunnable, built with argument 0, runs 1000 ms after the test
                // window is added.
                cutoutTestView.postDelayed(new LayoutRunnable(0, this), 1000);
            }
        }
        // E.g. visibilityFlags 1 (locked) and holdFlag -1 give 1 & -1 = 1, so the views start
        // hidden.
        boolean isShown = (visibilityFlags & holdFlag) == 0;
        setViewVisible(isShown);
        TalkBackController.getInstance().registerListener(this);
        // Applies the current TalkBack state at once, which sets or clears bit 4 through
        // setVisibleFlag.
        onEnabledChanged(TalkBackController.getInstance().isTalkBackEnabled());
        layoutRunnable.run();
        // Saved ratios are fractions of the movable range, default 0.8 and 0.6; updateEnableSize
        // must run first. E.g. enableSizeX 920 and offsetX 80 give x = (int) (0.8 * 920 + 80) =
        // 816.
        float xRatio = prefs.getFloat("float_scale_X", 0.8f);
        float yRatio = prefs.getFloat("float_scale_Y", 0.6f);
        updateEnableSize();
        int x = (int) (xRatio * enableSizeX + offsetX);
        positions[0] = x;
        int y = (int) (yRatio * enableSizeY + offsetY);
        positions[1] = y;
        // Until the keyboard changes, the return point is the restored position.
        lastPositions[0] = x;
        lastPositions[1] = y;
        // E.g. a total height of 200 gives 200 * 3 / 4 + 2 = 152.
        floatViewOffset = floatView.getTotalHeight() * 3 / 4 + 2;
        halfFloatHeight = floatView.getFloatHeight() / 2;
        // Clamps the restored point into positions; the result flag is not needed because both
        // windows are re-added below anyway.
        checkPosition(positions[0], positions[1], false);
        // Both windows are rebuilt from the same positions, float view first, container second.
        WindowManager.LayoutParams floatParams = floatView.createLayoutParams(positions);
        reAddView(floatView, floatParams);
        WindowManager.LayoutParams abstractParams = containerView.createContainerParams(positions);
        reAddView(containerView, abstractParams);
        boolean keyguardLocked = VelneTecUtils.isKeyguardLocked(context);
        FloatLog.info(TAG, "addViewToWin, isKeyguardLocked: " + keyguardLocked);
        // The system UI listener is attached only while the keyguard is locked.
        setSystemUiListener(keyguardLocked);
    }

    /**
     * Clamps (x, y) to the margins returned by the padding getters and the bar or keyboard edges,
     * writes the result into positions, and returns true only when it differs from the current
     * positions. snapToEdge is true for drag updates, which ignore the keyboard and clamp only to
     * the bars; false applies the keyboard limit when the keyboard is shown. E.g. portrait, width
     * 1080, right margin 80, x 1050: 1050 + 80 > 1080, so x becomes 1000.
     */
    private boolean checkPosition(int x, int y, boolean snapToEdge) {
        int positionX = x;
        int positionY = y;
        if (floatView == null) {
            return false;
        }
        int paddingTop = (int) getPaddingTop();
        int paddingBottom = (int) getPaddingBottom();
        int paddingLeft = (int) getPaddingLeft();
        int paddingRight = (int) getPaddingRight();
        FloatLog.info(TAG, "checkPosition paddingTop = " + paddingTop + " paddingBottom = " 
                    + paddingBottom + " paddingLeft = " + paddingLeft + " paddingRight = " 
                    + paddingRight + " positionX = " + positionX + "positionY = " + positionY);
        // In landscape the side bar narrows the right edge and the bottom bar or gesture area
        // raises the bottom edge.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A point left of the left margin snaps to the margin; otherwise only the right edge
            // is checked.
            if (positionX - paddingLeft >= 0) {
                if (navBarVisible) {
                    if ((positionX + paddingRight) > (screenSize.x - sideNavBarWidth)) {
                        positionX = (screenSize.x - sideNavBarWidth) - paddingRight;
                    }
                } else if ((positionX + paddingRight) > screenSize.x) {
                    positionX = screenSize.x - paddingRight;
                } else {
                    FloatLog.info(TAG, "ORIENTATION_LANDSCAPE other");
                }
            } else {
                positionX = paddingLeft;
            }
            if (positionY - paddingTop >= 0) {
                // Without the keyboard, or while dragging, the bottom edge is the bar or, with the
                // bar hidden, the gesture area.
                if (!inputMethodShown || snapToEdge) {
                    if (navBarVisible) {
                        if ((positionY + paddingBottom) > (screenSize.y - bottomNavBarHeight)) {
                            positionY = (screenSize.y - paddingBottom) - bottomNavBarHeight;
                        }
                    } else if ((positionY + paddingBottom + gestureNavHeight) > screenSize.y) {
                        positionY = (screenSize.y - paddingBottom) - gestureNavHeight;
                    } else {
                        FloatLog.info(TAG, "!mIsImeShow || isDragging other");
                    }
                } else if ((positionY + halfFloatHeight) > (screenSize.y - landscapeSoftKeyboardHeight)) {
                    positionY = (screenSize.y - landscapeSoftKeyboardHeight) - halfFloatHeight;
                } else {
                    FloatLog.info(TAG, "ORIENTATION_LANDSCAPE other");
                }
            } else {
                positionY = paddingTop;
            }
        } else {
            if (positionX - paddingLeft >= 0) {
                if ((positionX + paddingRight) > screenSize.x) {
                    positionX = screenSize.x - paddingRight;
                } else {
                    FloatLog.info(TAG, "positionX keep");
                }
            } else {
                positionX = paddingLeft;
            }
            // Despite its name this holds a keyboard height: the measured one when it exceeds the
            // bottom bar, else the portrait fallback. E.g. measured 0 with bar 126 gives
            // softKeyboardHeight.
            int navBarHeight = inputMethodHeight > bottomNavBarHeight ? inputMethodHeight : softKeyboardHeight;
            if (positionY - paddingTop >= 0) {
                // Bar visible and keyboard not limiting: keep the bottom margin above the bar.
                if (navBarVisible && (!inputMethodShown || snapToEdge)) {
                    if ((positionY + paddingBottom) > (screenSize.y - bottomNavBarHeight)) {
                        positionY = (screenSize.y - bottomNavBarHeight) - paddingBottom;
                    }
                } else if (inputMethodShown && !snapToEdge) {
                    if (navBarVisible) {
                        if ((positionY + floatViewOffset) > (screenSize.y - bottomNavBarHeight) - navBarHeight) {
                            positionY = ((screenSize.y - bottomNavBarHeight) - navBarHeight) - floatViewOffset;
                        }
                    } else if ((positionY + floatViewOffset) > (screenSize.y - navBarHeight)) {
                        positionY = (screenSize.y - navBarHeight) - floatViewOffset;
                    } else {
                        FloatLog.info(TAG, "checkPosition other");
                    }
                } else if ((positionY + paddingBottom + gestureNavHeight) > screenSize.y) {
                    positionY = (screenSize.y - paddingBottom) - gestureNavHeight;
                }
            } else {
                positionY = paddingTop;
            }
        }
        FloatLog.info(TAG, LogHelper.newBuilder("checkPosition mPositions[0] = ").append(positions[0]).append(" mPositions[1] = ").append(positions[1]).append(" positionX = ").append(positionX).append(" positionY = ").append(positionY).toString());
        // An unchanged point returns false, so callers skip the window updates.
        if (positionX == positions[0] && positionY == positions[1]) {
            return false;
        }
        positions[0] = positionX;
        positions[1] = positionY;
        return true;
    }

    /**
     * Scale float win position according to screen resolution
     */
    private int[] scalePosition(int x, int y) {
        int[] pos = new int[2];
        if (enableSizeX < 0.0f) {
            pos[0] = 0;
        } else {
            pos[0] = (int) ((x - oldOffsetX) * enableSizeX / oldEnableSizeX + offsetX);
        }
        if (enableSizeY < 0.0f) {
            pos[1] = 0;
        } else {
            pos[1] = (int) ((y - oldOffsetY) * enableSizeY / oldEnableSizeY + offsetY);
        }
        return pos;
    }

    /**
     * Get the soft keyboard height
     */
    private int getInputMethodHeight() {
        int height = 0;
        try {
            height = InputMethodManagerEx.getInputMethodWindowVisibleHeight(context.getSystemService(InputMethodManager.class));
        } catch (SecurityException e) {
            FloatLog.error(TAG, "getInputMethodHeight");
        } catch (IllegalArgumentException e) {
            FloatLog.error(TAG, "getInputMethodHeight IllegalArgumentException");
        } catch (Exception e) {
            FloatLog.error(TAG, "getInputMethodHeight Exception");
        }
        FloatLog.info(TAG, "getInputMethodHeight inputMethodHeight = " + height);
        return height;
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls build only one manager.
     */
    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /**
     * Get the navigation bar dimension id
     *
     * @return dimension id
     */
    private int getNavBarDimenId() {
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return context.getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        }
        return identifier;
    }

    /**
     * Get bottom padding.
     *
     * @return bottom padding
     */
    private float getPaddingBottom() {
        float paddingBottom = floatView.getFloatHeight() * 0.5f; // paddingBottom = halfFloatHeight
        Rect safeInsets = ScreenUtils.safeInsets;
        if (safeInsets != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return paddingBottom + safeInsets.left; // paddingBottom += safeInsets.left
        }
        return paddingBottom;
    }

    /**
     * Get left padding
     *
     * @return left padding
     */
    private float getPaddingLeft() {
        float paddingLeft = floatView.getFloatWidth() * 0.5f; // paddingLeft = halfFloatWidth
        if (immersiveMode && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paddingLeft += (float) ((immersiveMode && rotation == Surface.ROTATION_90) ? immersiveOffset : 0);
        }
        Rect safeInsets = ScreenUtils.safeInsets;
        if (safeInsets != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
            return paddingLeft + safeInsets.left; // paddingLeft += safeInsets.left
        }
        return paddingLeft;
    }

    /**
     * Get right padding.
     *
     * @return right padding
     */
    private float getPaddingRight() {
        float paddingRight = floatView.getFloatWidth() * 0.5f; // paddingRight = halfFloatWidth
        if (immersiveMode && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paddingRight += (float) (immersiveOffset - ((immersiveMode && rotation == Surface.ROTATION_90) ? immersiveOffset : 0));
        }
        Rect safeInsets = ScreenUtils.safeInsets;
        if (safeInsets != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
            return paddingRight + safeInsets.right; // paddingRight += safeInsets.right
        }
        return paddingRight;
    }

    /**
     * Get top padding.
     *
     * @return top padding
     */
    private float getPaddingTop() {
        float paddingTop = floatView.getFloatHeight() * 0.5f + statusBarHeight; // paddingTop = statusBarHeight + halfFloatHeight
        Rect safeInsets = ScreenUtils.safeInsets;
        if (safeInsets != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return paddingTop + safeInsets.left; // paddingTop += safeInsets.left
        }
        return paddingTop;
    }

    /**
     * Looks up and caches the WindowManager on first use.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = context.getSystemService(WindowManager.class);
        }
        return windowManager;
    }

    /**
     * Null until the manager has first used the window manager.
     */
    static WindowManager getWindowManager(FloatViewManager manager) {
        return manager.windowManager;
    }

    static void updateScreenSize(FloatViewManager manager) {
        manager.recalculateScreenSize();
    }

    /**
     * Init the {@code hasNavBar, navBarStatus, navBarEnabled, navBarVisiable} value
     * according to navigation bar state
     */
    private void initNavBar() {
        int barResourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        hasNavBar = barResourceId != 0 && context.getResources().getBoolean(barResourceId);
        String navBarResource = SystemPropertiesEx.get("qemu.hw.mainkeys");
        if (navBarResource.equals("1")) {
            hasNavBar = false;
        } else if (navBarResource.equals("0")) {
            hasNavBar = true;
        } else {
            FloatLog.info(TAG, "initNavBarValue other");
        }
        boolean isRealFullScreen = frontFpNavi;
        if (isRealFullScreen) {
            boolean showNavBar;
            if (SystemPropertiesEx.getInt("msc.config.front_fp_trikey", 0) == 1) {
                // Reflection probe: a Boolean true from isSupportTrikey means no bar; any other
                // result, null included, means a bar.
                Class<?> hwGeneralManager = HwCompatUtils.findClass("hihonor.android.os.HwGeneralManager");
                Method getInstanceMethod = HwCompatUtils.findDeclaredMethod(hwGeneralManager, "getInstance");
                Method isSupportTrikeyMethod = HwCompatUtils.findDeclaredMethod(hwGeneralManager, "isSupportTrikey");
                Object generalManager = HwCompatUtils.invokeMethodSafely(getInstanceMethod, hwGeneralManager);
                Object isTrikeyExist = HwCompatUtils.invokeMethodSafely(isSupportTrikeyMethod, generalManager);
                FloatLog.info(TAG, "isTrikeyExist = " + isTrikeyExist);
                showNavBar = !(isTrikeyExist instanceof Boolean && ((Boolean) isTrikeyExist).booleanValue());
            } else {
                showNavBar = true;
            }
            hasNavBar = showNavBar;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // enable_navbar for the current user, with the same default that getDefaultNavBarState
        // computes.
        int state = SettingsEx.getIntForUser(contentResolver, "enable_navbar",
                frontFpTrikey != 0 ? (frontFpTrikey != 1 ? 1 : 0) : (VelneTecUtils.isVariantB() ? 0 : 1),
                VelneTecUtils.getCurrentUser());
        navBarStatus = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
        FloatLog.info(TAG, LogHelper.newBuilder("mNavBarStatus = ").append(navBarStatus).toString());
        boolean isHideNavBar = navBarStatus != 0;
        navBarEnabled = hasNavBar && state != 0;
        if (screenChanged) {
            screenChanged = false;
        }
        // Visible needs the setting on when frontFpNavi is true, and the bar not minimized. E.g.
        // frontFpNavi false and navigationbar_is_min 1 give false.
        navBarVisible = (!isRealFullScreen || state != 0) && !isHideNavBar;
        FloatLog.info(TAG, "isHideNavBar = " + isHideNavBar + ", mIsNavBarVisiable = " + navBarVisible);
    }

    /**
     * Movable range = screen minus both margins minus the bar on that axis; the offset is the top
     * or left margin. E.g. width 1080, margins 80 and 80, no side bar: enableSizeX 920, offsetX
     * 80.
     */
    private void updateEnableSize() {
        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();
        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        enableSizeX = (screenSize.x - paddingLeft) - paddingRight - sideNavBarWidth;
        enableSizeY = (screenSize.y - paddingTop) - paddingBottom - bottomNavBarHeight;
        offsetX = paddingLeft;
        offsetY = paddingTop;
    }

    /**
     * Refreshes all layout inputs; initNavBar must precede updateNavBarSize because the bar sizes
     * depend on navBarVisible and orientation.
     */
    private void init() {
        Resources resources = context.getResources();
        softKeyboardHeight = resources.getDimensionPixelSize(R.dimen.soft_keyboard_height);
        landscapeSoftKeyboardHeight = resources.getDimensionPixelSize(R.dimen.soft_keyboard_height_land);
        recalculateScreenSize();
        prefs = new FloatPrefs(context);
        orientation = resources.getConfiguration().orientation;
        // inputMethodShown is only ever set true here, by comparing with the bottom bar height as
        // it stands before updateNavBarSize below.
        inputMethodHeight = getInputMethodHeight();
        if (inputMethodHeight > bottomNavBarHeight) {
            inputMethodShown = true;
        }
        needShowGuide = prefs.getBoolean("needShowGuide", true);
        // Opening the settings screen counts as having seen the guide, and that is saved to prefs.
        if (needShowGuide && VelneTecUtils.getTopActivity(context).equals(VelneTecSettings.class.getName())) {
            needShowGuide = false;
            prefs.putBoolean("needShowGuide", false);
        }
        gestureNavHeight = resources.getDimensionPixelSize(R.dimen.gesture_nav_bottom_window_height);
        FeatureConfig.getInstance().apply();
        initNavBar();
        updateNavBarSize();
        statusBarHeight = VelneTecUtils.getStatusBarHeight();
        rotation = getWindowManager().getDefaultDisplay().getRotation();
    }

    static String[] getNeedHideActivities(FloatViewManager manager) {
        return manager.needHideActivities;
    }

    /**
     * Non-drag move: the keyboard limit applies, and both windows are updated only when
     * checkPosition changed the point.
     */
    private void updateFloatPosition(int positionX, int positionY) {
        if (checkPosition(positionX, positionY, false)) {
            FloatView floatView = this.floatView;
            if (floatView == null || containerView == null) {
                FloatLog.info(TAG, "updateFloatView | mFloatView or mAbstractView is null");
            } else {
                WindowManager.LayoutParams floatParams = floatView.createLayoutParams(positions);
                updateViewLayoutSafely(floatView, floatParams);
            }
            updateAbstractView();
        }
    }

    static Context getContext(FloatViewManager manager) {
        return manager.context;
    }

    static int getCurrentAlpha(FloatViewManager manager) {
        return manager.oldAlpha;
    }

    static void setCurrentAlpha(FloatViewManager manager, int alpha) {
        manager.oldAlpha = alpha;
    }

    static View getCutoutTestView(FloatViewManager manager) {
        return manager.cutoutTestView;
    }

    static FloatView getFloatView(FloatViewManager manager) {
        return manager.floatView;
    }

    static int getInputMethodHeightOf(FloatViewManager manager) {
        return manager.inputMethodHeight;
    }

    /**
     * Recalculate the screen size
     */
    private void recalculateScreenSize() {
        FloatLog.info(TAG, LogHelper.newBuilder("recalculateScreenSize old size mScreenSize = ").append(screenSize).toString());
        if (ScreenUtils.getFoldState() != 4) {
            screenSize = ScreenUtils.getRealDisplaySize();
            FloatLog.info(TAG, LogHelper.newBuilder("recalculateScreenSize new size mScreenSize = ").append(screenSize).toString());
        } else if (ScreenUtils.isFoldable()) {
            screenSize = ScreenUtils.getFoldScreenSize();
            FloatLog.info(TAG, new StringBuilder().append("recalculateScreenSize FOLD_STATE_DOUBLE_FOLDED size mScreenSize = ").append(screenSize).toString());
        } else {
            getWindowManager().getDefaultDisplay().getRealSize(screenSize);
            FloatLog.info(TAG, new StringBuilder().append("recalculateScreenSize getDefaultDisplay size mScreenSize = ").append(screenSize).toString());
        }
    }

    static boolean isNavBarEnabled(FloatViewManager manager) {
        return manager.navBarEnabled;
    }

    /**
     * Unlike updateEnableSize this keeps the current offsets, truncates to int and also removes
     * the gesture area when the bar is hidden. E.g. height 2340, offsetY 180, bottom margin 80,
     * bar hidden, gesture 60: 2020.
     */
    private void recalculateEnableSize() {
        enableSizeX = (int) (screenSize.x - offsetX - getPaddingRight() - sideNavBarWidth);
        enableSizeY = (int) (screenSize.y - offsetY - getPaddingBottom() - bottomNavBarHeight);
        if (!navBarVisible) {
            enableSizeY -= (float) gestureNavHeight;
        }
    }

    static boolean isNavBarVisible(FloatViewManager manager) {
        return manager.navBarVisible;
    }

    /**
     * Removes with the window manager's normal removal; a view that is not attached is logged and
     * ignored.
     */
    private void removeView(View view) {
        try {
            FloatLog.info(TAG, "removeView: " + view);
            getWindowManager().removeView(view);
        } catch (IllegalArgumentException e) {
            FloatLog.error(TAG, "IllegalArgumentException windowManager remove view");
        }
    }

    static boolean isNavBarPresent(FloatViewManager manager) {
        return manager.hasNavBar;
    }

    /**
     * Same as removeView but removes the window at once.
     */
    private void removeViewImmediate(View view) {
        try {
            FloatLog.info(TAG, "removeViewImmediate: " + view);
            getWindowManager().removeViewImmediate(view);
        } catch (IllegalArgumentException e) {
            FloatLog.error(TAG, "IllegalArgumentException windowManager remove view Immediate");
        }
    }

    static int[] getPositions(FloatViewManager manager) {
        return manager.positions;
    }

    static int getOrientation(FloatViewManager manager) {
        return manager.orientation;
    }

    static int getRotation(FloatViewManager manager) {
        return manager.rotation;
    }

    static int getVisibleMode(FloatViewManager manager) {
        return manager.visibleMode;
    }

    static AppOpsManager getAppOpsManager(FloatViewManager manager) {
        return manager.appOpsManager;
    }

    static void enableImmersiveMode(FloatViewManager manager) {
        manager.immersiveMode = true;
    }

    /**
     * Set the entire visibility state of navigationBar
     */
    private void setNavigationBarVisible(boolean isNavigationBarVisible) {
        FloatLog.info(TAG, "setNavigationBarVisible:isNavigationBarVisible=" + isNavigationBarVisible);
        if (floatView == null) {
            return;
        }
        // With unchanged visibility the method continues only if the bottom bar height no longer
        // fits, e.g. after the orientation changed.
        if (navBarVisible == isNavigationBarVisible) {
            // Same visibility: go on only when the bottom bar height no longer matches
            int dimen = getNavBarDimenId();
            boolean heightChanged = false;
            if (dimen > 0) {
                int barDimen = context.getResources().getDimensionPixelSize(dimen);
                heightChanged = bottomNavBarHeight
                        != ((!navBarVisible || (!ScreenUtils.isNavBarAlwaysBottom() && orientation != Configuration.ORIENTATION_PORTRAIT)) ? 0 : barDimen);
            }
            if (!heightChanged) {
                return;
            }
        }
        navBarVisible = isNavigationBarVisible;
        updateNavBarSize();
        // Lowest allowed y with no bar: above the keyboard and floatViewOffset when the keyboard
        // is shown, else half the float height above the screen bottom.
        int positionY = screenSize.y - (inputMethodShown ? inputMethodHeight + floatViewOffset : floatView.getFloatHeight() / 2);
        int positionX = screenSize.x - (int) getPaddingRight();
        FloatLog.info(TAG, LogHelper.newBuilder("setNavigationBarVisible: mNavBarHeightY: ").append(bottomNavBarHeight).toString());
        if (navBarVisible) {
            // A bar appearing that would cover the view pushes it up and records the push. E.g.
            // height 2340, half height 80, bar 126: limit 2134; y 2300 gives delta 166 and moves
            // to 2134.
            if (positions[1] > positionY - bottomNavBarHeight) {
                pendingAdjust = true;
                pendingOrientation = orientation;
                pendingDeltaY = positions[1] - (positionY - bottomNavBarHeight);
                updateFloatPosition(positions[0], positionY - bottomNavBarHeight);
            } else if (positions[0] > positionX - sideNavBarWidth) {
                pendingAdjust = true;
                pendingOrientation = orientation;
                pendingDeltaX = positions[0] - (positionX - sideNavBarWidth);
                updateFloatPosition(positionX - sideNavBarWidth, positions[1]);
            } else if (pendingAdjust && pendingOrientation == orientation) {
                pendingAdjust = false;
                updateFloatPosition(positions[0] + pendingDeltaX, positions[1] + pendingDeltaY);
                pendingDeltaX = 0;
                pendingDeltaY = 0;
            }
        } else if (pendingAdjust && pendingOrientation == orientation) {
            pendingAdjust = false;
            updateFloatPosition(positions[0] + pendingDeltaX, positions[1] + pendingDeltaY);
            pendingDeltaX = 0;
            pendingDeltaY = 0;
        } else {
            // Otherwise keep the view out of the gesture area, recording the push the same way.
            float paddingBottom = getPaddingBottom();
            if (((float) positions[1]) > (((float) (screenSize.y)) - paddingBottom) - ((float) (gestureNavHeight))) {
                pendingAdjust = true;
                pendingOrientation = orientation;
                pendingDeltaY = positions[1] - (int) ((((float) (screenSize.y)) - paddingBottom) - ((float) gestureNavHeight));
                updateFloatPosition(positions[0], (int) ((((float) (screenSize.y)) - paddingBottom) - ((float) gestureNavHeight)));
            }
        }
        // The range is recomputed after the move, so ratios saved later refer to the new bar
        // state.
        recalculateEnableSize();
    }

    static void markRotationChanged(FloatViewManager manager) {
        manager.rotationChanged = true;
    }

    static void clearCutoutTestView(FloatViewManager manager) {
        manager.cutoutTestView = null;
    }

    static void setInputMethodHeight(FloatViewManager manager, int height) {
        manager.inputMethodHeight = height;
    }

    static void setNavBarEnabled(FloatViewManager manager, boolean enabled) {
        manager.navBarEnabled = enabled;
    }

    /**
     * Applies a visibility; when showing and the alpha level changed since last time, the float
     * window is removed and added again with fresh params.
     */
    private void setViewVisible(boolean isVisible) {
        if (floatView != null && containerView != null) {
            int newAlpha = floatView.getAlphaLevel();
            FloatLog.info(TAG, "setViewVisible | isVisible: " + isVisible + " oldAlp = " + oldAlpha + " newAlpha = " + newAlpha);
            if (isVisible && oldAlpha != newAlpha) {
                removeViewImmediate(floatView);
                WindowManager.LayoutParams params = floatView.createLayoutParams(positions);
                reAddView(floatView, params);
            }
            oldAlpha = newAlpha;
            floatView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            containerView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    static void setImmersiveOffset(FloatViewManager manager, int offset) {
        manager.immersiveOffset = offset;
    }

    static void setRotation(FloatViewManager manager, int rotation) {
        manager.rotation = rotation;
    }

    static void setVisibleMode(FloatViewManager manager, int mode) {
        manager.visibleMode = mode;
    }

    /**
     * Waits for a usable keyboard height: a stored height not above twice the bottom bar height is
     * retried every 50 ms up to 3 times, then replaced by softKeyboardHeight. E.g. bar 126 gives a
     * threshold of 252; it reads the stored field and does not query the keyboard.
     */
    static void retryInputMethodLayout(FloatViewManager manager) {
        int height = manager.inputMethodHeight;
        int minHeight = manager.bottomNavBarHeight * 2;
        // The keyboard height may not be reported yet: retry a few times before using the default
        if (height <= minHeight && manager.retryCount < 3) {
            manager.retryCount++;
            manager.handler.postDelayed(manager.retryRunnable, 50L);
            return;
        }
        if (height <= minHeight && manager.retryCount >= 3) {
            height = manager.softKeyboardHeight;
            manager.inputMethodHeight = height;
        } else {
            manager.retryCount = 0;
        }
        // Records the height and the current point as the return point, then re-clamps above the
        // keyboard.
        manager.lastInputMethodHeight = height;
        manager.lastPositions[0] = manager.positions[0];
        manager.lastPositions[1] = manager.positions[1];
        manager.updateFloatPosition(manager.positions[0], manager.positions[1]);
    }

    /**
     * Default for enable_navbar: frontFpTrikey 1 gives 0, other nonzero values give 1, and 0 uses
     * isVariantB (true gives 0).
     */
    static int getDefaultNavBarState(FloatViewManager manager) {
        int state = 1;
        if (frontFpTrikey != 0) {
            if (frontFpTrikey == 1) {
                state = 0;
            }
        } else {
            state = VelneTecUtils.isVariantB() ? 0 : 1;
        }
        return state;
    }

    static int queryInputMethodHeight(FloatViewManager manager) {
        return manager.getInputMethodHeight();
    }

    /**
     * The bar is either on the side (landscape, not always at the bottom) or at the bottom; a
     * hidden bar gives 0 for both. Sizes stay unchanged when the dimension id is 0.
     */
    private void updateNavBarSize() {
        int dimen = getNavBarDimenId();
        if (dimen > 0) {
            int barDimen = context.getResources().getDimensionPixelSize(dimen);
            sideNavBarWidth = (navBarVisible && !ScreenUtils.isNavBarAlwaysBottom() && orientation != Configuration.ORIENTATION_PORTRAIT) ? barDimen : 0;
            bottomNavBarHeight = (!navBarVisible || ((!ScreenUtils.isNavBarAlwaysBottom() && orientation != Configuration.ORIENTATION_PORTRAIT)) ? 0 : barDimen);
        }
    }

    static void updateEnableSizeOf(FloatViewManager manager) {
        manager.updateEnableSize();
    }

    /**
     * Cancels a pending run first, then posts the GC task 2000 ms later on handler.
     */
    public final void scheduleGc() {
        cancelGc();
        handler.postDelayed(VelneTecUtils.getGcTask(), 2000);
    }

    public final void cancelGc() {
        handler.removeCallbacks(VelneTecUtils.getGcTask());
    }

    /**
     * Drag move: clamps with snapToEdge true and updates only the float window; the container is
     * updated by its own callers.
     */
    public final void updatePosition(int positionX, int positionY) {
        if (checkPosition(positionX, positionY, true)) {
            FloatView floatView = this.floatView;
            if (floatView == null || containerView == null) {
                FloatLog.info(TAG, "updateFloatView | mFloatView or mAbstractView is null");
            } else {
                WindowManager.LayoutParams floatParams = floatView.createLayoutParams(positions);
                updateViewLayoutSafely(floatView, floatParams);
            }
        }
    }

    public final GuideView getGuideView() {
        return guideView;
    }

    public final boolean isFloatViewAdded() {
        return floatView != null;
    }

    public final FloatView getFloatView() {
        return floatView;
    }

    /**
     * True only after showGuide has built and shown the guide.
     */
    public final boolean hasGuideView() {
        return guideView != null && guideShown;
    }

    /**
     * Shows the guide at most once per arming; nav bar state is refreshed first because the guide
     * is built from it.
     */
    public final boolean showGuide() {
        if (!needShowGuide || guideShown) {
            return false;
        }
        initNavBar();
        guideView = new GuideView(navBarEnabled, navBarVisible, prefs);
        guideView.show();
        guideShown = true;
        needShowGuide = false;
        VelneTecUtils.collapsePanels(context);
        return true;
    }

    public final boolean isSuperPowerModeOn() {
        FloatLog.info(TAG, LogHelper.newBuilder("isSuperPowerModeOn = ").append(superPowerModeOn).toString());
        return superPowerModeOn;
    }

    /**
     * Relays out on orientation, rotation, fold or screen size changes, then rescales the position
     * to the new screen.
     */
    public final void onConfigurationChanged(Configuration newConfig) {
        boolean configurationChanged;
        boolean isScreenSizeChange;
        FloatLog.info(TAG, LogHelper.newBuilder("onConfigurationChanged mScreenOrientation = ").append(orientation).append(" newConfig.orientation = ").append(newConfig.orientation).append(" isRotationChange = ").append(rotationChanged).toString());
        // rotationChanged forces this path even when the orientation value is unchanged, such as a
        // turn from one landscape side to the other.
        if (orientation != newConfig.orientation || rotationChanged) {
            configurationChanged = true;
        } else {
            configurationChanged = false;
        }
        // On foldables a fold state change counts as a size change; displayMode is updated on
        // every call.
        if (ScreenUtils.isFoldable()) {
            int currentDisplayMode = ScreenUtils.getFoldState();
            if (currentDisplayMode != displayMode) {
                isScreenSizeChange = true;
            } else {
                isScreenSizeChange = false;
            }
            FloatLog.info(TAG, " isScreenSizeChange " + isScreenSizeChange + " mDisplayMode: " + displayMode + "currentDisplayMode:" + currentDisplayMode);
            displayMode = currentDisplayMode;
        } else {
            isScreenSizeChange = false;
        }
        boolean isLayoutChange = configurationChanged || isScreenSizeChange;
        // The diff is taken before lastConfig is replaced below.
        int diff = lastConfig.diff(newConfig);
        // Orientation path: re-init and re-add the windows, then read the screen size again after
        // addViewToWin.
        if (configurationChanged) {
            screenChanged = true;
            init();
            addViewToWin(screenChanged);
            lastConfig = newConfig;
            FloatLog.info(TAG, "ScreenOrientationChange recalculateScreenSize");
            recalculateScreenSize();
            if (positions != null && positions.length > 1) {
                updateFloatPosition(positions[0], positions[1]);
            }
        } else if ((diff & ActivityInfo.CONFIG_SCREEN_SIZE) != 0 || newConfig.screenHeightDp != lastConfig.screenHeightDp
                || newConfig.screenWidthDp != lastConfig.screenWidthDp || isScreenSizeChange) {
            screenChanged = true;
            lastConfig = newConfig;
            FloatLog.info(TAG, "onConfigurationChanged recalculateScreenSize");
            init();
            addViewToWin(screenChanged);
            if (positions != null && positions.length > 1) {
                updateFloatPosition(positions[0], positions[1]);
            }
        }
        // Rescaling runs only for orientation, rotation or fold changes, not for a pure dp size
        // change.
        if (floatView != null && isLayoutChange) {
            // Keeps the rotation the observer already set; otherwise reads it from the display.
            if (!rotationChanged) {
                rotation = getWindowManager().getDefaultDisplay().getRotation();
            }
            rotationChanged = false;
            recalculateScreenSize();
            int newOrientation = newConfig.orientation;
            // Only go on once the screen size matches the new orientation
            boolean sizeMatches = (newOrientation == Configuration.ORIENTATION_PORTRAIT && screenSize.y > screenSize.x)
                    || (newOrientation == Configuration.ORIENTATION_LANDSCAPE && screenSize.x > screenSize.y);
            // Returns with the orientation unchanged, so a later call with the updated size does
            // the rescale.
            if (!sizeMatches) {
                return;
            }
            orientation = newOrientation;
            updateNavBarSize();
            statusBarHeight = VelneTecUtils.getStatusBarHeight();
            // Snapshot of the old range and offsets before they are recomputed; scalePosition
            // needs both sets.
            oldEnableSizeX = enableSizeX;
            oldEnableSizeY = enableSizeY;
            oldOffsetX = offsetX;
            oldOffsetY = offsetY;
            offsetX = getPaddingLeft();
            offsetY = getPaddingTop();
            recalculateEnableSize();
            FloatLog.info(TAG, LogHelper.newBuilder("onConfigurationChanged, mEnableSizeX: ").append(enableSizeX).append(" mEnableSizeY: ").append(enableSizeY).append(" mOldEnableSizeX: ").append(oldEnableSizeX).append(" mOldEnableSizeY: ").append(oldEnableSizeY).toString());
            // The return point is rescaled too, so hiding the keyboard later lands on the new
            // screen.
            lastPositions = scalePosition(lastPositions[0], lastPositions[1]);
            // With the keyboard shown the last measured height is restored and the rescaled return
            // point is clamped above the keyboard.
            if (inputMethodShown) {
                inputMethodHeight = lastInputMethodHeight;
                updateFloatPosition(lastPositions[0], lastPositions[1]);
            } else {
                int[] scaledPosition = scalePosition(positions[0], positions[1]);
                updateFloatPosition(scaledPosition[0], scaledPosition[1]);
            }
            // Reports the new orientation as a JSON tag through HiReporter.
            if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                HiReporter.reportWithJson(130, context, "{ORIENTATION:PORTRAIT}");
            } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                HiReporter.reportWithJson(130, context, "{ORIENTATION:LANDSCAPE}");
            } else {
                FloatLog.info(TAG, "onConfigurationChanged other");
            }
        }
    }

    /**
     * Maps modes 1, 2, 3, 4 to FeatureConfig modes 3, 4, 5, 6, also updating a shown guide; any
     * other value is ignored. E.g. newMode 2 sets mode 4.
     */
    public final void onModeChanged(int newMode) {
        if (newMode != 1) {
            if (newMode != 2) {
                if (newMode != 3) {
                    if (newMode == 4) {
                        FeatureConfig.getInstance().setMode(6);
                        if (guideShown && guideView != null) {
                            guideView.updateGuideMode(6);
                        }
                    }
                } else {
                    FeatureConfig.getInstance().setMode(5);
                    if (guideShown && guideView != null) {
                        guideView.updateGuideMode(5);
                    }
                }
            } else {
                FeatureConfig.getInstance().setMode(4);
                if (guideShown && guideView != null) {
                    guideView.updateGuideMode(4);
                }
            }
        } else {
            FeatureConfig.getInstance().setMode(3);
            if (guideShown && guideView != null) {
                guideView.updateGuideMode(3);
            }
        }
    }

    public final void onInputMethodChange(boolean isShown) {
        FloatLog.info(TAG, "onInputMethodChange:isShown=" + isShown + " mFloatView " + (floatView == null ? "gone" : "visible"));
        // Only a real change is handled; any pending keyboard retry is dropped and its count
        // reset.
        if (inputMethodShown != isShown) {
            inputMethodShown = isShown;
            retryCount = 0;
            handler.removeCallbacks(retryRunnable);
            if (floatView != null) {
                if (isShown) {
                    // In portrait the measured height may lag, so layout is deferred through the
                    // 50 ms retry.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        retryCount++;
                        handler.postDelayed(retryRunnable, 50);
                    } else {
                        // In landscape the fixed landscape keyboard height is used, so layout
                        // happens at once after saving the return point.
                        lastPositions[0] = positions[0];
                        lastPositions[1] = positions[1];
                        updateFloatPosition(positions[0], positions[1]);
                    }
                } else {
                    // On hide the height goes to 0 and the view goes back to the return point if
                    // it was moved.
                    inputMethodHeight = 0;
                    FloatLog.info(TAG, LogHelper.newBuilder("onInputMethodChange:mInputMethodHeight=").append(inputMethodHeight).toString());
                    if (!(positions[0] == lastPositions[0] && positions[1] == lastPositions[1])) {
                        updateFloatPosition(lastPositions[0], lastPositions[1]);
                    }
                }
                HiReporter.reportWithJson(132, context, isShown ? "{VISIBILITY:visible}" : "{VISIBILITY:gone}");
            }
        }
    }

    @Override
    public final void onEnabledChanged(boolean isEnabled) {
        // TalkBack on sets bit 4, which hides the views while holdFlag includes that bit.
        setVisibleFlag(4, !isEnabled);
    }

    /**
     * Reports the raw position as a grid cell of 8 columns and 12 rows of the screen. E.g. x 540
     * of 1080 gives ceil(4.0) = 4; a zero screen size gives 0.5.
     */
    public final void reportPositionMoving() {
        double widthRatio;
        double heightRatio;
        if (screenSize.x > 0) {
            widthRatio = Math.ceil(8.0f * (((float) positions[0]) / ((float) screenSize.x)));
        } else {
            widthRatio = 0.5d;
        }
        if (screenSize.y > 0) {
            heightRatio = Math.ceil(12.0f * (((float) positions[1]) / ((float) screenSize.y)));
        } else {
            heightRatio = 0.5d;
        }
        FloatSizeInfo sizeInfo = new FloatSizeInfo();
        sizeInfo.setScaleX(widthRatio);
        sizeInfo.setScaleY(heightRatio);
        sizeInfo.setWidth(screenSize.x);
        sizeInfo.setHeight(screenSize.y);
        sizeInfo.setOrientation(orientation);
        HiReporter.reportWithJson(140, context, sizeInfo.toJson());
    }

    /**
     * Replaces the whole mask, dropping bits 2 and 4, and does not touch the views.
     */
    public final void resetVisibility() {
        visibilityFlags = VelneTecUtils.isKeyguardLocked(context) ? 1 : 0;
        FloatLog.info(TAG, LogHelper.newBuilder("resetVisibility: ").append(visibilityFlags).toString());
    }

    /**
     * Ends a drag: drops any pending bar push, saves the position as ratios of the movable range
     * and reports them bucketed 8 by 12. E.g. x 540, offsetX 80, range 920 give 0.5 and bucket 4.
     * A zero range saves 0.5.
     */
    public final void reportPositionEnd() {
        double widthRatio;
        double heightRatio;
        pendingAdjust = false;
        if (enableSizeX > 0.0f) {
            widthRatio = (positions[0] - offsetX) / enableSizeX;
        } else {
            widthRatio = 0.5d;
        }
        if (enableSizeY > 0.0f) {
            heightRatio = (positions[1] - offsetY) / enableSizeY;
        } else {
            heightRatio = 0.5d;
        }
        prefs.setScale((float) widthRatio, (float) heightRatio);
        double widthBucket = Math.ceil(widthRatio * 8.0d);
        double heightBucket = Math.ceil(heightRatio * 12.0d);
        FloatSizeInfo sizeInfo = new FloatSizeInfo();
        sizeInfo.setScaleX(widthBucket);
        sizeInfo.setScaleY(heightBucket);
        sizeInfo.setWidth(screenSize.x);
        sizeInfo.setHeight(screenSize.y);
        sizeInfo.setOrientation(orientation);
        HiReporter.reportWithJson(139, context, sizeInfo.toJson());
        // The drag end becomes the return point for the next keyboard hide.
        lastPositions[0] = positions[0];
        lastPositions[1] = positions[1];
    }

    public final void setFullScreen(boolean isImmersiveFullScreen, boolean isFromNotification) {
        // Immersive full screen sets bit 2.
        setVisibleFlag(2, !isImmersiveFullScreen);
        boolean isKeyguardLocked = FeatureConfig.getInstance().isKeyguardLocked();
        FloatLog.info(TAG, "setFullScreen:isImmersiveFullScreen=" + isImmersiveFullScreen + "isKeyguardLocked = " + isKeyguardLocked);
        // The toast shows once ever, tracked by toast_fullscreen, and never while locked or when
        // triggered from a notification.
        if (isImmersiveFullScreen && !isKeyguardLocked && !isFromNotification && !prefs.getBoolean("toast_fullscreen", false)) {
            Toast.makeText(context, R.string.toast_fullscreen, Toast.LENGTH_LONG).show();
            prefs.putBoolean("toast_fullscreen", true);
        }
    }

    /**
     * Changes which bits hide the views; it only hides and never shows, even when the new mask no
     * longer matches any bit.
     */
    public final void setHoldFlag(int holdFlag) {
        this.holdFlag = holdFlag;
        if ((holdFlag & visibilityFlags) != 0) {
            setViewVisible(false);
        }
    }

    public final void updateNavBarVisible(boolean minNavigationBar) {
        // The bar counts as visible only when it is enabled and minNavigationBar is false.
        setNavigationBarVisible((!navBarEnabled || minNavigationBar) ? false : true);
    }

    /**
     * Locked: attach the system UI listener; unlocked and visible: remove it; unlocked and not
     * visible: leave it as it is.
     */
    public final void setSystemUiListener(boolean isKeyguard) {
        View view = floatView;
        if (view != null) {
            if (isKeyguard) {
                FloatLog.info(TAG, "setOnSystemUiVisibilityChangeListener isLock");
                floatView.setOnSystemUiVisibilityChangeListener(systemUiListener);
            } else if (view.getVisibility() == View.VISIBLE) {
                floatView.setOnSystemUiVisibilityChangeListener(null);
                FloatLog.info(TAG, "setOnSystemUiVisibilityChangeListener(null);");
            } else {
                FloatLog.info(TAG, "setOnSystemUiVisibilityChangeListener is other");
            }
        }
    }

    public final void setSuperPowerModeOn(boolean on) {
        superPowerModeOn = on;
    }

    /**
     * Sets or clears one bit and reapplies visibility only when the mask changes; calls before the
     * windows exist are dropped. E.g. flags 1 and setVisibleFlag(4, false) give 5, hidden while
     * holdFlag is -1.
     */
    public final void setVisibleFlag(int flag, boolean isVisible) {
        if (floatView != null && containerView != null) {
            int tempVisible = visibilityFlags;
            if (!isVisible) {
                tempVisible |= flag;
            } else {
                tempVisible &= ~flag;
            }
            FloatLog.info(TAG, "setViewVisible isVisible: " + isVisible + " flag = " + flag + " mVisible = " + visibilityFlags + " tempVisible = " + tempVisible + "mHoldFlag = " + holdFlag);
            if (tempVisible != visibilityFlags) {
                visibilityFlags = tempVisible;
                setViewVisible((holdFlag & tempVisible) == 0);
            }
        }
    }

    /**
     * setVisibleFlag on the dock's own thread, for callers on other threads such as the binder
     * and the fold listener.
     */
    public final void postStateChange(int flag, boolean isVisible) {
        View view = floatView;
        if (view != null && containerView != null) {
            // Dropped when the windows do not exist.
            view.post(new ApplyStateRunnable(this, isVisible, flag));
        }
    }

    /**
     * Clears guide state without dismissing a guide view that is showing.
     */
    public final void reset() {
        needShowGuide = false;
        guideShown = false;
        guideView = null;
    }

    /**
     * Starts the feature: reads the power save property, registers observers, then runs init and
     * addViewToWin.
     */
    public final void registerObservers() {
        superPowerModeOn = SystemPropertiesEx.getBoolean("sys.super_power_save", false);
        pendingAdjust = false;
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("enable_navbar"), false, navBarSettingObserver);
        ContentResolverEx.registerContentObserver(context.getContentResolver(), Settings.Global.getUriFor("navigationbar_is_min"), false, navBarMinObserver, -1);
        appOpsManager.startWatchingMode("android:system_alert_window", context.getPackageName(), overlayOpListener);
        VelneTecUtils.registerRotateObserver(rotateObserver);
        // Read before init because initNavBar clears screenChanged.
        boolean isRealFullScreen = screenChanged;
        init();
        addViewToWin(isRealFullScreen);
    }

    /**
     * Stops the feature: unregisters what registerObservers registered and removes both windows;
     * the cutout test window is not removed here.
     */
    public final void removeViewFromWin() {
        // With prefs loaded and the feature setting off, the guide is re-armed while the guide
        // count is below 3.
        if (!(prefs == null || VelneTecSettings.isVelneTecOpen(context.getContentResolver()))) {
            prefs.putBoolean("needShowGuide", prefs.getGuideCount() < 3);
        }
        TalkBackController.getInstance().unregisterListener(this);
        context.getContentResolver().unregisterContentObserver(navBarSettingObserver);
        context.getContentResolver().unregisterContentObserver(navBarMinObserver);
        appOpsManager.stopWatchingMode(overlayOpListener);
        // The rotate observer is unregistered by reflection, and a lookup or call failure is
        // absorbed by invokeMethodSafely.
        HwCompatUtils.invokeMethodSafely(
                HwCompatUtils.findMethod(WindowManagerEx.class, "unregisterRotateObserver", IHwRotateObserver.class),
                WindowManagerEx.class, rotateObserver);
        visibleMode = AppOpsManager.MODE_DEFAULT;
        if (floatView == null || containerView == null) {
            FloatLog.info(TAG, "removeViewFromWin | mFloatView or mAbstractView is null");
        } else {
            // The container is removed before the float view, and both fields are cleared so the
            // next addViewToWin rebuilds them.
            removeView(containerView);
            removeView(floatView);
            containerView = null;
            floatView = null;
        }
        // The guide survives when screenChanged is set.
        if (guideView != null && !screenChanged) {
            guideView.dismiss();
            guideView = null;
        }
    }

    /**
     * Moves the container window to the current positions; does nothing before both windows exist.
     */
    public final void updateAbstractView() {
        if (floatView == null || containerView == null) {
            FloatLog.info(TAG, "updateAbstractView | mFloatView or mAbstractView is null");
            return;
        }
        WindowManager.LayoutParams params = containerView.createContainerParams(positions);
        updateViewLayoutSafely(containerView, params);
    }

    /**
     * Reacts only when navigationbar_is_min changed; the bar then counts as visible only if
     * enabled and not minimized.
     */
    public final void updateNavigationBarMin() {
        FloatLog.info(TAG, "updateNavigationBarMin");
        int status = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
        FloatLog.info(TAG, "navBarstatus = " + status);
        if (navBarStatus != status) {
            navBarStatus = status;
            boolean isHideNavBar = status != 0;
            setNavigationBarVisible(navBarEnabled && !isHideNavBar);
            return;
        }
        FloatLog.info(TAG, "mNavBarStatus is same.");
    }
}
