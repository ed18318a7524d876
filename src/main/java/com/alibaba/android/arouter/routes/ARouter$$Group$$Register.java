/*
 * Registers RegisterActivity under /Register/register. loadInto writes one entry and reads
 * nothing, so calling it again leaves the map unchanged.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_login.activity.RegisterActivity;

import java.util.Map;

public class ARouter$$Group$$Register implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/Register/register", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/register/register", "register", null, -1, Integer.MIN_VALUE));
  }
}
