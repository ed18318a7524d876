/*
 * Route table for the search list group. loadInto registers SearchListActivity as an activity
 * route in the path-to-RouteMeta map that ARouter fills when the group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_home.activity.SearchListActivity;

import java.util.Map;

public class ARouter$$Group$$SearchList implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // SearchListActivity reads its "title" extra itself (no @Autowired), so no parameters are
    // declared.
    atlas.put("/SearchList/searchList", RouteMeta.build(RouteType.ACTIVITY, SearchListActivity.class, "/searchlist/searchlist", "searchlist", null, -1, Integer.MIN_VALUE));
  }
}
