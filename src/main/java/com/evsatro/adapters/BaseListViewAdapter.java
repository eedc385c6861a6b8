/*
 * Feeds a list view with plain text rows drawn from one of two string lists, a partial one shown
 * at first and a full one that setData can switch to. When the adapter is built with the address
 * flag, every row also gets a leading location icon.
 */
package com.evsatro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuyi.distributor.R;

import java.util.List;

@SuppressLint("ViewHolder")
public class BaseListViewAdapter extends BaseAdapter {
	/**
	 * The list currently on screen; getCount, getItem and getView all read it, so swapping this
	 * reference in setData changes what the list shows.
	 */
	private List<String> mList;
	private List<String> partList;  
	private List<String> allList;  
	private Context mContext;
	private Boolean isAddress;

	public BaseListViewAdapter(Context context, List<String> allData,  
			List<String> partData, Boolean isAddress) {
		mList = partData;
		partList = partData;
		allList = allData;
		mContext = context;
		this.isAddress = isAddress;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A true tag selects allList and false selects partList. If the chosen list is null, the
	 * current list stays and no refresh is sent. notifyDataSetChanged makes the list view ask for
	 * counts and rows again.
	 */
	public void setData(boolean tag) {
		if (tag) {
			if (null != allList) {
				mList = allList;
				notifyDataSetChanged();
			}
		} else {
			if (null != partList) {
				mList = partList;
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.baselistview, null);
		TextView textview = (TextView) view.findViewById(R.id.baselistview_textview);
		// The empty-string concatenation turns a null entry into the text "null" instead of
		// failing in setText.
		textview.setText(""+mList.get(position));
		if (isAddress) {
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.dingwei_20);
			// setCompoundDrawables draws nothing unless the drawable already has bounds, so they
			// are set here to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textview.setCompoundDrawables(drawable,null,null,null);
		} else {
			textview.setCompoundDrawables(null,null,null,null);
		}
		return view;
	}

}
