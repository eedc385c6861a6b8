/*
 * Shows a paged list of salary settlement records fetched from the server and lets the user
 * refresh or load more by dragging the list. onRefresh, onLoadMore and onResume set startpage and
 * post a GETXINZI message to mHandler. For a fresh load the handler clears the shared mList, and
 * getXinzi then requests the current page and appends the parsed Xinzi entries to mList. After a
 * response, a fresh load posts SHIPEI, which attaches a new adapter over mList, while a load-more
 * only notifies the existing adapter. Requests are tagged with the class so onDestroy can cancel
 * them.
 */
package com.evsatro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jiuyi.distributor.R;
import com.evsatro.helperinfo.Xinzi;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.myview.DragListView;
import com.evsatro.runfast.BaseActivity;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinZhiJieSuanActivity extends BaseActivity implements
		DragListView.OnRefreshLoadingMoreListener, View.OnClickListener {

	/**
	 * Backing list shared by the handler, the network callbacks and the adapter. The adapter holds
	 * this same reference, so clearing or appending here changes what the list shows after a
	 * notify.
	 */
	private ArrayList<Xinzi> mList;
	/**
	 * 返回上一页
	 */
	private ImageButton back;
	/**
	 * 上拉下拉刷新
	 */
	private DragListView xinziListView;
	/**
	 * Created only when a SHIPEI message is handled. The load-more path calls notifyDataSetChanged
	 * on it, so a fresh load must have finished first.
	 */
	private Xinziadapter mXinziadapter;
	private Handler mHandler;

	/**
	 * Message codes for mHandler. With GETXINZI, msg.obj carries a Boolean that is true for a
	 * load-more. SHIPEI installs a new adapter.
	 */
	private final int GETXINZI = 23;
	private final int SHIPEI = 30;

	/**
	 * Page number starting at 1. It is reset on refresh and resume, raised before a load-more, and
	 * lowered again if that load fails.
	 */
	private int startpage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinzi);
		mList = new ArrayList<Xinzi>();
		xinziListView = (DragListView) findViewById(R.id.xinzi_listview);
		xinziListView.setOnRefreshListener(this);
		back = (ImageButton) findViewById(R.id.xinzi_back_button);
		back.setOnClickListener(this);
		// No fetch is started here, because onResume, which follows onCreate, posts the first
		// GETXINZI.
		inithandler();
	}

	/**
	 * 初始化Handler
	 */
	private void inithandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GETXINZI: // 获取薪资结算记录
					// On a fresh load the old rows are dropped and the adapter is notified at
					// once, so stale rows are not shown while the request runs. A load-more keeps
					// them and appends.
					if ((boolean) msg.obj == false && mList != null
							&& !mList.isEmpty()) {
						mList.clear(); // 首先清空之前的内容，防止内容重复显示
						if (mXinziadapter != null) {
							mXinziadapter.notifyDataSetChanged();
						}
					}
					// Unboxes the Boolean that onRefresh, onLoadMore or onResume put in msg.obj.
					getXinzi((boolean) msg.obj);
					break;

				case SHIPEI:
					if (mList == null)
						break;
					// A new adapter is built over the same mList each time, and then the refresh
					// state of the list is closed.
					mXinziadapter = new Xinziadapter(mList);
					xinziListView.setAdapter(mXinziadapter);
					xinziListView.onRefreshComplete();
					break;
				}
			}
		};
	}

	/**
	 * 获取薪资结算记录
	 * @param ismore
	 */
	private void getXinzi(final boolean ismore) {
		if (HttpGetUtils.isOpenNetwork(XinZhiJieSuanActivity.this)) {
			String type = "http://www.courier-api.example/Api/Team/getCompensationLog?page="
					+ startpage;
			OkHttpUtils.get().url(type).headers(CommonUtils.getHeader())
					.tag(XinZhiJieSuanActivity.class).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							// A failed load-more rolls startpage back, so the next attempt asks
							// for the same page again.
							if (ismore) {
								startpage--;
								xinziListView.onLoadMoreComplete(false);
							} else {
								xinziListView.onRefreshComplete();
							}
							CommonUtils.toast("网络请求失败，请稍后重试");
						}

						@Override
						public void onResponse(String response, int id) {
							try {
								JSONObject json = new JSONObject(response);
								// Only code 200 adds rows. Each entry of data.list is parsed by
								// Gson into a Xinzi and appended in server order.
								if (json.getInt("code") == 200) {
									JSONArray array = json.getJSONObject("data")
											.getJSONArray("list");

									Gson gson = new Gson();
									for (int i = 0; i < array.length(); i++) {
										Xinzi xinzi = gson.fromJson(array
												.get(i).toString(), Xinzi.class);
										mList.add(xinzi);
									}
								} else {
									CommonUtils.toast(json.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {

								if (mList.size() >= 0) {
									// This block also runs after a non-200 code or a parse
									// failure, so the list and its load state are always settled.
									if (ismore)
										mXinziadapter.notifyDataSetChanged();
									else
										mHandler.sendEmptyMessage(SHIPEI);
								}

								// Compares the total row count with ten rows per page loaded so
								// far. With startpage 2 and 15 rows, 15 < 20, so true is passed;
								// with 20 rows, false is passed.
								if (mList.size() < startpage * 10)
									xinziListView.onLoadMoreComplete(true);
								else
									xinziListView.onLoadMoreComplete(false);
							}
						}
					});
		} else {
			CommonUtils.toast("没有网络连接，请连接网络");
		}
	}

	@Override
	public void onRefresh() {
		startpage = 1;
		Message message = Message.obtain();
		message.what = GETXINZI;
		message.obj = false;
		mHandler.sendMessage(message);
	}

	@Override
	public void onLoadMore() {
		// Raises the page before posting, so getXinzi requests the next page. onError undoes this
		// if the request fails.
		startpage++;
		Message message = Message.obtain();
		message.what = GETXINZI;
		message.obj = true;
		mHandler.sendMessage(message);
	}

	private class Xinziadapter extends BaseAdapter {

		private ArrayList<Xinzi> list;

		public Xinziadapter(ArrayList<Xinzi> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids are not stable across a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// Inflates the row only when there is no view to recycle, and caches its TextViews in
			// a ViewHodler stored as the tag. Recycled rows read the holder back from the tag.
			if (convertView == null) {
				viewHodler = new ViewHodler();
				convertView = LayoutInflater.from(XinZhiJieSuanActivity.this)
						.inflate(R.layout.xinziitem, null);
				viewHodler.qujian = (TextView) convertView
						.findViewById(R.id.xinzi_qujian);
				viewHodler.tuandui = (TextView) convertView
						.findViewById(R.id.xinzi_tuandui);
				viewHodler.zongzhidan = (TextView) convertView
						.findViewById(R.id.xinzi_zongzhidan);
				viewHodler.zongzhijin = (TextView) convertView
						.findViewById(R.id.xinzi_zongzhijiner);

				viewHodler.chexiaodan = (TextView) convertView
						.findViewById(R.id.chexiao_zongzhidan);
				viewHodler.chexiaojin = (TextView) convertView
						.findViewById(R.id.chexiao_zongzhijiner);

				viewHodler.zhuanchudan = (TextView) convertView
						.findViewById(R.id.zhuanchu_zongzhidan);
				viewHodler.zhuanchujin = (TextView) convertView
						.findViewById(R.id.zhuanchu_zongzhijiner);

				viewHodler.peisongfei = (TextView) convertView
						.findViewById(R.id.benqi_jiner);
				viewHodler.peisongzhizhi = (TextView) convertView
						.findViewById(R.id.xinzi_zongzhipeisongjiner);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			Xinzi xinzi = list.get(position);
			if (xinzi != null) {
				// Drops the first two and last three characters of each time string. A
				// 19-character value keeps indices 2 to 15, which is 14 characters. The two
				// results are then joined with 至.
				String start_time = xinzi.getStart_time().substring(2,
						xinzi.getStart_time().length() - 3);
				String end_time = xinzi.getEnd_time().substring(2,
						xinzi.getEnd_time().length() - 3);

				if (start_time != null && end_time != null) {
					viewHodler.qujian.setText(start_time + "至" + end_time);
				}
				viewHodler.tuandui.setText(xinzi.getTeam_name());

				viewHodler.zongzhidan.setText(xinzi.getOver_order());
				// Money values pass through CommonUtils.subZeroAndDot before display, while order
				// counts are shown as returned.
				viewHodler.zongzhijin.setText(CommonUtils.subZeroAndDot(xinzi
						.getOver_total()));

				viewHodler.chexiaodan.setText(xinzi.getRepeal_order());
				viewHodler.chexiaojin.setText(CommonUtils.subZeroAndDot(xinzi
						.getRepeal_total()));

				viewHodler.zhuanchudan.setText(xinzi.getTransfer_order());
				viewHodler.zhuanchujin.setText(CommonUtils.subZeroAndDot(xinzi
						.getTransfer_total()));

				viewHodler.peisongfei.setText(CommonUtils.subZeroAndDot(xinzi
						.getMoney()));
				viewHodler.peisongzhizhi.setText(CommonUtils
						.subZeroAndDot(xinzi.getOver_fee()));
			}
			return convertView;
		}

		private class ViewHodler {
			private TextView qujian;
			private TextView tuandui;
			private TextView zongzhidan;
			private TextView zongzhijin;
			private TextView chexiaodan;
			private TextView chexiaojin;
			private TextView zhuanchudan;
			private TextView zhuanchujin;
			private TextView peisongfei;
			private TextView peisongzhizhi;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xinzi_back_button:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still tagged with this class, so its callbacks do not touch the list
		// after the activity is gone.
		OkHttpUtils.getInstance().cancelTag(XinZhiJieSuanActivity.class);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from page 1 through the same path as a pull-down refresh.
		startpage = 1;
		Message message = Message.obtain();
		message.what = GETXINZI;
		message.obj = false;
		mHandler.sendMessage(message);
		MobclickAgent.onPageStart("XinZhiJieSuanActivity");
		MobclickAgent.onResume(this); 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("XinZhiJieSuanActivity");
		MobclickAgent.onPause(this); 
	}
}
