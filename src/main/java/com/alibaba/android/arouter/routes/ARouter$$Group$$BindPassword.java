/*
 * Supplies the BindPassword group. One put binds the path to BindPasswordActivity from the login
 * module, so navigation by path can open it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_login.activity.BindPasswordActivity;

import java.util.Map;

public class ARouter$$Group$$BindPassword implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument is the lower-case form of the key's first path segment, and the stored
    // path is the whole key in lower case.
    atlas.put("/BindPassword/BindPassword", RouteMeta.build(RouteType.ACTIVITY, BindPasswordActivity.class, "/bindpassword/bindpassword", "bindpassword", null, -1, Integer.MIN_VALUE));
  }
}
