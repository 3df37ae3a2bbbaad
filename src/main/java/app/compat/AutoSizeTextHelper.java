/*
 * Shrinks a TextView's font in fixed steps until its text fits a width or a line limit. On a
 * bounded height it may then lower the line limit and set a minimum height. A measuring caller
 * passes the limits and height mode to autoSize, and setMinHeights, called beforehand, feeds the
 * minimum-height step. One TextPaint is reused and re-copied from the view on each call, and the
 * chosen size and line limit are written back into the TextView, so later calls start from that
 * changed state.
 */
package app.compat;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public final class AutoSizeTextHelper {
    /**
     * Each search starts at maxTextSize, subtracts stepSize per try and stops at the minTextSize
     * floor, all in pixels.
     */
    private float maxTextSize;
    private float minTextSize;
    private float stepSize;

    /**
     * When true, sizing runs only if the view has a line limit other than Integer.MAX_VALUE, and
     * for limits other than one, fit is judged by line count instead of single-line width.
     */
    private boolean checkMaxLines;
    private TextView textView;

    // TextPaint used for text size computing, lazy-loaded
    private TextPaint paint;
    private StaticLayout layout;

    /**
     * Used only when above zero, so the default 0 leaves the view's minimum height untouched.
     */
    private int singleLineMinHeight;
    private int multiLineMinHeight;

    public AutoSizeTextHelper(float maxTextSize, float minTextSize, float stepSize,
                              boolean checkMaxLines, TextView textView) {
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
        this.stepSize = stepSize;
        this.checkMaxLines = checkMaxLines;
        this.textView = textView;
    }

    public final void autoSize(int widthLimit, int heightLimit, int heightMode) {
        int maxTextViewWidth = this.textView.getMaxWidth();
        int maxTextViewHeight = this.textView.getMaxHeight();

        int maxWidth;
        // A max of -1 means no limit; otherwise the smaller value wins, e.g. view max 300 and
        // limit 400 gives 300.
        if(maxTextViewWidth == -1 || maxTextViewWidth >= widthLimit) {
            maxWidth = widthLimit;
        } else {
            maxWidth = maxTextViewWidth;
        }

        int maxHeight;
        if(maxTextViewHeight == -1 || maxTextViewHeight >= heightLimit) {
            maxHeight = heightLimit;
        } else {
            maxHeight = maxTextViewHeight;
        }

        int targetWidth = maxWidth - this.textView.getTotalPaddingLeft() - this.textView.getTotalPaddingRight();

        if(targetWidth < 0) {
            return;
        }
        if(this.paint == null) {
            this.paint = new TextPaint();
        }

        // Copying the view's paint each call keeps its typeface and flags current while sizes
        // change only on this copy.
        this.paint.set(this.textView.getPaint());

        if(!this.checkMaxLines || this.textView.getMaxLines() != Integer.MAX_VALUE) {

            // With a step of zero the loop below could never end, so sizing is skipped unless both
            // values are positive.
            if(this.minTextSize > 0 && this.stepSize > 0) {

                float targetTextSize = this.maxTextSize;
                CharSequence text = this.textView.getText();

                TransformationMethod transformationMethod = this.textView.getTransformationMethod();
                if(transformationMethod != null) {

                    // The width check measures the transformed text as displayed, while the
                    // line-count check below lays out the raw text.
                    text = transformationMethod.getTransformation(text, this.textView);
                }
                // Shrink the text size step by step until it fits or the minimum is reached
                while(true) {
                    this.paint.setTextSize(targetTextSize);
                    float currentLineWidth = this.paint.measureText(text.toString());
                    boolean exceed;
                    if(this.checkMaxLines && this.textView.getMaxLines() != 1) {
                        CharSequence textViewText = this.textView.getText();
                        int lineCount = textViewText == null ? 0 : StaticLayout.Builder.obtain
                                (textViewText, 0, textViewText.length(), this.paint, targetWidth).build().getLineCount();
                        exceed = lineCount > this.textView.getMaxLines();
                    } else {
                        exceed = currentLineWidth > targetWidth;
                    }

                    // Stops at the first size that fits or once the size is no longer above the
                    // minimum; e.g. max 20, min 12, step 3 tries 20, 17, 14, 11, and the clamp
                    // below raises 11 to 12.
                    if(!exceed || !(targetTextSize > this.minTextSize)) {
                        break;
                    }
                    targetTextSize -= this.stepSize;
                }

                if(targetTextSize < this.minTextSize) {
                    targetTextSize = this.minTextSize;
                }

                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);

                // An unspecified height mode gives no height to fit, so only the width-based size
                // is applied.
                if(heightMode == View.MeasureSpec.UNSPECIFIED) {
                    return;
                }

                int maxLines = this.textView.getMaxLines();
                if(maxLines > 1) {
                    int textWidth = maxWidth - this.textView.getTotalPaddingLeft() - this.textView.getTotalPaddingRight();
                    int textHeight = maxHeight - this.textView.getExtendedPaddingBottom() - this.textView.getExtendedPaddingTop();
                    if(textHeight <= 0) {
                        return;
                    }
                    this.layout = new StaticLayout(this.textView.getText(), this.paint, textWidth, Layout.Alignment.ALIGN_NORMAL, this.textView
                            .getLineSpacingMultiplier(), this.textView.getLineSpacingExtra(), false);
                    int lineCount = this.layout.getLineCount();
                    // When the laid-out text is taller than the space, one line is dropped from
                    // the limit; e.g. maxLines 3 laying out to 3 lines sets maxLines to 2, and the
                    // next call reads that new limit.
                    if(this.layout.getHeight() > textHeight && lineCount > 1 && lineCount <= maxLines + 1) {
                        this.textView.setMaxLines(lineCount - 1);
                    }
                    if(lineCount <= 1 && this.singleLineMinHeight > 0) {

                        // The minimum height is capped at the available text height.
                        this.textView.setMinHeight(textHeight > this.singleLineMinHeight ? this.singleLineMinHeight : textHeight);
                    }
                    if(lineCount > 1 && this.multiLineMinHeight > 0) {
                        this.textView.setMinHeight(textHeight > this.multiLineMinHeight ? this.multiLineMinHeight : textHeight);
                    }
                }
            }
        }
    }

    public final void setMinHeights(int singleLineMinHeight, int multiLineMinHeight) {
        this.singleLineMinHeight = singleLineMinHeight;
        this.multiLineMinHeight = multiLineMinHeight;
    }
}
