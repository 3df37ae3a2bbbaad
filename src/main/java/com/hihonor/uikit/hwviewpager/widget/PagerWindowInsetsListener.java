/*
 * Lets the pager apply window insets itself and, when any remain, gives those same insets to every
 * child. It then reports back, per side, the smallest amount any child left unconsumed.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

final class PagerWindowInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * Reused on every call instead of allocating a new Rect.
     */
    private final Rect tempRect;
    final HwViewPager pager;

    PagerWindowInsetsListener(HwViewPager hwViewPager) {
        pager = hwViewPager;
        tempRect = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
        // Consumed insets are returned without visiting the children.
        if (applied.isConsumed()) {
            return applied;
        }
        Rect rect = tempRect;
        rect.left = applied.getSystemWindowInsetLeft();
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        int childCount = pager.getChildCount();
        // Each child gets the pager's insets, not what earlier children left. A top of 50 that one
        // child consumes to 0 and another leaves at 50 is reported as 0.
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
