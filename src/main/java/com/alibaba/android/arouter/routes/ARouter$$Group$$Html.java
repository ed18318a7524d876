/*
 * Maps the Html group's single webView path to UserHTMLActivity in the login module, adding one
 * entry to the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_login.activity.UserHTMLActivity;

import java.util.Map;

public class ARouter$$Group$$Html implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group is the lower-case segment html, while the key keeps Html and webView.
    atlas.put("/Html/webView", RouteMeta.build(RouteType.ACTIVITY, UserHTMLActivity.class, "/html/webview", "html", null, -1, Integer.MIN_VALUE));
  }
}
