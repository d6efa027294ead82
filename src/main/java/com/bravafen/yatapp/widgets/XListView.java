/*
 * A ListView that always carries a clickable header row and footer row, and registers itself as
 * its own scroll listener. A header tap asks the listener to refresh. A footer tap, or the list
 * coming to rest with its last position visible, goes through startLoadMore. That method sets the
 * loading flag and footer text before calling onLoadMore. The caller must call stopLoadMore when
 * its load ends, because the flag blocks every further load until then.
 */
package com.bravafen.yatapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravafen.yatapp.R;

/**
 * 带表头与表尾的列表：滑到底部或点击表尾时加载更多（onLoadMore），点击表头时刷新（onRefresh）。
 * 表头与表尾总在列表中，所以 getCount()==2 表示没有数据。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private IXListViewListener mListViewListener;
    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private TextView mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    /**
     * Blocks duplicate onLoadMore calls; only startLoadMore sets it and only stopLoadMore clears
     * it.
     */
    private boolean mPullLoading = false; //正在加载

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The list is its own scroll listener; replacing it through setOnScrollListener would stop
        // loads triggered by scrolling.
        super.setOnScrollListener(this);

        //表头：启用刷新时显示
        mHeaderView = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setPadding(0, 16, 0, 16);
        mHeaderText.setText("刷新");
        mHeaderText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullRefresh && mListViewListener != null) {
                    mListViewListener.onRefresh();
                }
            }
        });
        mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added as not selectable and without data, so it counts in getCount but is not a data
        // row.
        addHeaderView(mHeaderView, null, false);

        //表尾：显示加载状态，点击加载更多
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 24, 0, 24);
        mFooterView.setText(R.string.footerview_normal);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the text is hidden; the empty LinearLayout stays in the list, so getCount still
        // includes the header.
        mHeaderText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    //加载结束，表尾恢复为“加载更多”，调用方可再用 setFooterText 改写
    public void stopLoadMore() {
        // Does nothing when no load is running, so a stray call leaves footer text set by
        // setFooterText alone.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText(R.string.footerview_normal);
        }
    }

    public void setFooterText(String text) {
        mFooterView.setText(text);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
            mPullLoading = true;
            mFooterView.setText(R.string.loading);
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑动停止时表尾已露出，则加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
