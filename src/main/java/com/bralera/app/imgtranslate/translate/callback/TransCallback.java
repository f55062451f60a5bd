/*
 * Carries results from TransClient and TranslateTask to caller overrides: the final public methods
 * only forward to the protected hooks, which do nothing unless overridden.
 */
package com.bralera.app.imgtranslate.translate.callback;

/**
 * 翻译请求的回调。调用方覆盖 onSuccess/onFailure（protected），
 * 其它包里的客户端通过 success/failure 把结果交给它们。
 */
public class TransCallback {
    protected void onSuccess(String result) {
    }

    protected void onFailure(Throwable t) {
    }

    public final void success(String result) {
        onSuccess(result);
    }

    public final void failure(Throwable t) {
        onFailure(t);
    }
}
