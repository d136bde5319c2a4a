/*
 * Serves a fixed list of fragments to a pager and treats a null list as empty. Each item id is the
 * adapter's creation time plus the position.
 */
package cn.valririo.www.android_phone_pos.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class AppFragmentPageAdapter extends FragmentPagerAdapter {

    public List<Fragment> mFragmentList;
    private long startTime;

    public AppFragmentPageAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager);
        mFragmentList = fragmentList;
        startTime = System.nanoTime();
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList == null ? null : mFragmentList.get(i);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        // Offsetting by creation time gives a newly built adapter ids unlike an older one's, so
        // fragments cached under the old ids are not reused.
        return startTime + position;
    }
}
