/*
 * ListView that refreshes when pulled down at the top and loads more when its last row is reached.
 * onTouchEvent tracks the pull: once the list is at the top, half the finger's travel becomes the
 * header height, and releasing past refreshHeight starts a refresh, otherwise the header
 * collapses. Loading more starts either from an upward drag longer than the touch slop that ends
 * with the last row visible, or from scrolling coming to rest at the bottom. While either runs,
 * new pulls and loads are ignored until the caller calls onRefreshComplete.
 */
package com.lanvolix.drivers.drivers.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载更多的ListView
 * 下拉刷新时列表顶部有一个头部条目，上拉加载时底部有一个尾部条目
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Header states: DONE is collapsed, PULL is dragged below the threshold, RELEASE is far enough
     * to refresh on release, and REFRESHING waits for onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    //手指移动距离与头部高度的比例
    private static final int RATIO = 2;

    private LinearLayout headerView;
    private TextView tv_header;
    private LinearLayout footerView;
    private TextView tv_footer;

    /**
     * Both start off, so no header or footer is attached until the setters turn them on.
     */
    private boolean pullDownable = false;
    private boolean pullUpable = false;
    private int state = STATE_DONE;
    private boolean isLoadingMore = false;
    /**
     * isRecording means the gesture is being measured from startY; isPulling means that gesture
     * has opened the header.
     */
    private boolean isRecording = false;
    private boolean isPulling = false;
    /**
     * startY is where measuring began, which can be mid-gesture; downY is the original touch point
     * and is used only to detect an upward drag.
     */
    private float startY;
    private float downY;
    private int touchSlop;
    /**
     * 60 dp: the pull height at which a release starts a refresh, and the height the header keeps
     * while refreshing.
     */
    private int refreshHeight;

    private OnRefreshListener startRefreshListener;
    private OnRefreshListener endRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshHeight = dp(60);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        tv_header = createTipView(context);
        // The tip text starts at height 0, so the header row takes no space until a pull sets its
        // height.
        headerView.addView(tv_header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        tv_footer = createTipView(context);
        tv_footer.setText("正在加载...");
        tv_footer.setVisibility(View.GONE);
        // The footer text stays hidden until loading starts, so the footer row is empty until then
        // and shows its 50 dp height only while loading.
        footerView.addView(tv_footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));

        // The list listens to its own scroll state so that load-more can start when scrolling
        // stops.
        setOnScrollListener(this);
    }

    private TextView createTipView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 是否可以下拉刷新，可以时列表多一个头部条目
     */
    public void setPullDownable(boolean pullDownable) {
        // Prevents adding the same header twice or removing one that was never added.
        if (this.pullDownable == pullDownable) {
            return;
        }
        this.pullDownable = pullDownable;
        if (pullDownable) {
            // Added as not selectable, so taps on the header do not count as item clicks.
            addHeaderView(headerView, null, false);
        } else {
            removeHeaderView(headerView);
        }
    }

    /**
     * 是否可以上拉加载更多
     */
    public void setPullUpable(boolean pullUpable) {
        if (this.pullUpable == pullUpable) {
            return;
        }
        this.pullUpable = pullUpable;
        if (pullUpable) {
            addFooterView(footerView, null, false);
        } else {
            removeFooterView(footerView);
        }
    }

    /**
     * 下拉刷新的监听
     */
    public void setOnStartRefreshListener(OnRefreshListener listener) {
        this.startRefreshListener = listener;
    }

    /**
     * 上拉加载更多的监听
     */
    public void setOnEndRefreshListener(OnRefreshListener listener) {
        this.endRefreshListener = listener;
    }

    /**
     * 刷新或加载完成
     */
    public void onRefreshComplete() {
        // Resets both directions together; calling it when nothing is running only collapses and
        // hides the header and footer.
        setHeaderState(STATE_DONE, 0);
        isLoadingMore = false;
        tv_footer.setVisibility(View.GONE);
    }

    private void setHeaderState(int newState, int height) {
        state = newState;
        if (newState == STATE_PULL) {
            tv_header.setText("下拉刷新");
        } else if (newState == STATE_RELEASE) {
            tv_header.setText("松开刷新");
        } else if (newState == STATE_REFRESHING) {
            tv_header.setText("正在刷新...");
        } else {
            tv_header.setText("");
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_header.getLayoutParams();
        // The height controls the visible size: the header grows with the pull distance and
        // disappears at 0.
        params.height = height;
        tv_header.setLayoutParams(params);
    }

    private boolean isAtTop() {
        // Row 0, which is the header when one is attached, must be the first visible row with its
        // top not above the top padding; an empty list also counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        // getCount includes header and footer rows, so when the footer is attached the last
        // position is the footer itself.
        return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
    }

    private void startRefresh() {
        setHeaderState(STATE_REFRESHING, refreshHeight);
        if (startRefreshListener != null) {
            startRefreshListener.onRefresh();
        }
    }

    private void loadMore() {
        // Ignored while a load or a refresh is already running, so only one of them is outstanding
        // at a time.
        if (!pullUpable || isLoadingMore || state == STATE_REFRESHING) {
            return;
        }
        //没有数据时不加载更多
        if (getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
            // For example, with a header and a footer attached and no data, getCount is 2, which
            // is not above 2, so nothing loads.
            return;
        }
        isLoadingMore = true;
        tv_footer.setVisibility(View.VISIBLE);
        if (endRefreshListener != null) {
            endRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Evaluated once per event; while refreshing or loading more, moves fall through to normal
        // scrolling.
        boolean canPullDown = pullDownable && state != STATE_REFRESHING && !isLoadingMore;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                startY = downY;
                // Only a gesture that starts at the top is measured at once; others can begin
                // measuring later in ACTION_MOVE.
                isRecording = canPullDown && isAtTop();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canPullDown) {
                    break;
                }
                // A drag that has scrolled the list back to the top starts measuring here, so the
                // header grows only from the point where the top was reached.
                if (!isRecording && isAtTop()) {
                    isRecording = true;
                    startY = ev.getY();
                }
                if (isRecording) {
                    // Half the finger's travel: 150 px down gives a 75 px header, and at density 2
                    // the 120 px threshold needs 240 px of travel.
                    int distance = (int) ((ev.getY() - startY) / RATIO);
                    if (distance > 0) {
                        isPulling = true;
                        setHeaderState(distance >= refreshHeight ? STATE_RELEASE : STATE_PULL, distance);
                        // setSelection(0) keeps the header row in view, and returning true stops
                        // ListView from also scrolling the content.
                        setSelection(0);
                        return true;
                    } else if (isPulling) {
                        // Dragging back above the starting point collapses the header without
                        // refreshing.
                        isPulling = false;
                        setHeaderState(STATE_DONE, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRecording = false;
                if (isPulling) {
                    isPulling = false;
                    if (state == STATE_RELEASE) {
                        startRefresh();
                    } else {
                        setHeaderState(STATE_DONE, 0);
                    }
                    //拖动已被处理，不再当作点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    // ListView still receives a cancel, so its own scroll and pressed-state
                    // tracking for this gesture ends.
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    // The copy from obtain must be recycled here because it is not passed on
                    // further.
                    cancel.recycle();
                    return true;
                }
                //上拉时最后一条已可见则加载更多
                if (ev.getAction() == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop && isAtBottom()) {
                    // downY minus the release position is positive for an upward drag, and it must
                    // exceed the touch slop, so small taps near the bottom do not load.
                    loadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑动停止时最后一条可见则加载更多
        if (scrollState == SCROLL_STATE_IDLE && isAtBottom()) {
            // Covers flings and drags that come to rest at the bottom without the release check in
            // onTouchEvent starting a load.
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
