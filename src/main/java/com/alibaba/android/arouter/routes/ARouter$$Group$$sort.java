/*
 * Route table for the sort group. loadInto registers SortFragment as a fragment route with one
 * parameter, cat_id, using the same type code that the String fields of SortListActivity get.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_sort.fragment.SortFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$sort implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sort/main", RouteMeta.build(RouteType.FRAGMENT, SortFragment.class, "/sort/main", "sort", new HashMap<String, Integer>() {{put("cat_id", 8); }}, -1, Integer.MIN_VALUE));
  }
}
