/*
 * Gson type token for a List of GoodTopdataBean, used by HomeFragment2 to parse receive-date JSON.
 */
package com.melvolia.home;

import com.google.gson.reflect.TypeToken;
import com.melvolia.bean.GoodTopdataBean;

import java.util.List;

class GoodTopdataListType extends TypeToken<List<GoodTopdataBean>> {
    GoodTopdataListType(HomeFragment2 homeFragment2) {

    }
}
