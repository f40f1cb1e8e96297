package com.prirotor.cs.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirotor.cs.sdk.bean.FeedBackDetailsBean;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

import java.text.SimpleDateFormat;
import java.util.List;

public class FeedBackDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<FeedBackDetailsBean.MessagesBean> mChatBeanList;
	private LayoutInflater inflater;
	private String questionCode = "";

	public FeedBackDetailsAdapter(Context context, List<FeedBackDetailsBean.MessagesBean> mChatBeanList) {
		this.context = context;
		this.mChatBeanList = mChatBeanList;
		inflater = LayoutInflater.from(context);
	}

	private  void setData(ViewHolder viewHolder,
									 FeedBackDetailsBean.MessagesBean item) {
		if(!TextUtils.isEmpty(item.getImages())){
			viewHolder.llImage.setVisibility(View.VISIBLE);
			String[] url;
			if(item.getImages().contains("|")){
				url = item.getImages().split("\\|");
			}else{
				url = new String[]{item.getImages()};
			}
			for(int i = 0;i<url.length;i++){
				if(i<viewHolder.llImage.getChildCount()){
					ImageView imageView = (ImageView) viewHolder.llImage.getChildAt(i);
					imageView.setVisibility(View.VISIBLE);
					Glide.with(context).load(url[i])
							.placeholder(YhCSSDKRes.getResInstance().getDrawableId(context, "yhcssdk_default_error"))
							.error(YhCSSDKRes.getResInstance().getDrawableId(context, "yhcssdk_default_error"))
							.into(imageView);

				}
			}
			// 复用的item中多余的图片隐藏
			for(int i = url.length;i<viewHolder.llImage.getChildCount();i++){
				viewHolder.llImage.getChildAt(i).setVisibility(View.GONE);
			}

		}else{
			viewHolder.llImage.setVisibility(View.GONE);
		}
	}

	public void addData(List<FeedBackDetailsBean.MessagesBean> list,boolean isRefresh){
		if(list== null || list.size() == 0)
			return;
		if(isRefresh){
			mChatBeanList.clear();
		}
		mChatBeanList.addAll(0,list);
		notifyDataSetChanged();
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
	 * 获取对应item的type，从0开始
	 */
	@Override
	public int getItemViewType(int position) {
		return mChatBeanList.get(position).getType() - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			if (getItemViewType(position) == 0) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(YhCSSDKRes.getResInstance().
						getLayoutId(context, "yhcssdk_feedback_details_left_layout"), null);
				viewHolder.tvContent = (TextView) convertView.findViewById(YhCSSDKRes.
								getResInstance().getResId(context, "yhcssdk_seek_advice_left_tv"));
				viewHolder.llImage = (LinearLayout) convertView.findViewById(YhCSSDKRes.
						getResInstance().getResId(context, "ll_image"));
				viewHolder.tvTime = (TextView) convertView.findViewById(YhCSSDKRes.
						getResInstance().getResId(context, "tv_answer_time"));
				viewHolder.tvStatus = (TextView) convertView.findViewById(YhCSSDKRes.
						getResInstance().getResId(context, "read_status"));
			} else {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(YhCSSDKRes.getResInstance().
						getLayoutId(context, "yhcssdk_feedback_details_right_layout"), null);
				viewHolder.tvContent = (TextView) convertView.findViewById(YhCSSDKRes.getResInstance().getResId(context, "yhcssdk_seek_advice_right_tv"));
				viewHolder.llImage = (LinearLayout) convertView.findViewById(YhCSSDKRes.
						getResInstance().getResId(context, "ll_image"));
				viewHolder.tvTime = (TextView) convertView.findViewById(YhCSSDKRes.
						getResInstance().getResId(context, "tv_answer_time"));
				viewHolder.tvStatus = (TextView) convertView.findViewById(YhCSSDKRes.
						getResInstance().getResId(context, "read_status"));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FeedBackDetailsBean.MessagesBean item = mChatBeanList.get(position);
		String content;
		if(item.getType()==2&&position==0){
			content  = "问题编号: "+questionCode +"\n"+"问题详情："+"\n"+item.getContent();
			if(!TextUtils.isEmpty(item.getImages())){
				content+="\n"+"问题截图：";
			}
		}else{
			content = item.getContent();
		}
		viewHolder.tvContent.setText(content);
		setData(viewHolder,item);
		SimpleDateFormat sdf   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		if(item.getType() == 1){
			viewHolder.tvTime.setText("客服回复："+sdf.format(item.getCreateTime()));
            viewHolder.tvStatus.setVisibility(View.GONE);
		}else{
			viewHolder.tvTime.setText("反馈时间："+sdf.format(item.getCreateTime()));
			if(item.getStatus() == 0){
				viewHolder.tvStatus.setText("未读");
				viewHolder.tvStatus.setTextColor(YhCSSDKRes.getResInstance().getColor(context,"yhcssdk_btn_bg_normal"));
			}else{
				viewHolder.tvStatus.setText("已读");
				viewHolder.tvStatus.setTextColor(YhCSSDKRes.getResInstance().getColor(context,"yhcssdk_textColorGrayMiddle"));
			}

		}
		return convertView;
	}

	public void setQuestionCode(String questionCode) {
		this.questionCode = questionCode;
	}

	public class ViewHolder {
		public TextView tvContent;
		private LinearLayout llImage;
		private TextView tvTime;
		private TextView tvStatus;
	}

}
