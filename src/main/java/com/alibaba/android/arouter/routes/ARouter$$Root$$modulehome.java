/*
 * Maps the three group names of the home module to their group classes, so the router can load a
 * group's routes by name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$modulehome implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Search", ARouter$$Group$$Search.class);
    routes.put("SearchList", ARouter$$Group$$SearchList.class);
    routes.put("home", ARouter$$Group$$home.class);
  }
}
