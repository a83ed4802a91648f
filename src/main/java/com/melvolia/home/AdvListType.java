/*
 * Gson type token for a List of AdvBean, used by HomeFragment2 to parse banner JSON.
 */
package com.melvolia.home;

import com.google.gson.reflect.TypeToken;
import com.melvolia.bean.AdvBean;

import java.util.List;

class AdvListType extends TypeToken<List<AdvBean>> {
    AdvListType(HomeFragment2 homeFragment2) {

    }
}
