/*
 * Lists the receiveDate of every GoodTopdataBean passed in the topdatalist extra. Each date gets
 * one simple text row, in the order the dates were received.
 */
package com.melvolia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvolia.bean.GoodTopdataBean;

import java.util.ArrayList;

/** The receive dates of the company cmpsId, one row each. */
public class OptionalMealActivity extends Activity {
    String cmpsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cmpsId = getIntent().getStringExtra("cmpsId");
        ArrayList<String> rows = new ArrayList<>();
        // The caller must supply topdatalist, because the loop iterates whatever list the extra
        // returns.
        for (GoodTopdataBean bean : getIntent().<GoodTopdataBean>getParcelableArrayListExtra("topdatalist")) {
            rows.add(bean.getReceiveDate());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
