/*
 * Plays a quick press-style pulse on an ImageView. The view is raised to the front, then both
 * scales go from 1 to 0.9 over 20 ms. When that ends, a listener starts two separate animators
 * that bring each axis back to 1.
 */
package app.ids;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.widget.ImageView;

public class PulseAnimation{

    // Briefly shrinks the view, then scales it back to full size
    public void play(ImageView view){

        // Raising the view keeps it drawn above overlapping siblings while its scale changes.
        view.bringToFront();
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        objectAnimator.setDuration(20).start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With only one value given, each animator runs from the current scale, 0.9 after
                // the shrink, up to 1. It uses the default duration, so the return is slower than
                // the shrink.
                ObjectAnimator.ofFloat(view,"scaleX",1f).start();
                ObjectAnimator.ofFloat(view,"scaleY",1f).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
