/*
 * Serves the fragment's prebuilt banner ImageViews to the pager, one page for each entry of
 * bannerImages. Each page is wired to the click url of the same position in advInfos. The two
 * lists are read by the same index, so they must have the same length and order.
 */
package com.melvolia.home;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvolia.activity.WebviewActivity1;

/**
 * Pages over bannerImages. A tap on a banner that has a link opens it in WebviewActivity1.
 */
class BannerPagerAdapter extends PagerAdapter {

    final HomeFragment2 homeFragment;

    BannerPagerAdapter(HomeFragment2 homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public int getCount() {
        return homeFragment.bannerImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the ImageView itself, because instantiateItem returns the view.
        return view == object;
    }

    /** The list is rebuilt on every index reply, so every page is made anew. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView banner = homeFragment.bannerImages.get(position);
        // Captured for each page when the page is made, so a tap opens the url that belonged to
        // this position at that moment.
        final String url = homeFragment.advInfos.get(position).getClick_url();
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link makes the tap do nothing.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(homeFragment.context, WebviewActivity1.class);
                    intent.putExtra("url", url);
                    homeFragment.startActivity(intent);
                }
            }
        });
        container.addView(banner);
        return banner;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the same ImageView be added again when its page comes back.
        container.removeView((View) object);
    }
}
