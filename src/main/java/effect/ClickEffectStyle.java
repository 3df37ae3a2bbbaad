/*
 * Value object for the pressed highlight; the colour is fixed at construction and only the corner
 * radius can change.
 */
package effect;

/**
 * The look of a view's pressed highlight: its colour and corner radius in pixels.
 */
public final class ClickEffectStyle {
    private int color;

    /**
     * Starts at 0 until setCornerRadius is called.
     */
    private float cornerRadius;

    public ClickEffectStyle(int color) {
        this.color = color;
    }

    public final int getColor() {
        return color;
    }

    public final float getCornerRadius() {
        return cornerRadius;
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
}
