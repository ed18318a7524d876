/*
 * Fills the route map with the single BaseWebView entry, which maps its path to
 * BaseWebViewActivity with no declared parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvotra.flkj.activity.BaseWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$BaseWebView implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Null means no typed parameters are declared, and -1 and Integer.MIN_VALUE go in as the
    // priority and extra arguments.
    atlas.put("/BaseWebView/BaseWebView", RouteMeta.build(RouteType.ACTIVITY, BaseWebViewActivity.class, "/basewebview/basewebview", "basewebview", null, -1, Integer.MIN_VALUE));
  }
}
