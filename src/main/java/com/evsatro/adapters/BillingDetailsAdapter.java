/*
 * Shows fee detail beans as single-line text rows. A view holder kept in each row's tag lets
 * recycled rows skip inflation and findViewById.
 */
package com.evsatro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.normalMode.model.FeeDetailBean;

import java.util.ArrayList;

public class BillingDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<FeeDetailBean> mData;
	
	public BillingDetailsAdapter(Context context, ArrayList<FeeDetailBean> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A recycled convertView already carries its holder as a tag, so only a new row is
		// inflated and looked up.
		if(view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_billing_details, null);
			
			holder.expandTextView = (TextView) view.findViewById(R.id.expand_listviewitem_textview);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		FeeDetailBean bean = mData.get(position);
		// The name and tips are joined by a full-width colon; for example, name "Delivery" and
		// tips "5" give "Delivery：5".
		holder.expandTextView.setText(String.format("%s：%s", bean.getName(), bean.getTips()));
		
		return view;
	}
	
	/**
	 * Caches the row's one TextView so that rebinding needs no findViewById.
	 */
	private class ViewHolder {
		TextView expandTextView;
	}

}
