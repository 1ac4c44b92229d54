// Stand-in for the vivo ad SDK (com.vivo.mobilead): the container a self-rendered native ad is
// laid out in (the root of the app's native layouts, inflated from XML).
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VivoNativeAdContainer extends FrameLayout {
    public VivoNativeAdContainer(Context context) {
        super(context);
    }

    public VivoNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
