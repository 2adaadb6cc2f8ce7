/*
 * Shows a Weex table component with one row per dock space (the header row labels the first column
 * 垛口) against 24 hourly columns, and fills it with unavailable periods, full-load periods and
 * bookings. Data arrives through two props: duokouArr fills the space, booking, full-load and
 * colour lists, and requestData fills the request item and then builds the table. initData reads
 * the lists that setValue parses, so duokouArr has to be set before requestData. Taps on cells and
 * bubble buttons switch mBookingStatus between "0" (new) and "1" (edit), pass it on to
 * OrderViewHelper and NetPost, and send createEvent, editorEvent, deleteEvent or seeEvent back to
 * Weex.
 */
package com.solmera.plugins.order;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fantasy.doubledatepicker.DoubleDateSelectDialog;
import com.pelmeria.bean.ItemObjec;
import com.pelmeria.bean.TimeUtils;
import com.pelmeria.locktableview.DisplayUtil;
import com.pelmeria.locktableview.LockTableView;
import com.pelmeria.xrecyclerview.XRecyclerView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.miterex.dialog.DialogFragmentHelper;
import com.miterex.dialog.IDialogEndTimeListener;
import com.miterex.dialog.IDialogResultListener;
import com.miterex.dialog.IDialogSetResult;
import com.miterex.dialog.IDialogStartTimeListener;
import com.miterex.dialog.IDialogViewHolderListener;
import com.miterex.dialog.IHttpTimeCallback;
import com.miterex.zjc.utdts.R;
import com.solmera.plugins.baiduAMP.baiduTrajectory.GsonUtil;
import com.solmera.utdtsweex.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderView extends WXComponent<View> {
	private static final String TAG = "MainActivity";
	/**
	 * Duration in minutes last returned by a NetPost time callback.
	 */
	private Integer timeSj;
	/**
	 * Ability value last returned by a NetPost time callback and sent with every editorEvent; it
	 * stays 0 until a callback has run.
	 */
	private int mAbility;
	/**
	 * Taken from the optional IsForce key of duokouArr and passed to LockTableView and to
	 * getStartTimeString.
	 */
	private String isForce = "";
	/**
	 * Created on the first showCustomTimePicker call and reused afterwards.
	 */
	private DoubleDateSelectDialog mDoubleTimeSelectDialog;//底部弹窗
	private IDialogSetResult mIDialogSetResult;//当前时间弹窗的结果接收者
	private OrderViewHelper mOrderViewHelper;
	private NetPost mNetPost;
	private StringBuilder urlStr;
	private Context mContext;//上下文
	private LinearLayout mContentView;//外层LiniyLayout
	private LockTableView mLockTableView;//表格控件
	/**
	 * One map per space row, in the order of spaceItems, keyed 1 (24 empty hourly cells), 2
	 * (unavailable regions), 3 (bookings) and 4 (full-load periods).
	 */
	private ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas;//数据源
	private ArrayList<String> mfristRowData;//第一列顶部标题
	/**
	 * "0" means creating a new booking and "1" means editing one; the value is copied into
	 * OrderViewHelper and NetPost whenever it changes.
	 */
	private String mBookingStatus;//0新增
	private String mWarehouse;
	private String mQueueId;
	private String mfactoryId;
	private String mBillId;
	private UriItem uriItem;
	List<SpaceItem> spaceItems = null;
	private List<ResSpaceItem> resSpaceItems;
	private List<fullItem> fullItems;
	private List<ToastColor> toastColorItems;

	public OrderView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
		super(instance, dom, parent);
	}

	public OrderView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
		super(instance, dom, parent, type);
	}

	@Override
	protected View initComponentHostView(@NonNull Context context) {
		// The inflated root has to be a RelativeLayout because initView looks up the table
		// container inside it.
		RelativeLayout view = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_orderview, null);
		initView(view, context);
		return view;
	}

	private void initView(RelativeLayout view, @NonNull Context context) {
		mContentView = view.findViewById(R.id.contentView);
		// Screen metrics are written into DisplayUtil before the table is built.
		initDisplayOpinion(context);
		mTableDatas = new ArrayList<>();
		mContext = context;
	}

	/**
	 * Builds mTableDatas from spaceItems, resSpaceItems, fullItems and the colour list, then
	 * creates the helper, NetPost and the LockTableView and wires their listeners. Both lists are
	 * cleared first, so each requestData call rebuilds the table from scratch.
	 */
	private void initData(@NonNull Context context) {
		mfristRowData = new ArrayList<>();
		if (mfristRowData.size() > 0)
			mfristRowData.clear();
		if (mTableDatas.size() > 0)
			mTableDatas.clear();

		ArrayList<String> mFirstColumnDatas = new ArrayList<>();

		mfristRowData.add("垛口");

		for (int i=0;i<spaceItems.size();i++) {
			SpaceItem item = spaceItems.get(i);
			mfristRowData.add(item.SpaceID);
			ArrayList<ItemObjec> mRowDatas = new ArrayList<>();
			//第一行
			for (int j = 0; j < 24; j++) {
				// Index i + 1 skips the 垛口 label at index 0, so this reads the SpaceID added for
				// the current space.
				ItemObjec itemObjec = new ItemObjec(ItemObjec.STA_NOT_STARTED, mfristRowData.get(i+1));
				mRowDatas.add(itemObjec);
			}

			HashMap<Integer, ArrayList<ItemObjec>> listHashMap = new HashMap<>();
			listHashMap.put(1, mRowDatas);//第一行

			//动态不可用时间
			{
				// Every TimeRegion of the space that has both a start and an end becomes one key-2
				// entry; regions with either time empty are dropped.
				ArrayList<ItemObjec> selectDataRowList = new ArrayList<>(24);
				for (TimeRegion timeRegion : item.TimeRegion) {
					if (!TextUtils.isEmpty(timeRegion.StartTime) &&
							!TextUtils.isEmpty(timeRegion.EndTime)) {
						ItemObjec mitemObject = getItemObject(timeRegion.StartTime, timeRegion.EndTime, ItemObjec.STA_ENABLE_CLICK,
								mfristRowData.get(i + 1));
						mitemObject.getDateHours();
						selectDataRowList.add(mitemObject);
					}
				}
				listHashMap.put(2, selectDataRowList);//不可用时间区域
			}

			//满载时间段
			{
				// fullItems is not filtered by space, so each space row gets the same full-load
				// entries, all painted with the colour whose xh is 6. An entry is used only when
				// bl_nl is at least 1 and both times are set.
				ArrayList<ItemObjec> fullDataRowList = new ArrayList<>(24);
				ToastColor toastColor = getBaseColor(6);

				if (fullItems != null) {
					for (fullItem fItem : fullItems) {
						if (fItem.bl_nl != null && fItem.bl_nl >= 1) {
							if (!TextUtils.isEmpty(fItem.StartTime) && !TextUtils.isEmpty(fItem.EndTime)) {
								ItemObjec mitemObject = getItemObject(fItem.StartTime, fItem.EndTime, ItemObjec.STA_NOTENABLE_FULL,
										mfristRowData.get(i + 1));
								mitemObject.backgroud = toastColor.color;
								fullDataRowList.add(mitemObject);
							}
						}
					}
				}

				listHashMap.put(4, fullDataRowList);//不可用时间区域

			}

			//是否本人
			{
				// Bookings whose SpaceId matches this space go into key 3. For the user's own
				// bookings (IsSelf "Y"), IsForce "Y" selects orange-red and any other value
				// selects the plain people type, and the booking keeps its own background. Other
				// users' bookings (IsSelf "N") become grey when forced and yellow-green otherwise,
				// using the colour whose xh is 5.
				ArrayList<ItemObjec> selectedDataRowList = new ArrayList<>(24);
				for (int j = 0; j < resSpaceItems.size(); j++) {
					ResSpaceItem resSpaceItem = resSpaceItems.get(j);
					if(item.SpaceID.equals(resSpaceItem.SpaceId) && resSpaceItem.IsSelf.equals("Y")) {
						ItemObjec mitemObject;
						if(resSpaceItem.IsForce.equalsIgnoreCase("Y")){
							mitemObject = getItemObject(resSpaceItem.StartDt1, resSpaceItem.EndDt1, ItemObjec.STA_ORANGERED_PERPLE,
									mfristRowData.get(i + 1));
						} else if(resSpaceItem.IsForce.equalsIgnoreCase("N")){
							mitemObject = getItemObject(resSpaceItem.StartDt1, resSpaceItem.EndDt1, ItemObjec.STA_PEOPLE,
									mfristRowData.get(i + 1));
						} else {
							mitemObject = getItemObject(resSpaceItem.StartDt1, resSpaceItem.EndDt1, ItemObjec.STA_PEOPLE,
									mfristRowData.get(i + 1));
						}

						// A booking whose BillId matches the Bill_ID from requestData is
						// highlighted.
						if(resSpaceItem.BillId.equalsIgnoreCase(mBillId))
							mitemObject.STA_LIGHT = true;
						mitemObject.backgroud = resSpaceItem.background;//颜色 #ffffff
						mitemObject.bookingResId = resSpaceItem.ResId;
						mitemObject.Bill_ID = resSpaceItem.BillId;

						selectedDataRowList.add(mitemObject);//可预约时间
					} else if(item.SpaceID.equals(resSpaceItem.SpaceId) && resSpaceItem.IsSelf.equals("N")){
						ItemObjec mitemObject = null;
						if(resSpaceItem.IsSelf.equalsIgnoreCase("N")){
							if(resSpaceItem.IsForce.equalsIgnoreCase("Y")){
								mitemObject = getItemObject(resSpaceItem.StartDt1, resSpaceItem.EndDt1, ItemObjec.STA_GREY_PEOPLE,
										mfristRowData.get(i + 1));
							} else if(resSpaceItem.IsForce.equalsIgnoreCase("N")){
								mitemObject = getItemObject(resSpaceItem.StartDt1, resSpaceItem.EndDt1, ItemObjec.STA_YELLOWGREEN_PERPLE,
										mfristRowData.get(i + 1));
							} else {
								mitemObject = getItemObject(resSpaceItem.StartDt1, resSpaceItem.EndDt1, ItemObjec.STA_PEOPLE,
										mfristRowData.get(i + 1));
							}
						}
						if(resSpaceItem.BillId.equalsIgnoreCase(mBillId))
							mitemObject.STA_LIGHT = true;
						mitemObject.backgroud = getBaseColor(5).color;
						mitemObject.bookingResId = resSpaceItem.ResId;
						mitemObject.Bill_ID = resSpaceItem.BillId;
						selectedDataRowList.add(mitemObject);//可预约时间
					}
				}
				listHashMap.put(3, selectedDataRowList);//可预约时间
			}
			mTableDatas.add(listHashMap);
		}
		// Row labels for the 24 hourly columns run from 0:00 to 23:00.
		for (int i = 0; i < 24; i++) {
			mFirstColumnDatas.add(i + ":00");
		}
		// The helper and NetPost both hold the same mTableDatas list and their own copy of the
		// booking status, which is why later status changes are pushed to both.
		mOrderViewHelper = new OrderViewHelper(mTableDatas, mBookingStatus, mContext);
		mNetPost = new NetPost(mContext, mBookingStatus, spaceItems, mTableDatas,
				uriItem, mOrderViewHelper, uriItem);
		urlStr = mNetPost.generateUrl(uriItem);

		String unOpenColor = getBaseColor(7).color;
		mLockTableView = new LockTableView(context, mContentView, mTableDatas, mFirstColumnDatas,
				mfristRowData, mBookingStatus, isForce, unOpenColor);

		// Bubble buttons: button13 edits, button14 deletes and button15 views. The booking is
		// looked up only in edit mode, as entry column - 1 of the row's key-3 list.
		mOrderViewHelper.setBubbleButtonClick(new OrderViewHelper.onBubbleButtonClick() {
			@Override
			public void onclick(View v, int position, int column, float y) {
				ItemObjec itemObjec = null;
				if(mBookingStatus.equalsIgnoreCase("1")){
					itemObjec = mTableDatas.get(position).get(3).get(column - 1);
				}

				HashMap<String, Object> o;
				switch (v.getId()) {
					case R.id.button13:
						o = new HashMap<>();
						editorEvent(position, column, y);
						break;
					case R.id.button14:
						o = new HashMap<>();
						assert itemObjec != null;
						o.put("bookingResId", itemObjec.bookingResId);
						fireEvent("deleteEvent",o);
						break;
					case R.id.button15:
						o = new HashMap<>();
						assert itemObjec != null;
						o.put("bookingResId", itemObjec.bookingResId);
						fireEvent("seeEvent", o);
						break;
				}
			}
		});

		Log.e("表格加载开始", "当前线程：" + Thread.currentThread());
		// The table is configured through chained setters, and show() has to come last so the
		// settings take effect.
		mLockTableView.setLockFristColumn(true)//是否锁定第一列

				.setLockFristRow(true) //是否锁定第一行

				.setMaxColumnWidth(100) //列最大宽度

				.setMinColumnWidth(60) //列最小宽度

				.setMinRowHeight(20)//行最小高度

				.setMaxRowHeight(60)//行最大高度

				.setTextViewSize(16) //单元格字体大小

				.setFristRowBackGroudColor(R.color.table_head)//表头背景色

				.setTableHeadTextColor(R.color.beijin) //表头字体颜色

				.setTableContentTextColor(R.color.border_color) //单元格字体颜色

				.setCellPadding(9)//全局单元格padding

				.setNullableString("N/A") //空值替换值

				.setTableViewListener(new LockTableView.OnTableViewListener() {
					@Override
					public void onTableViewScrollChange(int x, int y) {
					}
				})
				.setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
					@Override
					public void onLeft(HorizontalScrollView view) {
						Log.e("滚动边界", "滚动到最左边");
					}

					@Override
					public void onRight(HorizontalScrollView view) {
						Log.e("滚动边界", "滚动到最右边");

					}

				})

				.setOnLoadingListener(new LockTableView.OnLoadingListener() {

					@Override
					public void onRefresh(XRecyclerView mXRecyclerView, final ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas) {
						Log.e("onRefresh", Thread.currentThread().toString());

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
							}

						}, 1000);

					}


					@Override
					public void onLoadMore(XRecyclerView mXRecyclerView, final ArrayList<HashMap<Integer, ArrayList<ItemObjec>>> mTableDatas) {
						Log.e("onLoadMore", Thread.currentThread().toString());

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
							}

						}, 1000);


					}
				})
				.setOnItemTextviewClickListenter(new LockTableView.onItemTextviewClickListenter() {
					@Override
					public void onItemTextClick(View item, int position, int column, MotionEvent event) {
						Log.e("textview点击事件", "position:" + position + "column:" + column + "event.getX():" + event.getX() + "event.getY():" + event.getY());
						// Taps within 1000 ms of the previous one are ignored.
						if (!CommonUtils.isFastDoubleClick(1000L)) {
							// A tap on the content of a booking cell opens its detail when it
							// belongs to another user; otherwise it switches to edit mode and
							// shows the bubble menu. A tap anywhere else switches to create mode
							// and sends createEvent for the tapped time.
							if(item.getId() == R.id.lay_item_content) {
								ItemObjec itemObjec = mTableDatas.get(position).get(3).get(column - 1);
								if(itemObjec.type == ItemObjec.STA_GREY_PEOPLE || itemObjec.type == ItemObjec.STA_YELLOWGREEN_PERPLE){
									HashMap<String, Object> o = new HashMap<>();
									o.clear();
									assert itemObjec != null;
									o.put("bookingResId", itemObjec.bookingResId);
									fireEvent("seeEvent", o);
								} else {
									mBookingStatus = "1";
									mOrderViewHelper.setBookingStatus(mBookingStatus);
									mNetPost.setBookingStatus(mBookingStatus);
									mOrderViewHelper.showBubbleDialog(item, position, column, event.getY());
								}
							} else {
								mBookingStatus = "0";
								mOrderViewHelper.setBookingStatus(mBookingStatus);
								mNetPost.setBookingStatus(mBookingStatus);
								createEvent(position, column, event.getY());
							}
						} else {
							Log.e(TAG, "onItemTextClick: 点的太快了");
						}
					}

				})
				.setOnItemLongClickListenter(new LockTableView.OnItemLongClickListenter() {
					@Override
					public void onItemLongClick(View item, int position) {

						Log.e("长按事件", position + "");
					}
				})
				.setOnItemSeletor(R.color.dashline_color)
				.show(); //显示表格,此方法必须调用


		//设置不刷新模式

		mLockTableView.getTableScrollView().setPullRefreshEnabled(false);

		mLockTableView.getTableScrollView().setLoadingMoreEnabled(false);

		//刷新动画样式
		mLockTableView.getTableScrollView().setRefreshProgressStyle(4);

		Log.e("每列最大宽度(dp)", mLockTableView.getColumnMaxWidths().toString());

		Log.e("每行最大高度(dp)", mLockTableView.getRowMaxHeights().toString());

		Log.e("表格所有的滚动视图", mLockTableView.getScrollViews().toString());

		Log.e("表格头部固定视图(锁列)", mLockTableView.getLockHeadView().toString());

		Log.e("表格头部固定视图(不锁列)", mLockTableView.getUnLockHeadView().toString());
	}


	/**
	 * Returns the first colour entry whose xh equals type, or a new white (#ffffff) entry when
	 * none matches. The lookup uses 5 for other users' bookings, 6 for full-load periods and 7 for
	 * unopened cells.
	 */
	private ToastColor getBaseColor(int type){
		for (ToastColor tc: toastColorItems){
			if(tc.xh == type)
				return tc;
		}

		ToastColor tc = new ToastColor();
		tc.color = "#ffffff";
		return tc;

	}

	/**
	 * Turns the tapped position into a start time through the helper and converts it to minutes
	 * with TimeUtils.string2IntMin. The event is sent only in create mode ("0"), together with the
	 * space index and the request's date, warehouse, queue, location and factory.
	 */
	private void createEvent(int position, int column, float y) {
		String startTime = mOrderViewHelper.getStartTimeString(position, column, y, isForce);
		int minStartTime = TimeUtils.string2IntMin(startTime);
		if (mBookingStatus.equalsIgnoreCase("0")) {
			HashMap<String, Object> o = new HashMap<>();
			o.put("startTime", minStartTime);
			o.put("spaceIndex", position);
			o.put("Res_Date", uriItem.TDate);
			o.put("Warehouse", mWarehouse);
			o.put("QueueID", mQueueId);
			o.put("LocationCode", uriItem.LocationCode);
			o.put("factoryId", mfactoryId);
			fireEvent("createEvent", o);
		}
	}

	/**
	 * Sends editorEvent only in edit mode ("1"), using the bookingResId of the key-3 entry at
	 * column - 1 for this row and the current mAbility.
	 */
	private void editorEvent(int position, int column, float y) {
		mOrderViewHelper.getStartTimeString(position, column, y, isForce);
		ItemObjec itemObjec = null;
		if(mBookingStatus.equalsIgnoreCase("1")){
			itemObjec = mTableDatas.get(position).get(3).get(column - 1);
		}

		if (mBookingStatus.equalsIgnoreCase("1")) {
			HashMap<String, Object> o = new HashMap<>();
			assert itemObjec != null;
			o.put("bookingResId", itemObjec.bookingResId);
			o.put("Warehouse", mWarehouse);
			o.put("Res_Date", uriItem.TDate);
			o.put("ability", mAbility);
			fireEvent("editorEvent", o);
		}
	}

	/**
	 * Opens an interval dialog titled with the space name and seeded with the tapped start time.
	 * When the dialog opens, NetPost is asked for the duration, and the end time is start plus
	 * that many minutes, so 08:30 with 45 minutes shows 09:15.
	 */
	private void showIntervalInsertDialog(int position, int column, float y) {
		String titleStr = spaceItems.get(position).SpaceName;
		final String startTime = mOrderViewHelper.getStartTimeString(position, column, y, isForce);
		DialogFragmentHelper.showIntervalTime(((AppCompatActivity) mContext).getSupportFragmentManager(),
				titleStr,
				startTime,
				new IDialogResultListener<String[]>() {
					@Override
					public void onDataResult(String[] result, CharSequence text) {
						// The result is accepted only when the start time, the end time and the
						// duration text are all non-empty and none of them is "-".
						if (!TextUtils.isEmpty(result[0]) && !result[0].equalsIgnoreCase("-") && !result[1].equalsIgnoreCase("-") && !TextUtils.isEmpty(result[1]) && !TextUtils.isEmpty(text) && !text.toString().equalsIgnoreCase("-")) {
							ItemObjec itemObjec = null;
							if(mBookingStatus.equalsIgnoreCase("1")){
								itemObjec = mTableDatas.get(position).get(3).get(column - 1);
							}

							// The 分钟 unit is removed so only the number of minutes is sent as
							// SpentTime.
							CharSequence spentTime = text.toString().replaceAll("分钟", "");
							if (mBookingStatus.equalsIgnoreCase("0")) {
								result[0].split(" ");
								result[1].split(" ");
								HashMap<String, Object> o = new HashMap<>();
								o.put("startTime", result[0]);
								o.put("endTime", result[1]);
								o.put("spaceIndex", position);
								o.put("SpentTime", spentTime);
								o.put("Res_Date", uriItem.TDate);
								o.put("Warehouse", mWarehouse);
								o.put("QueueID", mQueueId);
								fireEvent("createEvent", o);
							} else if (mBookingStatus.equalsIgnoreCase("1")) {
								HashMap<String, Object> o = new HashMap<>();
								o.put("startTime", result[0]);
								o.put("endTime", result[1]);
								assert itemObjec != null;
								o.put("bookingResId", itemObjec.bookingResId);
								o.put("SpentTime", spentTime);
								o.put("Warehouse", mWarehouse);
								o.put("Res_Date", uriItem.TDate);
								o.put("ability", mAbility);
								fireEvent("editorEvent", o);
							}
						}
					}
				},
				new IDialogStartTimeListener() {
					@Override
					public void onStartResult(String startTime, IDialogSetResult dialogSetResult) {
						showCustomTimePicker(mContext, mLockTableView, position, column, dialogSetResult
								, 0, startTime);
					}
				},
				new IDialogEndTimeListener() {
					@Override
					public void onEndResult(String endTime, IDialogSetResult dialogSetResult) {
						showCustomTimePicker(mContext, mLockTableView, position, column, dialogSetResult
								, 1, startTime);
					}
				},
				new IDialogViewHolderListener() {
					@Override
					public void onViewHolderCreated() {
						//请求接口
						mNetPost.postUrl(0,position,startTime,column,new IHttpTimeCallback() {
							@Override
							public void getContinuedTime(int min,int ability) {
								long startTimeL = TimeUtils.string2Millis(startTime,"HH:mm");
								int duration = min*60 * 1000;
								String endTimeStr = TimeUtils.millis2String(startTimeL + duration, "HH:mm");
								timeSj = min;
								mAbility = ability;
								DialogFragmentHelper.getViewHolder().minEditText.setText(startTime);
								DialogFragmentHelper.getViewHolder().maxEditText.setText(endTimeStr);
								DialogFragmentHelper.getViewHolder().tvContinued.setText(min+"分钟");
							}
						});
					}
				},
				false

		);
	}

	public void showCustomTimePicker(@NonNull Context context, LockTableView mLockTableView,
									 int position, int column,
									 final IDialogSetResult dialogSetResult, int tag, final String startTime) {
		// The picker is limited to today, from 00:00:00 to 23:59:00, and its default is today's
		// date plus the start time, so "08:30" becomes today's date followed by " 08:30:00".
		String nowString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
		String.format("%02d", column - 1);
		String allowedSmallestTime = nowString.split(" ")[0] + " 00:00:00";
		String allowedBiggestTime = nowString.split(" ")[0] + " 23:59:00";
		String defaultChooseDate = nowString.split(" ")[0] + " " + startTime + ":00";
		// The reused dialog's callback writes into mIDialogSetResult, so it is replaced on every
		// call to reach the interval dialog that is currently open.
		mIDialogSetResult = dialogSetResult;

		// The dialog is built once and reused, so its constructor bounds stay those of the first
		// call. Per-call values are applied through the setters below and mIDialogSetResult.
		if (mDoubleTimeSelectDialog == null) {
			mDoubleTimeSelectDialog = new DoubleDateSelectDialog(
					context,
					allowedSmallestTime,
					allowedBiggestTime,
					defaultChooseDate,
					position,
					column
			);

			mDoubleTimeSelectDialog.setOnDateSelectFinished(new DoubleDateSelectDialog.OnDateSelectFinished() {
				@Override
				public void onSelectFinished(final String startTime, final String endTime, final int position, final int column, final int dialogTag) {
					// NetPost returns the duration in minutes. For tag 0 the end is start plus the
					// duration in HH:mm, and for tag 1 the start is end minus the duration in
					// yyyy-MM-dd HH:mm, so an end of 10:00 with 30 minutes gives 09:30 on the same
					// day.
					mNetPost.postUrl(dialogTag,position,startTime,column,new IHttpTimeCallback() {
						@Override
						public void getContinuedTime(int min,int ability) {
							timeSj = min;
							mAbility = ability;
							if(dialogTag == 0){
								long startTimeL = TimeUtils.string2Millis(startTime,"HH:mm");
								int duration = min*60 * 1000;
								String endTimeStr = TimeUtils.millis2String(startTimeL + duration, "HH:mm");
								if (mIDialogSetResult != null)
									mIDialogSetResult.setThreeValue(startTime, endTimeStr, min+"分钟");
							} else if(dialogTag == 1){
								long endTimeL = TimeUtils.string2Millis(endTime,"yyyy-MM-dd HH:mm");
								int duration = min*60 * 1000;
								String startTimeStr = TimeUtils.millis2String(endTimeL - duration, "yyyy-MM-dd HH:mm");
								if (mIDialogSetResult != null)
									mIDialogSetResult.setThreeValue(startTimeStr, endTime, min+"分钟");
							}
						}
					});
				}
			});//设置日期选择回调，在确定按钮点击后触发

			mDoubleTimeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});//设置弹窗消失监听

		}
		// Tag 0 (start field) and tag 1 (end field) put the dialog into different modes.
		if (tag == 0) {
			mDoubleTimeSelectDialog.setTypeTag(17);//设置日期弹窗模式
		} else {
			mDoubleTimeSelectDialog.setTypeTag(34);//设置日期弹窗模式
		}

		mDoubleTimeSelectDialog.setTag(tag);
		mDoubleTimeSelectDialog.setPosition(position);
		mDoubleTimeSelectDialog.setColumn(column);
		mDoubleTimeSelectDialog.setDefaultChooseDate(defaultChooseDate);//设置默认项

		// show() is skipped when the dialog is already visible, so a repeated call only updates
		// its settings.
		if (!mDoubleTimeSelectDialog.isShowing()) {
			mDoubleTimeSelectDialog.show();//显示弹窗
		}

	}

	/**
	 * Parses both times as HH:mm and measures the gap between them in 60000 ms units, so 08:00 to
	 * 09:30 gives a 90-minute cell.
	 */
	private ItemObjec getItemObject(String start, String end, int type, String space) {
		long startTime = TimeUtils.string2Millis(start, "HH:mm");
		long endTime = TimeUtils.string2Millis(end, "HH:mm");
		long timeMinSpan = TimeUtils.getTimeSpan(endTime, startTime, 60000);
		return new ItemObjec(type, (int)timeMinSpan, startTime, endTime, space);
	}

	/**
	 * Stores density, DPI and the screen size in pixels and dip in static fields of DisplayUtil,
	 * so the values are global to every user of that class.
	 */
	private void initDisplayOpinion(@NonNull Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DisplayUtil.density = dm.density;
		DisplayUtil.densityDPI = dm.densityDpi;
		DisplayUtil.screenWidthPx = dm.widthPixels;
		DisplayUtil.screenhightPx = dm.heightPixels;
		DisplayUtil.screenWidthDip = DisplayUtil.px2dip(context.getApplicationContext(), dm.widthPixels);
		DisplayUtil.screenHightDip = DisplayUtil.px2dip(context.getApplicationContext(), dm.heightPixels);
	}

	@WXComponentProp(name = "duokouArr")
	public void setValue(String value) {
		// Long values are printed in chunks of 3000 characters, at most 10 of them. A value of
		// 7500 characters prints 3000, 3000 and then 1500 before the loop stops.
		if(!TextUtils.isEmpty(value) && value.length() >= 3000){
			String rest = value;
			for(int i=0;i<10;i++ ){
				try {
					int chunkLength = 3000;
					if(rest.length() <chunkLength){
						chunkLength = rest.length();
					}
					System.out.println("OrderView======duokouArr="+rest.substring(0,chunkLength));
					if(chunkLength >= 3000){
						rest = rest.substring(chunkLength);
					} else {
						break;
					}
				} catch (Exception e){
					e.printStackTrace();
					break;
				}
			}
		} else {
			System.out.println("OrderView======duokouArr="+value);
		}

		// EBas_Parking_space, EBas_ResBizData and toastColor must be present, while PUTList and
		// IsForce are optional. A missing required key throws JSONException, which is only
		// printed; fields assigned before the throw keep their new values and the rest keep their
		// old ones.
		try {
			JSONObject jsonObject = new JSONObject(value);
			JSONArray parkingSpaces = jsonObject.getJSONArray("EBas_Parking_space");
			spaceItems = CommonUtils.jsonToList(parkingSpaces.toString(), SpaceItem.class);
			JSONArray resBizDatas = jsonObject.getJSONArray("EBas_ResBizData");
			resSpaceItems = CommonUtils.jsonToList(resBizDatas.toString(), ResSpaceItem.class);
			if(jsonObject.has("PUTList")){
				JSONArray PUTList = jsonObject.getJSONArray("PUTList");
				fullItems = CommonUtils.jsonToList(PUTList.toString(), fullItem.class);
			}
			JSONArray toastColorList = jsonObject.getJSONArray("toastColor");
			toastColorItems = CommonUtils.jsonToList(toastColorList.toString(), ToastColor.class);

			if(jsonObject.has("IsForce")) {
				isForce = jsonObject.getString("IsForce");
			}
			// The component is hidden only when there are neither spaces nor bookings.
			if(spaceItems.size() <=0 && resSpaceItems.size()<=0){
				setVisibility("hidden");
			} else {
				setVisibility("visible");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Gson fills these holders, so their field names have to match the JSON keys exactly.
	 */
	public class SpaceItem {
		String SpaceID;
		String SpaceCode;
		String SpaceName;
		String Status;
		List<TimeRegion> TimeRegion = new ArrayList<>();
	}

	public class ResSpaceItem {
		String BillId;
		String SpaceId;
		String ResId;
		String StartDt;
		String EndDt;
		int SpentTime;//预计占用时间，单位分钟
		String IsSelf;
		String IsForce;
		String Status;

		String WareHouseId;
		String FactoryID;
		String DriverId;
		String TruckId;
		String QueueID;
		String CreateUserId;
		String CreateDt;
		String Res_Date;
		String LocationCode;

		/**
		 * StartDt1 and EndDt1 are the HH:mm strings that initData uses to place a booking, and
		 * background is the colour it is painted with.
		 */
		String StartDt1;
		String EndDt1;
		int EndDt2;
		int StartDt2;

		String background;
	}

	public class fullItem{
		String StartTimeNum;
		String StartTime;
		String EndTimeNum;
		String EndTime;

		/**
		 * A value of 1 or more marks the period as full.
		 */
		Integer bl_nl;
	}


	public class TimeRegion {
		String SpaceID;
		String StartTimeNum;
		String StartTime;
		String EndTimeNum;
		String EndTime;
		String bl_nl;
	}

	public class UriItem {
		String requestUrl;
		String UserID;
		String TDate;
		String Warehouse;
		String bookingStatus;//新增 编辑
		String Bill_ID;
		String QueueID;
		String IsForce;
		String factoryId;
		String LocationCode;
	}

	public class ToastColor{
		/**
		 * Lookup key used by getBaseColor; color holds the colour string it returns.
		 */
		int xh;
		String color;
		String bz;
	}

	@WXComponentProp(name = "timeArr")
	public void setTimeArrValue(String value) {
		// The value is only printed.
		System.out.println("OrderView======timeArr="+value);
	}

	@WXComponentProp(name = "requestData")
	public void setRequestData(String value) {
		System.out.println("OrderView======requestData="+value);

		// Only a non-null request item updates the fields and rebuilds the table, so each valid
		// call replaces the whole table.
		uriItem = GsonUtil.GsonToBean(value, UriItem.class);
		if(uriItem != null){
			mQueueId = uriItem.QueueID;
			mWarehouse = uriItem.Warehouse;
			mBookingStatus = uriItem.bookingStatus;
			mBillId = uriItem.Bill_ID;
			mfactoryId = uriItem.factoryId;

			initData(mContext);
		}
	}

}
