/*
 * Tells ARouter which group class to load for each group name of the app module. Each of its two
 * names is mapped to the class that fills that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("BaseBarWebView", ARouter$$Group$$BaseBarWebView.class);
    routes.put("BaseWebView", ARouter$$Group$$BaseWebView.class);
  }
}
