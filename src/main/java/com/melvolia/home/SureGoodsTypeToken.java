/*
 * Captures the generic type List<SureGoodsBean> so Gson can parse the goods JSON array in
 * handleGoodReceive.
 */
package com.melvolia.home;

import com.google.gson.reflect.TypeToken;
import com.melvolia.bean.SureGoodsBean;

import java.util.List;

class SureGoodsTypeToken extends TypeToken<List<SureGoodsBean>> {

    final HomeFragment homeFragment;

    SureGoodsTypeToken(HomeFragment homeFragment) {
        super();
        this.homeFragment = homeFragment;
    }
}
