/*
 * Lists message templates, each showing its text and a rounded indicator whose background color
 * shows whether the template is selected. The adapter has no constructor arguments; its data
 * arrives through setDatas, and rows are recycled through a tag-held view holder.
 */
package com.evsatro.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.model.TemplateData;

import java.util.List;

public class MessageTempAdapter extends BaseAdapter {

    /**
     * Null until setDatas is called, and getCount reads it directly, so setDatas has to run before
     * the adapter is attached to a list.
     */
    private List<TemplateData> mDatas;

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so the caller must
     * refresh the list after a change.
     */
    public void setDatas(List<TemplateData> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Uses the parent's context for inflation and resources because the adapter stores no
            // Context of its own.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_temp, null);
            holder.textview = (TextView) view.findViewById(R.id.textview);
            holder.ivSelect = (ImageView) view.findViewById(R.id.iv_select);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.textview.setText(mDatas.get(position).getContent());
        // An isSelected of 0 gives the grey background, and any other value, such as 1 or 2, gives
        // green. Both branches set a background so that a recycled row never keeps the state of
        // its earlier item.
        if (mDatas.get(position).getIsSelected() == 0) {
            holder.ivSelect.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.bg_corner_25dp_grey));
        } else {
            holder.ivSelect.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.bg_corner_25dp_green));
        }
        return view;
    }

    class ViewHolder {
        TextView textview;
        ImageView ivSelect;
    }
}
