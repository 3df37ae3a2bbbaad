/*
 * Builds the page view shown at a given pager position.
 */
package app.navigation;

import android.view.View;

interface CoverFactory {
    View createPage(int i);
}
