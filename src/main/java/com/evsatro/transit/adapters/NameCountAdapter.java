package com.evsatro.transit.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatro.listener.IRecyclerViewItemClick;
import com.jiuyi.distributor.R;

import java.util.List;

/** 一行一项的列表：图标、名称和可选的数量（item_sorting_staff），点击一项交给监听 */
public abstract class NameCountAdapter<T> extends RecyclerView.Adapter<NameCountAdapter.Holder> {
    protected final Context mContext;
    private final int icon;
    private List<T> mDatas;
    private IRecyclerViewItemClick listener;

    NameCountAdapter(Context context, int icon) {
        this.mContext = context;
        this.icon = icon;
    }

    abstract String name(T item);

    abstract String count(T item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_sorting_staff, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.ivPhoto.setImageResource(icon);
        holder.tvName.setText(name(mDatas.get(position)));
        holder.tvOrderTotal.setText(count(mDatas.get(position)));
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setDatas(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;
        final TextView tvName;
        final TextView tvOrderTotal;

        Holder(View view) {
            super(view);
            ivPhoto = view.findViewById(R.id.iv_photo);
            tvName = view.findViewById(R.id.tv_name);
            tvOrderTotal = view.findViewById(R.id.tv_order_total);
        }
    }
}
