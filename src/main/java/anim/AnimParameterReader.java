/*
 * Turns a node, property and parameter name into a resource name under the scene's prefix. It
 * looks that name up in the app package by the resource type that the requested value type maps
 * to, then reads the value. A missing resource and a failed read both end as
 * ParameterInvalidException, so callers handle one checked exception.
 */
package anim;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;

import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

/**
 * Reads the parameters of one animation scene from the app's resources. A parameter is the
 * resource named scene_node_property_param: a float item, an integer or an interpolator.
 */
public final class AnimParameterReader {
    private final Context context;

    private final String sceneName;

    public AnimParameterReader(Context context, String sceneName) {
        this.context = context;
        this.sceneName = sceneName;
    }

    /**
     * The parameter as a Float, an Integer or an Interpolator, as type asks.
     *
     * @throws ParameterInvalidException when the scene has no such parameter
     */
    public final Object getParameter(String node, String property, String param, AnimScene.TypeValue type)
            throws ParameterInvalidException {
        // Example: scene "dock", node "button", property "scale" and param "start" give
        // "dock_button_scale_start".
        String name = sceneName + "_" + node + "_" + property + "_" + param;
        Resources res = context.getResources();
        // TYPE_FLOAT searches dimen resources because a float item declared with that type is read
        // with getFloat. Any type other than float or int is looked up as an interpolator.
        String resType = type == AnimScene.TypeValue.TYPE_FLOAT ? "dimen"
                : type == AnimScene.TypeValue.TYPE_INT ? "integer" : "interpolator";
        int id = res.getIdentifier(name, resType, context.getPackageName());
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        if (id == 0) {
            throw new ParameterInvalidException("no " + resType + " " + name);
        }
        try {
            if (type == AnimScene.TypeValue.TYPE_FLOAT) {
                return res.getFloat(id);
            }
            if (type == AnimScene.TypeValue.TYPE_INT) {
                return res.getInteger(id);
            }
            return AnimationUtils.loadInterpolator(context, id);
        } catch (Resources.NotFoundException e) {
            // The message keeps the resource name, so the failing parameter can be found from the
            // exception alone.
            throw new ParameterInvalidException(name + ": " + e.getMessage());
        }
    }
}
