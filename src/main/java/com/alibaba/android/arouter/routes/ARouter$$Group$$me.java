/*
 * Route table for the me group. loadInto registers four fragment routes, MyFragment and the three
 * discount fragments, each without parameter types. All four share the group "me", so ARouter
 * loads them together the first time any one of them is requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_my.fragment.ExpiredDiscount;
import com.cyverel.module_my.fragment.MyFragment;
import com.cyverel.module_my.fragment.NoUseDiscount;
import com.cyverel.module_my.fragment.UseDiscount;

import java.util.Map;

public class ARouter$$Group$$me implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/me/expired", RouteMeta.build(RouteType.FRAGMENT, ExpiredDiscount.class, "/me/expired", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/main", RouteMeta.build(RouteType.FRAGMENT, MyFragment.class, "/me/main", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/no", RouteMeta.build(RouteType.FRAGMENT, NoUseDiscount.class, "/me/no", "me", null, -1, Integer.MIN_VALUE));
    atlas.put("/me/use", RouteMeta.build(RouteType.FRAGMENT, UseDiscount.class, "/me/use", "me", null, -1, Integer.MIN_VALUE));
  }
}
