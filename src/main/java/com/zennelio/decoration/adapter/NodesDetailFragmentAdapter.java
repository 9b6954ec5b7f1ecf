/*
 * Supplies a ViewPager with a list of fragments and four fixed tab titles, and each page position
 * maps to the same index in the list and in the title array.
 */
package com.zennelio.decoration.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 该适配器是用于实例Fragments 显示ViewPager 加载对应的tab页面
 */
public class NodesDetailFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentsList;
	private final String[] CUSTOMER_TITLES ={"实景照片", "关注重点", "验收结果","评价"};
	/**
	 * Leaves the fragment list unset, so getItem and getCount need the constructor that takes the
	 * list.
	 */
	public NodesDetailFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	public NodesDetailFragmentAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
		super(fm);
		this.fragmentsList=fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);		
	}

	@Override
	public int getCount() {		
		return fragmentsList.size();
	}

	@Override
	public CharSequence getPageTitle(int position){
		fragmentsList.get(position).getTag();		
		// Titles are picked by position, so the list may hold at most four fragments.
		return CUSTOMER_TITLES[position];
		
	}

	@Override
	public int getItemPosition(Object object){
		return super.getItemPosition(object);
		
	}


}
