/*
 * Groups three kinds of static helpers used by the app's views. Fold support comes from a system
 * property and a secure setting, and an observer can watch that setting for changes. Each
 * reflection lookup accepts a null from the step before it, so findClass, findMethod and
 * invokeMethodSafely chain without checks in between. The styling helpers build a themed context,
 * a pressed highlight colour, pressed and hovered backgrounds, hover colours that depend on night
 * mode, and a pointer icon drawn to a view's size.
 */
package app.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.PointerIcon;
import android.view.View;

import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.VelneTecApp;
import com.hihonor.android.os.SystemPropertiesEx;

import effect.ClickEffectStyle;
import velnetec.FloatLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Platform checks and reflection helpers. Every lookup that fails gives null instead of throwing.
 */
public final class HwCompatUtils {
    private static final String TAG = "HwCompatUtils";

    private static final String FOLD_DISPLAY_MODE = "hn_fold_display_mode";

    private HwCompatUtils() {
    }

    /**
     * A device is foldable when the platform describes its fold screen sizes.
     */
    public static boolean isFoldable() {
        // The default is the empty string, so an unset property counts as not foldable.
        return !SystemPropertiesEx.get("msc.config.fold_disp", "").isEmpty();
    }

    /**
     * The current fold display mode, 0 when the device is not foldable or the setting is unset.
     */
    public static int getFoldDisplayMode() {
        // The setting is read only on foldable devices. An unset setting also yields 0 through the
        // default argument.
        if (!isFoldable()) {
            return 0;
        }
        // Uses the application context, so callers need no context of their own.
        return Settings.Secure.getInt(VelneTecApp.getAppContext().getContentResolver(), FOLD_DISPLAY_MODE, 0);
    }

    public static void registerFoldDisplayObserver(ContentResolver resolver, ContentObserver observer) {
        // notifyForDescendants is false, so only this exact setting's URI triggers the observer.
        resolver.registerContentObserver(Settings.Secure.getUriFor(FOLD_DISPLAY_MODE), false, observer);
    }

    public static void unregisterFoldDisplayObserver(ContentResolver resolver, ContentObserver observer) {
        // Removes the observer from every URI it was registered for, not only the fold setting.
        resolver.unregisterContentObserver(observer);
    }

    public static Class<?> findClass(String className) {
        try {
            // forName also initialises the class. Catching LinkageError turns failed loading or
            // static initialisation into a null result as well.
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            FloatLog.error(TAG, "class not found: " + className);
            return null;
        }
    }

    /**
     * A public method, inherited ones included.
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        // A null from a failed findClass passes straight through, so lookups can be chained.
        if (cls == null) {
            return null;
        }
        try {
            // getMethod sees only public methods but searches superclasses and interfaces.
            // Parameter types must match exactly, so an int parameter needs int.class, not
            // Integer.class.
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            FloatLog.error(TAG, "method not found: " + name);
            return null;
        }
    }

    /**
     * A method declared by the class itself, of any access.
     */
    public static Method findDeclaredMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(name, parameterTypes);
            // Made accessible here, so a private method found this way can later be called through
            // invokeMethodSafely.
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException | SecurityException e) {
            FloatLog.error(TAG, "declared method not found: " + name);
            return null;
        }
    }

    /**
     * Invokes the method on target (ignored for a static method). Returns its result, or null
     * when the method is null or the call fails.
     */
    public static Object invokeMethodSafely(Method method, Object target, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            // A static method ignores target. Wrong argument count or types, or an exception
            // thrown by the method itself (wrapped in InvocationTargetException), all return null.
            // A void method also returns null, so null does not by itself mean failure.
            return method.invoke(target, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            FloatLog.error(TAG, "invoke failed: " + method.getName());
            return null;
        }
    }

    /**
     * The widget kit's styleables: each lists its attributes in the index order its control reads.
     */
    public static final int[] BANNER_STYLEABLE = R.styleable.HwDotsPageIndicator;

    public static final int[] CHECK_BOX_STYLEABLE = R.styleable.HwCheckBox;

    public static final int[] HN_TEXT_STYLEABLE = R.styleable.HnText;

    public static final int[] RADIO_GROUP_STYLEABLE = R.styleable.HnRadioGroup;

    public static final int[] SHADOW_TYPE_STYLEABLE = R.styleable.HnShadow;

    private static final String PLATFORM_BUILD_CLASS = "com.hihonor.android.os.Build";

    /**
     * ARGB colours. The day hover is translucent black with alpha 0x0D; the night hover is
     * translucent white with alpha 0x1A, twice the day alpha.
     */
    private static final int HOVER_COLOR_DAY = 0x0D000000;

    private static final int HOVER_COLOR_NIGHT = 0x1AFFFFFF;

    /**
     * In milliseconds, used for both the fade in and the fade out of the pressed layer.
     */
    private static final int CLICK_EFFECT_FADE_DURATION = 100;

    /**
     * The caller's context when its theme names the control's style, else that context with the
     * control's own theme laid over it.
     */
    public static Context resolveThemedContext(Context context, int defStyleAttr, int themeResId) {
        TypedValue value = new TypedValue();
        // A defStyleAttr of 0 skips the check and always wraps. If the caller's theme resolves the
        // attribute, the caller's styling wins and no wrapper is made.
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }

    /**
     * The pressed highlight in the theme's highlight colour; the caller sets the corner radius.
     */
    public static ClickEffectStyle obtainClickEffectStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // With a one-entry attribute array, index 0 is colorControlHighlight. It is looked up in
        // attrs, then in the defStyleAttr style, then in the theme. If none defines it,
        // HOVER_COLOR_DAY is used.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.colorControlHighlight}, defStyleAttr, 0);
        ClickEffectStyle style = new ClickEffectStyle(typedArray.getColor(0, HOVER_COLOR_DAY));
        // The TypedArray is recycled right after the one read, because it must not be used once
        // recycled.
        typedArray.recycle();
        return style;
    }

    /**
     * A background that fades in a rounded rectangle of the style while pressed.
     */
    public static Drawable createAnimatedGradientDrawable(Context context, ClickEffectStyle style) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(style.getColor());
        pressed.setCornerRadius(style.getCornerRadius());
        StateListDrawable drawable = new StateListDrawable();
        // Only the pressed state has a layer, so in every other state the list shows nothing and
        // the fades run between nothing and the highlight.
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.setEnterFadeDuration(CLICK_EFFECT_FADE_DURATION);
        drawable.setExitFadeDuration(CLICK_EFFECT_FADE_DURATION);
        return drawable;
    }

    /**
     * A rounded rectangle in the hover colour of the given night mode, shown while hovered.
     */
    public static StateListDrawable createStateDrawable(Context context, float cornerRadius, int nightModeMask) {
        GradientDrawable hovered = new GradientDrawable();
        hovered.setColor(getHoverColor(nightModeMask));
        hovered.setCornerRadius(cornerRadius);
        StateListDrawable drawable = new StateListDrawable();
        // As with the pressed background, only the hovered state draws; in any other state the
        // drawable is empty.
        drawable.addState(new int[] {android.R.attr.state_hovered}, hovered);
        return drawable;
    }

    /**
     * The night bits of the configuration's ui mode.
     */
    public static int getNightModeMask(Context context) {
        // The result is UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * The hover colour of the current night mode.
     */
    public static int getNightModeColor(Context context) {
        return getHoverColor(getNightModeMask(context));
    }

    private static int getHoverColor(int nightModeMask) {
        // Only UI_MODE_NIGHT_YES selects the night colour; UNDEFINED falls back to the day colour
        // like NO.
        return nightModeMask == Configuration.UI_MODE_NIGHT_YES ? HOVER_COLOR_NIGHT : HOVER_COLOR_DAY;
    }

    /**
     * A pointer that takes the view's shape: its size with the given corner radii, in color,
     * hot spot in the middle.
     */
    public static PointerIcon getAnimatedPointerIcon(View view, int radiusX, int radiusY, int nightModeMask,
            int color) {
        // Both sides are clamped to at least 1 because createBitmap rejects a zero size. A view
        // that is not yet laid out therefore gets a 1x1 icon.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawRoundRect(0, 0, width, height, radiusX, radiusY, paint);
        // The hot spot sits at the bitmap's centre. For example, a 200x80 view puts the pointer
        // position at 100, 40 of the shape.
        return PointerIcon.create(bitmap, width / 2.0f, height / 2.0f);
    }

    /**
     * The platform's value of a name constant (a public static field of its Build class), or null
     * where the platform has none.
     */
    public static Object getNameConstant(String name) {
        Class<?> cls = findClass(PLATFORM_BUILD_CLASS);
        if (cls == null) {
            return null;
        }
        try {
            // getField finds public fields, inherited ones included, and get(null) reads the
            // static value. A primitive constant comes back boxed, such as an int as Integer.
            return cls.getField(name).get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            FloatLog.error(TAG, "constant not found: " + name);
            return null;
        }
    }
}
