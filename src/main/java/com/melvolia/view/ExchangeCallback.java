/*
 * Callback a view uses to hand back an exchange result with its id, and to ask for more rows or a
 * refresh.
 */
package com.melvolia.view;

import java.util.HashMap;

public interface ExchangeCallback {
    void onExchange(HashMap<String, String> resultMap, int id);

    void onLoadMore();

    void onRefresh();
}
