/*
 * Listens to the dialog's entrance scale animation: when it starts, it runs the controller's frame
 * animation, and when it ends, it makes revealView visible.
 */
package com.dradaria.nubiadialog;

import android.view.View;
import android.view.animation.Animation;

final class ControllerAnimationListener implements Animation.AnimationListener {
    final NubiaAlertController controller;

    ControllerAnimationListener(NubiaAlertController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        controller.revealView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        controller.animDrawable.start();
    }
}
