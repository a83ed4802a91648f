/*
 * Hosts the three tab fragments in one container and swaps them when a tab is tapped. Each tab's
 * fragment comes from its getInstance method.
 */
package com.melvolia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvolia.R;
import com.melvolia.home.HomeFragment;
import com.melvolia.home.HomeFragment2;
import com.melvolia.home.MineFragment;

/**
 * The three tabs: 首页 (HomeFragment2), 餐卡 (HomeFragment) and 我的 (MineFragment).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_card).setOnClickListener(this);
        findViewById(R.id.tab_mine).setOnClickListener(this);
        // The home tab is shown on every creation, including re-creation, because this replace
        // runs unconditionally.
        show(HomeFragment2.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                show(HomeFragment2.getInstance());
                break;
            case R.id.tab_card:
                show(HomeFragment.getInstance());
                break;
            case R.id.tab_mine:
                show(MineFragment.getInstance());
                break;
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment sits in main_container before adding this one, so only
        // one tab is attached at a time. The commit is carried out asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
