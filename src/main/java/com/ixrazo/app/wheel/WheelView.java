package com.ixrazo.app.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * A vertical wheel of text items. The item in the middle row is the chosen one.
 * 
 * The position is kept as the current item plus a pixel offset in [-itemHeight/2, itemHeight/2),
 * so the current item is always the one nearest the middle row. A positive offset moves the items
 * up, towards the next item.
 */
public class WheelView extends View {
	private static final float TEXT_SIZE_DP = 24;
	/**
	 * One frame every 16 ms, about 60 a second.
	 */
	private static final int FRAME_DELAY = 16;
	private static final int SETTLE_TIME = 300;

	private ArrayWheelAdapter<String> adapter;
	private int visibleItems = 3;
	private boolean cyclic = false;
	private int currentItem = 0;
	private double offset = 0;
	private final int itemHeight;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint highlightPaint = new Paint();

	private final ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private boolean isScrolling = false;
	private float lastTouchY;

	// The running animation: from animStartItem/animStartOffset it moves animDistance pixels and
	// ends exactly on animStartItem + animTargetItems.
	private boolean isAnimating = false;
	private int animStartItem;
	private double animStartOffset;
	private double animDistance;
	/**
	 * Kept as long so that start item plus target cannot overflow int before wrap.
	 */
	private long animTargetItems;
	private long animStartTime;
	private long animDuration;

	private final Runnable animationFrame = new Runnable() {
		public void run() {
			// A frame already queued when the animation was stopped does nothing.
			if (!isAnimating) {
				return;
			}
			long elapsed = AnimationUtils.currentAnimationTimeMillis() - animStartTime;
			if (elapsed >= animDuration) {
				isAnimating = false;
				// The last frame lands exactly on the target item with zero offset, whatever
				// rounding the earlier frames had.
				setPosition(animStartItem + animTargetItems, 0);
				finishScrolling();
				return;
			}
			double t = (double) elapsed / animDuration;
			// f runs from 0 to 1 and slows towards the end: at t 0.5, f is 0.75.
			double f = 1 - (1 - t) * (1 - t); // decelerate
			// Every frame starts again from the start item, so wrapping and clamping in
			// setPosition never pile up across frames.
			setPosition(animStartItem, animStartOffset + animDistance * f);
			postDelayed(this, FRAME_DELAY);
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TEXT_SIZE_DP * getResources().getDisplayMetrics().density;
		// At density 2 the text is 48 px and a row is 96 px. The row is at least 1 px, so
		// positions never divide by zero.
		itemHeight = Math.max(1, Math.round(textSize * 2));
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.GRAY);
		chosenPaint.setTextSize(textSize);
		chosenPaint.setTextAlign(Paint.Align.CENTER);
		chosenPaint.setColor(Color.BLACK);
		chosenPaint.setTypeface(Typeface.DEFAULT_BOLD);
		highlightPaint.setColor(0x40FFA500);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Replaces the items and goes back to the first item, stopping any scroll. */
	public void setAdapter(ArrayWheelAdapter<String> adapter) {
		this.adapter = adapter;
		// The old scroll is stopped and finished before the reset, so listeners hear its end.
		stopAnimation();
		finishScrolling();
		currentItem = 0;
		offset = 0;
		invalidate();
		requestLayout();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Scrolls forward by itemsToScroll items over time ms, replacing any running scroll, and ends
	 * exactly on an item.
	 */
	public void scroll(int itemsToScroll, int time) {
		// With no items, nothing moves and no listener is told.
		if (getItemsCount() == 0) {
			return;
		}
		startScrolling();
		animateBy(itemsToScroll, time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch holds the wheel where it is. isScrolling stays set until the finger lifts.
			stopAnimation();
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up gives a positive delta, which moves the items up, towards the
			// next item.
			float delta = lastTouchY - event.getY();
			lastTouchY = event.getY();
			if (delta != 0) {
				startScrolling();
				setPosition(currentItem, offset + delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Settles on the nearest item, since setPosition always keeps the nearest one as the
			// current item.
			if (offset != 0) {
				startScrolling();
				animateBy(0, SETTLE_TIME);
			} else {
				finishScrolling();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(Math.max(getSuggestedMinimumWidth(),
				MeasureSpec.getSize(widthMeasureSpec)), widthMeasureSpec);
		int height;
		// An exact height is used as given. Otherwise the wheel asks for visibleItems rows: 3 rows
		// of 96 px is 288 px.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			height = resolveSize(Math.max(getSuggestedMinimumHeight(), visibleItems * itemHeight),
					heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f,
				highlightPaint);
		// Half of ascent plus descent, taken from the row centre, centres the text vertically on
		// the row.
		float textOffset = (textPaint.ascent() + textPaint.descent()) / 2f;
		// One more row on each side, so rows moving in and out are drawn as well.
		int half = visibleItems / 2 + 1;
		// visibleItems 3 gives half 2, so rows -2 to 2 are drawn.
		for (int i = -half; i <= half; i++) {
			long index = (long) currentItem + i;
			if (cyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem((int) index);
			if (text == null) {
				continue;
			}
			// A positive offset moves every row up.
			float rowCenter = (float) (centerY + (double) i * itemHeight - offset);
			canvas.drawText(text, centerX, rowCenter - textOffset, i == 0 ? chosenPaint : textPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(animationFrame);
		super.onDetachedFromWindow();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int wrap(long index, int count) {
		// Adding count before the second modulo brings negatives into range: -1 with 5 items gives
		// 4.
		return (int) (((index % count) + count) % count);
	}

	/** Starts an animation from the current position that ends exactly on currentItem + items. */
	private void animateBy(long items, long time) {
		stopAnimation();
		animStartItem = currentItem;
		animStartOffset = offset;
		animTargetItems = items;
		// The distance runs from the current offset to the target: 2 items of 96 px from offset 30
		// is 162 px.
		animDistance = (double) items * itemHeight - offset;
		animStartTime = AnimationUtils.currentAnimationTimeMillis();
		// A negative time counts as 0.
		animDuration = Math.max(0, time);
		isAnimating = true;
		if (animDuration == 0) {
			// With no duration, the final frame runs at once and finishes the scroll within this
			// call.
			animationFrame.run();
		} else {
			postDelayed(animationFrame, FRAME_DELAY);
		}
	}

	private void stopAnimation() {
		isAnimating = false;
		removeCallbacks(animationFrame);
	}

	/**
	 * Moves to pos pixels past the item baseItem, keeping the item nearest the middle row as the
	 * current item. Without cyclic the position stops at the first and last items.
	 */
	private void setPosition(long baseItem, double pos) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Rounding to the nearest item keeps the offset in [-itemHeight/2, itemHeight/2): pos 130
		// with 96 px rows passes 1 item and leaves offset 34.
		long passed = (long) Math.floor(pos / itemHeight + 0.5);
		long index = baseItem + passed;
		double off = pos - (double) passed * itemHeight;
		if (cyclic) {
			index = wrap(index, count);
		} else if (index < 0 || (index == 0 && off < 0)) {
			index = 0;
			off = 0;
		} else if (index >= count || (index == count - 1 && off > 0)) {
			index = count - 1;
			off = 0;
		}
		currentItem = (int) index;
		offset = off;
		invalidate();
	}

	private void startScrolling() {
		// Listeners hear one start per scroll, however often this is called.
		if (!isScrolling) {
			isScrolling = true;
			// Iterating over a copy lets a listener add listeners while it is being told.
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
