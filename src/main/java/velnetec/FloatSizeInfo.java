/*
 * Mutable holder for a size, per-axis scale factors and an orientation. It is filled through
 * setters and serialized by toJson into a flat JSON object whose values are all strings.
 */
package velnetec;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FloatSizeInfo {
    private int height;

    private int width;

    private double scaleX;

    private double scaleY;

    private int orientation;

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public final void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final String toJson() {
        // Scale and size are each packed into one comma-joined string. For example, width 1080,
        // height 2340, scale 1.0 and 1.0, and orientation 0 yield SCALE "1.0,1.0", SIZE
        // "1080,2340" and ORIENTATION "0".
        Map<String, String> map = new LinkedHashMap<>(3);
        map.put("SCALE", this.scaleX + "," + this.scaleY);
        map.put("SIZE", this.width + "," + this.height);
        map.put("ORIENTATION", String.valueOf(this.orientation));
        return new JSONObject(map).toString();
    }
}
