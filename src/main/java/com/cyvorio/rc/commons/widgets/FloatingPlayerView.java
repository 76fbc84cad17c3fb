/*
 * A floating mini player that shows the current track's cover inside a ring progress bar and can
 * widen to reveal play/pause and close controls. It fetches the player service once at init and
 * registers a listener whose callbacks update the progress ring, swap the play and pause icons,
 * start or stop the cover's spin and load new cover art. Tapping the cover widens a collapsed
 * player; tapping it again once widened opens the audio page. One ValueAnimator runs forward to
 * expand and in reverse to collapse, and it shares isCollapsed and currentWidth with expand() and
 * collapse().
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.FloatingPlayerChangeListener;
import com.cyvorio.rc.commons.services.FloatingPlayerService;

public class FloatingPlayerView extends LinearLayout {
    private FloatingLayout mainLayout;
    private FrameLayout playerLayout;
    private AnnularProgressBar progressBar;
    private ImageView songCover;
    private FrameLayout playLayout;
    private ImageView playIcon;
    private ImageView pauseIcon;
    private ImageView closeIcon;
    private ValueAnimator animator;

    /**
     * True while only the cover shows; the animator's callbacks read it to pick the direction of
     * the position shift and whether to hide or show the controls.
     */
    private boolean isCollapsed = true;
    /**
     * Player width in dp as last applied by the animator, from 48 collapsed to 140 expanded; each
     * frame shifts the position by the difference from this value.
     */
    private int currentWidth = 48;
    private FloatingPlayerService playerService;

    private RotateAnimation rotateAnimation;

    /**
     * Handed to the service's observer; each callback forwards to one private update method of
     * this view.
     */
    FloatingPlayerChangeListener playerListener = new FloatingPlayerChangeListener() {
        @Override
        public void onProgressChange(long progress, long maxProgress) {
            updateProgress(progress, maxProgress);
        }

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            updatePlayState(isPlaying);
        }

        @Override
        public void onPlay() {
            startRotate();
        }

        @Override
        public void onPause() {
            stopRotate();
        }

        @Override
        public void onSectionChanged(String cover) {
            loadCover(cover);
        }
    };

    public FloatingPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatingPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_floating_player, this);

        // The service is looked up from the application context under a custom service name and
        // cast directly; the click handlers and the attach and detach hooks all go through this
        // one reference.
        playerService = (FloatingPlayerService) BaseApp.getAppContext().getSystemService("com.knownbox.parent_floating_player_service");
        // The listener is registered here and again on each attach, and removed on detach so the
        // app-wide service does not hold a dead view. Service callbacks drive progress, play state,
        // rotation and cover.
        playerService.getObserver().addListener(playerListener);
        mainLayout = (FloatingLayout) findViewById(R.id.layout_main);
        playerLayout = (FrameLayout) findViewById(R.id.layout_player);
        progressBar = (AnnularProgressBar) findViewById(R.id.progress_bar);
        songCover = (ImageView) findViewById(R.id.iv_song_cover);
        playLayout = (FrameLayout) findViewById(R.id.layout_play);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        pauseIcon = (ImageView) findViewById(R.id.iv_pause);
        closeIcon = (ImageView) findViewById(R.id.iv_close);

        // When the container fires its un-intercept callback, an expanded player collapses and a
        // collapsed one is left as it is.
        mainLayout.setOnUnInterceptListener(new FloatingLayout.OnUnInterceptListener() {
            @Override
            public void onUnIntercept() {
                collapseIfExpanded();
            }
        });
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerService.togglePlay();
            }
        });
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerService.pausePlayback();
                playerService.closePlayer();
            }
        });
        songCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A first tap on a collapsed player only widens it; the audio page opens only from
                // the expanded state.
                if (isCollapsed) {
                    expand();
                } else {
                    playerService.openAudioPage();
                }
            }
        });
        // Sets the starting control visibility to match isCollapsed, which is true at
        // construction, so the controls start hidden.
        if (isCollapsed) {
            playLayout.setVisibility(GONE);
            closeIcon.setVisibility(GONE);
        } else {
            playLayout.setVisibility(VISIBLE);
            closeIcon.setVisibility(VISIBLE);
        }

        // Spins the cover about its own center one full turn every 3.6 seconds at a constant
        // speed, repeating until cleared, with a 10 ms start offset.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lirInterpolator = new LinearInterpolator();  //设置匀速旋转
        rotateAnimation.setInterpolator(lirInterpolator);
        rotateAnimation.setDuration(60 * 60);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setStartOffset(10);

        // Animates the player width from 48 to 140 dp over 250 ms after a 300 ms delay; expand()
        // runs it forward and collapse() runs it backward with reverse().
        animator = ValueAnimator.ofInt(48, 140);
        animator.setDuration(250);
        animator.setStartDelay(300);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final int value = (Integer) animation.getAnimatedValue();
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutParams params = (LayoutParams) playerLayout.getLayoutParams();
                        params.width = UIUtils.dipToPx(value);

                        // When the player is not snapped to the left, posX moves by the width
                        // change so the right edge stays where it was: expanding from 48 to 60 dp
                        // moves posX left by 12 dp in pixels, and collapsing from 140 to 130 dp
                        // moves it right by 10 dp.
                        if (!mainLayout.snapToLeft) {
                            if (isCollapsed) {
                                mainLayout.posX = mainLayout.posX + UIUtils.dipToPx(currentWidth - value);
                            } else {
                                mainLayout.posX = mainLayout.posX - UIUtils.dipToPx(value - currentWidth);
                            }
                        }

                        // Stored so the next frame's shift counts only the change since this
                        // frame.
                        currentWidth = value;
                        playerLayout.requestLayout();
                        mainLayout.requestLayout();
                    }
                });
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Controls are hidden as soon as a collapse begins, so they do not show while the
                // player narrows.
                if (isCollapsed) {
                    playLayout.setVisibility(GONE);
                    closeIcon.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Controls appear only after an expand finishes at the full 140 dp width; settle()
                // then runs on the container whichever way the animation went.
                if (!isCollapsed) {
                    playLayout.setVisibility(VISIBLE);
                    closeIcon.setVisibility(VISIBLE);
                }
                mainLayout.settle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playerService.getObserver().addListener(playerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        playerService.getObserver().removeListener(playerListener);
        super.onDetachedFromWindow();
    }

    private void loadCover(String cover) {
        if (songCover != null) {
            // A non-empty cover URL goes to the image fetcher with a 17 dp rounded-corner
            // displayer and the default cover resource; a null or empty one sets the default cover
            // at once.
            if (!TextUtils.isEmpty(cover)) {
                ImageFetcher.getFetcher().loadImage(cover, new RoundedBitmapDisplayer(songCover, UIUtils.dipToPx(17.0F)),
                        R.drawable.player_default_song_cover_icon);
            } else {
                songCover.setImageResource(R.drawable.player_default_song_cover_icon);
            }
        }
    }

    private void updateProgress(long progress, long maxProgress) {
        // Skipped unless 0 < progress <= maxProgress, so zero, negative or overshooting values
        // leave the ring as it was.
        if (progress > 0 && maxProgress > 0 && progress <= maxProgress) {
            // The division runs in long arithmetic before the float conversion, so the percentage
            // is a whole number: 1 of 3 gives 33.0 and 5 of 5 gives 100.0.
            float percentage = 100L * progress / maxProgress;
            progressBar.setProgress(percentage);
        }
    }

    private void updatePlayState(boolean isPlaying) {
        // INVISIBLE keeps the hidden icon's space reserved in layout while the other one shows.
        if (isPlaying) {
            playIcon.setVisibility(INVISIBLE);
            pauseIcon.setVisibility(VISIBLE);
        } else {
            playIcon.setVisibility(VISIBLE);
            pauseIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Public way to collapse; when already collapsed it does nothing, so repeated calls do not
     * replay the animation.
     */
    public void collapseIfExpanded() {
        if (!isCollapsed) {
            collapse();
        }
    }

    private void expand() {
        // The width is reset to the animator's start value before it runs forward, so the first
        // frame's position shift is measured from 48 dp.
        isCollapsed = false;
        currentWidth = 48;
        animator.start();
    }

    private void collapse() {
        isCollapsed = true;
        // Must equal the value reverse() starts from: 140, or the last applied width if the
        // expand animation is still in progress.
        if (!animator.isStarted()) {
            currentWidth = 140;
        }
        animator.reverse();
    }

    private void startRotate() {
        // Setting and then starting the animation restarts the spin from 0 degrees each time
        // playback starts.
        songCover.setAnimation(rotateAnimation);
        songCover.startAnimation(rotateAnimation);
    }

    private void stopRotate() {
        // Clearing the animation drops its fill-after transform as well, so the cover goes back to
        // its unrotated position.
        songCover.clearAnimation();
    }
}
