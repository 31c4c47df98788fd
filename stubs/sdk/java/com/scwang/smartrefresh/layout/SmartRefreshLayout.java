// Stand-in for SmartRefreshLayout 1.0.x (not served): a FrameLayout around one content child (first XML
// child). Pull down at the top -> onRefresh, pull up at the bottom (load more enabled) -> onLoadmore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 头部和底部在第一次挂到窗口(或第一次触摸)时由静态创建器生成，未设置创建器时用 Classics 系列。
 * 拉动距离达到头部高度后松手即触发；刷新/加载期间头部/底部保持展开，直到 finish*。
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int[] primaryColors;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    /** 头部/底部高度，也是触发距离 */
    private final int size;
    private float downY;
    /** 1 下拉中，-1 上拉中，0 未拖动 */
    private int drag;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // 自动加载：内容滚动过且已到底部
            if (enableAutoLoadmore && canLoadmore() && drag == 0
                    && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer share this one height, whereas the library lets header height and
        // footer height be set separately.
        size = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    private void prepare() {
        if (header != null) {
            return;
        }
        // Only the first child is taken as content, whereas the library also accepts header and
        // footer views declared among the XML children.
        content = getChildAt(0);
        header = headerCreater != null ? headerCreater.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
        footer = footerCreater != null ? footerCreater.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
        addView((View) header, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.TOP));
        addView((View) footer, new LayoutParams(LayoutParams.MATCH_PARENT, size, Gravity.BOTTOM));
        applyColors();
        moveTo(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prepare();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    private boolean canLoadmore() {
        return enableLoadmore && loadmoreListener != null && !refreshing && !loading;
    }

    /** 内容随拉动平移，头部/底部紧贴其上/下边 */
    private void moveTo(int offset) {
        content.setTranslationY(offset);
        View h = (View) header;
        View f = (View) footer;
        h.setTranslationY(offset - size);
        f.setTranslationY(offset + size);
        h.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        f.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        prepare();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = 0;
                super.dispatchTouchEvent(ev);
                // 即使子视图不消费也要收到后续事件
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag == 0 && !refreshing && !loading) {
                    if (dy > touchSlop && !content.canScrollVertically(-1)) {
                        drag = 1;
                    } else if (dy < -touchSlop && canLoadmore() && !content.canScrollVertically(1)) {
                        drag = -1;
                    }
                    if (drag != 0) {
                        // 拖动归布局所有，取消子视图的这次触摸
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (drag != 0) {
                    // The offset follows the finger one to one up to twice the height, without the
                    // drag resistance the library applies.
                    int offset = (int) (drag > 0 ? Math.min(Math.max(dy, 0), 2 * size) : Math.max(Math.min(dy, 0), -2 * size));
                    moveTo(offset);
                    int state = Math.abs(offset) >= size ? RefreshHeader.RELEASE : RefreshHeader.PULLING;
                    if (drag > 0) {
                        header.onStateChanged(state);
                    } else {
                        footer.onStateChanged(state);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drag != 0) {
                    boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= size;
                    if (release && drag > 0) {
                        startRefresh();
                    } else if (release) {
                        startLoadmore();
                    } else {
                        moveTo(0);
                    }
                    drag = 0;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        refreshing = true;
        moveTo(size);
        header.onStateChanged(RefreshHeader.WORKING);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        loading = true;
        moveTo(-size);
        footer.onStateChanged(RefreshHeader.WORKING);
        loadmoreListener.onLoadmore(this);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        // Collapses at once with no animation, whereas the library animates the header back.
        moveTo(0);
        header.onStateChanged(RefreshHeader.PULLING);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
        moveTo(0);
        footer.onStateChanged(RefreshHeader.PULLING);
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        applyColors();
    }

    private void applyColors() {
        // Only the header is coloured, as background and text colour, whereas the library passes
        // the colours to both header and footer.
        if (header == null || primaryColors == null || primaryColors.length == 0) {
            return;
        }
        ((View) header).setBackgroundColor(primaryColors[0]);
        if (primaryColors.length > 1 && header instanceof TextView) {
            ((TextView) header).setTextColor(primaryColors[1]);
        }
    }
}
