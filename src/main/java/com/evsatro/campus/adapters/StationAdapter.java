/*
 * Lists stations with a name, a wait count and a get count, and reports row taps by index.
 * RecyclerView inflates item_campus_station rows and binds each from the Station at that position.
 * The caller must set the click listener before the first tap, since the handler calls it
 * unchecked.
 */
package com.evsatro.campus.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.campus.model.Station;
import com.evsatro.listener.IRecyclerViewItemClick;

import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> {

    /**
     * Held by reference, so getItemCount reads the caller's list as it is now; every element must
     * be a Station.
     */
    private List<? extends Object> mDatas;

    private IRecyclerViewItemClick listener;

    public StationAdapter(List<? extends Object> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_campus_station, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        Station station = (Station) mDatas.get(i);
        viewHolder.tvName.setText(station.getStation_name());
        // getStat must return non-null for every station, as both counts are read through it.
        viewHolder.tvWait.setText(station.getStat().getWait_get_count());
        viewHolder.tvGet.setText(station.getStat().getGet_count());
        // Reports the position this row was last bound at.
        viewHolder.itemView.setOnClickListener(view -> listener.onItemClick(i));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        TextView tvName;
        TextView tvWait;
        TextView tvGet;

        public ViewHolder(View view) {
            super(view);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvWait = (TextView) view.findViewById(R.id.tv_wait);
            tvGet = (TextView) view.findViewById(R.id.tv_get);
        }
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }
}
