// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): a pull-to-refresh container
// around one content view. Pulling down while the content is at its top starts a refresh
// (OnRefreshListener), pulling up while it is at its end starts loading more (OnLoadMoreListener),
// unless that is disabled or no-more-data is set; the finish… calls end those states.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    /** Drag direction of the gesture in progress: 0 none, 1 pulling down, -1 pulling up. */
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int[] mPrimaryColors;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData = false;

    private int mState = STATE_NONE;
    private int mDragging = 0;
    private float mTouchY;
    private final int mTouchSlop;
    /** Height of the header and footer area; a pull of a quarter of it (finger travel) triggers. */
    private final int mHeaderHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setDefaultRefreshHeaderCreator(@NonNull DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(@NonNull DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRefreshHeader == null) {
            setRefreshHeader(sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext()));
        }
        if (mRefreshFooter == null) {
            setFooter(sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext()));
        }
    }

    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addEdgeView(header);
        return this;
    }

    private void setFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        addEdgeView(footer);
    }

    private void addEdgeView(RefreshInternal internal) {
        View view = internal.getView();
        view.setVisibility(mState == STATE_NONE || internal != edgeOf(mState) ? GONE : VISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mPrimaryColors != null) {
            internal.setPrimaryColors(mPrimaryColors);
        }
    }

    private RefreshInternal edgeOf(int state) {
        return state == STATE_REFRESHING ? mRefreshHeader : state == STATE_LOADING ? mRefreshFooter : null;
    }

    private boolean isEdgeView(View child) {
        return (mRefreshHeader != null && child == mRefreshHeader.getView())
                || (mRefreshFooter != null && child == mRefreshFooter.getView());
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(colors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(colors);
        }
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /**
     * @param success whether the data was refreshed; the header is hidden either way
     */
    public SmartRefreshLayout finishRefresh(boolean success) {
        // This ends at once with no closing animation, and success is ignored, while the library's
        // classic header shows a failure text when it is false.
        if (mState == STATE_REFRESHING) {
            endState();
        }
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    /**
     * @param success whether more data was loaded; the footer is hidden either way
     */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == STATE_LOADING) {
            endState();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        mNoMoreData = true;
        return this;
    }

    //<editor-fold desc="pull gesture">

    private boolean canPullDown() {
        return mEnableRefresh && mState == STATE_NONE && !canContentScroll(-1);
    }

    private boolean canPullUp() {
        return mEnableLoadMore && !mNoMoreData && mState == STATE_NONE && !canContentScroll(1);
    }

    /**
     * Whether any visible view of the content can still scroll that way (-1 up, 1 down). A list or
     * other scrolling container answers for its rows, as in the library.
     */
    private boolean canContentScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isEdgeView(child) && canScroll(child, direction)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof ScrollingView) && !(view instanceof AbsListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchY = event.getY();
            mDragging = 0;
        } else if (action == MotionEvent.ACTION_MOVE && mDragging == 0) {
            float dy = event.getY() - mTouchY;
            if (dy > mTouchSlop && canPullDown()) {
                mDragging = PULL_DOWN;
            } else if (dy < -mTouchSlop && canPullUp()) {
                mDragging = PULL_UP;
            }
            if (mDragging != 0) {
                // The pull takes the gesture over from the content.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (mDragging != 0) {
            float dy = event.getY() - mTouchY;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The content follows half the finger travel, at most twice the header height.
                    float offset = (mDragging == PULL_DOWN ? Math.max(dy, 0) : Math.min(dy, 0)) / 2;
                    // Only the content moves while pulling, and the header and footer stay hidden
                    // until release, whereas the library reveals them as the finger moves.
                    moveContent(Math.max(-mHeaderHeight * 2, Math.min(mHeaderHeight * 2, offset)));
                    break;
                case MotionEvent.ACTION_UP:
                    release(dy);
                    mDragging = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    moveContent(0);
                    mDragging = 0;
                    break;
                default:
                    break;
            }
            return true;
        }
        boolean handled = super.dispatchTouchEvent(event);
        // Keeps the rest of the gesture coming even when the content ignores the press.
        return handled || action == MotionEvent.ACTION_DOWN;
    }

    private void release(float dy) {
        int trigger = mHeaderHeight / 4;
        if (mDragging == PULL_DOWN && dy > trigger) {
            // The header appears at once, and it gets no start or moving callbacks, unlike in the
            // library.
            mState = STATE_REFRESHING;
            showEdge(mRefreshHeader, mHeaderHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mDragging == PULL_UP && -dy > trigger) {
            mState = STATE_LOADING;
            showEdge(mRefreshFooter, -mHeaderHeight);
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore(this);
            }
        } else {
            // The content snaps back at once, where the library animates it home.
            moveContent(0);
        }
    }

    private void showEdge(RefreshInternal edge, int offset) {
        if (edge != null) {
            edge.getView().setVisibility(VISIBLE);
        }
        moveContent(offset);
    }

    private void endState() {
        mState = STATE_NONE;
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(GONE);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(GONE);
        }
        moveContent(0);
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isEdgeView(child)) {
                child.setTranslationY(offset);
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="measure and layout">

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isEdgeView(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mHeaderHeight, MeasureSpec.EXACTLY));
            } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                // The content fills the layout.
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
            if (!isEdgeView(child)) {
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            }
        }
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentWidth : width,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (mRefreshHeader != null && child == mRefreshHeader.getView()) {
                child.layout(0, 0, width, child.getMeasuredHeight());
            } else if (mRefreshFooter != null && child == mRefreshFooter.getView()) {
                child.layout(0, height - child.getMeasuredHeight(), width, height);
            } else {
                int left = getPaddingLeft();
                int top = getPaddingTop();
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
    }

    //</editor-fold>
}
