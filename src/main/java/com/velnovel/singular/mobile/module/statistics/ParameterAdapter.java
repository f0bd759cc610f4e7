/*
 * Pages through a list of prebuilt views, each serving as its own page key. getItemPosition always
 * answers POSITION_NONE, so after notifyDataSetChanged the pager removes and re-creates every page
 * from the current list. getPageTitle gives no titles, and destroyItem removes the view the pager
 * hands back rather than looking it up by position.
 */
package com.velnovel.singular.mobile.module.statistics;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ParameterAdapter extends PagerAdapter {
	private List<View> list;
	private Context context;

	public ParameterAdapter(Context context, List<View> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
