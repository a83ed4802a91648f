/*
 * Gson type token for a List of ShopBean, used by HomeFragment2 to parse the shop list.
 */
package com.melvolia.home;

import com.google.gson.reflect.TypeToken;
import com.melvolia.bean.ShopBean;

import java.util.List;

class ShopListType extends TypeToken<List<ShopBean>> {
    ShopListType(HomeFragment2 homeFragment2) {

    }
}
