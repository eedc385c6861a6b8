/*
 * Backs a list view of ExpandInfo rows, each shown as a "name：" title plus a value whose display
 * depends on the row's type string. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag and clears any leftover icon and click listener. It then branches on type: a JSON
 * address with a pin that opens DaoHangActivity, a comma-separated photo list opened in
 * MNImageBrowser, or plain text for type 1, 4 to 7 and unknown types. Rows with no type, and photo
 * rows with an empty value, are hidden.
 */
package com.evsatro.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.helperinfo.ExpandInfo;
import com.evsatro.normalMode.activities.DaoHangActivity;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor; getCount and getView read it directly, so the
     * caller's list decides what is shown.
     */
    private ArrayList<ExpandInfo> mList;
    private Context mContext;

    public ExpandAdapter(Context mContext, ArrayList<ExpandInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
        // The id is the position itself, e.g. the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row exists, so one is inflated, its four views are
        // found once and stored as the tag, and later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expand_listviewitem, null);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvPhoto = (TextView) convertView.findViewById(R.id.tv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExpandInfo expandInfo = mList.get(position);
        final String type = expandInfo.getType();
        String name = expandInfo.getName();
        final String value = expandInfo.getValue();

        // A recycled row may come from an address row carrying the pin icon and navigation
        // listener; clearing both first stops them carrying over onto rows of other types.
        holder.tvContent.setCompoundDrawables(null, null, null, null);
        holder.tvContent.setOnClickListener(null);
        // With no type the whole row is hidden and none of its text fields are rewritten.
        if (type == null || type.isEmpty()) {
            holder.llItem.setVisibility(View.GONE);
            return convertView;
        }
        switch (type) {
            case "1":
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvPhoto.setVisibility(View.GONE);
                holder.tvTitle.setText(name + "：");
                holder.tvContent.setText(value);
                holder.tvContent.setCompoundDrawables(null, null, null, null);
                holder.tvContent.setOnClickListener(null);
                break;
            case "2"://地址，value 为 Json，"tag" 中为逗号分隔的坐标
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvPhoto.setVisibility(View.GONE);
                try {
                    // Parses value as JSON; optString yields an empty string for a missing key, so
                    // address and laln are never null here.
                    JSONObject jsonObject = new JSONObject(value);
                    final String address = jsonObject.optString("address");
                    final String laln = jsonObject.optString("tag");
                    holder.tvTitle.setText(name + "：");
                    holder.tvContent.setText(value);

                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first or the pin would not appear.
                    Drawable dingwei = mContext.getResources().getDrawable(R.drawable.dingwei_20);
                    dingwei.setBounds(0, 0, dingwei.getMinimumWidth(), dingwei.getMinimumHeight());
                    holder.tvTitle.setText(name + "：");
                    holder.tvContent.setText(address);
                    holder.tvContent.setCompoundDrawables(null, null, dingwei, null);
                    holder.tvContent.setOnClickListener(v -> {
                        // With a tag such as "120.1,30.2", lo becomes 120.1 and ln 30.2; with no
                        // tag only the address text goes to the navigation screen, and isgetorder
                        // is 2 in both branches.
                        if (laln != null && !laln.isEmpty()){
                            Intent intent = new Intent(mContext, DaoHangActivity.class);
                            intent.putExtra("lo",Double.parseDouble(laln.split(",")[0]));
                            intent.putExtra("ln",Double.parseDouble(laln.split(",")[1]));
                            intent.putExtra("isgetorder", 2);
                            mContext.startActivity(intent);
                        }else {
                            Intent intent = new Intent(mContext, DaoHangActivity.class);
                            intent.putExtra("isgetorder", 2);
                            intent.putExtra("address", address);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    // If value is not JSON the raw text is shown with no pin or click action,
                    // since both were already cleared above.
                    e.printStackTrace();
                    holder.tvTitle.setText(name + "：");
                    holder.tvContent.setText(value);
                }

                break;
            case "3"://(照片)
                // An empty photo value hides the row; otherwise the title and photo label are
                // shown and the content text is cleared.
                if (!TextUtils.isEmpty(value)) {
                    holder.llItem.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(name + "：");
                    holder.tvPhoto.setVisibility(View.VISIBLE);
                    holder.tvPhoto.setOnClickListener(v -> {
                        if (value != null && value.length() > 0) {
                            // value is a comma-separated image list, e.g. "a.jpg,b.jpg" gives two
                            // entries, browsed starting from the first.
                            ArrayList<String> imageList = new ArrayList<>(Arrays.asList(value.split(",")));;
                            MNImageBrowser.with(mContext)
                                    //当前位置
                                    .setCurrentPosition(0)
                                    //加载引擎（网络引擎）
                                    .setImageEngine(new GlideImageEngine())
                                    //图片数据
                                    .setImageList(imageList)
                                    //竖屏
                                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                                    //点击监听
                                    .setOnClickListener((context, imageView, position1, url) -> MNImageBrowser.finishImageBrowser())
                                    //显示
                                    .show(holder.tvPhoto);
                        }
                    });
                    holder.tvContent.setText("");
                } else {
                    holder.llItem.setVisibility(View.GONE);
                }

                break;
            // Types 4 to 7 and any unknown type show plain name and value text, the same as type
            // 1.
            case "4":
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvPhoto.setVisibility(View.GONE);
                holder.tvTitle.setText(name + "：");
                holder.tvContent.setText(value);
                break;
            case "5":
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvPhoto.setVisibility(View.GONE);
                holder.tvTitle.setText(name + "：");
                holder.tvContent.setText(value);
                break;
            case "6":
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvPhoto.setVisibility(View.GONE);
                holder.tvTitle.setText(name + "：");
                holder.tvContent.setText(value);
                break;
            case "7":
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvPhoto.setVisibility(View.GONE);
                holder.tvTitle.setText(name + "：");
                holder.tvContent.setText(value);
                break;

            default:
                holder.llItem.setVisibility(View.VISIBLE);
                holder.tvPhoto.setVisibility(View.GONE);
                holder.tvTitle.setText(name + "：");
                holder.tvContent.setText(value);
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's views so a recycled row is rebound without searching its layout again.
     */
    private class ViewHolder {
        LinearLayout llItem;
        TextView tvTitle, tvContent;
        TextView tvPhoto;
    }

    /**
     * Joins a JSON array of strings, each followed by a comma: ["a","b"] gives "a,b," because the
     * substring keeps the full buffer length.
     */
    private String setAllSelect(String allselect) {
        StringBuffer buf = new StringBuffer();
        String datastring = "";
        try {
            JSONArray jsonArray = new JSONArray(allselect);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    buf.append(jsonArray.getString(i) + ",");
                }
                datastring = buf.toString().substring(0, buf.length());
                return datastring;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the array cannot be parsed or read; logs the part built so far minus
        // its last character, then returns an empty string.
        Log.e("datastring", buf.length() > 0 ? buf.toString().substring(0, buf.length() - 1) : "");
        return "";
    }
}
