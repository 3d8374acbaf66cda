// Stands in for com.yhao.floatwindow, which no registry serves: own code written from its callers.
package com.yhao.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A view shown in its own overlay window (WindowManager), found again by its tag.
 * Move type 0 stays where it is and leaves touches to the view's own listeners; any other
 * type (the app uses 4) can be dragged and reports taps and drags to its ViewStateListener.
 */
public class FloatWindow {
    private static final Map<String, FloatWindow> windows = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** The window built under this tag, or null when there is none. */
    public static FloatWindow get(String tag) {
        return windows.get(tag);
    }

    /** Takes the window off the screen and forgets its tag. */
    public static void destroy(String tag) {
        FloatWindow window = windows.remove(tag);
        if (window != null) {
            window.remove();
            if (window.listener != null) {
                window.listener.onDismiss();
            }
        }
    }

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final View view;
    private final String tag;
    private final long duration;
    private final TimeInterpolator interpolator;
    private final ViewStateListener listener;
    private boolean shown;

    // State of the touch in progress: where it went down and where the window was then.
    private float downX, downY;
    private int startX, startY;
    private boolean dragging, longPressed;

    private FloatWindow(Builder b) {
        context = b.context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = b.params;
        view = b.view;
        tag = b.tag;
        duration = b.duration;
        interpolator = b.interpolator;
        listener = b.listener;
        if (b.moveType != 0 && listener != null) {
            listenToGestures();
        }
    }

    public void show() {
        // Without the overlay permission the system refuses the window.
        if (shown || !Settings.canDrawOverlays(context)) {
            return;
        }
        windowManager.addView(view, params);
        shown = true;
        if (listener != null) {
            listener.onShow();
        }
    }

    public void hide() {
        if (remove() && listener != null) {
            listener.onHide();
        }
    }

    /** Hides this window; the callers destroy it or show it again later. */
    public void hideAll() {
        hide();
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public View getView() {
        return view;
    }

    public void updateX(int x) {
        updateXY(x, params.y);
    }

    public void updateY(int y) {
        updateXY(params.x, y);
    }

    /** Y as a share of the screen: screenType 0 = of its width, 1 = of its height. */
    public void updateY(int screenType, float ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        updateY((int) ((screenType == 0 ? dm.widthPixels : dm.heightPixels) * ratio));
    }

    public void updateXY(int x, int y) {
        params.x = x;
        params.y = y;
        relayout();
    }

    public void setWidth(int width) {
        params.width = width;
        relayout();
    }

    public void setHeight(int height) {
        params.height = height;
        relayout();
    }

    private void relayout() {
        if (shown) {
            windowManager.updateViewLayout(view, params);
        }
    }

    /** Takes the view off the screen; false when it was not on it. */
    private boolean remove() {
        if (!shown) {
            return false;
        }
        windowManager.removeView(view);
        shown = false;
        return true;
    }

    /**
     * Taps, double taps and long presses go through a GestureDetector. A move past the touch
     * slop starts a drag instead, which moves the window and is judged on release. The listener
     * sits on the given view, so a child with its own click listener (ll_put) keeps its taps.
     */
    private void listenToGestures() {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.singleClick(tag);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.doubleClick(tag);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                longPressed = true;
                listener.onLongPressed();
            }
        }, new Handler(Looper.getMainLooper()));
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    longPressed = false;
                }
                if (!dragging) {
                    detector.onTouchEvent(e);
                }
                float dx = e.getRawX() - downX;
                float dy = e.getRawY() - downY;
                if (action == MotionEvent.ACTION_MOVE) {
                    if (!dragging && !longPressed && dx * dx + dy * dy > slop * slop) {
                        // A drag is no tap: let the detector drop what it was waiting for.
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        detector.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (dragging) {
                        updateXY(startX + (int) dx, startY + (int) dy);
                        listener.onPositionUpdate(params.x, params.y, (int) downX, (int) downY);
                    }
                } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
                    dragging = false;
                    if (action == MotionEvent.ACTION_UP) {
                        release(dx, dy);
                    } else {
                        moveBack();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Judges a finished drag. Past a quarter of the shorter screen side: sideways toward the
     * nearer edge hides the window, sideways toward the middle replies, down jumps to the app,
     * up hides all. A window the listener leaves on screen slides back to where it started.
     */
    private void release(float dx, float dy) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int limit = Math.min(dm.widthPixels, dm.heightPixels) / 4;
        if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) > limit) {
            int width = params.width > 0 ? params.width : view.getWidth();
            boolean onLeftHalf = startX + width / 2 < dm.widthPixels / 2;
            if ((dx < 0) == onLeftHalf) {
                listener.onHide(tag);
            } else {
                listener.onReply(tag);
            }
        } else if (Math.abs(dy) > limit) {
            if (dy > 0) {
                listener.onJumpAroundActivity(tag);
            } else {
                listener.onAllHide();
            }
        }
        if (windows.get(tag) == this && shown) {
            moveBack();
        }
    }

    /** Animates the window back to where the drag started, with the move style. */
    private void moveBack() {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("x", params.x, startX),
                PropertyValuesHolder.ofInt("y", params.y, startY));
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                updateXY((Integer) a.getAnimatedValue("x"), (Integer) a.getAnimatedValue("y"));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator a) {
                listener.onMoveAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator a) {
                listener.onMoveAnimEnd();
            }
        });
        animator.start();
    }

    public static class Builder {
        private final Context context;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private View view;
        private String tag = "default";
        private int moveType;
        private long duration = 300;
        private TimeInterpolator interpolator;
        private ViewStateListener listener;
        private PermissionListener permissionListener;

        private Builder(Context context) {
            this.context = context;
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // Never takes the keyboard focus; may sit past the screen edges (bullet mode).
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.height = height;
            return this;
        }

        public Builder setX(int x) {
            params.x = x;
            return this;
        }

        public Builder setY(int y) {
            params.y = y;
            return this;
        }

        /** Overlay windows show over the desktop and every app already: nothing to change. */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** Duration and interpolator of the slide back after a short drag. */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener permissionListener) {
            this.permissionListener = permissionListener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Registers the window under its tag (replacing one built before under it); show() puts it on screen. */
        public void build() {
            destroy(tag);
            windows.put(tag, new FloatWindow(this));
            if (permissionListener != null) {
                if (Settings.canDrawOverlays(context)) {
                    permissionListener.onSuccess();
                } else {
                    permissionListener.onFail();
                }
            }
        }
    }
}
