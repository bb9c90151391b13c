/*
 * Relays the WebView's page-start and page-finish callbacks. Each handler first runs
 * WebViewClient's default, then calls e.b with a fixed tag and the event name, and then hands the
 * view and URL, plus the favicon on start, to the listener's matching a overload.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Logs page load events and forwards them to the listener.
 */
public class a extends WebViewClient
{
    private com.huawei.cloudservice.a listener;

    /**
     * pageListener must be non-null, because both callbacks dereference it and would throw
     * NullPointerException otherwise.
     */
    public a(Context context, com.huawei.cloudservice.a pageListener)
    {
        this.listener = null;
        this.listener = pageListener;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        com.huawei.hwid.core.d.b.e.b("ReleaseAccountCenterWebViewClient", "onPageFinished");
        this.listener.a(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        com.huawei.hwid.core.d.b.e.b("ReleaseAccountCenterWebViewClient", "onPageStarted");
        this.listener.a(view, url, favicon);
    }
}
