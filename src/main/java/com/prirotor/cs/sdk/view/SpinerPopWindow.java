/*
 * Shows a list in a drop-down popup. The caller's list feeds a private adapter, rows are recycled
 * through a tagged holder, and item taps go straight to the caller's OnItemClickListener with the
 * row position. Although the class is generic, each item is cast to GoodsBean.GoodsListBean when
 * drawn, so the list must hold only that type.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirotor.cs.sdk.bean.GoodsBean;
import com.prirotor.cs.sdk.utils.YhCSSDKRes;

import java.util.List;

public class SpinerPopWindow<T> extends PopupWindow {

    /**
     * The list is held by reference and read on each adapter call, so the count follows the
     * caller's list. A null list fails at the first getCount.
     */
    private List<T> list;
    private LayoutInflater inflater;
    private ListView mListView;
    private MyAdapter mAdapter;
    private Context context;

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        init(clickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener) {
        View view = inflater.inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_spinner_popup_window_layout"), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(0x00));

        mListView = (ListView) view.findViewById(YhCSSDKRes.getResInstance().getResId(context, "spinner_listview"));
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(clickListener);
    }

    private class MyAdapter extends BaseAdapter {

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
            // The id is the position itself, so both the position and the id the listener receives
            // index into list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A null convertView means a fresh row: inflate it and store the found TextView in its
            // tag, so recycled rows skip the lookup.
            if (convertView == null) {
                convertView = inflater.inflate(YhCSSDKRes.getResInstance().getLayoutId(context, "yhcssdk_spiner_item_layout"), null);
                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(YhCSSDKRes.getResInstance().getResId(context, "tv_name"));
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // An element that is not a GoodsListBean throws ClassCastException here.
            GoodsBean.GoodsListBean goods = (GoodsBean.GoodsListBean) getItem(position);
            vh.tvName.setText(goods.getName());
            return convertView;
        }

    }

    private class ViewHolder {
        private TextView tvName;
    }
}
