/*
 * Registers ResultActivity from the record module. Unlike the other groups here, it declares one
 * typed parameter, order_sn, so the router has a type recorded for that key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_record.activity.ResultActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Result implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The anonymous HashMap holds order_sn with type code 8, and each call builds a new
    // instance-initialiser subclass instance.
    atlas.put("/Result/Result", RouteMeta.build(RouteType.ACTIVITY, ResultActivity.class, "/result/result", "result", new HashMap<String, Integer>() {{put("order_sn", 8); }}, -1, Integer.MIN_VALUE));
  }
}
