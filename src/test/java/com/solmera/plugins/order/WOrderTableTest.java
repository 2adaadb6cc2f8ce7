/*
 * Exercises wOrderTable, which lists bookings as rows with an index, bill, plate, start time,
 * duration, space and status, under a header and above a final utdts row. A tap on one of the
 * user's own rows opens a popup offering edit and delete, while a tap on another user's row fires
 * seeEvent directly. Colours in the space and status cells come from toastColor entries. A
 * requestData of "{}" leaves the table as it was, and a valid request redraws it from the latest
 * duokouArr.
 */
package com.solmera.plugins.order;

import com.alibaba.fastjson.JSON;
import com.miterex.zjc.utdts.Page;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WOrderTableTest {
    /**
     * The string ends without the array's closing bracket, so each user appends either more rows
     * or "]" before parsing.
     */
    static final String BOOKINGS = "EBas_ResBizData:[{ResId:'R1',BillId:'B001',truckno:'粤A12345',StartDt:'2024-05-20T09:00:00',SpentTime:30,SpaceId:'D01',IsSelf:'Y',yy_status:'已预约'},"
            + "{ResId:'R2',BillId:'B002',truckno:'粤B54321',StartDt:'2024-05-20T10:00:00',SpentTime:60,SpaceId:'D02',IsSelf:'N',yy_status:'已预约'}";
    /**
     * toastColor is listed out of xh order, and two entries share bz 已预约 with different colours.
     */
    static final String DUOKOU = "{EBas_Parking_space:[{SpaceID:'D01'},{SpaceID:'D02'}]," + BOOKINGS + "],"
            + "toastColor:[{xh:1,bz:'已预约',color:'#2196F3'},{xh:5,bz:'满',color:'#9E9E9E'},{xh:3,bz:'非权限内',color:'#795548'},{xh:2,bz:'已预约',color:'#FF9800'}]}";
    static final String REQUEST = "{TDate:'2024-05-20',QueueID:'Q1',Warehouse:'W1',bookingStatus:'0',Bill_ID:'B001',factoryId:'F1'}";
    static final String HEAD = "序号{#ffffffff}[#ffc00000] | 调度单号 | 车牌号 | 开始时间 | 时长 | 垛口 | 状态\n";
    /**
     * StartDt is shown with the T replaced by a space. B001's D01 cell is #FF9800, B002's D02 cell
     * is #9E9E9E, and B002's status text is #795548.
     */
    static final String ROWS = "0{#ff000000} | B001 | 粤A12345 | 2024-05-20 09:00:00{#8a000000} | 30 | D01{#ffff9800} | 已预约\n"
            + "1{#ff000000} | B002 | 粤B54321 | 2024-05-20 10:00:00{#8a000000} | 60 | D02{#ff9e9e9e} | 已预约{#ff795548}\n";

    private final Page page = new Page();

    private WXComponent show() {
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("duokouArr", DUOKOU);
        props.put("requestData", REQUEST);
        return page.show("wOrderTable", props);
    }

    @Test
    public void bookingRowsAndTheirTaps() {
        show();
        assertEquals(HEAD + ROWS + "utdts{#ffffffff}\n", page.texts());

        // Tapping the user's own row opens the popup; 编辑 closes it and fires editorEvent with
        // TDate as Res_Date.
        page.tap("B001");// 自己的: 气泡
        page.tap("编辑");
        assertNull(Page.dialog());
        assertEquals(JSON.parseObject("{bookingResId:'R1',Warehouse:'W1',Res_Date:'2024-05-20'}"), page.lastEvent("wOrderTable.editorEvent"));
        page.tap("B001");
        // button14 in the popup fires deleteEvent carrying only the ResId.
        page.tap("button14");
        assertEquals(JSON.parseObject("{bookingResId:'R1'}"), page.lastEvent("wOrderTable.deleteEvent"));

        page.tap("粤B54321");// 别人的: 直接查看
        assertNull(Page.dialog());
        assertEquals(JSON.parseObject("{bookingResId:'R2'}"), page.lastEvent("wOrderTable.seeEvent"));
        // Only the edit, delete and see events were fired.
        assertEquals(3, page.events.size());
    }

    @Test
    public void aNewListRedrawsTheRowsEvenBeforeTheRequest() {
        // requestData is put before duokouArr here, the reverse of show, and the table still
        // renders the same way.
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("requestData", REQUEST);
        props.put("duokouArr", DUOKOU);
        WXComponent view = page.show("wOrderTable", props);
        assertEquals(HEAD + ROWS + "utdts{#ffffffff}\n", page.texts());

        // Only duokouArr changes, adding R3 before R1, yet the new row can be tapped at once.
        page.instance.setProperty(view, "duokouArr", DUOKOU.replace("{ResId:'R1'",
                "{ResId:'R3',BillId:'B003',StartDt:'2024-05-20T08:00:00',SpaceId:'D02',IsSelf:'N'},{ResId:'R1'"));
        page.tap("B003");
        assertEquals(JSON.parseObject("{bookingResId:'R3'}"), page.lastEvent("wOrderTable.seeEvent"));
    }

    @Test
    public void emptyRequestKeepsTheTable() {
        WXComponent view = show();
        // 没有 toastColor 的 duokouArr: 预约换新, 颜色沿用; "{}" 不重画
        page.instance.setProperty(view, "duokouArr", "{EBas_Parking_space:[]," + BOOKINGS
                + ",{ResId:'R3',BillId:'B003',truckno:'粤C1',StartDt:'2024-05-20T11:00:00',SpentTime:20,SpaceId:'D01',IsSelf:'Y',yy_status:'待审核'}]}");
        // A "{}" request does not redraw, so the rows from before the duokouArr change remain.
        page.instance.setProperty(view, "requestData", "{}");
        assertEquals(HEAD + ROWS + "utdts{#ffffffff}\n", page.texts());

        page.instance.setProperty(view, "requestData", REQUEST);
        // R3 is appended with index 2. It is the user's own booking with status 待审核, and unlike
        // B001 its D01 cell gets no colour.
        assertEquals(HEAD + ROWS + "2{#ff000000} | B003 | 粤C1 | 2024-05-20 11:00:00{#8a000000} | 20 | D01 | 待审核\nutdts{#ffffffff}\n",
                page.texts());
    }
}
