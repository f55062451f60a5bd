/*
 * Stand-in for the Kuaishou ad SDK's KsVideoPlayConfig: how a video ad plays (the app uses the
 * defaults).
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private KsVideoPlayConfig() {
    }

    public static class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
