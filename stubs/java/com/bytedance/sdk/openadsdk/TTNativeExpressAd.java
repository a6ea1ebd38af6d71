// Plain stand-in for the ad SDK com.bytedance.sdk.openadsdk (written from its callers in this app):
// only the members the app calls. An express ad renders an empty view of the size its AdSlot asked for.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Renders the ad: an empty view, reported to the listener on the main thread. */
    public void render() {
        final ExpressAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        TTAdNative.onMain(() -> l.onRenderSuccess(getExpressAdView(), width, height));
    }

    /** The ad's view: an empty view of the accepted size (dp) that the AdSlot asked for. */
    public View getExpressAdView() {
        View view = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
        return view;
    }

    /** 2: a click opens a page; the stand-in's ads never offer a download. */
    public int getInteractionType() {
        return 2;
    }

    /** The reasons a user may give for disliking the ad; the stand-in's ads have none. */
    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    /** The empty view has no dislike button, so neither dialog nor callback is ever used. */
    public void setDislikeDialog(Dialog dialog) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void destroy() {
        listener = null;
    }
}
