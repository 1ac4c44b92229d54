// Stand-in for the vivo ad SDK (com.vivo.mobilead): the video view of a native video ad. The
// placeholder ad has no video: the view stays blank and start() reports the start.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends View {
    private MediaListener mMediaListener;

    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaListener(MediaListener listener) {
        mMediaListener = listener;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mMediaListener != null) {
                    mMediaListener.onVideoStart();
                }
            }
        });
    }
}
