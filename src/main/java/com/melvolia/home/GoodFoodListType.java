/*
 * Gives Gson the full generic type List<SureGoodsBean> so a JSON array can be parsed into that
 * list.
 */
package com.melvolia.home;

import com.google.gson.reflect.TypeToken;
import com.melvolia.bean.SureGoodsBean;

import java.util.List;

/**
 * Subclassing captures the list element type for Gson. The fragment argument is not kept.
 */
class GoodFoodListType extends TypeToken<List<SureGoodsBean>> {
    GoodFoodListType(HomeFragment2 homeFragment2) {

    }
}
