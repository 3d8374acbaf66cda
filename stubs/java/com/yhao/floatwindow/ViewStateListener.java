// Stands in for com.yhao.floatwindow, which no registry serves: own code written from its callers.
package com.yhao.floatwindow;

/**
 * What happens to a floating window: show/hide/destroy, and the gestures of a movable window.
 */
public interface ViewStateListener {
    /** The window was dragged to (x, y); (downX, downY) is where the finger went down on screen. */
    void onPositionUpdate(int x, int y, int downX, int downY);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    /** Dragged up past the threshold. */
    void onAllHide();

    /** Never sent here: overlay windows stay on the desktop too. */
    void onBackToDesktop();

    /** Dragged down past the threshold. */
    void onJumpAroundActivity(String tag);

    /** Dragged sideways past the threshold, toward the nearer screen edge. */
    void onHide(String tag);

    void onLongPressed();

    void doubleClick(String tag);

    void singleClick(String tag);

    /** Dragged sideways past the threshold, toward the middle of the screen. */
    void onReply(String tag);
}
