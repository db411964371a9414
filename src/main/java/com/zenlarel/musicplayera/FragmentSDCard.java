/*
 * Hosts two storage-browsing pages, external memory and phone memory, in a ViewPager under a
 * SlidingTabLayout header. onCreateView builds fresh page fragments each time and registers them
 * with CustomPagerAdapter through the child fragment manager. Each page gets a title from string
 * resources, and the pager opens on the first one. The adapter also serves as the tabs'
 * page-change listener and remembers which page fragment is currently primary.
 */
package com.zenlarel.musicplayera;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatro.musicplayerflatdesign.R;
import com.zenlarel.utils.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentSDCard extends Fragment {
	
	private ViewPager viewPager;
	private CustomPagerAdapter mCustomPagerAdapter;
	private SlidingTabLayout tabs;
    private SDCardExternalMemory sdCardExternalMemory;
    private SDCardPhoneMemory sdCardPhoneMemory;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View sdCardLayout = inflater.inflate(R.layout.fragment_sd_card, container, false);

        sdCardExternalMemory = new SDCardExternalMemory();
        sdCardPhoneMemory = new SDCardPhoneMemory();

		viewPager = (ViewPager) sdCardLayout.findViewById(R.id.viewpager_sd_card_fragment);
		// Passing getChildFragmentManager ties the pages to this fragment's child manager.
		mCustomPagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), getContext());
		mCustomPagerAdapter.addFragment(sdCardExternalMemory, getResources().getString(R.string.sd_card_activity_external_memory));
		mCustomPagerAdapter.addFragment(sdCardPhoneMemory, getResources().getString(R.string.sd_card_activity_phone_memory));
		viewPager.setAdapter(mCustomPagerAdapter);
		viewPager.setCurrentItem(0);

		tabs = (SlidingTabLayout) sdCardLayout.findViewById(R.id.tabs_sd_card_fragment);
		
		// Indicator is amber, and distributing evenly gives both tabs equal width.
		tabs.setSelectedIndicatorColors(getResources().getColor(com.nortatro.musicplayerflatdesign.R.color.amber_material_500));
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(mCustomPagerAdapter);

		return sdCardLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		
	}
	/**
	 * Fragments and titles sit in two parallel lists filled together by addFragment, so index i in
	 * one always matches index i in the other.
	 */
	class CustomPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		Context mContext;
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();
		
		/**
		 * Last fragment passed to setPrimaryItem; null until the pager first shows a page.
		 */
		Fragment mCurrentFragment;

		public CustomPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;
		}

		public void addFragment(Fragment fragment, String title) 
		{
	        mFragmentList.add(fragment);
	        mFragmentTitleList.add(title);
	    }
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Only the reference is swapped when the page changes; the base call still runs every
			// time so FragmentPagerAdapter can update the primary fragment's state.
			if (getCurrentFragment() != object)
			{
				mCurrentFragment = ((Fragment) object);
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns the instance registered by addFragment; FragmentPagerAdapter calls this only
			// when its fragment manager holds no fragment yet for that position.
			return mFragmentList.get(i);
		}
		
		public Fragment getCurrentFragment() {
			return mCurrentFragment;
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return mFragmentTitleList.get(position);
		}
		
		/**
		 * The page-change callbacks have empty bodies, so page changes trigger nothing here.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

		}
	}
}
