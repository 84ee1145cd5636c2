/*
 * Flips a view edge-on and back while changing its background, in two half-turns of 500 ms each.
 * applyRotation starts the first half, which ends at 90. When it ends, DisplayNextView sets the
 * new background and posts SwapViews, which runs the second half from -90 back to 0. The first
 * half accelerates and the second decelerates, so the two read as one turn.
 */
package com.ixrazo.app.uitl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MyAnimation {
    private Context context;
    private boolean BannerShow;
    private FrameLayout liveCenterInfo;
    private View animationView = null;
    private ImageView liveCenterAdBanner;

    public MyAnimation(Context mcontext, View mView)
    {
        context = mcontext;
        animationView = mView;
    }

    /**
     * resId is the drawable that becomes the background at the midpoint. The view
     * must already be laid out, or the centre is 0,0.
     */
    public void applyRotation(int resId) {
        final float centerX = animationView.getWidth() / 2.0f;
        final float centerY = animationView.getHeight() / 2.0f;
        Log.d("ren", "centerx:" + centerX + "/centery:"+centerY);
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, true);
        rotation.setDuration(500);
        // Fill-after holds the view at the end state, edge-on, so the background change is not
        // seen before the second half begins.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(resId));

        if(animationView!=null)
            animationView.startAnimation(rotation);
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        private final int mResId;

        private DisplayNextView(int resId) {
            mResId = resId;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            if(animationView!=null) {
                // Posting starts the second half on a later pass of the UI thread, after this
                // callback returns; the background is set at once, while the view is still
                // edge-on.
                animationView.post(new SwapViews(mResId));
                animationView.setBackgroundResource(mResId);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }


    private final class SwapViews implements Runnable {
        private final int mResId;

        public SwapViews(int resId) {
            mResId = resId;
        }

        public void run() {
            // The centre is read again here, so a 200 by 100 view turns about 100, 50 in both
            // halves unless its size changed between them.
            final float centerX = animationView.getWidth() / 2.0f;
            final float centerY = animationView.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, true);

            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
           
            if(animationView!=null)
                animationView.startAnimation(rotation);
        }
    }

}
