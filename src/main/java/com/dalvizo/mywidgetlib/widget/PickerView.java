/*
 * A vertical wheel picker that draws a list of strings around its center, with the selected entry
 * largest and most opaque and its neighbours smaller and fainter with distance. Dragging builds up
 * a vertical offset. Once the offset passes half an item spacing, the list is rotated by one, so
 * the selected slot currentIndex stays fixed while the items move through it. On release, a Timer
 * task posts to a Handler every 10 ms; each message moves the offset 2 px toward zero, then tells
 * the listener which item is centered. Sizes come from the measured height in onMeasure, and
 * nothing is drawn before that.
 */
package com.dalvizo.mywidgetlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {

    /**
     * 选择结果监听器
     */
    public interface OnSelectListener {
        /**
         * Receives the item at the center slot once the settle animation ends.
         */
        void onSelect(String s);
    }

    /**
     * Rotated in place by moveFirstToEnd and moveLastToStart; setData stores the caller's list
     * itself, so the caller's list is rotated too.
     */
    private List<String> items;
    private Paint paint;
    private Timer timer;
    private ScrollTask scrollTask;

    /**
     * text 最大尺寸
     */
    private float maxTextSize = 80f;
    /**
     * text 最小尺寸
     */
    private float minTextSize = 40f;
    /**
     * text 最大透明度
     */
    private float maxAlpha = 255f;
    /**
     * text 最小透明度
     */
    private float minAlpha = 120f;
    /**
     * text 颜色
     */
    private int textColor = 0x50D2C2;
    /**
     * 上一个触摸点的y坐标
     */
    private float lastTouchY;
    /**
     * 滑动的Y轴偏移量
     */
    private float offset = 0;
    /**
     * 选中的index
     */
    private int currentIndex;
    /**
     * 自定义控件的尺寸
     */
    private int viewHeight;
    private int viewWidth;
    private OnSelectListener selectListener;

    /**
     * 是否初始化
     */
    private boolean isInitialized = false;
    private boolean isDragging = false;
    private String label;

    /**
     * Horizontal distance in pixels from the center to where the label is drawn.
     */
    private int labelOffset = 120;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 根据偏移量计算缩放比例，偏移越大比例越小，最小为0
     */
    private float computeScale(float base, float offset) {
        // Computes 1 - (offset/base)^2 and clamps it at 0. With base 100, an offset of 50 gives
        // 0.75, and an offset of 100 or -100 gives 0.
        float scale = (float) (1 - Math.pow(offset / base, 2));
        scale = scale < 0f ? 0f : scale;
        return scale;
    }

    /**
     * 通知监听器
     */
    private void notifySelected() {
        if (selectListener != null) {
            selectListener.onSelect(items.get(currentIndex));
        }
    }

    /**
     * 绘制中央选中项、标签以及上下各项，字体大小和透明度随偏移量渐变
     * @param canvas
     */
    private void drawItems(Canvas canvas){
        Log.i("PickerView", "isInit is:"+isInitialized);

        float scale;
        /**
         * 渐变滑动过程中的字体尺寸
         */
        float realTextSize;
        /**
         * 渐变滑动过程中的字体透明度
         */
        float realAlpha;
        int realAlphaValue;             // 只是为了完成int强制转换

        float y;

        /**
         * 通过修改滑动过程中text item的中心y轴坐标，来实现中心滑动时动画
         */
        float realOffset = offset;
        // The base is a quarter of the height. With viewHeight 400, max and min sizes are 100 and
        // 50. Offset 0 draws at size 100 and alpha 255; offset 50 gives scale 0.75, size 87.5 and
        // alpha (255-120)*0.75+120 = 221.
        scale = computeScale(viewHeight / 4f, realOffset);
        realTextSize = (maxTextSize - minTextSize)*scale + minTextSize;
        paint.setTextSize(realTextSize);
        realAlpha = (maxAlpha - minAlpha)*scale + minAlpha;
        realAlphaValue = (int)realAlpha;
        paint.setAlpha(realAlphaValue);
        float centerX = (float)(viewWidth / 2.0);
        float centerY = (float)(viewHeight / 2.0 + realOffset);

        // 矫准，将文本中心与目标中心对齐
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // FontMetrics top is negative and bottom positive, so subtracting their average places the
        // baseline where the text's vertical middle lands on centerY.
        float baseY = (float)(centerY - (fmi.bottom/2.0 + fmi.top/2.0));

        // 中央空间
        canvas.drawText(items.get(currentIndex), centerX, baseY, paint);
        // The label uses a fixed size and full alpha and ignores offset, so it stays still while
        // the items scroll past it.
        paint.setTextSize(minTextSize + 10f);
        paint.setAlpha((int) maxAlpha);

        // 绘制固定在中央右侧的标签
        fmi = paint.getFontMetricsInt();
        baseY = (float)(viewHeight/2.0 - (fmi.bottom/2.0 + fmi.top/2.0));
        if (label != null) {
            canvas.drawText(label, centerX + labelOffset, baseY, paint);
        }

        // 上层空间
        for(int i = 1; currentIndex - i >= 0; i++){
            drawItem(canvas, i, -1);
        }
        // 下层空间
        for(int i = 1; currentIndex + i < items.size(); i++){
            drawItem(canvas, i, 1);
        }

    }

    /**
     * 根据提供的参数，计算出实际绘制时的实际参数，并进行绘制
     * @param canvas
     * @param index 与中央项的距离
     * @param col   方向，-1为上方，1为下方
     */
    private void drawItem(Canvas canvas, int index, int col){
        // 使用常量间距2.8
        float offset = 2.8f*minTextSize*index + col*this.offset;
        // The local offset is the distance from center: 2.8*minTextSize per step, plus the drag
        // signed by direction. With minTextSize 50, the item just above (col -1) under a drag of
        // 20 is at 140-20 = 120, so it moves toward the center as the finger moves down.
        float scale = computeScale(viewHeight/4f, offset);
        float realTextSize = (maxTextSize-minTextSize) * scale + minTextSize;
        paint.setTextSize(realTextSize);
        float realAlpha = (maxAlpha - minAlpha)*scale + minAlpha;
        paint.setAlpha((int)realAlpha);

        float centerX = (float) (viewWidth / 2.0);
        // Multiplying by col puts items with col -1 above the center and items with col 1 below
        // it.
        float centerY = (float)(viewHeight / 2.0 + col * offset);
        // 校准
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseY = (float)(centerY - (fmi.bottom/2.0 + fmi.top/2.0));
        canvas.drawText(items.get(currentIndex + col*index), centerX, baseY, paint);
    }

    /**
     * 滑动的第一个动作
     *
     * @param event
     */
    private void onTouchDown(MotionEvent event) {
        // Stops any settle animation, so the new drag continues from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 往后移一个空间
     */
    private void moveFirstToEnd() {
        // Moves every item up one slot, which brings the item just below the center into it.
        String s = items.get(0);
        items.remove(0);
        items.add(s);
    }

    /**
     * 滑动过程中的动作
     * @param event
     */
    private void onTouchMove(MotionEvent event){
        // The spacing matches the 2.8*minTextSize used in drawItem. With minTextSize 50 the
        // spacing is 140. When the offset reaches 75 (>70), the list rotates and the offset
        // becomes -65, so the item that was drawn at h/2-65 is still drawn there. Each move event
        // rotates the list at most once.
        offset += event.getY() - lastTouchY;
        // 覆盖超出区域的处理
        float minSpaceHeight = 2.8f*minTextSize;
        if (offset > minSpaceHeight / 2){
            moveLastToStart();
            offset -= minSpaceHeight;
        }else if (offset < -minSpaceHeight / 2) {
            moveFirstToEnd();
            offset += minSpaceHeight;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    /**
     * 向前移一个空间
     */
    private void moveLastToStart() {
        String s = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, s);
    }

    /**
     * 恢复
     * @param event
     */
    private void onTouchUp(MotionEvent event) {
        // An offset of about zero is snapped with no animation and no listener call. Otherwise a
        // fresh task starts at once and repeats every 10 ms.
        if (Math.abs(offset) < 0.0001) {// 阈值直接设为0
            offset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            timer.schedule(scrollTask, 0, 10);
        }
    }


    private void initPaint() {
        // The constructor creates the Timer and an empty list, so they exist before attachment or
        // setData.
        timer = new Timer();
        items = new ArrayList<String>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * onDraw方法的操作是实时的，可以通过重新计算数值，包括偏移量、字体大小等来实现动画效果
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isInitialized){
            drawItems(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new Timer is made only if detaching discarded the old one, and a pending settle task
        // is restarted on it.
        if (timer == null) {
            timer = new Timer();
            if (scrollTask != null) {
                scrollTask = new ScrollTask(handler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A cancelled Timer cannot schedule new tasks, so it is dropped here and rebuilt on the
        // next attach.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // Replaces the field defaults: the maximum size is a quarter of the height and the minimum
        // an eighth. Setting the flag enables drawing in onDraw.
        maxTextSize = viewHeight / 4f;
        minTextSize = maxTextSize / 2f;
        isInitialized = true;
        invalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the rest of the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging = true;
                onTouchMove(event);
                break;
            default:
                break;
        }
        return true;
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler){
            this.handler = handler;
        }
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts a message; the offset change and
            // invalidate happen on the Handler's thread, which is the thread that built the view.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 每次向0靠近2个像素，足够接近时归位并通知选中结果
            if (Math.abs(offset) < 2f) {
                offset = 0f;
                // The listener is called only while the task is still set, so a message already
                // queued after cancellation does not call it a second time.
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {

                // offset/|offset| is the sign, so each step moves 2 px toward zero: -7, -5, -3,
                // -1, then below 2 it becomes 0.
                offset = offset - offset/Math.abs(offset)*2;

            }
            invalidate();
        }
    };

    /**
     * 设置数据源
     * @param list
     */
    public void setData(List<String> list) {
        items = list;
        // Starts at the middle slot: 5 items give index 2, and 4 items give index 2.
        currentIndex = items.size() / 2;
        invalidate();
    }

    public void setLabel(String label){
        // Does not redraw; the label appears on the next invalidate.
        this.label = label;
    }

    /**
     * 设置选中监听器
     */
    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Rotates the list so the chosen item ends in slot size/2, and does not call the listener.
     * With 5 items and index 4, indexOffset is 2-4 = -2, so there are two moveFirstToEnd calls:
     * the item moves 4→3→2 and currentIndex ends at 2.
     */
    public void setSelected(int index) {
        currentIndex = index;
        int indexOffset = items.size()/2 - currentIndex;
        if(indexOffset < 0){
            indexOffset = -indexOffset;
            for(int i = 0; i < indexOffset; i++){
                moveFirstToEnd();
                currentIndex--;
            }
        }else if(indexOffset > 0) {
            for(int i = 0; i < indexOffset; i++){
                moveLastToStart();
                currentIndex++;
            }
        }
        // 通知数据改变
        invalidate();
    }

    public void setSelected(String str){
        // Only the first equal item is selected; if none matches, nothing changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(str)) {
                setSelected(i);
                break;
            }
        }
    }
}
