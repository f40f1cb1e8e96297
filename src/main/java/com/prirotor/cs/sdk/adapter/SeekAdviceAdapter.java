package com.prirotor.cs.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirotor.cs.sdk.bean.ChatBean;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

import java.util.List;

public class SeekAdviceAdapter extends BaseAdapter {

	private Context context;
	private List<ChatBean> mChatBeanList;
	private LayoutInflater inflater;

	public SeekAdviceAdapter(Context context, List<ChatBean> mChatBeanList) {
		this.context = context;
		this.mChatBeanList = mChatBeanList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mChatBeanList == null ? 0 : mChatBeanList.size();
	}

	@Override
	public Object getItem(int position) {

		return mChatBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 获取对应item的type
	 */
	@Override
	public int getItemViewType(int position) {
		return mChatBeanList.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_seek_advice_right_layout"), null);
				viewHolder.tvContent = (TextView) convertView.findViewById(YhCSSDKRes.getResInstance().getResId(context, "yhcssdk_seek_advice_right_tv"));
			} else {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_seek_advice_left_layout"), null);
				viewHolder.tvContent = (TextView) convertView.findViewById(YhCSSDKRes.getResInstance().getResId(context, "yhcssdk_seek_advice_left_tv"));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChatBean item = mChatBeanList.get(position);

		viewHolder.tvContent.setText(item.getContent());

		return convertView;
	}

	public class ViewHolder {
		public TextView tvContent;
	}

}
