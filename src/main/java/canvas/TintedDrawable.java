/*
 * Declares a final subclass of BaseDrawable that adds no members, so it behaves exactly like its
 * parent.
 */
package canvas;

public final class TintedDrawable extends BaseDrawable {
}
