package com.dalvizo.asthmanagerdoc.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.param.RecordMonthParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling wheel of values with snap-to-nearest behavior.
 */
public class ReportWheelRecordView extends View implements GestureDetector.OnGestureListener {
    /**
     * Default text color
     */
    private int textColor;

    /**
     * Colors for unselected items: activeColor when the item's status is 1, inactiveColor
     * otherwise. Like centerColor, they are read only from attributes, so without an AttributeSet
     * they stay 0.
     */
    private int activeColor;
    private int inactiveColor;


    private int dimmedTextColor;

    private int centerColor;

    /**
     * Secondary text color
     */
    private int secondaryColor;

    /**
     * Divider line color
     */
    private int lineColor;

    /**
     * Paint used to draw the item labels
     */
    private TextPaint textPaint;


    /**
     * Text size for the additional center mark
     */
    private float centerMarkTextSize;

    /**
     * Text size for the items
     */
    private float itemTextSize;
    /**
     * Text size for normal
     */
    private float normalTextSize;

    /**
     * Fixed label sizes by distance from the selection: selected, one away, two away, and the
     * rest. They scale with scaledDensity and ignore the size attributes.
     */
    private float selectedTextSize;
    private float adjacentTextSize;
    private float farTextSize;
    private float defaultTextSize;

    /**
     * Current selected item
     */
    private int selectedIndex = -1;

    /**
     * Items in the wheel
     */
    private List<RecordMonthParams> items;
    /**
     * Mirrors items.size(). It is set only in setItems and is 0 before that.
     */
    private int itemCount;

    private OverScroller scroller;

    /**
     * Width for each item in the wheel.
     */
    private float itemWidth;

    /**
     * Rectangle used to draw the items
     */
    private RectF contentRect;

    /**
     * Height of content area
     */
    private float contentHeight;

    /**
     * Detector used to capture user gestures
     */
    private GestureDetectorCompat gestureDetector;

    /**
     * The multiple of the widest label used as the item width
     */
    private float lineSpacingScale = 1.2f;

    /**
     * The multiple of the text size used when a wheel item becomes selected
     */
    private float textScale = 0.7f;

    /**
     * Width of the divider lines
     */
    private float lineWidth;

    /**
     * Used to draw the divider lines
     */
    private Paint linePaint;


    /**
     * The baseline of text
     */
    private float textBaselineY;

    /**
     * Path used for drawing individual items
     */
    private Path itemPath = new Path();

    /**
     * Width of view
     */
    private int viewWidth;

    /**
     * Height of view
     */
    private int viewHeight;

    /**
     * Half the width of the view
     */
    private float halfWidth;

    private int shadowColor;

    private float density;

    /**
     * Set by onFling so that computeScroll snaps once the fling ends. Cleared by onDown when a new
     * touch arrives.
     */
    private boolean pendingSnap = false;

    /**
     * Last index reported through onItemSettled. A tap snaps both in onSingleTapUp and on
     * ACTION_UP, and this keeps the settle callback from firing twice for the same index.
     */
    private int lastNotifiedIndex = -1;

    /**
     * Unbounded until setItems narrows them to 0..itemCount-1. clampIndex leaves any index
     * unchanged while they are unbounded.
     */
    private int minSelectableIndex = Integer.MIN_VALUE;
    private int maxSelectableIndex = Integer.MAX_VALUE;

    private String additionCenterMark;

    private float centerMarkWidth;

    /**
     * Whether touch scrolling is disabled.
     */
    private boolean noScroll = true;

    private OnWheelItemSelectedListener wheelListener;


    /**
     * Items that fit in half the view, rounded up. Example: halfWidth 540 and itemWidth 100 give
     * 6.
     */
    private int visibleRange;

    /**
     * 0 after a fling whose finger travel ends to the right, 1 after one to the left. A fling with
     * zero travel leaves it unchanged.
     */
    private int direction = 0;
    private int reserved = 0;

    private final String className = getClass().getCanonicalName();

    public ReportWheelRecordView(Context context) {
        super(context);
        // With no AttributeSet only the built-in defaults apply.
        initAttributes(null);

    }

    public ReportWheelRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ReportWheelRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Update cache values for item labels and width. Should be called
     * whenever the labels are changed.
     */
    private void measureItems() {
        if (textPaint == null) {
            return;
        }
        // itemWidth is the widest label plus the center mark, times lineSpacingScale. Example: a
        // 40px label with no mark and scale 1.2 gives 48. Labels are measured at whatever size the
        // paint last had, and onDraw changes that size.
        Rect textBounds = new Rect();
        int maxWidth = 0;
        if (items != null && items.size() > 0) {
            for (RecordMonthParams item : items) {
                final String itemStr = String.valueOf(item.month);
                textPaint.getTextBounds(itemStr, 0, itemStr.length(), textBounds);
                maxWidth = textBounds.width() > maxWidth ? textBounds.width() : maxWidth;
            }
        } else {
            // The placeholder keeps itemWidth above zero when there are no items, because
            // itemWidth is used as a divisor.
            String str = "888888";
            textPaint.getTextBounds(str, 0, str.length(), textBounds);
            maxWidth = textBounds.width();
        }

        if (!TextUtils.isEmpty(additionCenterMark)) {
            // Leaves the paint at centerMarkTextSize afterwards.
            textPaint.setTextSize(centerMarkTextSize);
            textPaint.getTextBounds(additionCenterMark, 0, additionCenterMark.length(), textBounds);
            centerMarkWidth = textBounds.width();
            maxWidth += textBounds.width();
        }
        itemWidth = maxWidth * lineSpacingScale;

    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {

        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int minWidth = getSuggestedMinimumWidth();
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST takes all of the offered width. UNSPECIFIED falls back to the suggested
                // minimum, which may be 0.
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = minWidth;
                break;
        }

        return result;
    }

    /**
     * Scroll to the value nearest the currently selected item.
     */
    @TargetApi(9)
    private void snapToSelectedItem() {
        int startX = getScrollX();
        // The scroll target puts the item's center-aligned x at the view center. Example: index 3,
        // itemWidth 100 and halfWidth 540 give a target of -240, and dx is that target minus
        // startX.
        float newX = (selectedIndex * itemWidth - startX) - halfWidth;
        scroller.startScroll(startX, 0, (int) newX, 0);
        postInvalidate();
        // The settle callback fires when the snap starts, not when the animation ends.
        if (lastNotifiedIndex != selectedIndex) {
            lastNotifiedIndex = selectedIndex;
            if (wheelListener != null) {
                wheelListener.onItemSettled(this, selectedIndex);
            }
        }
    }

    /**
     * Update range for content bounds and visible range.
     */
    private void updateContentBounds(int height, int width) {
        halfWidth = width / 2f;
        // The width is the distance from the first item's center to the last. With no items it is
        // -itemWidth.
        contentRect.set(0, 0, (itemCount - 1) * itemWidth, height);
        visibleRange = (int) Math.ceil(halfWidth / itemWidth);
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {

        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int contentH = (int) (contentHeight + textBaselineY * 2);//根据字体高度决定View的高度
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                // Under EXACTLY the result can exceed the given size when the text needs more.
                result = Math.max(contentH, specSize);
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(contentH, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = contentH;
                break;
        }

        return result;
    }

    private void syncSelectionWithScroll() {
        updateSelectionFromScroll(getScrollX());
    }


    private int clampIndex(int index) {
        if (index < minSelectableIndex) {
            index = minSelectableIndex;
        } else if (index > maxSelectableIndex) {
            index = maxSelectableIndex;
        }
        return index;
    }

    private void updateSelectionFromScroll(int scrollX) {
        // Picks the item under the view center. Example: scrollX -240, halfWidth 540 and itemWidth
        // 100 give 300/100, which is index 3. This fires onItemSelected on every change, including
        // during drags and flings.
        int fixedIndex = clampIndex(Math.round((int) (scrollX + this.halfWidth) / itemWidth));

        if (selectedIndex != fixedIndex) {
            selectedIndex = fixedIndex;
            if (wheelListener != null) {
                wheelListener.onItemSelected(this, selectedIndex);
            }
        }
    }

    /**
     * Sets the selected item and scrolls to that item
     */
    public void setSelectedPosition(final int position) {
        // The position is not clamped here. The scroll is posted so it runs after layout has set
        // halfWidth. The runnable reads selectedIndex when it runs, so the latest call wins. The
        // final sync may clamp the selection and notify the listener.
        selectedIndex = position;
        post(new Runnable() {
            @Override
            public void run() {
                int newX = (int) (selectedIndex * itemWidth - halfWidth);
                scrollTo(newX, 0);
                invalidate();
                syncSelectionWithScroll();
            }
        });
    }

    /**
     * Starts a fling with the given velocity, bounded by the selectable range.
     */
    @TargetApi(9)
    public void startFling(int velocityX, int velocityY) {
        // The scroll range runs from minSelectableIndex centered to maxSelectableIndex centered,
        // since contentRect.width() - (itemCount-1-max)*itemWidth equals max*itemWidth. It allows
        // halfWidth of horizontal overscroll.
        scroller.fling(
                getScrollX(),
                getScrollY(),
                velocityX,
                velocityY,
                (int) (-halfWidth + minSelectableIndex * itemWidth),
                (int) (contentRect.width() - halfWidth - (itemCount - 1 - maxSelectableIndex) * itemWidth),
                0,
                0,
                (int) halfWidth,
                0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Updates the view based on values from the passed TypedArray
     *
     * @param attrs AttributeSet to use
     */
    @TargetApi(9)
    protected void initAttributes(AttributeSet attrs) {
        //获取到显示的密度
        density = getResources().getDisplayMetrics().density;
        // Rounded to whole pixels: 1.5dp at density 2 gives 3.
        lineWidth = (int) (1.5f * density + 0.5f);
        shadowColor = Color.WHITE;
        textColor = 0xFFF74C39;
        secondaryColor = 0xFF666666;
        lineColor = 0xFFEEEEEE;
        normalTextSize = 15 * density;
        itemTextSize = 25 * density;

        centerMarkTextSize = 20 * density;

        contentHeight = 0;

        // The numeric indices are positions in R.styleable.lwvWheelView and must follow its
        // declared order.
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.lwvWheelView);
        if (a != null) {
            textColor = a.getColor(4, textColor);

            secondaryColor = a.getColor(9, secondaryColor);

            lineColor = a.getColor(7, lineColor);

            lineSpacingScale = a.getFloat(5, lineSpacingScale);

            textScale = a.getFloat(8, textScale);

            additionCenterMark = a.getString(0);

            itemTextSize = a.getDimension(2, itemTextSize);

            centerMarkTextSize = a.getDimension(10, centerMarkTextSize);

            normalTextSize = a.getDimension(3, normalTextSize);

            centerColor = a.getColor(1, 0xFF323232);
            activeColor = a.getColor(6, 0xFF323232);
            inactiveColor = a.getColor(11, 0x2B323232);
            a.recycle();

        }

        dimmedTextColor = textColor & 0xAAFFFFFF;

        // Items are never narrower than the widest label.
        lineSpacingScale = Math.max(1, lineSpacingScale);

        textScale = Math.min(1, textScale);

        // Baseline measured from the top. It is also used twice in measureHeight. Example: 25dp at
        // density 3 gives 75 + 6 = 81px.
        textBaselineY = itemTextSize + 2 * density;
        Context context = getContext();
        Resources res = context == null ? Resources.getSystem() : context.getResources();

        selectedTextSize = 36.0f * res.getDisplayMetrics().scaledDensity;
        adjacentTextSize = 30.0f * res.getDisplayMetrics().scaledDensity;
        farTextSize = 24.0f * res.getDisplayMetrics().scaledDensity;
        defaultTextSize = 16.0f * res.getDisplayMetrics().scaledDensity;


        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(itemTextSize);
        // If the font fails to load, the default typeface is kept and construction continues.
        try {
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/text_otf.otf");
            if (type != null) {
                textPaint.setTypeface(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        // Needs textPaint to exist and measures at itemTextSize, because no other size has been
        // set yet.
        measureItems();

        scroller = new OverScroller(getContext());
        contentRect = new RectF();
        gestureDetector = new GestureDetectorCompat(getContext(), this);

        // Posts the initial scroll so that item 0 is centered after layout.
        setSelectedPosition(0);
    }

    @TargetApi(9)
    @Override
    public void computeScroll() {
        super.computeScroll();
        // While scrolling, the selection is re-derived every frame. When the fling ends,
        // pendingSnap is cleared before snapping so the snap's own scroll does not trigger another
        // snap.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            syncSelectionWithScroll();
            invalidate();
        } else if (pendingSnap) {
            pendingSnap = false;
            snapToSelectedItem();
        }
    }

    public int getDirection() {
        return direction;
    }

    public List<RecordMonthParams> getItems() {
        return items;
    }

    public int getMaxSelectableIndex() {
        return maxSelectableIndex;
    }

    public int getMinSelectableIndex() {
        return minSelectableIndex;
    }

    /**
     * Get the current selected index
     *
     * @return int
     */
    public int getSelectedPosition() {
        return selectedIndex;
    }

    @TargetApi(9)
    @Override
    public boolean onDown(MotionEvent e) {

        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // A touch during a fling cancels the snap that would follow it.
        pendingSnap = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);//解决父View拦截事件
        }
        if (wheelListener != null) {
            wheelListener.onTouchDown();
        }
        // Returning true is what lets the detector receive the rest of the gesture.
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are recomputed every frame from the size stored in onSizeChanged.
        updateContentBounds(viewHeight, viewWidth);

        itemPath.reset();
        // Only the selection ± visibleRange is drawn. Example: selectedIndex 10 and visibleRange 6
        // draw 4..16, with the end excluded.
        int visStartIndex = selectedIndex - visibleRange;
        int visEndIndex = selectedIndex + visibleRange + 1;
        //To keep the center selected,We need fill the space around center of wheel
        visStartIndex = Math.max(visStartIndex, -visibleRange * 2);
        visEndIndex = Math.min(visEndIndex, itemCount + visibleRange * 2);

        // At a selection bound the view can still overscroll while the selection stays clamped, so
        // more items on that side may come into view.
        if (selectedIndex == maxSelectableIndex) {
            visEndIndex += visibleRange;
        } else if (selectedIndex == minSelectableIndex) {
            visStartIndex -= visibleRange;
        }

        // Each item's x is index*itemWidth in scroll coordinates, and the text is centered on it.
        float currentX = visStartIndex * itemWidth;
        for (int index = visStartIndex; index < visEndIndex; index++) {
            //create item
            if (itemCount > 0 && (index >= 0 && index < itemCount)) {
                CharSequence label = String.valueOf(items.get(index).month);
                // The selected item always uses centerColor, whatever its status.
                if (selectedIndex == index) {
                    textPaint.setColor(centerColor);
                    textPaint.setTextSize(selectedTextSize);
                    canvas.drawText(label, 0, label.length(), currentX, textBaselineY, textPaint);


                } else {
                    float itemSize;
                    int color;
                    if (index == (selectedIndex - 1) || index == (selectedIndex + 1)) {
                        itemSize = adjacentTextSize;
                        color = items.get(index).status == 1 ? activeColor : inactiveColor;
                    } else if (index == (selectedIndex - 2) || index == (selectedIndex + 2)) {
                        itemSize = farTextSize;
                        color = items.get(index).status == 1 ? activeColor : inactiveColor;
                    } else {
                        itemSize = defaultTextSize;
                        color = items.get(index).status == 1 ? activeColor : inactiveColor;
                    }
                    textPaint.setColor(color);
                    textPaint.setTextSize(itemSize);
                    canvas.drawText(label, 0, label.length(), currentX, textBaselineY, textPaint);
                }
            }
            currentX += itemWidth;
        }

    }

    @Override
    public boolean onFling(MotionEvent e, MotionEvent e1, float velocityX, float velocityY) {
        // e is the down event and e1 the last one, so movementX is the net finger travel.
        float movementX = e1.getX() - e.getX();
        float movementY = e1.getY() - e.getY();
        if (movementX > 0) {
            //手势滑动方向，向右滑动movementX>0，向左滑动movementX<0
            direction = 0;
        } else if (movementX < 0) {
            direction = 1;
        }

        final float currentX = getScrollX();
        // No fling while already past the selectable range. pendingSnap stays false, so
        // onTouchEvent snaps on ACTION_UP instead.
        if ((currentX < -halfWidth + minSelectableIndex * itemWidth)
                || (currentX > contentRect.width() - halfWidth - (itemCount - 1 - maxSelectableIndex) * itemWidth)) {
            return false;
        }
        pendingSnap = true;
        // Negated because a finger moving right lowers scrollX.
        startFling((int) (-velocityX), 0);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //do nothing
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Bounds are restored before the position so that the posted sync clamps against them.
        this.minSelectableIndex = ss.minIndex;
        this.maxSelectableIndex = ss.maxIndex;
        setSelectedPosition(ss.selectedIndex);//make sure that redraw scroller
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);
        ss.selectedIndex = getSelectedPosition();
        ss.minIndex = this.minSelectableIndex;
        ss.maxIndex = this.maxSelectableIndex;
        return ss;
    }

    @Override
    public boolean onScroll(MotionEvent e, MotionEvent e1, float distanceX, float distanceY) {
        final float currentX = getScrollX();
        // Left edge example with min 0, itemWidth 100 and halfWidth 540: below -540 a drag moves
        // at quarter speed, and below -1080 it stops. The right edge mirrors this around
        // max*itemWidth.
        if (currentX < minSelectableIndex * itemWidth - 2.0f * halfWidth) {
            //left overscroll
            distanceX = 0;
        } else if (currentX < minSelectableIndex * itemWidth - halfWidth) {
            distanceX /= 4f;
        } else if (currentX > contentRect.width() - (itemCount - maxSelectableIndex - 1) * itemWidth) {
            //right overscroll
            distanceX = 0;
        } else if (currentX > contentRect.width() - (itemCount - maxSelectableIndex - 1) * itemWidth - halfWidth) {
            distanceX /= 4f;
        }
        scrollBy((int) distanceX, 0);
        syncSelectionWithScroll();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //do nothing
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        playSoundEffect(SoundEffectConstants.CLICK);
        // Converts the tap into the scroll position that would center the tapped point. Example:
        // scrollX -240, a tap at x 740 and halfWidth 540 give -40, which selects index 5.
        updateSelectionFromScroll((int) (getScrollX() + e.getX() - halfWidth));
        snapToSelectedItem();
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            this.viewHeight = h;
            this.viewWidth = w;
            // halfWidth is only known from here on. The posted scroll in setSelectedPosition
            // relies on it.
            updateContentBounds(viewHeight, viewWidth);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // noScroll starts as true, so touches are ignored until setNoScroll(false). Returning
        // false here also stops the rest of the gesture from arriving.
        if (noScroll || items == null || items.size() == 0 || !isEnabled()) {
            return false;//no touch event
        }

        boolean handled = gestureDetector.onTouchEvent(event);
        // When a fling has started, computeScroll does the snap. Otherwise, taps, slow drags and
        // refused flings snap on ACTION_UP.
        if (!pendingSnap) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                //hold the finger at same position make last action is UP,and we just snap it
                snapToSelectedItem();
                handled = true;
            }

        }
        if (handled || super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * Set the center changed text of the wheel items,
     * then re-measures the items and invalidates the view.
     *
     * @param additionCenterMark The additional center mark of the wheel.
     */
    public void setAdditionCenterMark(String additionCenterMark) {
        this.additionCenterMark = additionCenterMark;
        measureItems();
        invalidate();
    }

    /**
     * Set the list of items in the wheel,
     * then re-measures the items and invalidates the view.
     *
     * @param items New wheel items
     */
    public void setItems(List<RecordMonthParams> items) {
        // Earlier min and max bounds are discarded and then reset to 0..itemCount-1.
        this.minSelectableIndex = Integer.MIN_VALUE;
        this.maxSelectableIndex = Integer.MAX_VALUE;
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        // The contents are copied into this view's own list, so later changes to the caller's list
        // do not show.
        this.items.addAll(items);
        itemCount = (this.items == null ? 0 : this.items.size());
        if (itemCount > 0) {
            this.minSelectableIndex = Math.max(this.minSelectableIndex, 0);
            this.maxSelectableIndex = Math.min(this.maxSelectableIndex, itemCount - 1);
        }
        // Caps the selection at the last item but leaves the scroll position as it is.
        selectedIndex = Math.min(selectedIndex, Math.max(itemCount - 1, 0));
        measureItems();
        invalidate();
    }

    /**
     * Set the max selectable index.
     *
     * @param maxSelectableIndex the max selectable index,real index not real position.
     */
    public void setMaxSelectableIndex(int maxSelectableIndex) {
        // Never below the min bound. A selection outside the new range is scrolled to the clamped
        // index.
        this.maxSelectableIndex = maxSelectableIndex < minSelectableIndex ? minSelectableIndex : maxSelectableIndex;
        int fixedIndex = clampIndex(selectedIndex);
        if (fixedIndex != selectedIndex) {
            //force update selected position
            //this will affect callback
            setSelectedPosition(fixedIndex);
        }
    }

    /**
     * Set the min selectable index.
     *
     * @param minSelectableIndex the min selectable index,real index not real position.
     */
    public void setMinSelectableIndex(int minSelectableIndex) {
        // Never above the max bound.
        this.minSelectableIndex = minSelectableIndex > maxSelectableIndex ? maxSelectableIndex : minSelectableIndex;
        int fixedIndex = clampIndex(selectedIndex);
        if (fixedIndex != selectedIndex) {
            //force update selected position
            setSelectedPosition(fixedIndex);
        }
    }

    /**
     * Sets the no scroll flag. If <code>true</code>, touch events are not handled.
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * Set the the specified scroll position listener
     *
     * @param wheelListener the wheelListener to set
     */
    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener wheelListener) {
        this.wheelListener = wheelListener;
    }

    public static interface OnWheelItemSelectedListener {

        /**
         * Event when user starts drag or scrolling wheel.
         */
        public void onTouchDown();

        /**
         * Event when item selected.
         *
         * @param view      current wheel view.
         * @param selectPos the item position of current real index.
         */
        public void onItemSelected(ReportWheelRecordView view, int selectPos);

        /**
         * Event when item select event fully finished and settled
         *
         * @param view      current wheel view.
         * @param selectPos the item position of current real index.
         */
        public void onItemSettled(ReportWheelRecordView view, int selectPos);
    }

    static class SavedState extends BaseSavedState {

        int selectedIndex;
        /**
         * the real index
         */
        int minIndex;
        /**
         * the real index
         */
        int maxIndex;

        /**
         * Constructor called from {@link ReportWheelRecordView#onSaveInstanceState()}
         */

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // Reads must follow the order used in writeToParcel.
            this.selectedIndex = in.readInt();
            this.minIndex = in.readInt();
            this.maxIndex = in.readInt();
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
            out.writeInt(this.minIndex);
            out.writeInt(this.maxIndex);
        }

        @Override
        public String toString() {
            return "WheelView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " index="
                    + this.selectedIndex
                    + " min=" + this.minIndex
                    + " max=" + this.maxIndex
                    + "}";
        }


        /**
         * Parcelable requires this to rebuild the state.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
