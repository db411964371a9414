/*
 * Shows two pages, external memory and phone memory, in a view pager with sliding tabs whose bar
 * colour follows the "apptheme" preference. onCreateView builds new page fragments, registers them
 * with their titles in display order, binds the tabs to the pager, and applies the theme. onResume
 * rereads the preference and applies it again, so a change made elsewhere shows on return. The
 * pager adapter also records which page fragment is currently primary.
 */
package com.nortatro.musicplayerflatdesign;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatro.utils.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentSDCard extends Fragment {


    private ViewPager viewPager;
    private CustomPagerAdapter mCustomPagerAdapter;
    private SlidingTabLayout tabs;

    /**
     * This holds the last value read from the theme preference; setTheme reads this field rather
     * than the preferences, so it must be assigned first.
     */
    private String theme;
    private SDCardExternalMemory sdCardExternalMemory;
    private SDCardPhoneMemory sdCardPhoneMemory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sd_card,container,false);

        // New page fragment instances are created on every onCreateView call.
        sdCardExternalMemory = new SDCardExternalMemory();
        sdCardPhoneMemory = new SDCardPhoneMemory();

        viewPager=(ViewPager)v.findViewById(R.id.viewpager_sd_card_fragment);
        // Uses this fragment's child manager so the nested pages follow this fragment's view
        // lifecycle.
        mCustomPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(),getContext());
        // The order of the addFragment calls sets page positions and tab order: position 0 is
        // external memory and position 1 is phone memory.
        mCustomPagerAdapter.addFragment(sdCardExternalMemory,getResources().getString(R.string.sd_card_activity_external_memory));
        mCustomPagerAdapter.addFragment(sdCardPhoneMemory,getResources().getString(R.string.sd_card_activity_phone_memory));
        viewPager.setAdapter(mCustomPagerAdapter);
        // Opens on position 0, the external memory page.
        viewPager.setCurrentItem(0);

        tabs = (SlidingTabLayout)v.findViewById(R.id.tabs_sd_card_fragment);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.amber_material_500));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(mCustomPagerAdapter);

        theme= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("apptheme","pinktheme");
        setTheme();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is reread here as well as in onCreateView so that returning after the
        // preference changes recolours the tab bar. On first display, both methods apply it.
        theme= PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("apptheme","pinktheme");
        setTheme();
    }

    /**
     * Colours the tab bar with the 800 shade for the stored theme, or plain white or black. An
     * unmatched value leaves the bar's previous colour. Because it uses tabs and theme, it only
     * works after onCreateView has assigned both.
     */
    private void setTheme()
    {
        switch (theme){
            case "pinktheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.pink_material_800));
                break;
            case "bluepinktheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.blue_material_800));
                break;
            case "greentheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.green_material_800));
                break;
            case "yellowtheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.yellow_material_800));
                break;
            case "tealtheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.teal_material_800));
                break;
            case "redtheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.red_material_800));
                break;
            case "purpletheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.purple_material_800));
                break;
            case "graytheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.gray_material_800));
                break;
            case "bluegraytheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.blue_gray_material_800));
                break;
            case "limetheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.lime_material_800));
                break;
            case "whitteme":
                tabs.setBackgroundColor(getResources().getColor(R.color.white_color));
                break;
            case "blacktheme":
                tabs.setBackgroundColor(getResources().getColor(R.color.black_color));
                break;
        }
    }


    /**
     * Keeps page fragments and titles in two parallel lists that addFragment grows together, so
     * getItem, getPageTitle and getCount agree at every position. For example, after the two
     * addFragment calls, getCount is 2, and position 1 gives the phone memory fragment and its
     * title.
     */
    class CustomPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        /**
         * This is the fragment the pager last reported as primary; it is null until the first
         * setPrimaryItem call.
         */
        Fragment mCurrentFragment;
        Context mContext;
        public CustomPagerAdapter(FragmentManager fm, Context context){
            super(fm);
            mContext = context;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The fragment is compared by reference and stored only when it changes; the
            // superclass call still runs every time, so the base class's primary-item handling
            // still happens.
            if(getCurrentFragment() != object){
                mCurrentFragment = ((Fragment)object);
            }
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one; a position past the list
            // end throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        public Fragment getCurrentFragment(){
            return mCurrentFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  mFragmentTitleList.get(position);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }
}
