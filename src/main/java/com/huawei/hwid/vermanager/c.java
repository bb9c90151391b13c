/*
 * Static helpers that wrap a listener in a new web-view client and return VersionManager.e()'s
 * result.
 */
package com.huawei.hwid.vermanager;

import android.content.Context;
import android.webkit.WebViewClient;

public abstract class c
{
  public static WebViewClient a(Context context, com.huawei.cloudservice.a pageListener)
  {
    return new a(context, pageListener);
  }

  public static d a()
  {
    return VersionManager.e();
  }
}
