/*
 * Exercises the news feed served by MS under -78. BullTabNewsActivity keeps its items in the
 * static mNewsList, which setUp and tearDown clear and the tests poll to know when a page or
 * refresh has landed. Paging goes through the INBListView footer and refreshing through a made-up
 * pull-down gesture. Opening a row starts BullNewsDetailActivity with the article's URL. The
 * detail page, the AdapterPagerNews fragments and the raw request frame are each checked on their
 * own.
 */
package com.daldanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldanix.adapter.AdapterPagerNews;
import com.daldanix.network.BullRequestManager;
import com.daldanix.views.inblistview.INBListView;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import cn.zalvelio.tcp.INBSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News: the feed (MS -78, 4-byte frame) paged, refreshed and opened; the article page; the news pager's pages. */
@RunWith(RobolectricTestRunner.class)
public class BullTabNewsActivityTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Cleared before the driver starts, so no earlier test's items count toward the size
        // waits.
        BullTabNewsActivity.mNewsList.clear();
        app = new AppDriver(s -> {});
    }

    @After
    public void tearDown() {
        app.stop();
        BullTabNewsActivity.mNewsList.clear();
    }

    private String href(int id) {
        return app.servers.ms.base() + "/news/article?id=" + id;
    }

    /** The row of the list's position (the pull header is position 0). */
    private View row(ListView list, int position) {
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by the first visible one; an off-screen row gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 50, moves in 50 px steps to 400, then up there: a 350 px downward drag that
        // the list's header takes as a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 400; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private void openRow(ListView list, int position) throws Exception {
        // Clicks through performItemClick with the row's id, as a tap would, then lets the started
        // screen come up.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        app.settle();
    }

    @Test
    public void feedPagesRefreshesAndOpensArticle() throws Exception {
        app.launch(BullTabNewsActivity.class);
        INBListView list = (INBListView) app.view("zixun_gridview");
        // The first page holds ten items; the child count check makes sure rows are laid out
        // before they are read.
        assertTrue(app.waitFor(() -> BullTabNewsActivity.mNewsList.size() == 10 && list.getChildCount() > 0, 10000));
        // Position 1, because the pull header takes position 0.
        View first = row(list, 1);
        assertEquals("贵金属市场简讯 第1期", text(first, R.id.tv_news_title));
        assertEquals("财经快讯", text(first, R.id.tv_sourceFrom));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_title).getVisibility());
        // Only the first item shows its title image; the second, built fresh from the adapter,
        // hides it.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.img_title).getVisibility());
        assertEquals(View.GONE, app.top().findViewById(R.id.img_title).getVisibility());

        // Each footer tap asks for the next page: 10, then 20, then 25 when the server runs out; a
        // fourth tap adds nothing and shows a toast instead.
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> BullTabNewsActivity.mNewsList.size() == 20, 10000));
        assertEquals("贵金属市场简讯 第20期", BullTabNewsActivity.mNewsList.get(19).name);
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> BullTabNewsActivity.mNewsList.size() == 25, 10000));
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(25, BullTabNewsActivity.mNewsList.size());

        // a refresh replaces the list with what the server now sends
        app.servers.ms.on(-78, (req, form) -> new JSONObject().put("Infos", new JSONArray().put(new JSONObject()
                .put("Title", "白银午后走强").put("Href", href(7)).put("Date", "2014-12-01").put("Source", "市场观察"))));
        // Scrolls back to the top and lays out before the drag.
        list.setSelection(0);
        app.settle();
        pullDown(list);
        // One item plus the header and footer rows gives a count of 3, so the refresh replaced all
        // 25 items rather than appending.
        assertTrue(app.waitFor(() -> BullTabNewsActivity.mNewsList.size() == 1 && list.getCount() == 3, 10000));
        assertEquals("白银午后走强", text(row(list, 1), R.id.tv_news_title));

        // Opening the row hands its Href to the detail page, which loads it.
        openRow(list, 1);
        assertTrue(app.top() instanceof BullNewsDetailActivity);
        assertEquals(href(7), shadowOf((WebView) app.view("news_webview")).getLastLoadedUrl());
    }

    @Test
    public void refreshAfterMorePagesShowsTheFirstPageAgain() throws Exception {
        app.launch(BullTabNewsActivity.class);
        INBListView list = (INBListView) app.view("zixun_gridview");
        assertTrue(app.waitFor(() -> BullTabNewsActivity.mNewsList.size() == 10 && list.getChildCount() > 0, 10000));
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> BullTabNewsActivity.mNewsList.size() == 20, 10000));

        list.setSelection(0);
        app.settle();
        pullDown(list);
        // After two pages, a refresh returns exactly ten items headed by the first issue, so it
        // restarts paging from the first page.
        assertTrue(app.waitFor(() -> BullTabNewsActivity.mNewsList.size() == 10, 10000));
        assertEquals("贵金属市场简讯 第1期", BullTabNewsActivity.mNewsList.get(0).name);
    }

    @Test
    public void articleShowsProgressSharesAndGoesBack() throws Exception {
        app.launch(BullTabNewsActivity.class);
        // Opened directly with the URL under the extra key news, on top of the feed so going back
        // has a screen to return to.
        app.launch(new Intent(RuntimeEnvironment.getApplication(), BullNewsDetailActivity.class).putExtra("news", href(3)));
        app.settle();
        WebView web = (WebView) app.view("news_webview");
        assertEquals(href(3), shadowOf(web).getLastLoadedUrl());
        // The loading dialog stays up until progress reaches 100.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Drives the chrome client by hand; partial progress shows as a percentage in the title.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("加载数据40%", app.top().getTitle().toString());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        app.settle();
        assertFalse(wait.isShowing());

        app.click("btn_share");
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.share_cancel).performClick();
        assertFalse(share.isShowing());

        app.click("action_back");
        // Back closes the article and leaves the feed on top.
        assertTrue(app.top() instanceof BullTabNewsActivity);
    }

    @Test
    public void newsPagerPagesTheFeed() throws Exception {
        // A bare FragmentActivity hosts the pager, so the adapter's fragments are tested without
        // the news screen.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ViewPager pager = new ViewPager(host.get());
        // A pager needs a view id before fragments can be added to it, so a generated one is set
        // before the adapter.
        pager.setId(View.generateViewId());
        host.get().setContentView(pager);
        pager.setAdapter(new AdapterPagerNews(Arrays.asList("要闻", "原创"), host.get().getSupportFragmentManager()));
        app.settle();
        INBListView list = (INBListView) pager.getChildAt(0).findViewById(R.id.news_list);
        // Twelve rows: ten items plus the header and footer; a second page makes 22, and a refresh
        // brings it back to 12.
        assertTrue(app.waitFor(() -> list.getCount() == 12 && list.getChildCount() > 0, 10000));
        assertEquals("贵金属市场简讯 第1期", text(row(list, 1), R.id.tv_news_title));
        list.getmFooterView().getMContetnView().performClick();
        assertTrue(app.waitFor(() -> list.getCount() == 22, 10000));
        pullDown(list);
        assertTrue(app.waitFor(() -> list.getCount() == 12, 10000));

        // Position 2 is the second item, whose Href carries id 2.
        list.performItemClick(row(list, 2), 2, list.getItemIdAtPosition(2));
        // The host is a bare activity, so the test reads the intent it was asked to start.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(BullNewsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(href(2), started.getStringExtra("news"));
        host.pause().stop().destroy();
    }

    /** The info request over a quote link (-78) is its head alone, framed with its own length. */
    @Test
    public void infoRequestOverTheQuoteLinkCarriesItsLength() throws Exception {
        // Listens on loopback with a backlog of 1; only this link connects.
        try (ServerSocket qs = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            BullRequestManager link = new BullRequestManager();
            // The manager is its own listener, and its sockManager must be set before a request
            // can be written.
            link.sockManager = new INBSocket("127.0.0.1", qs.getLocalPort(), link);
            // accept returns once INBSocket has connected, so the request below goes out on a live
            // socket.
            try (Socket peer = qs.accept()) {
                link.wareQuoZixun();
                byte[] head = new byte[4];
                new DataInputStream(peer.getInputStream()).readFully(head);
                // Byte 1 of the head holds the code -78.
                assertEquals(-78, head[1]);
                // Bytes 2 and 3 hold the frame length, low byte first: 4 | 0 << 8 = 4, the head's
                // own size, so no body follows.
                assertEquals(4, head[2] & 0xff | (head[3] & 0xff) << 8);
            } finally {
                link.sockManager.closeSocket();
            }
        }
    }
}
