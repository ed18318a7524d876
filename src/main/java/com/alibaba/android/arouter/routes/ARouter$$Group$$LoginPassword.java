/*
 * Puts the LoginPassword route into the atlas so a lookup by path resolves to
 * LoginPasswordActivity. No typed parameters are declared.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_login.activity.LoginPasswordActivity;

import java.util.Map;

public class ARouter$$Group$$LoginPassword implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // As with any Map, putting the same key again replaces the earlier entry.
    atlas.put("/LoginPassword/loginPassword", RouteMeta.build(RouteType.ACTIVITY, LoginPasswordActivity.class, "/loginpassword/loginpassword", "loginpassword", null, -1, Integer.MIN_VALUE));
  }
}
