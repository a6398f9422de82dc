/*
 * Ends the auto-hide slide: when the animation finishes it writes the control's position as half
 * past the nearest edge, marks it hidden with state 5 and repaints.
 */
package com.calrenor.base.view;

import android.view.animation.Animation;

/**
 * Hide Listener
 */
final class HideAnimationListener implements Animation.AnimationListener {

    /**
     * 外部类实例
     */
    private GoldSdkAssistant owner;

    /**
     * @param container 外部类实例
     */
    HideAnimationListener(final GoldSdkAssistant container) {
        this.owner = container;
    }

    /**
     * 动画结束时执行隐藏操作
     */
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Clearing the animation drops the fillAfter offset; the new position reproduces it, e.g.
        // on the right 1080 - 96 + 45 = 1029.
        this.owner.clearAnimation();
        this.owner.state = 5;
        if (this.owner.position.x < this.owner.screenWidth / 2) {
            this.owner.position.x = -owner.slideDistance;
        } else {
            this.owner.position.x = this.owner.screenWidth - owner.controlSize + owner.slideDistance;
        }
        owner.invalidate();
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

}
