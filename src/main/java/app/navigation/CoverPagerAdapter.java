package app.navigation;

import android.view.View;
import android.view.ViewGroup;

/**
 * One page per video, so the page count follows the static video list.
 */
final class CoverPagerAdapter extends com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter {
    private CoverFactory factory;

    CoverPagerAdapter(CoverFactory factory) {
        this.factory = factory;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter
    public final void destroyItem(ViewGroup container, int i, Object obj) {
        // Pages are the Views returned by instantiateItem, so only those are removed.
        if (obj instanceof View) {
            container.removeView((View) obj);
        }
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter
    public final int getCount() {
        return NavigationCoverController.getVideoResIds().length;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter
    public final Object instantiateItem(ViewGroup container, int i) {
        // The page is added to the container and also returned as its key, which isViewFromObject
        // compares by identity.
        View page = this.factory.createPage(i);
        container.addView(page);
        return page;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
