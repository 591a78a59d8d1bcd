package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Stand-in for the animation view: it checks that the animation asset is there but renders
 * nothing, so the layout gives it a placeholder colour.
 */
public class LottieAnimationView extends ImageView {
    private boolean mLoop;
    private boolean mPlaying;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(String assetName) throws IOException {
        getContext().getAssets().open(assetName).close();
    }

    public void loop(boolean loop) {
        mLoop = loop;
    }

    /**
     * Only sets a flag here, whereas Lottie starts playing the animation.
     */
    public void playAnimation() {
        mPlaying = true;
    }
}
