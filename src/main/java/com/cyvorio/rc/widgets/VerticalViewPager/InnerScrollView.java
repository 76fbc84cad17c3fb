/*
 * Scroll view that reports where its content sits relative to its bounds (top, middle, bottom, or
 * idle when the content fits) and whether it is idle, being dragged or settling. Touch tracking
 * sets touching on a down event and clears it on up or cancel. onScrollChanged uses that flag to
 * choose between dragging and settling. A main-thread handler then polls every 80 ms until the
 * offset stops moving with no finger down, and reports idle. onLayout refreshes the content height
 * that the bottom test relies on.
 */
package com.cyvorio.rc.widgets.VerticalViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可嵌套使用的ScrollView控件
 */
public class InnerScrollView extends ScrollView{

	private Position position = Position.POSITION_TOP;
	private int contentHeight;
	private boolean touching = false;
	private int scrollState = SCROLLSTATE_IDLE;

	private ScrollChangedListener scrollChangedListener;
	private ScrollPositionChangeListener scrollPositionListener;
	private static final int SCROLLSTATE_IDLE = 0;
	private static final int SCROLLSTATE_DRAGGING = 1;
	private static final int SCROLLSTATE_SETTLING = 2;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		disableVerticalScrollBar();
	}

	public InnerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		disableVerticalScrollBar();
	}

	// 定时检查滚动是否停止
	private final Handler handler =
			new Handler(Looper.getMainLooper(), new Handler.Callback() {

				// Sentinel value, so the first check after scheduling always reschedules once
				// before it can declare idle.
				private int lastScrollY = Integer.MIN_VALUE;

				@Override public boolean handleMessage(Message message) {
					if (message.what != 1) {
						return false;
					}

					int curScrollY = getScrollY();
					// Idle needs the offset to stay the same across two checks 80 ms apart with no
					// finger down.
					if (touching || lastScrollY != curScrollY) {
						lastScrollY = curScrollY;
						scheduleScrollCheck();
					} else {
						lastScrollY = Integer.MIN_VALUE;
						setScrollState(SCROLLSTATE_IDLE);
					}
					return true;
				}
			});

	private void scheduleScrollCheck() {
		// Removing the pending check first keeps at most one in the queue, so repeated calls only
		// postpone it.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 80);
	}

	private void setScrollState(int scrollState) {
		// Repeated states are dropped, so the listener hears each change once.
		if (this.scrollState == scrollState) {
			return;
		}

		this.scrollState = scrollState;

		if (scrollChangedListener != null) {
			scrollChangedListener.onScrollStateChanged(this, scrollState);
		}
	}

	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The intercept hook sees the down event before any child handles it, so touching is set
		// even when a child takes the gesture.
		trackTouchDown(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Called from both onTouchEvent and dispatch; the second call only reschedules the same
		// check.
		trackTouchUp(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Dispatch sees finger up even when a child consumes the gesture.
		trackTouchUp(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void trackTouchDown(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touching = true;
		}
	}
	private void trackTouchUp(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

			touching = false;
			scheduleScrollCheck();
		}
	}
	
	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Stored because onScrollChanged compares against it on every scroll.
		contentHeight = computeVerticalScrollRange();// ScrollView内容高度
		// 如果ScrollView内容高度不超过控件高度，则将ScrollView的position认为是Position.POSITION_IDLE
		if (contentHeight <= getHeight()) {
			// Idle is set only here, so if a later layout makes the content taller, the position
			// stays idle until the next scroll event recomputes it.
			position = Position.POSITION_IDLE;
			if (scrollPositionListener != null) {
				scrollPositionListener.onPositionChanged(position);
			}
		}
	}

	private void disableVerticalScrollBar() {
		setVerticalScrollBarEnabled(false);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (getScrollY() <= 0) {
			position = Position.POSITION_TOP;
		} else if (getScrollY() + getHeight() >= contentHeight) {
			position = Position.POSITION_BOTTOM;
		} else {
			position = Position.POSITION_MIDDLE;
		}
		if (scrollPositionListener != null) {
			scrollPositionListener.onPositionChanged(position);
		}
		// A scroll with a finger down is dragging. Without one it is a fling or a programmatic
		// scroll, so settling is reported and the idle check is started.
		if (touching) {
			setScrollState(SCROLLSTATE_DRAGGING);
		} else {
			setScrollState(SCROLLSTATE_SETTLING);
			scheduleScrollCheck();
		}


		if (scrollChangedListener != null) {
			scrollChangedListener.onScrolled(touching, x, y, oldX, oldY);
		}
	}

	public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
		this.scrollChangedListener = scrollChangedListener;
	}

	public void setScrollPositionChangeListener(ScrollPositionChangeListener scrollPositionListener) {
		this.scrollPositionListener = scrollPositionListener;
	}

	public Position getPosition() {
		return position;
	}

	interface ScrollPositionChangeListener {
		void onPositionChanged(Position position);
	}
	public interface ScrollChangedListener {
		void onScrolled(boolean touchInside, int x, int y, int oldX, int oldY);
		void onScrollStateChanged(InnerScrollView view, int state);
	}
}
