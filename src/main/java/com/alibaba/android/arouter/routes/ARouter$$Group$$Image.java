/*
 * Route table for one ARouter group. The first time a route in this group is needed, ARouter calls
 * loadInto with its path-to-RouteMeta map, and the call adds the ImageActivity route with no
 * parameter types.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.baselibrary.ui.activity.ImageActivity;

import java.util.Map;

public class ARouter$$Group$$Image implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // ImageActivity reads its "image" extra itself, so no parameters are declared.
    atlas.put("/Image/image", RouteMeta.build(RouteType.ACTIVITY, ImageActivity.class, "/image/image", "image", null, -1, Integer.MIN_VALUE));
  }
}
