/*
 * Lists the record module's two groups, each keyed by the name the router looks up. Result's class
 * registers ResultActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$modulerecord implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Result", ARouter$$Group$$Result.class);
    routes.put("record", ARouter$$Group$$record.class);
  }
}
