/*
 * Captures the generic type List<GoodTopdataBean> so Gson can parse the receive-date JSON array in
 * HomeFragment into beans.
 */
package com.melvolia.home;

import com.google.gson.reflect.TypeToken;
import com.melvolia.bean.GoodTopdataBean;

import java.util.List;

class GoodTopdataTypeToken extends TypeToken<List<GoodTopdataBean>> {

    final HomeFragment homeFragment;

    GoodTopdataTypeToken(HomeFragment homeFragment) {
        super();
        this.homeFragment = homeFragment;
    }
}
