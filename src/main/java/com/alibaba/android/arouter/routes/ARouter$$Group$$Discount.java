/*
 * Registers CouponActivity from the my module under the Discount group. The route name does not
 * match the Activity name, so find this entry by its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cyverel.module_my.activity.CouponActivity;

import java.util.Map;

public class ARouter$$Group$$Discount implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Only the first segment of the key is capitalised, and its second segment is already
    // lower-case.
    atlas.put("/Discount/discount", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/discount/discount", "discount", null, -1, Integer.MIN_VALUE));
  }
}
