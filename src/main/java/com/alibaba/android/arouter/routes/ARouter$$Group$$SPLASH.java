/*
 * Registers the splash screen route, pointing /SPLASH/splash at SplashActivity in the main module,
 * with no typed parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_main.activity.SplashActivity;

import java.util.Map;

public class ARouter$$Group$$SPLASH implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Only the key keeps the upper-case group SPLASH, and the path and group are stored
    // lower-case.
    atlas.put("/SPLASH/splash", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/splash/splash", "splash", null, -1, Integer.MIN_VALUE));
  }
}
