/*
 * Adapts a Bridge call channel to a TTNativeAd.ExpressRenderListener. A call with id 142101 is
 * unpacked from its ValueSet by position into a view, width, height and a flag, then passed to
 * onRenderSuccess. Every call with a listener present then reaches the overridable a hook, which
 * does nothing here. Each call returns null.
 */
package com.bytedance.sdk.openadsdk.k.a.a.a;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeAd;

public class b implements Bridge {
    private final TTNativeAd.ExpressRenderListener listener;
    private ValueSet a;

    protected void a(int id, ValueSet values, Class type) {
    }

    public b(TTNativeAd.ExpressRenderListener listener) {
        this.listener = listener;
        this.a = com.bykv.a.a.a.a.b.a;
    }

    @Override
    public <T> T call(int id, ValueSet values, Class<T> type) {
        // With no listener, the call returns at once and neither the forwarding nor the hook runs.
        if (this.listener == null) {
            return null;
        } else {
            // 142101: render success, forwarded to the listener
            if (id == 142101) {
                View view = values.objectValue(0, View.class);
                float width = values.floatValue(1);
                float height = values.floatValue(2);
                boolean express = values.booleanValue(3);
                this.listener.onRenderSuccess(view, width, height, express);
            }

            // The hook runs for every id after any forwarding, so a subclass sees 142101 calls
            // too.
            this.a(id, values, type);
            return null;
        }
    }

    @Override
    public ValueSet values() {
        return this.a;
    }
}
