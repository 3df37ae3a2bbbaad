/*
 * Static screen helpers for fold-capable displays, safe-inset padding and display size. The class
 * initializer parses fold panel sizes from a system property once. isFoldable reports whether that
 * parse produced an array, so every fold query depends on it. foldState is a cached display mode
 * changed through setFoldState. getFoldScreenSize maps it to one stored width/height pair, swapped
 * in landscape. Real display size comes from the default display's real metrics.
 */
package app.velnetec;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;

import app.config.HwCompatUtils;
import velnetec.FloatLog;

public final class ScreenUtils {
    /**
     * Read once at class load; a null value makes applySafeInsetsPadding do nothing.
     */
    public static final Rect safeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
    private static final String logTag = ScreenUtils.class.getSimpleName();
    /**
     * Starts from HwCompatUtils and is then read and written only through the synchronized
     * accessors.
     */
    private static int foldState = HwCompatUtils.getFoldDisplayMode();
    private static int[] foldScreenSizes = null;

    static {
        // Sizes are read only when MAGIC_SDK_INT is at least 19 and the device reports foldable;
        // otherwise foldScreenSizes stays null and isFoldable returns false.
        if (Build.VERSION.MAGIC_SDK_INT >= 19) {
            final boolean isFoldable = HwCompatUtils.isFoldable();
            FloatLog.info(logTag, "isFoldable: " + isFoldable);
            if (isFoldable) {
                try {
                    String foldDisp = SystemPropertiesEx.get("msc.config.fold_disp");
                    if (foldDisp != null) {
                        FloatLog.info(logTag, "readFoldScreenSize sFoldScreenSizes = " + foldDisp);
                        // comma-separated list; only entries 0, 2, 4 and 5 are used
                        String[] foldSizes = foldDisp.split(",");
                        // Fewer than six entries leaves the array null. A non-numeric entry sends
                        // control to the catch, which resets it to null even after a partial fill.
                        if (foldSizes.length >= 6) {
                            foldScreenSizes = new int[6];
                            foldScreenSizes[2] = Integer.parseInt(foldSizes[2]);
                            foldScreenSizes[4] = Integer.parseInt(foldSizes[4]);
                            foldScreenSizes[0] = Integer.parseInt(foldSizes[0]);
                            foldScreenSizes[5] = Integer.parseInt(foldSizes[5]);
                        }
                    }
                } catch (NumberFormatException e) {
                    FloatLog.error(logTag,"parse screen size error");
                    foldScreenSizes = null;
                }
            }
        }
    }

    private ScreenUtils() {

    }

    public static void applySafeInsetsPadding(View view) {
        if (view == null) {
            return;
        }

        Rect insets = safeInsets;
        if (insets == null) {
            return;
        }

        // Padding is added only in portrait, on top of the existing left and right padding, so
        // each call adds the insets again.
        int orientation = view.getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        view.setPadding(view.getPaddingLeft() + insets.left, view.getPaddingTop(),
                view.getPaddingRight() + insets.right, view.getPaddingBottom());
    }

    public static synchronized int getFoldState() {
        return foldState;
    }

    /**
     * 获取折叠屏尺寸
     * @return 当前折叠屏尺寸
     */
    public static Point getFoldScreenSize() {
        Point size = new Point(0, 0);
        if (isFoldable()) {
            // Example: with entries 2, 4 and 5 equal to 2200, 1100 and 2400, state 1 gives 1100 by
            // 2400, states 2 and 3 give 2200 by 2400, and any other state leaves 0 by 0.
            switch (getFoldState()) {
                case 1:
                    size.set(foldScreenSizes[4], foldScreenSizes[5]);
                    break;
                case 2:
                case 3:
                    size.set(foldScreenSizes[2], foldScreenSizes[5]);
                    break;
                default:
            }

            // In landscape a taller-than-wide size is swapped so x holds the longer side.
            if (isLandscape() && size.y > size.x) {
                size.set(size.y, size.x);
            }
        }

        return size;
    }

    public static boolean isFoldable() {
        return foldScreenSizes != null;
    }

    public static boolean isFoldedInward() {
        // Uses the live mode from HwCompatUtils rather than the cached foldState.
        return isFoldable() && HwCompatUtils.getFoldDisplayMode() == 1
                && !HwFoldScreenManagerEx.isVerticalInwardFoldDevice();
    }

    public static boolean isLandscape() {
        int orientation = VelneTecApp.getInstance().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNavBarAlwaysBottom() {
        final int defaultOrientation =
                SystemPropertiesEx.getInt("msc.panel.orientation", 0);
        FloatLog.info(logTag, "isNavBarAlwaysBottom defaultOrientation: " + defaultOrientation);
        // A panel orientation property of 90 or 270, or an inward fold, counts as the bar staying
        // at the bottom; the property defaults to 0.
        return defaultOrientation == 90 || defaultOrientation == 270 || isFoldedInward();
    }

    public static synchronized void setFoldState(int state) {
        foldState = state;
    }

    public static Point getRealDisplaySize() {
        Context context = VelneTecApp.getAppContext();
        Point outSize = new Point(0, 0);
        // Without an app context the size is reported as 0 by 0.
        if (context == null) {
            return outSize;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = context.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        // Real metrics give the full display size without subtracting system decoration areas.
        display.getRealMetrics(metrics);
        outSize.set(metrics.widthPixels, metrics.heightPixels);
        return outSize;
    }
}
