/*
 * Defines the route path strings as public compile-time constants, each a leading slash followed
 * by two segments, group then name; a caller that compares paths must use these exact strings.
 */
package com.cyverel.baselibrary.router;

/**
 * 路由注册
 */
public class RouterActivityPath {
    public static final String MAIN = "/Main/main";
    /**
     * The group segment here is "Order", the same one used by ORDER and PAY, not a group matching
     * the constant's name.
     */
    public static final String HOMEPAYWEB = "/Order/webpay";
    public static final String SPLASH = "/SPLASH/splash";
    public static final String LOGIN = "/Login/login";
    public static final String REGISTER = "/Register/register";
    public static final String REGISTERBIND = "/RegisterBind/registerBind";
    /**
     * Unlike most entries, the name segment here starts with a capital letter.
     */
    public static final String BINDPASSWORD = "/BindPassword/BindPassword";
    public static final String LOGINPASSWORD = "/LoginPassword/loginPassword";
    public static final String DISCOUNT = "/Discount/discount";
    public static final String BANNER = "/Banner/banner";
    public static final String IMAGE = "/Image/image";
    public static final String HTMLWEB = "/Html/webView";
    public static final String ORDER= "/Order/order";
    public static final String PAY= "/Order/pay";
    public static final String OTHER= "/Other/other";
    public static final String SORTLIST= "/Sortlist/sortlist";
    public static final String HOTLIST= "/Hotlist/hotlist";
    public static final String SEARCH= "/Search/search";
    public static final String SEARCHLIST= "/SearchList/searchList";
    public static final String PHONE= "/Phone/phone";
    public static final String ORDERDETAILS= "/OrderDetails/orderdetails";
    /**
     * WEBVIEW, BASEBARWEBVIEW, BASEWEBVIEW and HTMLWEB are four distinct paths, each with its own
     * group segment.
     */
    public static final String WEBVIEW= "/Webview/webview";
    public static final String BASEBARWEBVIEW= "/BaseBarWebView/BaseBarWebView";
    public static final String BASEWEBVIEW= "/BaseWebView/BaseWebView";
    public static final String RESULT= "/Result/Result";
}
