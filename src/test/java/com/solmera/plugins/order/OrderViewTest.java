/*
 * Drives the orderView Weex component through Page. The component draws one column per parking
 * space, with an hour ruler, open time regions, full periods and bookings, and it fires
 * createEvent, editorEvent or seeEvent when the table is tapped. The duokouArr and requestData
 * props are JSON-like strings built from the constants below: show mounts the component and set
 * replaces both props and idles. Taps within one second of the last counted tap are ignored, so
 * tests call nextTap between taps. A later duokouArr that omits a key keeps the previous data for
 * that key.
 */
package com.solmera.plugins.order;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.miterex.zjc.utdts.Page;
import com.miterex.zjc.utdts.R;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderViewTest {
    /**
     * D01 has a name and opens 08:00–12:00, while D02 has no name and opens 08:00–18:00; the
     * header shows the SpaceID for both.
     */
    static final String SPACES = "EBas_Parking_space:[{SpaceID:'D01',SpaceName:'1号垛口',TimeRegion:[{StartTime:'08:00',EndTime:'12:00'}]},"
            + "{SpaceID:'D02',TimeRegion:[{StartTime:'08:00',EndTime:'18:00'}]}]";
    /**
     * B001 is the user's own booking (IsSelf Y) and carries its own background. B002 belongs to
     * someone else and has no colour, so it takes the xh 5 colour.
     */
    static final String BOOKINGS = "EBas_ResBizData:[{BillId:'B001',SpaceId:'D01',ResId:'R1',StartDt1:'09:00',EndDt1:'09:30',IsSelf:'Y',IsForce:'N',background:'#4CAF50'},"
            + "{BillId:'B002',SpaceId:'D02',ResId:'R2',StartDt1:'10:00',EndDt1:'11:00',IsSelf:'N',IsForce:'N'}]";
    /**
     * Entries are looked up by xh: 5 for others' bookings, 6 for full periods and 7 for hours that
     * are not open, as the colour test shows.
     */
    static final String COLORS = "toastColor:[{xh:5,color:'#9E9E9E'},{xh:6,color:'#F44336'},{xh:7,color:'#E0E0E0'}]";
    /**
     * Only the entry with bl_nl 1 is drawn as a full period, in every column.
     */
    static final String PUT = "PUTList:[{StartTime:'14:00',EndTime:'15:00',bl_nl:1},{StartTime:'16:00',EndTime:'17:00',bl_nl:0}]";
    /**
     * Event payloads copy fields from here: TDate becomes Res_Date, and Warehouse, QueueID,
     * LocationCode and factoryId pass through unchanged.
     */
    static final String REQUEST = "{requestUrl:'http://localhost/?',UserID:'U1',TDate:'2024-05-20',Warehouse:'W1',bookingStatus:'0',"
            + "Bill_ID:'B001',QueueID:'Q1',factoryId:'F1',LocationCode:'L1'}";

    private Page page;

    @Before
    public void setUp() {
        page = new Page();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private WXComponent show(String duokouArr) {
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("duokouArr", duokouArr);
        props.put("requestData", REQUEST);
        return page.show("orderView", props);
    }

    private void set(WXComponent view, String duokouArr) {
        page.instance.setProperty(view, "duokouArr", duokouArr);
        page.instance.setProperty(view, "requestData", REQUEST);
        // Lets the component redraw after the property changes, before the test reads its views.
        Page.idle();
    }

    private View column(int space) {
        RecyclerView table = Page.find(page.activity.getWindow().getDecorView(), RecyclerView.class);
        // Returns the laid-out column for the given space index, or null if that position is not
        // on screen.
        return table.getLayoutManager().findViewByPosition(space);
    }

    private static void nextTap() {
        // Moves past the one-second window, so the next tap is counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tableOfSpacesAndTheirTaps() {
        show("{" + SPACES + "," + BOOKINGS + "," + PUT + "," + COLORS + ",IsForce:'N'}");
        String texts = page.texts();
        // In the texts dump, rows are joined by " | ", braces hold a text colour and brackets hold
        // a background colour.
        assertTrue(texts, texts.contains("垛口{#ffffffff}\nD01{#ffffffff} | D02\n0:00{#ff616161} | 1:00 | 2:00"));
        assertTrue(texts, texts.contains(" | 23:00\n08:00-12:00{#ff616161}[#ffffffff] | 14:00-15:00[#fff44336] | 09:00-09:30[#ff4caf50]\n"
                + "08:00-18:00{#ff616161}[#ffffffff] | 14:00-15:00[#fff44336] | 10:00-11:00[#ff9e9e9e]\n"));

        page.tapTable(0, "09:50");// 09:00-09:30 预约之后
        // startTime is in minutes since midnight. A tap at 09:50 in the free gap after the
        // 09:00–09:30 booking starts one minute after that booking ends: 9 × 60 + 30 + 1 = 571.
        assertEquals(JSON.parseObject("{startTime:571,spaceIndex:0,Res_Date:'2024-05-20',Warehouse:'W1',QueueID:'Q1',LocationCode:'L1',factoryId:'F1'}"),
                page.lastEvent("orderView.createEvent"));
        // This tap comes within one second of the last one, so it opens no dialog and fires no
        // event.
        page.tapTable(0, "09:10");// 1 秒内的第二次点击不算
        assertNull(Page.dialog());

        nextTap();
        // A tap inside the user's own booking opens a dialog. Tapping 编辑 closes it and fires
        // editorEvent with that booking's ResId and ability 0.
        page.tapTable(0, "09:10");
        page.tap("编辑");
        assertNull(Page.dialog());
        assertEquals(JSON.parseObject("{bookingResId:'R1',Warehouse:'W1',Res_Date:'2024-05-20',ability:0}"),
                page.lastEvent("orderView.editorEvent"));

        nextTap();
        // Another user's booking fires seeEvent at once, without a dialog.
        page.tapTable(1, "10:20");
        assertNull(Page.dialog());
        assertEquals(JSON.parseObject("{bookingResId:'R2'}"), page.lastEvent("orderView.seeEvent"));
        // The ignored tap added nothing, leaving only the create, edit and see events.
        assertEquals(3, page.events.size());

        nextTap();
        View column = column(1);// 开放时段 08:00 的最上沿
        // The tap lands 480 dp down the column, converted to pixels by the density. That is the
        // top edge of D02's 08:00 region, and it yields startTime 480 (8 × 60).
        page.tap(column, column.getWidth() / 2f, 480 * column.getResources().getDisplayMetrics().density);
        assertEquals(480, page.lastEvent("orderView.createEvent").getIntValue("startTime"));
    }

    @Test
    public void emptyHourOpensOnlyWhenForced() {
        WXComponent view = show("{" + SPACES + "," + BOOKINGS + "," + COLORS + "}");
        // 20:30 lies outside D01's 08:00–12:00 region, so without IsForce Y the tap fires nothing.
        page.tapTable(0, "20:30");
        assertTrue(page.events.isEmpty());

        set(view, "{" + SPACES + "," + BOOKINGS + "," + COLORS + ",IsForce:'Y'}");
        nextTap();
        page.tapTable(0, "20:30");
        // With IsForce Y the same tap creates a booking at the start of that hour: 20 × 60 = 1200.
        assertEquals(1200, page.lastEvent("orderView.createEvent").getIntValue("startTime"));
    }

    @Test
    public void coloursComeFromToastColorOrWhite() {
        WXComponent view = show("{" + SPACES + "," + BOOKINGS + "," + PUT + "," + COLORS + "}");
        assertEquals(Color.parseColor("#E0E0E0"), colorOf(column(0), 20));// 未开放: xh 7
        assertEquals(Color.parseColor("#9E9E9E"), colorOf(column(1), "10:00-11:00"));// 别人的预约: xh 5
        assertEquals(Color.parseColor("#4CAF50"), colorOf(column(0), "09:00-09:30"));// 自己的预约: 自带颜色
        assertEquals(Color.parseColor("#F44336"), colorOf(column(0), "14:00-15:00"));// 满载: xh 6
        assertNull(Page.find(column(0), "16:00-17:00"));// bl_nl 0 不算满载

        set(view, "{" + SPACES + "," + BOOKINGS + ",toastColor:[]}");
        assertEquals(Color.WHITE, colorOf(column(0), 20));
        assertEquals(Color.WHITE, colorOf(column(1), "10:00-11:00"));
        assertEquals(Color.WHITE, colorOf(column(0), "14:00-15:00"));// 没有 PUTList: 满载时段沿用
    }

    private static int colorOf(View column, int child) {
        // Reads the background colour of the column's child at that index.
        return Page.colorOf(((ViewGroup) column).getChildAt(child).getBackground());
    }

    private static int colorOf(View column, String text) {
        return Page.colorOf(Page.find(column, text).getBackground());
    }

    @Test
    public void missingKeysKeepWhatCameBefore() {
        WXComponent view = show("{" + SPACES + "," + BOOKINGS + "," + PUT + "," + COLORS + "}");
        // 没有 EBas_ResBizData: 垛口换新, 其后的预约、满载时段、颜色都沿用上次的
        set(view, "{EBas_Parking_space:[{SpaceID:'D02',TimeRegion:[]}],PUTList:[],toastColor:[]}");
        String texts = page.texts();
        assertTrue(texts, texts.contains("垛口{#ffffffff}\nD02{#ffffffff}\n"));
        assertTrue(texts, texts.contains(" | 23:00\n14:00-15:00{#ff616161}[#fff44336] | 10:00-11:00[#ff9e9e9e]\n"));
        // The booking drawn in the new D02 column still uses the lay_item_content item view.
        assertEquals(R.id.lay_item_content, Page.find(column(0), "10:00-11:00").getId());

        page.instance.setProperty(view, "duokouArr", "{EBas_Parking_space:[],EBas_ResBizData:[],toastColor:[]}");
        // Empty lists for both spaces and bookings hide the component's host view.
        assertEquals(View.GONE, view.getHostView().getVisibility());
    }
}
