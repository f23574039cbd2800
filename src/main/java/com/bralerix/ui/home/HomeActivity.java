/*
 * Builds a ViewPager in code as the whole content view, with a fragment adapter that creates a
 * page for each of its three positions. Fragments come from getItem only when the fragment manager
 * has no fragment for that position yet.
 */
package com.bralerix.ui.home;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.ui.home.guide.GuideFragment;
import com.bralerix.ui.home.themes.MoreThemesFragment;
import com.bralerix.ui.home.unlock.UnlockFragment;

// The home screen: the guide, unlock and more-themes pages. The pager adapter tells each page
// when it becomes visible (setUserVisibleHint), which starts its animation and banner ad.
public final class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        // FragmentPagerAdapter needs its container to have an id, using it in the tags of the
        // fragments it adds, and throws otherwise.
        viewPager.setId(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only position 2 reaches the default branch while getCount returns 3.
                switch (position) {
                    case 0:
                        return new GuideFragment();
                    case 1:
                        return new UnlockFragment();
                    default:
                        return new MoreThemesFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        setContentView(viewPager);
    }
}
