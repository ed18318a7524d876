/*
 * Adds the RegisterBind route for RegisterBindActivity to the atlas. ARouter$$Root$$moduleuser
 * names this group and points to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_login.activity.RegisterBindActivity;

import java.util.Map;

public class ARouter$$Group$$RegisterBind implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key's second segment, registerBind, is camel-case, while the stored path and group are
    // lower-case.
    atlas.put("/RegisterBind/registerBind", RouteMeta.build(RouteType.ACTIVITY, RegisterBindActivity.class, "/registerbind/registerbind", "registerbind", null, -1, Integer.MIN_VALUE));
  }
}
