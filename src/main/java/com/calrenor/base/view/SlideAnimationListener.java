/*
 * Finishes an edge snap: when the slide ends, it clears the animation, writes the final position
 * against the nearer edge and repaints.
 */
package com.calrenor.base.view;

import android.view.animation.Animation;

/**
 * Adjust Animated Listener
 */
final class SlideAnimationListener implements Animation.AnimationListener {

    /**
     * 外部类实例
     */
    private GoldSdkAssistant owner;

    /**
     * @param container 外部类实例
     */
    SlideAnimationListener(final GoldSdkAssistant container) {
        this.owner = container;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {

        this.owner.clearAnimation();
        // The left half goes to 0 and the right half to screenWidth - controlSize, matching the
        // translation that animateToEdge applied.
        if (this.owner.position.x < this.owner.screenWidth / 2) {
            this.owner.position.x = 0;
        } else {
            this.owner.position.x = this.owner.screenWidth - owner.controlSize;
        }
        owner.invalidate();
        // With no hint or menu showing, the control goes idle and the auto-hide is queued for 5 s;
        // otherwise the timers already queued for that panel decide what happens next.
        if (!this.owner.noticeVisible) {
            this.owner.state = -1;

            this.owner.messageHandler.sendEmptyMessageDelayed(100000, 5000);
        }
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

}
