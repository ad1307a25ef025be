/*
 * Drives the announcements screen through AppDriver against the test servers. The list is reached
 * from the me tab, and its rows open detail pages whose close and back buttons return to it. One
 * test swaps the MS handler for request -80 so that it returns an empty array. Another injects
 * announcements as raw packets straight into the trade connection's receive method. Each test
 * builds its own AppDriver in setUp, and tearDown stops it.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.network.BullRequestManager;
import com.daldanix.network.entity.OMMessageReq;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TcpStandIn;

/** Announcements: the list from MS -80 (reached from the me tab), a row's detail page, the empty reply. */
@RunWith(RobolectricTestRunner.class)
public class BullGonggaoActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver(s -> {});
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private String rowText(ListView list, int row, String idName) {
        // ListView children exist only for rows that are laid out, so the index is shifted by the
        // first visible position; only rows on screen can be read.
        View v = list.getChildAt(row - list.getFirstVisiblePosition());
        // The id is looked up by its resource name at runtime, so callers pass names as strings.
        return ((TextView) v.findViewById(v.getResources().getIdentifier(idName, "id", v.getContext().getPackageName()))).getText().toString();
    }

    private void openRow(ListView list, int row) throws Exception {
        // The row is passed as both position and id, and getChildAt(row) assumes the list is
        // scrolled to the top; settle lets the started activity come up before callers check
        // top().
        list.performItemClick(list.getChildAt(row), row, row);
        app.settle();
    }

    @Test
    public void listFromMeTabOpensDetailPages() throws Exception {
        app.launch(BullTabMeActivity.class);
        ((ViewGroup) app.view("activity_tab_me_gonggao")).getChildAt(0).performClick();
        app.settle();
        assertTrue(app.top() instanceof BullGonggaoActivity);
        ListView list = (ListView) app.view("lsit_context");
        // The list fills asynchronously from the MS reply, so this waits until the adapter holds
        // three items and three children are laid out, which rowText needs.
        assertTrue(app.waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3, 10000));
        // The loading dialog must be gone once the data has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("交易时间调整通知", rowText(list, 0, "gonggao_title"));
        assertTrue(rowText(list, 0, "gonggao_time").endsWith(" 08:30:00"));
        assertEquals("本周六凌晨系统升级，期间暂停出入金。", rowText(list, 2, "gonggao_remark"));

        openRow(list, 1);
        assertTrue(app.top() instanceof BullGonggaoDetailActivity);
        assertEquals("保证金比例调整", app.text("gonggao_title"));
        assertTrue(app.text("gonggao_date").endsWith(" 09:30:00"));
        // The content is loaded by URL from the MS server's own port, carrying the id of the
        // chosen announcement (2 for the second row).
        assertTrue(shadowOf((WebView) app.view("gonggao_content")).getLastLoadedUrl()
                .endsWith(":" + app.servers.ms.port + "/app/renderKindEditor?id=2"));
        app.click("gonggao_btn_close");
        assertTrue(app.top() instanceof BullGonggaoActivity);

        openRow(list, 2);
        assertEquals("系统升级公告", app.text("gonggao_title"));
        app.click("action_back");
        assertTrue(app.top() instanceof BullGonggaoActivity);
        app.click("action_back");
        assertTrue(app.top() instanceof BullTabMeActivity);
    }

    @Test
    public void emptyReplySaysNoData() throws Exception {
        // The handler is replaced before launch, so the screen's very first load already gets the
        // empty array.
        app.servers.ms.on(-80, (req, form) -> new JSONArray());
        app.launch(BullGonggaoActivity.class);
        assertTrue(app.waitFor(() -> "暂无数据...".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // With an empty reply, no rows are added and the loading dialog is still closed.
        assertEquals(0, ((ListView) app.view("lsit_context")).getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** An announcement pushed over the trade link (19): the title before the first colon, the rest as the content. */
    private void push(String text) throws Exception {
        OMMessageReq m = new OMMessageReq();
        // Message type 19 in the head marks the packet as a pushed announcement.
        m.setM_Head(TcpStandIn.head(19));
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        // The count is the UTF-8 byte length, not the character count; CJK characters take three
        // bytes each.
        m.setM_nCount(utf8.length);
        byte[] head = TcpStandIn.pack(m);
        byte[] packet = Arrays.copyOf(head, head.length + utf8.length);
        System.arraycopy(utf8, 0, packet, head.length, utf8.length);
        // The body is appended after packing, so bytes 2 and 3 are rewritten with the total
        // length, low byte first. For example, a 300-byte packet gives 44 and 1. Only lengths up
        // to 65535 fit.
        packet[2] = (byte) packet.length;
        packet[3] = (byte) (packet.length >> 8);
        // The packet is handed to the trade connection as if it had been read from its socket, so
        // no network is involved.
        BullRequestManager.getTradeInstance().OnRecvBiz(packet, packet.length);
        app.settle();
    }

    @Test
    public void pushedAnnouncementKeepsTheColonsOfItsContent() throws Exception {
        app.launch(BullGonggaoActivity.class);
        push("休市通知:今日15:30收市");
        // The toast joins a fixed heading, the title and the content with newlines. Only the first
        // colon splits, so the colon in the time stays in the content.
        assertEquals("实时公告\n休市通知\n今日15:30收市", ShadowToast.getTextOfLatestToast());
        push("系统提示:");
        // An empty content after the colon still leaves the trailing newline.
        assertEquals("实时公告\n系统提示\n", ShadowToast.getTextOfLatestToast());
    }
}
