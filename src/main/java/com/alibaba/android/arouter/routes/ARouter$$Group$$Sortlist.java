/*
 * Route table for the sort list group. loadInto registers SortListActivity together with a map
 * from parameter name to type code, which ARouter keeps in the RouteMeta next to the target class.
 * The anonymous HashMap subclass fills itself in its initializer block.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_sort.activity.SortListActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$Sortlist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both @Autowired fields of SortListActivity are Strings (TypeKind ordinal 8).
    atlas.put("/Sortlist/sortlist", RouteMeta.build(RouteType.ACTIVITY, SortListActivity.class, "/sortlist/sortlist", "sortlist", new HashMap<String, Integer>() {{put("cat_id", 8); put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
