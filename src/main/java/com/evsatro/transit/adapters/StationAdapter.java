/*
 * Lists Station names with an icon, forwarding row taps by position. Row 0 always gets the
 * merchant icon and every later row gets the transit-station icon. The Context passed in is used
 * both to inflate rows and to load the icons.
 */
package com.evsatro.transit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.model.Station;

import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ReceivingHolder> {

    private List<Station> mDatas;

    private IRecyclerViewItemClick listener;

    /**
     * Kept for the adapter's whole life, and used instead of the parent's context for inflation
     * and drawables.
     */
    private Context mContext;

    public StationAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public StationAdapter.ReceivingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StationAdapter.ReceivingHolder viewHolder = new StationAdapter.ReceivingHolder(LayoutInflater.from(mContext).inflate(R.layout.item_station,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final StationAdapter.ReceivingHolder holder, final int position) {

        // Example: with three stations, row 0 shows billing_merchant and rows 1 and 2 show
        // transit_station. Both branches set the image because reused holders keep their old icon
        // otherwise.
        if (position == 0) {
            holder.ivPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.billing_merchant));
        } else {
            holder.ivPhoto.setImageDrawable(mContext.getResources().getDrawable(R.drawable.transit_station));
        }
        holder.tvName.setText(mDatas.get(position).getStation_name());
        // The position is captured at bind time and passed to the listener, which must be set
        // beforehand.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<Station> mDatas) {
        // Stored by reference without notifying; the caller triggers the redraw.
        this.mDatas = mDatas;
    }

    class ReceivingHolder extends RecyclerView.ViewHolder{
        ImageView ivPhoto;
        TextView tvName;

        ReceivingHolder(View view) {
            super(view);
            ivPhoto = (ImageView)view.findViewById(R.id.iv_photo);
            tvName = (TextView)view.findViewById(R.id.tv_name);
        }
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }
}
