/*
 * Route table for the home group. loadInto registers HomeFragment as a fragment route with one
 * typed parameter, so navigating to this path yields a fragment instead of starting an activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_home.fragment.HomeFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // topBarId is a String field, TypeKind ordinal 8.
    atlas.put("/home/main", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/home/main", "home", new HashMap<String, Integer>() {{put("topBarId", 8); }}, -1, Integer.MIN_VALUE));
  }
}
