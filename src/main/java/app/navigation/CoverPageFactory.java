/*
 * Chooses which page layout the pager adapter builds for each position. Type 0 builds text-only
 * pages for the separate text pager. Any other type builds full pages with a title, a summary and
 * a bound video.
 */
package app.navigation;

import android.view.View;

public final class CoverPageFactory implements CoverFactory {
    // 0 creates text-only pages, any other value full cover pages with video
    public final int type;
    public final NavigationCoverController controller;

    public CoverPageFactory(NavigationCoverController navigationCoverController, int i) {
        this.type = i;
        this.controller = navigationCoverController;
    }

    @Override // app.navigation.CoverFactory
    public final View createPage(int i) {
        switch (this.type) {
            case 0:
                return NavigationCoverController.createTextCoverView(this.controller, i);
            default:
                return NavigationCoverController.createCoverView(this.controller, i);
        }
    }
}
