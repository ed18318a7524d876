/*
 * Route table for the record group. loadInto registers RecordFragment as a fragment route whose
 * one declared parameter, num, carries its type code in the RouteMeta parameter map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_record.fragment.RecordFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$record implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // num is an Int field, TypeKind ordinal 3.
    atlas.put("/record/main", RouteMeta.build(RouteType.FRAGMENT, RecordFragment.class, "/record/main", "record", new HashMap<String, Integer>() {{put("num", 3); }}, -1, Integer.MIN_VALUE));
  }
}
