/*
 * Recomputes the floating view's layout whenever window insets arrive. It uses the display
 * cutout's safe inset on the side the current rotation faces as the manager's immersive offset,
 * then re-applies the stored position. The insets are always returned unchanged, so this listener
 * only observes them and never consumes them.
 */
package com.hihonor.android.FloatTasks.views;

import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import java.util.Locale;

import velnetec.FloatLog;

final class FloatViewInsetsListener implements View.OnApplyWindowInsetsListener {
    final FloatViewManager manager;

    FloatViewInsetsListener(FloatViewManager floatViewManager) {
        this.manager = floatViewManager;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // A null insets object is logged and handed back as is.
        if (windowInsets == null) {
            FloatLog.error("FloatViewManager", "onApplyWindowInsetsListener,windowInsets == null");
            return windowInsets;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        FloatLog.info("FloatViewManager", "onApplyWindowInsets, cutout: " + displayCutout);
        // Nothing is recalculated unless a cutout is present and the manager already has a window
        // manager.
        if (!(displayCutout == null || FloatViewManager.getWindowManager(this.manager) == null)) {
            FloatViewManager.updateScreenSize(this.manager);
            // The current alpha is read and written straight back, so it is re-applied under the
            // refreshed screen size.
            FloatViewManager.setCurrentAlpha(this.manager, FloatViewManager.getCurrentAlpha(this.manager));
            FloatViewManager.enableImmersiveMode(this.manager);
            FloatLog.info("FloatViewManager", String.format(Locale.ROOT, "SafeInsetTop %d, SafeInsetBottom %d, SafeInsetLeft %d, SafeInsetRight %d", displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom(), displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight()));
            // Rotations 0, 90 and 270 take the top, left and right inset; any other value keeps the
            // previous safe inset.
            if (FloatViewManager.getRotation(this.manager) == Surface.ROTATION_0) {
                // For example, in ROTATION_0 with a safe inset top of 80 px, the immersive offset
                // becomes 80.
                FloatViewManager.setImmersiveOffset(this.manager, displayCutout.getSafeInsetTop());
            } else if (FloatViewManager.getRotation(this.manager) == Surface.ROTATION_90) {
                FloatViewManager.setImmersiveOffset(this.manager, displayCutout.getSafeInsetLeft());
            } else if (FloatViewManager.getRotation(this.manager) != Surface.ROTATION_270) {
                FloatLog.info("FloatViewManager", "onApplyWindowInsets, and others");
            } else {
                FloatViewManager.setImmersiveOffset(this.manager, displayCutout.getSafeInsetRight());
            }
            // The enabled size is updated after the offset, and the stored position pair (index 0
            // and 1) is applied last, so the view is placed against the new offset.
            FloatViewManager.updateEnableSizeOf(this.manager);
            this.manager.updatePosition(FloatViewManager.getPositions(this.manager)[0], FloatViewManager.getPositions(this.manager)[1]);
        }
        return windowInsets;
    }
}
