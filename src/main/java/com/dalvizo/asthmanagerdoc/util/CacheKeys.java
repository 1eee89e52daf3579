/*
 * String keys for cached user, privacy, recharge-price and store-order data.
 */
package com.dalvizo.asthmanagerdoc.util;

public class CacheKeys {
    public static String userCacheKey = "cache_user";
    public static String privacyCacheKey = "cache_prcy";
    public static String RECHARGE_PRICES = "cache_recharge_prices";
    public static String STORE_ORDER_LIST = "cache_store_order_list";
}
