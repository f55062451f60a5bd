/*
 * Stand-in for the Pangle (CSJ) ad SDK's TTAdLoadType: whether a request loads or preloads.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
