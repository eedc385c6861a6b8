/*
 * RecyclerView adapter for notifications. Each row shows a type label, the creation time and the
 * content, with the label colored by read status. The divider is hidden under the last row, and
 * taps on any row go to the IRecyclerViewItemClick listener set through setIRecyclerViewItemClick.
 */
package com.evsatro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.model.Notification;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Each element is cast to Notification in onBindViewHolder, so the list must hold only that
     * type.
     */
    private List<?> mDatas;
    private IRecyclerViewItemClick listener;

    public NotificationAdapter(List<?> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification notification = (Notification) mDatas.get(position);
        // Type 2 gets the team label and type 3 the system label; any other type leaves whatever
        // text the row already had from the layout or an earlier bind.
        if (notification.getNotice_type() == 2) {
            holder.tvType.setText("【团队通知】");
        } else if (notification.getNotice_type() == 3) {
            holder.tvType.setText("【系统通知】");
        }
        holder.tvTime.setText(notification.getCreate_time());
        holder.tvContent.setText(notification.getContent());

        // The position is taken at bind time and listener is read at click time, so the listener
        // has to be set before a row is tapped.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position));

        // Status "0" colors the label black and "1" colors it grey; other values keep the row's
        // earlier color. getStatus must not be null, or equals throws.
        if (notification.getStatus().equals("0")) {
            holder.tvType.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_black));
        } else if (notification.getStatus().equals("1")) {
            holder.tvType.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.text_grey2));
        }

        // With 4 items, position 3 hides its divider and positions 0 to 2 show theirs. The visible
        // case is set explicitly because a recycled last row would otherwise stay hidden.
        if (position == getItemCount() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvType;
        private TextView tvTime;
        private TextView tvContent;
        private View viewLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            viewLine = itemView.findViewById(R.id.view_line);
        }
    }

    public void setIRecyclerViewItemClick(IRecyclerViewItemClick listener) {
        this.listener = listener;
    }

}
