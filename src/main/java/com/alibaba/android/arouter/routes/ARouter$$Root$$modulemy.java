/*
 * Lists the my module's two groups, Discount and me, pairing each name with the class whose
 * loadInto adds that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$modulemy implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("Discount", ARouter$$Group$$Discount.class);
    routes.put("me", ARouter$$Group$$me.class);
  }
}
