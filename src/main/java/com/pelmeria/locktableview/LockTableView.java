/*
 * Builds a day timetable inside a given LinearLayout. A header row of titles sits over a
 * vertically scrolling body made of an hour-label column and a horizontal RecyclerView with one
 * column per entry of tableDatas. The setters only store sizes, colors and listeners, so they take
 * effect only if called before show(). show() measures widths, builds the views and records sizes
 * in the lists that the getters return. Horizontal scrolling of the columns drives the header's
 * position, which keeps the titles over their columns.
 */
package com.pelmeria.locktableview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miterex.zjc.utdts.R;
import com.pelmeria.bean.ItemObjec;
import com.pelmeria.bean.TimeUtils;
import com.pelmeria.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 垛口预约时间轴表格: 表头行(左上角 + 各垛口)和首列(0:00 到 23:00)锁定, 表体每个垛口一列(列的位置即垛口序号),
 * 1dp 一分钟. 每列按开始时间放: key 1 的 24 个小时格(未开放颜色), key 2 的开放区域, key 4 的满载时段(背景色),
 * key 3 的预约(背景色, STA_LIGHT 加亮, id 为 lay_item_content). 点开放区域、预约(isForce 为 "Y" 时还有小时格)
 * 报告 (view, 垛口序号, 条目序号 + 1, event), event.getY() 为条目内的位置.
 */
public class LockTableView {
    /**
     * 24 * 60 = 1440; at 1 dp per minute this is the height in dp of the body and of every column.
     */
    private static final int MINUTES_OF_DAY = 24 * 60;
    private final Context mContext;
    private final LinearLayout mContentView;
    /**
     * One map per column, keyed 1 to 4; onBindViewHolder reads all four keys, so each map needs a
     * non-null list for each key.
     */
    private final ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas;
    /**
     * Hour labels, one 60 dp row each; 24 labels fill the 1440 dp column height exactly.
     */
    private final ArrayList<String> mFirstColumnDatas;
    /**
     * Index 0 is the corner text, and index i titles column i - 1 of tableDatas, so it needs at
     * least tableDatas.size() + 1 entries.
     */
    private final ArrayList<String> mFirstRowDatas;
    /**
     * True only for the exact string "Y"; null or "y" give false.
     */
    private final boolean mForce;
    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot read, so a bad
     * unOpenColor fails in the constructor.
     */
    private final int mUnOpenColor;

    /**
     * Width bounds in dp that columnWidth applies to each measured title.
     */
    private int mMaxColumnWidth = 100;
    private int mMinColumnWidth = 60;
    /**
     * Bounds in dp for the header row's height; hour rows do not use them.
     */
    private int mMinRowHeight = 20;
    private int mMaxRowHeight = 60;
    private int mTextViewSize = 16;
    private int mCellPadding = 9;
    private int mHeadBackground = Color.LTGRAY;
    private int mHeadTextColor = Color.BLACK;
    private int mContentTextColor = Color.BLACK;
    private int mSelectorColor = Color.LTGRAY;
    private String mNullableString = "";

    private onItemTextviewClickListenter mOnItemTextviewClickListenter;
    private OnItemLongClickListenter mOnItemLongClickListenter;
    private OnLoadingListener mOnLoadingListener;
    private OnTableViewListener mTableViewListener;
    private OnTableViewRangeListener mTableViewRangeListener;

    private XRecyclerView mTableScrollView;
    private View mLockHeadView;
    private View mUnLockHeadView;
    /**
     * After show() this holds only the header's HorizontalScrollView.
     */
    private final ArrayList<HorizontalScrollView> mScrollViews = new ArrayList<>();
    /**
     * Widths in dp with index 0 for the hour column; the adapter reads index position + 1.
     */
    private final ArrayList<Integer> mColumnMaxWidths = new ArrayList<>();
    private final ArrayList<Integer> mRowMaxHeights = new ArrayList<>();

    public interface onItemTextviewClickListenter {
        void onItemTextClick(View item, int position, int column, MotionEvent event);
    }

    public interface OnItemLongClickListenter {
        void onItemLongClick(View item, int position);
    }

    /**
     * Forwarded from XRecyclerView's refresh and load-more callbacks, together with the recycler
     * and the live data list.
     */
    public interface OnLoadingListener {
        void onRefresh(XRecyclerView mXRecyclerView, ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas);

        void onLoadMore(XRecyclerView mXRecyclerView, ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas);
    }

    public interface OnTableViewListener {
        void onTableViewScrollChange(int x, int y);
    }

    /**
     * onLeft and onRight fire when a scroll reaches the start or the end and cannot go further
     * that way.
     */
    public interface OnTableViewRangeListener {
        void onLeft(HorizontalScrollView view);

        void onRight(HorizontalScrollView view);
    }

    /**
     * Stores the arguments and parses the flags only; no views are built until show().
     */
    public LockTableView(Context context, LinearLayout contentView, ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> tableDatas,
                         ArrayList<String> firstColumnDatas, ArrayList<String> firstRowDatas, String bookingStatus,
                         String isForce, String unOpenColor) {
        mContext = context;
        mContentView = contentView;
        mTableDatas = tableDatas;
        mFirstColumnDatas = firstColumnDatas;
        mFirstRowDatas = firstRowDatas;
        mForce = "Y".equals(isForce);
        mUnOpenColor = Color.parseColor(unOpenColor);
    }

    /** 表头行与首列总是锁定 */
    public LockTableView setLockFristColumn(boolean lock) {
        return this;
    }

    public LockTableView setLockFristRow(boolean lock) {
        return this;
    }

    public LockTableView setMaxColumnWidth(int dp) {
        mMaxColumnWidth = dp;
        return this;
    }

    public LockTableView setMinColumnWidth(int dp) {
        mMinColumnWidth = dp;
        return this;
    }

    public LockTableView setMinRowHeight(int dp) {
        mMinRowHeight = dp;
        return this;
    }

    /** 表头行的最大高度; 时间行固定 60dp(一分钟 1dp) */
    public LockTableView setMaxRowHeight(int dp) {
        mMaxRowHeight = dp;
        return this;
    }

    public LockTableView setTextViewSize(int sp) {
        mTextViewSize = sp;
        return this;
    }

    /**
     * Takes a color resource id, not a color value; the same holds for the other color setters.
     */
    public LockTableView setFristRowBackGroudColor(int colorRes) {
        mHeadBackground = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    public LockTableView setTableHeadTextColor(int colorRes) {
        mHeadTextColor = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    public LockTableView setTableContentTextColor(int colorRes) {
        mContentTextColor = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    public LockTableView setCellPadding(int dp) {
        mCellPadding = dp;
        return this;
    }

    /** 表头文字为空时显示的文字 */
    public LockTableView setNullableString(String text) {
        mNullableString = text;
        return this;
    }

    public LockTableView setTableViewListener(OnTableViewListener listener) {
        mTableViewListener = listener;
        return this;
    }

    public LockTableView setTableViewRangeListener(OnTableViewRangeListener listener) {
        mTableViewRangeListener = listener;
        return this;
    }

    public LockTableView setOnLoadingListener(OnLoadingListener listener) {
        mOnLoadingListener = listener;
        return this;
    }

    public LockTableView setOnItemTextviewClickListenter(onItemTextviewClickListenter listener) {
        mOnItemTextviewClickListenter = listener;
        return this;
    }

    public LockTableView setOnItemLongClickListenter(OnItemLongClickListenter listener) {
        mOnItemLongClickListenter = listener;
        return this;
    }

    /** 可点条目按下时的颜色 */
    public LockTableView setOnItemSeletor(int colorRes) {
        mSelectorColor = ContextCompat.getColor(mContext, colorRes);
        return this;
    }

    /** 在 contentView 里建表(替换原有内容) */
    public LockTableView show() {
        // Clearing the views and lists first lets show() run again after the data or settings
        // change without stacking a second table.
        mContentView.removeAllViews();
        mScrollViews.clear();
        mColumnMaxWidths.clear();
        mRowMaxHeights.clear();
        // The hour column takes the widest of its labels and the corner text, each already clamped
        // by columnWidth; labels measuring 45 dp and a corner of 70 dp, with bounds 60 to 100,
        // give 70.
        int firstWidth = mMinColumnWidth;
        for (String text : mFirstColumnDatas) {
            firstWidth = Math.max(firstWidth, columnWidth(text));
        }
        mColumnMaxWidths.add(Math.max(firstWidth, columnWidth(mFirstRowDatas.get(0))));
        // Every other column takes its title's clamped width, so a long title is capped at
        // mMaxColumnWidth.
        for (int i = 1; i < mFirstRowDatas.size(); i++) {
            mColumnMaxWidths.add(columnWidth(mFirstRowDatas.get(i)));
        }
        TextView corner = cell(mFirstRowDatas.get(0), mHeadTextColor);
        // Measured without constraints to get its natural single-line height, then converted to dp
        // and clamped.
        corner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int headHeight = Math.max(mMinRowHeight, Math.min(mMaxRowHeight, DisplayUtil.px2dip(mContext, corner.getMeasuredHeight())));
        mRowMaxHeights.add(headHeight);

        // 表头: 锁定的左上角 + 随表体横向移动的垛口号
        LinearLayout head = new LinearLayout(mContext);
        head.setBackgroundColor(mHeadBackground);
        // The corner takes the hour column's width so the header lines up with the body.
        head.addView(corner, new LinearLayout.LayoutParams(dp(mColumnMaxWidths.get(0)), dp(headHeight)));
        mLockHeadView = corner;
        final HorizontalScrollView headScroll = new HorizontalScrollView(mContext);
        headScroll.setHorizontalScrollBarEnabled(false);
        // Swallowing every touch stops the header being scrolled by hand; it moves only through
        // scrollBy from the column scroll listener, which keeps it aligned.
        headScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//只随表体滚动
            }
        });
        LinearLayout heads = new LinearLayout(mContext);
        for (int i = 1; i < mFirstRowDatas.size(); i++) {
            // Header cell i gets mColumnMaxWidths.get(i), the same width the adapter gives column
            // i - 1.
            heads.addView(cell(mFirstRowDatas.get(i), mHeadTextColor),
                    new LinearLayout.LayoutParams(dp(mColumnMaxWidths.get(i)), dp(headHeight)));
        }
        headScroll.addView(heads);
        mUnLockHeadView = heads;
        mScrollViews.add(headScroll);
        head.addView(headScroll);
        mContentView.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 表体: 锁定的时间列 + 每个垛口一列, 一起纵向滚动
        final ScrollView body = new ScrollView(mContext);
        LinearLayout row = new LinearLayout(mContext);
        LinearLayout hours = new LinearLayout(mContext);
        hours.setOrientation(LinearLayout.VERTICAL);
        for (String text : mFirstColumnDatas) {
            TextView hour = cell(text, mContentTextColor);
            hour.setBackground(box(Color.TRANSPARENT, false));
            // Each hour row is fixed at 60 dp, and these heights are recorded after the header
            // height.
            hours.addView(hour, new LinearLayout.LayoutParams(dp(mColumnMaxWidths.get(0)), dp(60)));
            mRowMaxHeights.add(60);
        }
        row.addView(hours);
        mTableScrollView = new XRecyclerView(mContext);
        mTableScrollView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mTableScrollView.setAdapter(new ColumnAdapter());
        mTableScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dx is in pixels, as scrollBy expects, so the header follows the columns pixel
                // for pixel; HorizontalScrollView clamps it to its own range.
                headScroll.scrollBy(dx, 0);
                if (mTableViewListener != null) {
                    mTableViewListener.onTableViewScrollChange(recyclerView.computeHorizontalScrollOffset(), body.getScrollY());
                }
                // A negative dx with no room left means the scroll hit the start, and a positive
                // dx with no room right means it hit the end.
                if (mTableViewRangeListener != null && dx < 0 && !recyclerView.canScrollHorizontally(-1)) {
                    mTableViewRangeListener.onLeft(headScroll);
                } else if (mTableViewRangeListener != null && dx > 0 && !recyclerView.canScrollHorizontally(1)) {
                    mTableViewRangeListener.onRight(headScroll);
                }
            }
        });
        mTableScrollView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onRefresh(mTableScrollView, mTableDatas);
                }
            }

            @Override
            public void onLoadMore() {
                if (mOnLoadingListener != null) {
                    mOnLoadingListener.onLoadMore(mTableScrollView, mTableDatas);
                }
            }
        });
        // A fixed 1440 dp height with weight 1 gives the columns the remaining width and leaves
        // vertical scrolling to the surrounding ScrollView.
        row.addView(mTableScrollView, new LinearLayout.LayoutParams(0, dp(MINUTES_OF_DAY), 1));
        body.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the body all the space below the header row.
        mContentView.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return this;
    }

    private class ColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout column = new FrameLayout(mContext);
            // The width of 0 is replaced in onBindViewHolder once the position is known.
            column.setLayoutParams(new RecyclerView.LayoutParams(0, dp(MINUTES_OF_DAY)));
            return new RecyclerView.ViewHolder(column) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout column = (FrameLayout) holder.itemView;
            // position + 1 skips the hour column's width at index 0.
            column.getLayoutParams().width = dp(mColumnMaxWidths.get(position + 1));
            // Recycled columns still hold their old children, so these are removed before this
            // position's items are added.
            column.removeAllViews();
            HashMap<Integer, ArrayList<ItemObjec>> data = mTableDatas.get(position);
            // FrameLayout draws later children over earlier ones and offers touches to them first,
            // so bookings lie over full periods, which lie over open areas and hour cells.
            int[] keys = {1, 2, 4, 3};//后放的在上层
            for (int key : keys) {
                ArrayList<ItemObjec> items = data.get(key);
                // data.get returns null for a missing key, so every key needs a list, even an
                // empty one.
                for (int i = 0; i < items.size(); i++) {
                    addItem(column, position, key, i, items.get(i));
                }
            }
        }

        @Override
        public int getItemCount() {
            return mTableDatas.size();
        }
    }

    private void addItem(FrameLayout column, final int position, int key, final int index, ItemObjec item) {
        final TextView view = new TextView(mContext);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextViewSize);
        view.setTextColor(mContentTextColor);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(dp(mCellPadding), 0, dp(mCellPadding), 0);
        // Key 1 items are placed by index: item 5 sits at 300 dp and covers 05:00 to 06:00.
        int top = index * 60;
        int height = 60;
        Drawable background = box(mUnOpenColor, false);
        if (key != 1) {
            // Formatting to "HH:mm" and parsing back gives minutes since midnight in the default
            // time zone, without the date: a start at 09:15 gives a top of 555 dp.
            top = TimeUtils.string2IntMin(TimeUtils.millis2String(item.startTime, "HH:mm"));
            // minCount minutes become minCount dp of height, so 09:15 for 45 minutes spans 555 to
            // 600 dp.
            height = item.minCount;
            // Open areas are always white; other keys use backgroud when it is set, and
            // Color.parseColor must be able to read it.
            int color = key == 2 || TextUtils.isEmpty(item.backgroud) ? Color.WHITE : Color.parseColor(item.backgroud);
            background = box(color, item.STA_LIGHT);
            view.setText(item.getStartTime("HH:mm") + "-" + TimeUtils.millis2String(item.endTime, "HH:mm"));
        }
        if (key == 3) {
            view.setId(R.id.lay_item_content);
        }
        view.setBackground(background);
        // Clickable with no listener, so the view consumes the touch and taps never reach items
        // drawn beneath it.
        if (key == 4) {
            view.setClickable(true);//满载时段不可点, 也不让点到下面的区域
        } else if (key != 1 || mForce) {
            // StateListDrawable uses the first state that matches, and the empty state set matches
            // anything, so the pressed state must be added before it.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, box(mSelectorColor, item.STA_LIGHT));
            states.addState(new int[]{}, background);
            view.setBackground(states);
            final MotionEvent[] up = new MotionEvent[1];
            // Keeps a copy of the ACTION_UP event and returns false so normal click handling still
            // runs; the click fires after this up event, so onClick reads the matching one.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // obtain makes a copy because the system reuses the event object after
                        // dispatch.
                        up[0] = MotionEvent.obtain(event);
                    }
                    return false;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemTextviewClickListenter != null && up[0] != null) {
                        // event.getY() is in pixels from this item's top; dividing by the density
                        // gives minutes, so 90 px at density 3 is 30 minutes in.
                        mOnItemTextviewClickListenter.onItemTextClick(v, position, index + 1, up[0]);
                    }
                }
            });
        }
        // Set on every kind of item, including full periods and hour cells that cannot be clicked,
        // and reports the column position only.
        if (mOnItemLongClickListenter != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListenter.onItemLongClick(v, position);
                    return true;
                }
            });
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(height));
        // With FrameLayout's default top-start gravity, the top margin alone places the item at
        // its minute.
        params.topMargin = dp(top);
        column.addView(view, params);
    }

    /**
     * Builds a padded, centered, single-line text cell; null or empty text shows mNullableString
     * instead.
     */
    private TextView cell(String text, int textColor) {
        TextView view = new TextView(mContext);
        view.setText(TextUtils.isEmpty(text) ? mNullableString : text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextViewSize);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setPadding(dp(mCellPadding), dp(mCellPadding), dp(mCellPadding), dp(mCellPadding));
        return view;
    }

    /**
     * Natural width of the text in a header-style cell, converted to dp and clamped between the
     * minimum and maximum width.
     */
    private int columnWidth(String text) {
        TextView view = cell(text, mHeadTextColor);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return Math.max(mMinColumnWidth, Math.min(mMaxColumnWidth, DisplayUtil.px2dip(mContext, view.getMeasuredWidth())));
    }

    /** 填色的格子, 边框为表格线; light 时加粗加亮 */
    private Drawable box(int color, boolean light) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Normal borders are 1 pixel, not 1 dp; light borders are 3 dp wide and use the
        // table_light color.
        drawable.setStroke(light ? dp(3) : 1, ContextCompat.getColor(mContext, light ? R.color.table_light : R.color.border_color));
        return drawable;
    }

    /**
     * Rounds to the nearest pixel through DisplayUtil.dip2px, using the context's density.
     */
    private int dp(int dp) {
        return DisplayUtil.dip2px(mContext, dp);
    }

    public XRecyclerView getTableScrollView() {
        return mTableScrollView;
    }

    /** 各列宽度(dp), 首列在前 */
    public ArrayList<Integer> getColumnMaxWidths() {
        // Returns the list that show() clears and refills, not a copy, as the other list getters
        // also do.
        return mColumnMaxWidths;
    }

    /** 各行高度(dp), 表头行在前 */
    public ArrayList<Integer> getRowMaxHeights() {
        return mRowMaxHeights;
    }

    public ArrayList<HorizontalScrollView> getScrollViews() {
        return mScrollViews;
    }

    public View getLockHeadView() {
        return mLockHeadView;
    }

    public View getUnLockHeadView() {
        return mUnLockHeadView;
    }
}
