/*
 * Builds and drives a pager of gesture tutorial pages, each with a title, a description and a
 * video. The constructor picks a video set for the device's fold state and stores it in a static
 * array; the adapters' page count and the auto-advance task both read that array. initViews
 * installs the adapters, the dot indicator and this page listener. startPlayback rewinds to page 0
 * and plays it. Finished videos post a task that either advances the page or replays the video.
 * Page events record the current page and start its video when scrolling settles. stopPlayback
 * pauses all videos, and release drops the views and the context.
 */
package app.navigation;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.config.HwCompatUtils;
import app.velnetec.ScreenUtils;
import app.util.LogHelper;
import com.hihonor.android.FloatTasks.R;
import com.hihonor.android.FloatTasks.TalkBackController;
import com.hihonor.android.FloatTasks.settings.FlexibleViewPager;
import com.hihonor.android.FloatTasks.widget.HwTextureView;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;

import velnetec.FloatLog;
import velnetec.VelneTecUtils;

public final class NavigationCoverController implements com.hihonor.uikit.hwviewpager.widget.OnPageChangeListener {
    /**
     * These four arrays are parallel, with four entries each: index 0 back, 1 home, 2 overview, 3
     * move. A page index selects the entry at the same index from every array.
     */
    private static final int[] GESTURE_TITLES = {R.string.gesture_back, R.string.gesture_home, R.string.gesture_overview, R.string.gesture_move};
    private static final int[] NORMAL_VIDEOS = {R.raw.back_video, R.raw.home_video, R.raw.task_video, R.raw.move_video};
    private static final int[] INWARD_FOLD_VIDEOS = {R.raw.back_video_fold, R.raw.home_video_fold, R.raw.task_video_fold, R.raw.move_video_fold};
    private static final int[] OUT_FOLD_VIDEOS = {R.raw.back_video_out_fold, R.raw.home_video_out_fold, R.raw.task_video_out_fold, R.raw.move_video_out_fold};
    /**
     * Static, so it is shared by every controller. Each constructor call with a non-null context
     * replaces it, and getCount and AutoAdvanceTask read whichever set was stored last.
     */
    private static int[] sVideoResIds;
    private Context mContext;
    /**
     * Holds one video view per page. bindVideo fills an entry as each page is built, so entries
     * stay null until then, and release sets the whole array to null.
     */
    private HwTextureView[] mCovers;
    private int[] mDescriptionIds;
    private Handler mHandler;
    private FlexibleViewPager mViewPager;
    private FlexibleViewPager mTextViewPager;
    /**
     * Set by startPlayback and cleared by stopPlayback. While it is false, playVideo does nothing.
     */
    private boolean mPlaybackEnabled = false;
    private int mCurrentPage = 0;
    // cleared once the user starts dragging; while set, finished videos advance to the next page
    private boolean mAutoAdvance = true;
    // texts are shown in a separate pager kept in sync with the video pager
    private boolean mSplitPager = false;
    /**
     * A single listener shared by all covers, so any finished video schedules the same
     * auto-advance check.
     */
    private MediaPlayer.OnCompletionListener mCompletionListener = new VideoCompletionListener(this);

    public NavigationCoverController(Context context) {
        int[] videoIds;
        // A null context leaves every field unset, including the handler and the cover array.
        if (context == null) {
            return;
        }
        this.mContext = context;
        this.mHandler = new Handler();
        // Listed in the same order as the titles. Traced through getDescriptionRes, types 1, 2, 5
        // and 7 give func_touch, func_drag, func_hold_slide and func_hold_release.
        this.mDescriptionIds = new int[]{getDescriptionRes(1), getDescriptionRes(2), getDescriptionRes(5), getDescriptionRes(7)};
        this.mSplitPager = ScreenUtils.isLandscape() && !VelneTecUtils.isTablet();
        // The fold-specific sets apply only on a foldable device that is not a vertical inward
        // fold and whose fold display mode equals 1. Inward folds get one set, and all other folds
        // get the out-fold set.
        if (HwCompatUtils.isFoldable() && !HwFoldScreenManagerEx.isVerticalInwardFoldDevice() && HwCompatUtils.getFoldDisplayMode() == 1) {
            if (HwFoldScreenManagerEx.isInwardFoldDevice()) {
                videoIds = INWARD_FOLD_VIDEOS;
            } else {
                videoIds = OUT_FOLD_VIDEOS;
            }
        } else {
            videoIds = NORMAL_VIDEOS;
        }
        sVideoResIds = videoIds;
        if (this.mCovers == null) {
            // Sized to the video count, which is four for every set.
            this.mCovers = new HwTextureView[sVideoResIds.length];
        }
    }

    /**
     * i must lie within 0..3 because it indexes the titles, the descriptions and, inside
     * bindVideo, the video list. The view is inflated without a parent so the pager adapter can
     * add it itself.
     */
    public static View createCoverView(NavigationCoverController navigationCoverController, int i) {
        View coverView = LayoutInflater.from(navigationCoverController.mContext).inflate(R.layout.layout_settings_cover, null);
        HwTextView titleView = (HwTextView) coverView.findViewById(R.id.tvGesture);
        HwTextView summaryView = (HwTextView) coverView.findViewById(R.id.tvSummary);
        titleView.setText(GESTURE_TITLES[i]);
        summaryView.setText(navigationCoverController.mDescriptionIds[i]);
        ScreenUtils.applySafeInsetsPadding(titleView);
        ScreenUtils.applySafeInsetsPadding(summaryView);
        navigationCoverController.bindVideo(coverView, i);
        return coverView;
    }

    /**
     * Builds the same title and summary as createCoverView but binds no video, so no cover entry
     * is recorded for these pages.
     */
    public static View createTextCoverView(NavigationCoverController navigationCoverController, int i) {
        View coverView = LayoutInflater.from(navigationCoverController.mContext).inflate(R.layout.layout_settings_cover_text, null);
        HwTextView titleView = (HwTextView) coverView.findViewById(R.id.tvGesture);
        HwTextView summaryView = (HwTextView) coverView.findViewById(R.id.tvSummary);
        titleView.setText(GESTURE_TITLES[i]);
        summaryView.setText(navigationCoverController.mDescriptionIds[i]);
        ScreenUtils.applySafeInsetsPadding(titleView);
        ScreenUtils.applySafeInsetsPadding(summaryView);
        return coverView;
    }

    /**
     * Runs when a cover finishes preparing. It starts the video, then pauses it and seeks to the
     * start if it is not on the current page, so only the current page keeps playing. Unlike
     * playVideo, it does not check mPlaybackEnabled.
     */
    public static void playCover(NavigationCoverController navigationCoverController, int i) {
        HwTextureView[] covers = navigationCoverController.mCovers;
        if (covers == null) {
            return;
        }
        covers[i].start();
        if (i != navigationCoverController.mCurrentPage) {
            navigationCoverController.mCovers[i].pause();
            navigationCoverController.mCovers[i].seekToStart();
        }
    }

    static boolean isAutoAdvance(NavigationCoverController navigationCoverController) {
        return navigationCoverController.mAutoAdvance;
    }

    static int getCurrentPage(NavigationCoverController navigationCoverController) {
        return navigationCoverController.mCurrentPage;
    }

    static Handler getHandler(NavigationCoverController navigationCoverController) {
        return navigationCoverController.mHandler;
    }

    static FlexibleViewPager getViewPager(NavigationCoverController navigationCoverController) {
        return navigationCoverController.mViewPager;
    }

    static void setCurrentPage(NavigationCoverController navigationCoverController, int i) {
        navigationCoverController.mCurrentPage = i;
    }

    static void restartVideo(NavigationCoverController navigationCoverController, int i) {
        navigationCoverController.playVideo(i);
    }

    static int[] getVideoResIds() {
        return sVideoResIds;
    }

    // maps a gesture type to the string describing its function
    private static int getDescriptionRes(int gestureType) {
        int func;
        // Maps in two steps: gesture type to a function code, then code to a string. For example,
        // 5 or 6 gives 4 and then func_hold_slide, 7 gives 2 and then func_hold_release, and any
        // unlisted type gives 0 and then func_none.
        if (gestureType != 1) {
            if (gestureType != 2) {
                if (gestureType != 5 && gestureType != 6) {
                    if (gestureType != 7) {
                        func = 0;
                    } else {
                        func = 2;
                    }
                } else {
                    func = 4;
                }
            } else {
                func = 3;
            }
        } else {
            func = 1;
        }
        return func != 1 ? func != 2 ? func != 3 ? func != 4 ? R.string.func_none : R.string.func_hold_slide : R.string.func_hold_release : R.string.func_drag : R.string.func_touch;
    }

    private void bindVideo(View view, int i) {
        // Replaces any earlier view stored for this index, so a rebuilt page takes over control of
        // its slot.
        this.mCovers[i] = (HwTextureView) view.findViewById(R.id.operate_video);
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // video plays straight from the app's resources.
        this.mCovers[i].setVideoUri(Uri.parse(LogHelper.newBuilder("android.resource://").append(this.mContext.getPackageName()).append("/").append(sVideoResIds[i]).toString()));
        this.mCovers[i].setCompletionListener(this.mCompletionListener);
        // Each cover gets its own prepared listener carrying its index, so playCover knows which
        // page became ready.
        this.mCovers[i].setPreparedListener(new VideoPreparedListener(this, i));
    }

    private void playVideo(int i) {
        // Starts page i and pauses and rewinds every other cover. Null entries are skipped for
        // pages not built yet; those get started later through playCover once they are prepared.
        if (this.mPlaybackEnabled) {
            HwTextureView[] covers = this.mCovers;
            if (covers == null) {
                return;
            }
            for (int index = 0; index < covers.length; index++) {
                HwTextureView hwTextureView = covers[index];
                if (hwTextureView != null) {
                    if (index == i) {
                        hwTextureView.start();
                    } else {
                        hwTextureView.pause();
                        this.mCovers[index].seekToStart();
                    }
                }
            }
        }
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
        // The first drag clears auto-advance and returns without playing anything. Later drags
        // fall to the logging branch, and auto-advance stays off until startPlayback sets it
        // again.
        if (state == 1 && this.mAutoAdvance) {
            if (this.mAutoAdvance) {
                this.mAutoAdvance = false;
                return;
            }
            return;
        }
        // State 0 plays the video of the page recorded by onPageSelected.
        if (state == 0) {
            playVideo(this.mCurrentPage);
        } else {
            FloatLog.info("NavigationViewPager", "onPageScrollStateChanged state other");
        }
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.OnPageChangeListener
    public final void onPageSelected(int position) {
        FloatLog.info("NavigationViewPager", "onPageSelected " + position);
        // Only records the page. Playback waits for the settled scroll state, so a fling across
        // several pages starts only the final page's video.
        if (this.mCurrentPage == position) {
            return;
        }
        this.mCurrentPage = position;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.OnPageChangeListener
    public final void onPageScrolled(float offset, int position, int offsetPixels) {
        // With a single pager there is nothing to keep in sync.
        if (!this.mSplitPager) {
            return;
        }
        // When the two pagers report different current items, both are realigned to mCurrentPage.
        if (this.mViewPager != null && this.mTextViewPager != null && this.mViewPager.getCurrentItem() != this.mTextViewPager.getCurrentItem()) {
            this.mViewPager.setCurrentItem(this.mCurrentPage);
            this.mTextViewPager.setCurrentItem(this.mCurrentPage, false);
        }
    }

    public final void initViews(View view) {
        // Runs only once per pager. Later calls are ignored until release clears mViewPager.
        if (this.mViewPager == null && view != null) {
            FloatLog.info("NavigationViewPager", "init view");
            this.mViewPager = (FlexibleViewPager) view.findViewById(R.id.viewPager);
            if (this.mSplitPager) {
                this.mTextViewPager = (FlexibleViewPager) view.findViewById(R.id.text_viewPager);
            }
            // getIdentifier returns 0 when no such theme exists, and in that case the context
            // keeps its current theme. The theme is set before the adapters inflate any pages.
            int identifier = this.mContext.getResources().getIdentifier("androidhnext:style/Theme.Magic", null, null);
            if (identifier != 0) {
                this.mContext.setTheme(identifier);
            }
            if (TalkBackController.getInstance().isTalkBackEnabled()) {
                // The root announces that the feature is unavailable instead.
                this.mViewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                String unavailableText = this.mContext.getString(R.string.application_is_unavailable, this.mContext.getString(R.string.float_dock_name));
                if (this.mSplitPager) {
                    ((RelativeLayout) view.findViewById(R.id.root)).setContentDescription(unavailableText);
                    this.mTextViewPager.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                } else {
                    ((LinearLayout) view.findViewById(R.id.root)).setContentDescription(unavailableText);
                }
            }
            if (this.mSplitPager) {
                // In split mode the text pager gets text-only pages. The video pager gets pages
                // that hold only the video, bound through bindVideo.
                this.mTextViewPager.setAdapter(new CoverPagerAdapter(new CoverPageFactory(this, 0)));
                this.mViewPager.setAdapter(new CoverPagerAdapter(i -> {
                    View videoView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_settings_cover_video, null);
                    bindVideo(videoView, i);
                    return videoView;
                }));
                this.mTextViewPager.setCurrentItem(this.mCurrentPage);
                if (this.mViewPager != null && this.mTextViewPager != null) {
                    // Touches on the text pager are forwarded to the video pager by
                    // CoverTouchListener.
                    this.mTextViewPager.setOnTouchListener(new CoverTouchListener(this));
                }
            } else {
                this.mViewPager.setAdapter(new CoverPagerAdapter(new CoverPageFactory(this, 1)));
            }
            // Keeps every other page attached, three when there are four videos. As a result,
            // every page is built and bound, and all cover entries get filled.
            this.mViewPager.setOffscreenPageLimit(sVideoResIds.length - 1);
            HwDotsPageIndicator hwDotsPageIndicator = (HwDotsPageIndicator) view.findViewById(R.id.page_indicator);
            hwDotsPageIndicator.setViewPager(this.mViewPager);
            // Scroll and selection events from the video pager reach this controller through the
            // indicator.
            hwDotsPageIndicator.setPageChangeListener(this);
            this.mViewPager.setCurrentItem(this.mCurrentPage);
        }
    }

    public final void stopPlayback() {
        // Requires initViews to have run. Clearing the flag also stops later playVideo calls, from
        // settled scrolls or replays, from starting a video.
        if (this.mViewPager != null && this.mCovers != null) {
            this.mPlaybackEnabled = false;
            for (HwTextureView hwTextureView : this.mCovers) {
                if (hwTextureView != null) {
                    hwTextureView.pause();
                }
            }
        }
    }

    public final void startPlayback() {
        // Does nothing before initViews has set the video pager.
        if (this.mViewPager == null) {
            return;
        }
        if (!this.mAutoAdvance) {
            this.mAutoAdvance = true;
        }
        this.mPlaybackEnabled = true;
        // Jumps back to page 0 without animation and updates mCurrentPage first, so the play call
        // below and later page events use page 0.
        if (this.mCurrentPage != 0) {
            this.mCurrentPage = 0;
            this.mViewPager.setCurrentItem(0, false);
        }
        playVideo(this.mCurrentPage);
    }

    public final void release() {
        // A second call only logs, because the cover array is already null.
        if (this.mCovers == null) {
            FloatLog.info("NavigationViewPager", "stopLoading mCovers is null, load has stoped");
            return;
        }
        FloatLog.info("NavigationViewPager", "stop play");
        this.mCovers = null;
        this.mViewPager = null;
        this.mContext = null;
    }
}
