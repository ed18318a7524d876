/*
 * Maps the six group names of the user module to their group classes. The keys keep the mixed case
 * used as the first segment of each route key, such as BindPassword for
 * /BindPassword/BindPassword.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$moduleuser implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("BindPassword", ARouter$$Group$$BindPassword.class);
    routes.put("Html", ARouter$$Group$$Html.class);
    routes.put("Login", ARouter$$Group$$Login.class);
    routes.put("LoginPassword", ARouter$$Group$$LoginPassword.class);
    routes.put("Register", ARouter$$Group$$Register.class);
    routes.put("RegisterBind", ARouter$$Group$$RegisterBind.class);
  }
}
