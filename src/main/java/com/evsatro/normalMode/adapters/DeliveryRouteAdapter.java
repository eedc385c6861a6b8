/*
 * Binds a list of OrderTimeinfo entries to rows of a vertical timeline, styling the first row blue
 * and every later row grey. The list comes in through setDatas and is read directly at bind time,
 * so a caller that replaces or changes it must call notifyDataSetChanged itself. Tapping a row's
 * phone number dials it through CommonUtils.call, using the context given to the constructor.
 */
package com.evsatro.normalMode.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.helperinfo.OrderTimeinfo;
import com.evsatro.util.CommonUtils;

import java.util.List;

public class DeliveryRouteAdapter extends RecyclerView.Adapter<DeliveryRouteAdapter.ViewHolder>{
    /**
     * Holds the caller's list by reference, not a copy, and getItemCount reads its size, so
     * setDatas must be called before the RecyclerView asks for items.
     */
    private List<OrderTimeinfo> mDatas;
    /**
     * Used only as the context for dialing a number.
     */
    private Context mContext;

    public DeliveryRouteAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_route, parent,
                false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Four cases, checked in this order. A single item gets the blue marker and no connector
        // line. The first of several gets blue plus a line. The last of several gets grey with no
        // line. Any middle row gets grey plus a line. For example, with 3 items, position 0 is
        // blue with a line, 1 is grey with a line, and 2 is grey without one. Every case sets
        // visibility and colour, so a recycled holder never keeps a previous row's styling.
        if(mDatas.size() == 1) {
            holder.ivBlue.setVisibility(View.VISIBLE);
            holder.ivGrey.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
        }else if(position == 0) {
            holder.ivBlue.setVisibility(View.VISIBLE);
            holder.ivGrey.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
        }else if(position == mDatas.size() - 1) {
            holder.ivBlue.setVisibility(View.GONE);
            holder.ivGrey.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
        }else {

            holder.ivBlue.setVisibility(View.GONE);
            holder.ivGrey.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.tvName.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvRoute.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
            holder.tvTime.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
        }

        holder.tvTime.setText(mDatas.get(position).getTime());
        holder.tvName.setText(mDatas.get(position).getName());
        holder.tvTel.setText(mDatas.get(position).getTel());
        // Overrides whatever colour the branches above gave the phone number, so it is blue on
        // every row.
        holder.tvTel.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_blue));
        // The number is read from mDatas again when the click happens, using the position captured
        // at bind time.
        holder.tvTel.setOnClickListener((v)->{
            String tel = mDatas.get(position).getTel();
            CommonUtils.call(mContext, tel);
        });
        holder.tvRoute.setText(mDatas.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only swaps the reference and does not notify; the caller has to trigger a refresh.
     */
    public void setDatas(List<OrderTimeinfo> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivGrey;
        View line;
        ImageView ivBlue;
        TextView tvRoute;
        TextView tvName;
        TextView tvTel;
        TextView tvTime;

        public ViewHolder(View view) {
            super(view);

            ivGrey = (ImageView) view.findViewById(R.id.iv_grey);
            line = view.findViewById(R.id.line);
            ivBlue = (ImageView) view.findViewById(R.id.iv_blue);
            tvRoute = (TextView) view.findViewById(R.id.tv_route);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTel = (TextView) view.findViewById(R.id.tv_tel);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
