/*
 * Turns a list of OrderTimeinfo entries into list rows that show a title, a combined name and
 * phone line, and a time. getView reuses recycled row views. It keeps their TextViews in a
 * ViewHolder stored as the view's tag, so each view is looked up only once per inflated row.
 */
package com.evsatro.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.helperinfo.OrderTimeinfo;

import java.util.ArrayList;

public class TimelineAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<OrderTimeinfo> mlist;

    /**
     * Keeps the caller's list by reference, so the row count and contents follow later changes to
     * it once the list view is refreshed.
     */
    public TimelineAdapter(Context context,ArrayList<OrderTimeinfo> list) {
        mContext=context;
        mlist=list;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position){
        // Returns the position itself, boxed as an Integer; the row data is read from mlist only
        // inside getView.
        return position;
    }
    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // Inflates a row and looks up its views only when there is no recycled view; otherwise the
        // holder saved in the tag is reused.
        if(convertView==null){
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.allorderdetaillistview_item,null);
            viewHolder = new ViewHolder();
            viewHolder.canting = (TextView) convertView.findViewById(R.id.allorderdetailitem_canting);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.allorderdetailitem_phone);
            viewHolder.time=(TextView) convertView.findViewById(R.id.allorderdetailitem_time);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //填充数据
        OrderTimeinfo orderTimeinfo=mlist.get(position);
        viewHolder.canting.setText(orderTimeinfo.getTitle());
        // Both name and phone must be present. An entry with a name but a null phone gets an empty
        // line, and the explicit "" clears any text left from a recycled row.
        if (orderTimeinfo.getName()!=null&&orderTimeinfo.getTel()!=null) {
                viewHolder.phone.setText(orderTimeinfo.getName()+" "+orderTimeinfo.getTel());
        } else {
                viewHolder.phone.setText("");
        }
        viewHolder.time.setText(orderTimeinfo.getTime());
        return convertView;
    }


    //定义View持有者类  快速缓存组件
    static class ViewHolder {
        public TextView canting;
        public TextView phone;
        public TextView time;
    }
}
