/*
 * Shows the goodReceiveDate extra as a header above one text row for each SureGoodsBean in the
 * foodlist extra.
 */
package com.melvolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolia.bean.SureGoodsBean;

import java.util.ArrayList;

/** The delivery to confirm: its receive date, then one row a good. */
public class SureOrderNumActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> rows = new ArrayList<>();
        for (SureGoodsBean bean : getIntent().<SureGoodsBean>getParcelableArrayListExtra("foodlist")) {
            // Joins the three string fields as given, with no arithmetic. For example, name Rice,
            // count 2 and price 3.5 give "Rice x2  ￥3.5".
            rows.add(bean.getGoodsName() + " x" + bean.getGoodsNum() + "  ￥" + bean.getGoodsPrice());
        }
        ListView list = new ListView(this);
        TextView date = new TextView(this);
        date.setText("收货日期 " + getIntent().getStringExtra("goodReceiveDate"));
        // The header is added before setAdapter, which older ListView versions require.
        list.addHeaderView(date);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
