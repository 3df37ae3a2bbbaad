/*
 * Robolectric shadow of Resources.Theme that takes over resolveAttribute. One attribute id is
 * answered from a framework dimension. Every other lookup goes to the real theme code unchanged,
 * so only that attribute's result differs from the stock host.
 */
package com.hihonor.android.FloatTasks;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in: the maker's framework resources, which this host (Robolectric's Android) lacks.
 * Their theme attribute 33620213, the corner radius of the guide's settings link, resolves to a
 * framework dimension; every other attribute goes to the real theme. Registered for every run in
 * robolectric.properties.
 */
@Implements(Resources.Theme.class)
public class ShadowMakerTheme {
    private static final int LINK_CORNER_RADIUS_ATTR = 33620213;

    @RealObject
    private Resources.Theme realTheme;

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        if (resid == LINK_CORNER_RADIUS_ATTR) {
            int dimen = android.R.dimen.system_app_widget_inner_radius;
            realTheme.getResources().getValue(dimen, outValue, true);
            // Set explicitly so that callers reading the resource id, and not just the data, see
            // the framework dimension.
            outValue.resourceId = dimen;
            return true;
        }
        // The @Direct reflector call runs the real method and skips this shadow. Calling
        // realTheme.resolveAttribute here would come back into this method and recurse.
        return reflector(ThemeReflector.class, realTheme).resolveAttribute(resid, outValue, resolveRefs);
    }

    @ForType(Resources.Theme.class)
    interface ThemeReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
