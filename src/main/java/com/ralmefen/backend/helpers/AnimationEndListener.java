package com.ralmefen.backend.helpers;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener for callers that only act when an animation ends; the other callbacks do
 * nothing.
 */
public abstract class AnimationEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
