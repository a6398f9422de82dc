/*
 * Draws a draggable floating control that docks to the left or right screen edge. A tap expands it
 * into a strip of menu icons, and after a period without touches it slides half off the edge. Up
 * events are handled in onTouchEvent; all other events go to a GestureDetector, whose listener
 * records presses and drags in the shared state field. onDraw paints whatever that state asks for.
 * A MenuHandler and two animation listeners drive the timed changes: hint dismissal, auto-hide,
 * frame animation and edge snapping. The constructor needs an Activity context and reads a saved
 * position from the SDK cache.
 */
package com.calrenor.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calrenor.GoldSdk;
import com.calrenor.activity.LoginActivity;
import com.calrenor.activity.PersonCenterActivity;
import com.calrenor.activity.R;
import com.calrenor.base.entity.AppConfig;
import com.calrenor.base.utils.LocaleContextWrapper;
import com.calrenor.base.utils.SdkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮系统菜单View，提供分享等功能的入口
 */
public class GoldSdkAssistant extends View {

    /**
     * Context wrapped with the configured language, used for the hint string and the share popup;
     * it is the plain constructor context when no language is set.
     */
    private Context themedContext;
    /**
     * Static, so shared by all instances; every constructor resets it to 0, after which drags and
     * defaults place the control flush against the screen edges.
     */
    static int edgeMargin = 5;
    /**
     * Icons for the menu slots in order; slot 0 opens the person center, 1 the login screen, 2
     * sharing, and these indices must stay aligned with menuItemEnabled and the switch in
     * onTouchEvent.
     */
    private static int[] menuIcons = {R.drawable.sdk_menu_ico_connect, R.drawable.sdk_menu_ico_changeuser,
            R.drawable.sdk_menu_ico_share};
    /**
     * Per-slot visibility flags, static and shared by all instances; updateVisibleCount sets every
     * one to true before counting.
     */
    private static boolean[] menuItemEnabled = {true, true, true};
    /**
     * Length of the expanded strip beyond the control, computed by updateVisibleCount; it stays 0
     * until a count is nonzero.
     */
    private int menuWidth;
    /**
     * Maps a visible cell in the strip to its slot index in menuIcons; drawMenuItems rebuilds it
     * on every expanded draw and the tap handler reads it.
     */
    private List<Integer> menuItemIds;
    private int dockMode;
    /**
     * Side of the square control in pixels, from a dimension resource; it is also the height used
     * for the strip and its hit tests.
     */
    int controlSize;
    /**
     * Footprint used for clamping and docking; equals edgeMargin + controlSize, which is just
     * controlSize once edgeMargin is 0.
     */
    int itemSize;
    /**
     * Vertical inset of the hint and strip backgrounds from the control's top and bottom.
     */
    private int padding;
    private int spareValue;
    /**
     * Number of enabled slots, recomputed by updateVisibleCount and used for strip layout and hit
     * tests.
     */
    int visibleItemCount;
    /**
     * Display mode read by onDraw and the touch code: -2 first draw (may show the drag hint), -1
     * idle, 0 pressed on the control, 1 dragging, 2 pressed on the strip, 3 menu expanded, 5 slid
     * half off the edge.
     */
    int state;
    /**
     * True when the control sits on the right half, so panels open leftward.
     */
    boolean dockedRight;
    /**
     * True while the hint or the expanded strip is showing; onDown tests strip hits only when it
     * is set, and a tap on the control toggles it.
     */
    boolean noticeVisible;
    public Context context;
    /**
     * Top-left corner of the control; the gesture listener and both animation listeners mutate it
     * in place.
     */
    public Point position;
    private GestureDetector gestureDetector;
    int screenWidth;
    int screenHeight;
    private DisplayMetrics displayMetrics;
    private Paint paint;
    /**
     * Twelve frames shown in turn while dragging; frameIndex selects the current one.
     */
    Bitmap[] menuContentFrames;
    private int frameIndex;
    int frameDelay;
    /**
     * Set by the first scroll of a drag and cleared on the up event; it gates the
     * self-rescheduling frame messages.
     */
    boolean animating;
    MenuHandler messageHandler;
    /**
     * How far the auto-hide pushes the control past the edge: controlSize / 10 * 5 in integer
     * math, e.g. 96 / 10 * 5 = 45.
     */
    int slideDistance;
    private Bitmap rightBitmap;
    /**
     * Nine-patch background stretched for panels that open to the right of the control.
     */
    private NinePatch rightPatch;
    private Bitmap leftBitmap;
    /**
     * Nine-patch background stretched for panels that open to the left of the control.
     */
    private NinePatch leftPatch;
    /**
     * Width of one menu cell, from a dimension resource.
     */
    private int menuItemWidth;

    /**
     * Handler
     */
    final class MenuHandler extends Handler {

        /**
         * 外部类实例
         */
        private GoldSdkAssistant owner;

        /**
         * 构造
         */
        MenuHandler() {
            this.owner = GoldSdkAssistant.this;
        }

        @Override
        public final void dispatchMessage(final Message msg) {

            // Three message codes drive the timers: 100000 starts the slide toward the nearest
            // edge, 100001 ends the hint and queues 100000 for 5 s later, and 100002 advances the
            // drag animation frame.
            switch (msg.what) {
                case 100000:
                    TranslateAnimation animation;
                    // The left half slides left and the right half slides right by slideDistance
                    // over 500 ms; fillAfter keeps the shifted image until HideAnimationListener
                    // commits the new position and sets state 5.
                    if (this.owner.position.x < this.owner.screenWidth / 2) {
                        animation = new TranslateAnimation(0.0f, -this.owner.slideDistance, 0.0f, 0.0f);
                    } else {
                        animation = new TranslateAnimation(0.0f, this.owner.slideDistance, 0.0f, 0.0f);
                    }
                    animation.setInterpolator(new OvershootInterpolator());
                    animation.setDuration(500);
                    animation.setStartOffset(0);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new HideAnimationListener(this.owner));
                    this.owner.startAnimation(animation);
                    break;

                case 100001:
                    // Closing the hint returns the control to idle and re-arms the auto-hide, so a
                    // control left untouched still slides away 5 s later.
                    this.owner.noticeVisible = false;
                    this.owner.state = -1;
                    this.owner.postInvalidate();
                    this.owner.messageHandler.sendEmptyMessageDelayed(100000, 5000);
                    break;
                case 100002:

                    // The loop reschedules itself only while a drag is active, and the up event
                    // clears animating to stop it; with 12 frames, index 11 wraps to 0. onDraw in
                    // state 1 repaints continuously, so the new frame appears without an
                    // invalidate here.
                    if (this.owner.animating) {
                        this.owner.frameIndex++;
                        if (this.owner.frameIndex >= this.owner.menuContentFrames.length) {
                            this.owner.frameIndex = 0;
                        }
                        this.owner.messageHandler.sendEmptyMessageDelayed(100002, frameDelay);
                    }
                    break;
            }
        }
    }

    /**
     * View GestureDetector
     */
    final class MenuGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 外部类实例
         */
        private GoldSdkAssistant owner;
        /**
         * Down点坐标
         */
        private int downX = 0;
        /**
         * Down点坐标
         */
        private int downY = 0;

        /**
         * 构造
         */
        MenuGestureListener() {
            this.owner = GoldSdkAssistant.this;
        }

        @Override
        public final boolean onDown(final MotionEvent point) {
            this.downX = (int) point.getX();
            this.downY = (int) point.getY();
            // A press strictly inside the control square cancels any pending hint dismissal or
            // auto-hide and enters state 0. Returning true keeps the gesture alive for scrolls.
            // From the half-hidden state the visible flag is cleared, so the following up event
            // expands the menu instead of collapsing it.
            if (this.downX > this.owner.position.x && this.downX < this.owner.position.x + controlSize
                    && this.downY > this.owner.position.y && this.downY < this.owner.position.y +
                    controlSize) {

                this.owner.messageHandler.removeMessages(100001);
                this.owner.messageHandler.removeMessages(100000);
                if (this.owner.state == 5) {
                    this.owner.noticeVisible = false;
                }
                this.owner.state = 0;
                return true;
            } else if (this.owner.noticeVisible) {

                // With the hint or menu up, a press on the strip enters state 2 for the up
                // handler. A right-docked strip spans visibleItemCount cells left of position.x,
                // e.g. x 984 with 3 cells of 60 accepts 804 < x < 984. A left-docked strip spans
                // from position.x to position.x + itemSize + the cells.
                if (this.downY > this.owner.position.y && this.downY < this.owner.position.y + controlSize
                        && ((this.owner.dockedRight && this.downX < this.owner.position.x
                        && this.downX > this.owner.position.x - this.owner.visibleItemCount * this.owner
                        .menuItemWidth)
                        || (!this.owner.dockedRight && this.downX < this.owner.position.x + itemSize +
                        this.owner
                        .visibleItemCount
                        * this.owner
                        .menuItemWidth && this.downX > this.owner.position.x))) {
                    this.owner.state = 2;
                    this.owner.messageHandler.removeMessages(100001);
                    this.owner.messageHandler.removeMessages(100000);
                    return true;
                }
            }
            // Returning false here makes the view report the down as unhandled, so it gets no
            // further events of that gesture.
            return false;
        }

        @Override
        public final boolean onFling(final MotionEvent point1, final MotionEvent point2, final float velocityX,
                                     final float velocityY) {
            // A fling ends with the animated snap to the nearer edge.
            this.owner.snapToEdge();
            return false;
        }

        @Override
        public final void onLongPress(final MotionEvent ev) {
        }

        @Override
        public final boolean onScroll(final MotionEvent point1, final MotionEvent point2, final float distanceX,
                                      final float distanceY) {

            // Any drag hides the hint and switches onDraw to the drag frames.
            this.owner.state = 1;
            this.owner.noticeVisible = false;


            // distanceX and distanceY are the previous minus the current position, hence the
            // negation. Each axis is then clamped to edgeMargin..screen size - itemSize; on a
            // 1080-wide screen with itemSize 96, x stays within 0..984.
            int newLeft = this.owner.position.x + (int) (-distanceX);
            int newTop = this.owner.position.y + (int) (-distanceY);
            if (newLeft < edgeMargin) {
                newLeft = edgeMargin;
            }
            if (newLeft > this.owner.screenWidth - itemSize) {
                newLeft = this.owner.screenWidth - itemSize;
            }
            if (newTop < edgeMargin) {
                newTop = edgeMargin;
            }
            if (newTop > this.owner.screenHeight - itemSize) {
                newTop = this.owner.screenHeight - itemSize;
            }
            this.owner.position.x = newLeft;
            this.owner.position.y = newTop;
            // The side is recomputed on every move so the later snap and panels follow the nearer
            // edge.
            this.owner.dockedRight = newLeft > this.owner.screenWidth / 2;
            // Only the first scroll of a drag starts the frame loop; later scrolls just move
            // position.
            if (!this.owner.animating) {

                this.owner.postInvalidate();
                this.owner.animating = true;
                this.owner.messageHandler.sendEmptyMessageDelayed(100002, frameDelay);
            }
            return false;
        }

        @Override
        public final void onShowPress(final MotionEvent ev) {
        }

        @Override
        public final boolean onSingleTapUp(final MotionEvent ev) {
            System.out.println("onSingleTapUp");
            return super.onSingleTapUp(ev);
        }

        @Override
        public final boolean onSingleTapConfirmed(final MotionEvent ev) {
            System.out.println("onSingleTapConfirmed");
            return super.onSingleTapConfirmed(ev);
        }
    }

    /**
     * 构造
     *
     * @param ctx 上下文
     */
    public GoldSdkAssistant(final Context ctx, final int mode) {
        super(ctx);
        menuItemIds = new ArrayList<Integer>();
        dockMode = 1;
        itemSize = 5;
        padding = 10;
        spareValue = 0;
        visibleItemCount = 0;
        // Starting in -2 lets the first draw decide whether to show the drag hint.
        state = -2;
        dockedRight = false;
        noticeVisible = false;
        menuContentFrames = null;
        frameIndex = 0;
        frameDelay = 80;
        animating = false;

        // The language wrapper is applied only when a language is configured; otherwise the plain
        // context serves for strings and layouts.
        String lang_code = AppConfig.getInstance().language;
        if (TextUtils.isEmpty(lang_code)) {
            lang_code = "";
        }
        if (!TextUtils.isEmpty(lang_code)) {
            themedContext = LocaleContextWrapper.wrap(ctx, lang_code);
        } else {
            themedContext = ctx;
        }
        this.context = ctx;

        this.setFocusable(true);
        this.dockMode = mode;

        // All drag frames are decoded up front so drawing in state 1 does no decoding for them.
        this.menuContentFrames = new Bitmap[]{
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_0),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_1),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_2),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_3),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_4),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_5),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_6),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_7),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_8),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_9),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_10),
                BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_11)};
        // A Handler built with no looper argument binds to the constructing thread's looper, so
        // the timer messages are handled on that thread.
        this.messageHandler = new MenuHandler();

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.gestureDetector = new GestureDetector(ctx, new MenuGestureListener());
        this.displayMetrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        screenWidth = this.displayMetrics.widthPixels;
        screenHeight = this.displayMetrics.heightPixels;
        this.menuItemWidth = (int) this.getResources().getDimension(R.dimen.sdk_dimen_menu_item_w);
        this.controlSize = (int) this.getResources().getDimension(R.dimen.sdk_dimen_menu_control_wh);
        this.slideDistance = this.controlSize / 10 * 5;
        this.padding = (int) this.getResources().getDimension(R.dimen.sdk_dimen_menu_control_padding);

        // With the static margin at 0, itemSize equals controlSize and positions sit flush against
        // the edges.
        edgeMargin = 0;
        this.itemSize = edgeMargin + this.controlSize;

        // Reads "x;y" from the MENUPOINT cache key and accepts it only when both values lie on
        // screen. The control then snaps flush to its side: a left-half x becomes 0, a right-half
        // x becomes screenWidth - itemSize. E.g. "700;300" on a 1080-wide screen with itemSize 96
        // gives (984, 300). Unparsable numbers are logged and leave position null for the default
        // below.
        String savedPoint = (String) SdkUtils.getCache("MENUPOINT", "");
        if (savedPoint != null && !TextUtils.isEmpty(savedPoint)) {
            String[] coords = savedPoint.split(";");
            try {
                int x = Integer.parseInt(coords[0]);
                int y = Integer.parseInt(coords[1]);
                if (screenWidth > x && x >= 0 && screenHeight > y && y >= 0) {
                    if (x < screenWidth / 2) {
                        dockedRight = false;
                        if (x > 0) {
                            x = 0;
                        }
                    } else {
                        dockedRight = true;
                        x = screenWidth - itemSize;
                    }
                    position = new Point(x, y);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Without a usable saved point, mode chooses the start: 1–3 on the left edge at top,
        // middle or bottom, 4–6 on the right edge likewise; any other value leaves (0, 0) on the
        // left.
        if (position == null) {
            position = new Point(edgeMargin, edgeMargin);
            switch (mode) {
                case 1:
                    position.x = edgeMargin;
                    position.y = edgeMargin;
                    this.dockedRight = false;
                    break;

                case 2:
                    position.x = edgeMargin;
                    // Vertically centred, e.g. screenHeight 1920 and itemSize 96 give 960 - 48 =
                    // 912.
                    position.y = screenHeight / 2 - itemSize / 2;
                    this.dockedRight = false;
                    break;

                case 3:
                    position.x = edgeMargin;
                    position.y = screenHeight - itemSize;
                    this.dockedRight = false;
                    break;
                case 4:
                    position.x = screenWidth - itemSize;
                    position.y = edgeMargin;
                    this.dockedRight = true;
                    break;
                case 5:
                    position.x = screenWidth - itemSize;
                    position.y = screenHeight / 2 - itemSize / 2;
                    this.dockedRight = true;
                    break;
                case 6:
                    position.x = screenWidth - itemSize;
                    position.y = screenHeight - itemSize;
                    this.dockedRight = true;
                    break;
            }
        }

        // getNinePatchChunk supplies the stretch regions, so the backgrounds scale to any panel
        // width without distorting their ends.
        this.rightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable
                .sdk_menu_content_right);
        this.rightPatch = new NinePatch(rightBitmap, rightBitmap.getNinePatchChunk(), null);

        this.leftBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_menu_content_left);
        this.leftPatch = new NinePatch(leftBitmap, leftBitmap.getNinePatchChunk(), null);

    }

    /**
     * 更新可见菜单项
     */
    private void updateVisibleCount() {
        // Every flag is forced on before counting, so visibleItemCount ends at 3 and menuWidth is
        // three cells plus half the control, e.g. 3 * 60 + 96 / 2 = 228.
        menuItemEnabled[0] = true;
        menuItemEnabled[1] = true;
        menuItemEnabled[2] = true;
        this.visibleItemCount = 0;
        for (boolean element : menuItemEnabled) {
            if (element) {
                this.visibleItemCount++;
            }
        }
        // With nothing enabled, menuWidth keeps its previous value.
        if (this.visibleItemCount != 0) {
            this.menuWidth = this.menuItemWidth * this.visibleItemCount + itemSize / 2;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {

        RectF rect;
        if (this.state == -2) {
            // The cache records whether the hint has been shown before; it is written back to true
            // below.
            boolean noticeShown = (boolean) SdkUtils.getCache("menu_notice_is_show", false);
            // A redraw while the hint is up draws it again.
            if (!noticeShown || this.noticeVisible) {
                this.noticeVisible = true;
                String note = themedContext.getString(R.string.sdk_menu_notice_drag);
                // Text size is 18 scaled by screen density and rounded, e.g. density 2 gives 36.5,
                // truncated to 36.
                float textSize = (int) (18 * SdkUtils.getDensity() + 0.5f);
                float[] glyphWidths = new float[note.length()];
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.parseColor("#01aed9"));
                textPaint.setTextSize(textSize);
                textPaint.getTextWidths(note, glyphWidths);

                // Panel width is a 10 px margin plus the summed glyph widths of the hint text.
                int width = 10;
                for (int i = 0; i < glyphWidths.length; i++) {
                    width += glyphWidths[i];
                }

                // The hint panel opens away from the docked edge: right-docked, it runs from
                // position.x - width - controlSize / 2 to position.x; left-docked, from the
                // control's right side to width + controlSize / 2 beyond it.
                if (this.dockedRight) {
                    rect = new RectF(position.x - width - controlSize / 2, position.y + this.padding,
                            position.x, position.y + controlSize - this.padding);
                    this.leftPatch.draw(canvas, rect);
                } else {
                    rect = new RectF(position.x + controlSize, position.y + this.padding,
                            position.x + width + controlSize + controlSize / 2, position.y + controlSize -
                            this.padding);
                    this.rightPatch.draw(canvas, rect);
                }

                this.paint.setAlpha(255);
                this.drawControl(canvas, this.dockedRight ? R.drawable.sdk_menu_control_pressed_right :
                        R.drawable.sdk_menu_control_pressed_left);
                if (this.dockedRight) {
                    // The baseline centres the text in the control height, less the padding, e.g.
                    // controlSize 96, textSize 36, padding 12 gives position.y + 54.
                    canvas.drawText(note,
                            position.x - width,
                            position.y + controlSize - (controlSize - textSize) / 2 - this.padding,
                            textPaint);
                } else {
                    canvas.drawText(note,
                            position.x + controlSize,
                            position.y + controlSize - (controlSize - textSize) / 2 - this.padding,
                            textPaint);
                }
                // Marking the hint as shown here means it will not appear again once it is over;
                // the first draw alone starts the timer that ends it.
                SdkUtils.putCache("menu_notice_is_show", true);
                // Every repaint during the hint reaches here, so the guard keeps a single dismiss
                // timer queued.
                if (!this.messageHandler.hasMessages(100001))
                    this.messageHandler.sendEmptyMessageDelayed(100001, 5000);
            } else {
                // Hint already seen: the control goes idle and the auto-hide is queued for 5 s.
                this.drawControl(canvas, R.drawable.sdk_menu_control_normal);
                this.state = -1;
                this.messageHandler.sendEmptyMessageDelayed(100000, 5000);
            }
        } else if (this.state == 3) {

            // In the expanded state the strip, control and icons are drawn, and an auto-hide is
            // queued 2.5 s out on each such draw.
            this.updateVisibleCount();
            if (this.menuWidth > 0) {

                if (this.dockedRight) {
                    rect = new RectF(position.x - menuWidth, position.y + this.padding,
                            position.x, position.y + controlSize - this.padding);
                    this.leftPatch.draw(canvas, rect);
                } else {
                    rect = new RectF(position.x + controlSize, position.y + this.padding,
                            position.x + menuWidth + controlSize, position.y + controlSize - this.padding);
                    this.rightPatch.draw(canvas, rect);
                }

                this.paint.setAlpha(255);
                drawControl(canvas, this.dockedRight ? R.drawable.sdk_menu_control_pressed_right :
                        R.drawable.sdk_menu_control_pressed_left);
                drawMenuItems(canvas);
                this.messageHandler.sendEmptyMessageDelayed(100000, 2500);
            } else {
                // A zero-width strip falls back to the idle control.
                this.state = -1;
                this.drawControl(canvas, R.drawable.sdk_menu_control_normal);
                this.messageHandler.sendEmptyMessageDelayed(100000, 5000);
            }
        } else if (this.state == -1) {

            this.drawControl(canvas, R.drawable.sdk_menu_control_normal);
        } else if (this.state == 1) {

            // While dragging, the current frame is drawn with its top half a frame above
            // position.y, or at 0 when position.y is less than that. invalidate then requests the
            // next draw so the frames keep advancing.
            canvas.drawBitmap(this.menuContentFrames[frameIndex], position.x, position.y > this.menuContentFrames[this
                            .frameIndex].getHeight() / 2 ?
                    position.y - this.menuContentFrames[frameIndex].getHeight() / 2 : 0, this.paint);
            this.invalidate();
        } else if (this.state == 5) {

            // Half-hidden state draws the icon variant for its side.
            this.drawControl(canvas, this.dockedRight ? R.drawable.sdk_menu_control_hide_right :
                    R.drawable.sdk_menu_control_hide_left);
        } else {

            // Remaining states (0 and 2) draw the plain control.
            this.drawControl(canvas, R.drawable.sdk_menu_control_normal);
        }
    }

    /**
     * 获取选项配置
     *
     * @param resId 资源ID
     * @return options
     */
    private BitmapFactory.Options buildDensityOptions(final int resId) {
        // The raw resource is opened only to fill value with its stored density. Setting
        // inTargetDensity to that density makes decodeResource, which takes the source density
        // from the same resource, decode without rescaling.
        final TypedValue value = new TypedValue();
        try {
            this.context.getResources().openRawResource(resId, value).close();
        } catch (IOException e) {
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = value.density;
        return options;
    }

    /**
     * 绘制控制图标
     *
     * @param canvas     画布
     * @param resourceId 资源ID
     */
    private void drawControl(final Canvas canvas, final int resourceId) {
        // The bitmap is decoded on every call, and the rectangle matches its size, so it is drawn
        // unscaled with its top-left at position.
        final Bitmap controlBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                resourceId, buildDensityOptions(resourceId));
        final RectF rectf = new RectF(position.x, position.y,
                position.x + controlBitmap.getWidth(), position.y + controlBitmap.getHeight());
        canvas.drawBitmap(controlBitmap, null, rectf, this.paint);
    }

    /**
     * 绘制menu options
     *
     * @param canvas 画布
     */
    private void drawMenuItems(final Canvas canvas) {

        // Walks the slots in order, with c counting visible ones; each enabled icon is centred in
        // its menuItemWidth cell and vertically within the control, and menuItemIds records which
        // slot went into cell c.
        final int length = menuItemEnabled.length;
        this.menuItemIds.clear();
        for (int i = 0, c = 0; i < length; i++) {
            if (menuItemEnabled[i]) {
                final Bitmap itemBitmap = BitmapFactory.decodeResource(this.context.getResources(),
                        menuIcons[i], buildDensityOptions(menuIcons[i]));
                // Right-docked cells start at position.x - (visibleItemCount - c) * menuItemWidth
                // so the last one ends at the control, e.g. 984 - 3 * 60 = 804 for c = 0;
                // left-docked cells start at position.x + itemSize.
                if (this.dockedRight) {
                    canvas.drawBitmap(itemBitmap, position.x -
                                    (this.visibleItemCount - c) * this.menuItemWidth
                                    + (this.menuItemWidth - itemBitmap.getWidth()) / 2,
                            position.y + (controlSize - itemBitmap.getHeight()) / 2, this.paint);
                } else {
                    canvas.drawBitmap(itemBitmap,
                            position.x + itemSize + this.menuItemWidth * c +
                                    (this.menuItemWidth - itemBitmap.getWidth()) / 2,
                            position.y + (controlSize - itemBitmap.getHeight()) / 2,
                            this.paint);
                }
                c++;
                this.menuItemIds.add(i);
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Up events are handled here and never reach the detector; all other actions go to the
        // detector.
        if (MotionEvent.ACTION_UP == event.getAction()) {

            // Ends the drag frame loop.
            this.animating = false;
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (this.state == 0) {

                // A tap on the control toggles: an open hint or menu collapses and the auto-hide
                // is queued; otherwise the menu expands into state 3.
                if (this.noticeVisible) {
                    this.state = -1;
                    this.noticeVisible = false;
                    this.messageHandler.sendEmptyMessageDelayed(100000, 5000);
                } else {
                    this.state = 3;
                    this.noticeVisible = true;
                    // Pulls a half-hidden control back on screen before expanding, e.g. x -45
                    // becomes 0 and x 1029 becomes 984.
                    if (position.x < 0) {
                        position.x = 0;
                    } else {
                        if (position.x > this.screenWidth - itemSize) {
                            position.x = this.screenWidth - itemSize;
                        }
                    }
                }
                this.postInvalidate();
            } else if (this.state == 2) {

                // Uses the same geometry as drawMenuItems: cell i spans startX + i * menuItemWidth
                // to startX + (i + 1) * menuItemWidth exclusive, with y inside the control height.
                int startX = dockedRight ? (position.x - this.visibleItemCount * this.menuItemWidth) :
                        (position.x + itemSize);

                int slot = -1;
                for (int i = 0; i < this.visibleItemCount; i++) {
                    if ((x > startX + i * this.menuItemWidth)
                            && (x < startX + this.menuItemWidth * i + this.menuItemWidth
                            && y > position.y && y < position.y
                            + itemSize)) {
                        slot = i;
                        break;
                    }
                }

                int itemIndex;
                // The slot maps to an item only if an expanded draw has filled menuItemIds; a miss
                // closes the menu and queues the auto-hide.
                if (slot >= 0 && slot < this.menuItemIds.size()) {
                    itemIndex = this.menuItemIds.get(slot);
                } else {
                    this.noticeVisible = false;
                    this.state = -1;
                    this.postInvalidate();
                    this.messageHandler.sendEmptyMessageDelayed(100000, 5000);
                    return false;
                }
                // The language is resolved again here, so the share popup uses the language
                // configured now.
                String lang_code = AppConfig.getInstance().language;
                if (TextUtils.isEmpty(lang_code)) {
                    lang_code = "";
                }
                if (!TextUtils.isEmpty(lang_code)) {
                    themedContext = LocaleContextWrapper.wrap(context, lang_code);
                } else {
                    themedContext = context;
                }
                switch (itemIndex) {

                    case 0:
                        // Slot 0 opens the person center; slot 1 opens the login screen with extra
                        // "uitype" set to "9"; slot 2 shares.
                        Intent intent = new Intent(context, PersonCenterActivity.class);
                        this.context.startActivity(intent);
                        break;

                    case 1:
                        Intent intent2 = new Intent(context, LoginActivity.class);
                        intent2.putExtra("uitype", "9");
                        this.context.startActivity(intent2);
                        break;

                    case 2:
                        // The share path depends on whether a package is installed: if not, it
                        // calls GoldSdk's link share; if so, it shows a full-screen popup offering
                        // two share choices.
                        boolean isInstalled = SdkUtils.isPackageInstalled(context, "com.facebook.katana");
                        if(!isInstalled){
                            GoldSdk.shareLinkByFacebook((Activity) context, null);
                        }else {
                            View contentView;
                            LayoutInflater layoutInflater;
                            PopupWindow pw = new PopupWindow(themedContext);
                            layoutInflater = (LayoutInflater) themedContext
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            contentView = layoutInflater.inflate(R.layout
                                            .sdk_menu_bottompop_window,
                                    null);

                            LinearLayout mBottomBitmapText = (LinearLayout) contentView
                                    .findViewById
                                            (R.id.sdk_ogmenu_bottom_pic_text);

                            LinearLayout mBottomTextOnly = (LinearLayout) contentView
                                    .findViewById
                                            (R.id.sdk_ogmenu_bottom_textonly);

                            // Each choice listener gets the popup so it can dismiss it after
                            // launching the share screen.
                            mBottomBitmapText.setOnClickListener(new ShareBitmapClickListener(this, pw));

                            mBottomTextOnly.setOnClickListener(new ShareDirectClickListener(this, pw));

                            pw.setContentView(contentView);
                            pw.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                            pw.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                            pw.setFocusable(true);
                            pw.setAnimationStyle(R.style.BottomPopWindowAnimation);
                            pw.setBackgroundDrawable(new ColorDrawable(0xb0000000));
                            contentView.setOnTouchListener(new PopupTouchListener(this, contentView, pw));
                            // The popup is anchored to the Activity's content view, centred at the
                            // bottom, over a translucent dark backdrop.
                            pw.showAtLocation((View) ((Activity) context).getWindow().getDecorView().findViewById
                                            (android.R.id.content),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        break;

                    default:
                        break;
                }
                // After any item, the menu closes and the auto-hide is queued for 5 s.
                this.noticeVisible = false;
                this.state = -1;
                this.postInvalidate();
                this.messageHandler.sendEmptyMessageDelayed(100000, 5000);
            } else if (this.state == 1) {
                // End of a drag: the control goes idle, then snaps to the nearer edge.
                this.state = -1;
                this.postInvalidate();
                snapToEdge();
            }

            return false;
        }
        return this.gestureDetector.onTouchEvent(event);
    }

    /**
     * 停靠到边停处理
     */
    private void snapToEdge() {
        animateToEdge(position.x);
    }

    /**
     * 停靠到边停处理
     *
     * @param x 横向坐标
     */
    private void animateToEdge(final float x) {
        TranslateAnimation animation;
        // The left half translates by -x to reach 0; the right half translates to screenWidth -
        // controlSize, e.g. x 700 on 1080 with controlSize 96 shifts 284 to 984.
        // SlideAnimationListener commits that position when the animation ends.
        if (x < this.screenWidth / 2) {
            animation = new TranslateAnimation(0.0f, -x, 0.0f, 0.0f);
        } else {
            animation = new TranslateAnimation(0.0f, this.screenWidth - controlSize - position.x, 0.0f, 0.0f);
        }
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(1500);
        animation.setStartOffset(0);
        animation.setFillAfter(true);
        animation.setAnimationListener(new SlideAnimationListener(this));
        this.startAnimation(animation);
    }

}
