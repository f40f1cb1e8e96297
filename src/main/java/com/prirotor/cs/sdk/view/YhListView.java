/*
 * Touch handling drives both gestures: ACTION_DOWN records the raw Y, ACTION_MOVE updates the
 * header or footer hint from the distance dragged, and ACTION_UP starts a refresh or load-more
 * once that distance passes the threshold. The refreshing and loading flags block a second start
 * until the owner calls stopRefresh or stopLoadMore.
 */
package com.prirotor.cs.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotor.cs.sdk.utils.YhCSSDKRes;

/**
 * A ListView with pull-to-refresh and load-more. It adds exactly one header (the refresh hint)
 * and one footer (the load-more hint). Pulling down at the top past a threshold calls onRefresh;
 * pulling up at the end, or tapping the footer, calls onLoadMore. The hidden variants keep the
 * gestures but show no hint.
 */
public class YhListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private View headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private View headerProgress;
    private View footerContent;
    private TextView footerHint;
    private View footerProgress;
    private View footerView;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean hideHead;
    private boolean hideFooter;
    private boolean refreshing;
    private boolean loading;
    /**
     * Raw Y of the current touch-down; -1 means no gesture is in progress, and distances then
     * count as zero.
     */
    private float downY = -1;
    /**
     * Drag distance that arms a refresh or load-more: 60 dp in pixels, e.g. 180 px at density 3.
     */
    private final int threshold;

    public YhListView(Context context) {
        this(context, null);
    }

    public YhListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public YhListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        YhCSSDKRes res = YhCSSDKRes.getResInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(res.getLayoutId(context, "yhcssdk_yhlistview_header"), this, false);
        headerContent = header.findViewById(res.getResId(context, "xlistview_header_content"));
        headerHint = (TextView) header.findViewById(res.getResId(context, "xlistview_header_hint_textview"));
        headerTime = (TextView) header.findViewById(res.getResId(context, "xlistview_header_time"));
        headerProgress = header.findViewById(res.getResId(context, "xlistview_header_progressbar"));
        headerContent.setVisibility(GONE);
        // The header is added as a non-selectable item at position 0, which atTop relies on.
        addHeaderView(header, null, false);
        footerView = inflater.inflate(res.getLayoutId(context, "yhcssdk_yhlistview_footer"), this, false);
        footerContent = footerView.findViewById(res.getResId(context, "xlistview_footer_content"));
        footerHint = (TextView) footerView.findViewById(res.getResId(context, "xlistview_footer_hint_textview"));
        footerProgress = footerView.findViewById(res.getResId(context, "xlistview_footer_progressbar"));
        footerContent.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only while the list has no footer view, so setting a new adapter
        // does not add it twice.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Shows or hides the footer at once to match the new setting.
        showFooter(false);
    }

    public void setHideHeadView() {
        // Only the hint is hidden; pulling down still calls onRefresh.
        hideHead = true;
        headerContent.setVisibility(GONE);
    }

    public void setHideFooterView() {
        hideFooter = true;
        footerContent.setVisibility(GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        headerContent.setVisibility(GONE);
        headerProgress.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        showFooter(false);
    }

    private void showHeader(String hintName, boolean busy) {
        if (hideHead) {
            return;
        }
        headerContent.setVisibility(VISIBLE);
        headerProgress.setVisibility(busy ? VISIBLE : GONE);
        headerHint.setText(YhCSSDKRes.getResInstance().getRString(getContext(), hintName));
    }

    private void showFooter(boolean ready) {
        // The footer shows only when loading is enabled and not hidden; the hint reads ready while
        // a load runs or once the pull has passed the threshold.
        boolean show = pullLoadEnable && !hideFooter;
        footerContent.setVisibility(show ? VISIBLE : GONE);
        footerProgress.setVisibility(loading ? VISIBLE : GONE);
        footerHint.setText(YhCSSDKRes.getResInstance().getRString(getContext(),
                ready || loading ? "yhcssdk_listview_footer_hint_ready" : "yhcssdk_listview_footer_hint_normal"));
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        // Without a listener no one would end the refresh, so the header is hidden again and
        // nothing starts.
        if (listener == null) {
            stopRefresh();
            return;
        }
        refreshing = true;
        showHeader("yhcssdk_listview_header_hint_loading", true);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || listener == null) {
            return;
        }
        loading = true;
        showFooter(true);
        listener.onLoadMore();
    }

    private boolean atTop() {
        // Position 0 is the header; the list is at its top when that header is visible and its top
        // edge sits no higher than the top padding. An empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atEnd() {
        // Once an adapter is set, getCount includes the header and footer, e.g. 12 rows give a
        // count of 14, so the last visible position must reach 13.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moved = downY < 0 ? 0 : ev.getRawY() - downY;
                if (moved > 0 && atTop() && !refreshing) {
                    // Only the hint changes while dragging; nothing starts until the finger lifts.
                    showHeader(moved > threshold ? "yhcssdk_listview_header_hint_ready" : "yhcssdk_listview_header_hint_normal", false);
                } else if (moved < 0 && atEnd() && !loading) {
                    showFooter(-moved > threshold);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
                downY = -1;
                // ACTION_CANCEL never starts anything. E.g. at a threshold of 180 px, lifting 200
                // px below touch-down at the top refreshes, and lifting 200 px above it at the end
                // loads more.
                if (ev.getAction() == MotionEvent.ACTION_UP && pulled > threshold && atTop()) {
                    startRefresh();
                } else if (ev.getAction() == MotionEvent.ACTION_UP && -pulled > threshold && atEnd()) {
                    startLoadMore();
                } else if (!refreshing) {
                    stopRefresh();
                }
                break;
        }
        // The event always goes on to ListView so ordinary scrolling keeps working.
        return super.onTouchEvent(ev);
    }
}
