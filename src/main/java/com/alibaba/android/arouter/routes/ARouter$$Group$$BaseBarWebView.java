/*
 * Adds the one Activity route of the BaseBarWebView group to the route map ARouter passes in. A
 * second call only overwrites the same key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.talvotra.flkj.activity.BaseBarWebViewActivity;

import java.util.Map;

public class ARouter$$Group$$BaseBarWebView implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lookups use the mixed-case key, but the stored path and group are lower-case.
    atlas.put("/BaseBarWebView/BaseBarWebView", RouteMeta.build(RouteType.ACTIVITY, BaseBarWebViewActivity.class, "/basebarwebview/basebarwebview", "basebarwebview", null, -1, Integer.MIN_VALUE));
  }
}
