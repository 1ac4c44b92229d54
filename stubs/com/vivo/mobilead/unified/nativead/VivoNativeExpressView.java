// Stand-in for the vivo ad SDK (com.vivo.mobilead): the view of a template ad, a blank placeholder
// of the requested size (dp) with the template's own close control "×". It reports shown once it
// is on screen, a click on it, and closed when "×" is pressed; it stays until then or until the
// app removes it. The placeholder has no video, so there are no media events to pause or resume.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {

    VivoNativeExpressView(Context context, AdParams params, final UnifiedVivoNativeExpressAdListener listener) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (params.getNativeExpressWidth() * density));
        setMinimumHeight((int) (params.getNativeExpressHeight() * density));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(VivoNativeExpressView.this);
            }
        });
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setGravity(Gravity.CENTER);
        int size = (int) (24 * density);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClose(VivoNativeExpressView.this);
            }
        });
        addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                removeOnAttachStateChangeListener(this);
                listener.onAdShow(VivoNativeExpressView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setMediaListener(MediaListener listener) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
