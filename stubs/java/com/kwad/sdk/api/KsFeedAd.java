/*
 * Stand-in for the Kuaishou ad SDK's KsFeedAd: one placeholder feed ad. Its view reports its show
 * once on screen; a tap on it is the user's dislike (onDislikeClicked).
 */
package com.kwad.sdk.api;

import stubads.PlaceholderAd;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        // Each call builds a fresh view, and a tap reports a dislike but never onAdClicked, where
        // the SDK reports a click.
        View view = PlaceholderAd.placeholder(context, 100);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDislikeClicked();
            }
        });
        PlaceholderAd.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        return view;
    }
}
