/*
 * RecyclerView adapter for nearby teams. Each card shows a photo loaded with Glide, the team name,
 * merchant and courier counts, the address, and a contact button. On teams that are not yet
 * connected, tapping the button passes the row position to the INearbyTeam listener given through
 * setListener.
 */
package com.evsatro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.model.NearbyTeam;

import java.util.List;

public class NearbyTeamAdapter extends RecyclerView.Adapter<NearbyTeamAdapter.ViewHolder> {

    /**
     * Elements are cast to NearbyTeam when bound, so a list of any other type throws
     * ClassCastException at bind time.
     */
    private List<?> mDatas;
    private INearbyTeam listener;

    public NearbyTeamAdapter(List<?> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // without adding the view; RecyclerView adds it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_team, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NearbyTeam data = (NearbyTeam) mDatas.get(position);
        // The stored photo path is appended to a fixed media host prefix. The same drawable serves
        // as placeholder and error image, and dontAnimate skips the fade so recycled cards switch
        // images at once.
        Glide.with(holder.itemView.getContext()).load("http://media.example" + data.getPhoto()).dontAnimate().placeholder(R.drawable.erweima).error(R.drawable.erweima).into(holder.ivPhoto);
        holder.tvName.setText(data.getTeam_name());
        // Both counts go into one string with fixed labels after each number; for example, 3
        // merchants and 5 couriers give "3" and "5" each followed by its label.
        holder.tvCount.setText(data.getMerchant_count() + "商户，" + data.getCourier_count() + "配送员");
        holder.tvAddress.setText(data.getAddress());
        // A connected value of 1 marks a team already cooperating, and its button is made
        // non-clickable. Any other value enables the button and sets a click handler.
        if (data.getConnected() == 1) {
            holder.btnContact.setText("合作中");
            holder.btnContact.setClickable(false);
        } else {
            holder.btnContact.setText("联系");
            holder.btnContact.setClickable(true);
            // The lambda keeps the position from bind time and reads listener only when clicked,
            // so setListener must be called before the user can tap.
            holder.btnContact.setOnClickListener(view -> listener.onConnect(position));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Static holder that looks up the card's views once, when onCreateViewHolder creates it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        TextView tvName;
        TextView tvCount;
        TextView tvAddress;
        Button btnContact;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            btnContact = (Button) itemView.findViewById(R.id.btn_contact);
        }
    }

    public void setListener(INearbyTeam listener) {
        this.listener = listener;
    }

    public interface INearbyTeam {
        void onConnect(int position);
    }

}
