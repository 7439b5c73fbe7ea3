/*
 * Drives the news tab's WebNews screen. openFromTab() taps the info tab, checks that the started
 * intent names WebNews, builds the screen from that intent and waits for the first load. shown()
 * reads the html last passed to loadDataWithBaseURL, and follow() hands a link to the screen's
 * WebViewClient, which must claim it. The tests check which list blocks and article parts are
 * shown and that return walks back through pages and then closes. They also check that only the
 * last five articles' html is kept and the notice shown when a page has no list block.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The news tab (WebNews) on the kaoshi channel of news_articles.tsv. */
public class WebNewsTest extends AppTestCase {

    /**
     * Article links are ARTICLE + a KAOSHI path + ".shtml", and TITLES[i] is the headline of the
     * article at KAOSHI[i].
     */
    static final String ARTICLE = "http://roll.edu.sina.com.cn/gk/";
    // the kaoshi news, newest first: the list page has a menu block and three blocks of five
    static final String[] KAOSHI = {
            "2014-06-08/doc-140608001", "2014-06-08/doc-140608002", "2014-06-07/doc-140607003",
            "2014-06-07/doc-140607002", "2014-06-07/doc-140607001"};
    static final String[] TITLES = {
            "高考首日平稳结束 考生称语文作文贴近生活", "多地公布高考成绩查询时间 6月下旬陆续放榜",
            "考点周边实行交通管制 出租车爱心送考", "严厉打击高考舞弊 考场启用无线电监测",
            "今年高考报名人数约940万 与去年基本持平"};

    static String shown(WebNews news) {
        ShadowWebView.LoadDataWithBaseURL last =
                shadowOf((WebView) news.findViewById(R.id.webnews_content_layout)).getLastLoadDataWithBaseURL();
        // An empty string stands for "nothing loaded yet", so waits test !isEmpty() for the first
        // load.
        return last == null ? "" : last.data;
    }

    static void follow(WebNews news, String url) {
        WebView web = news.findViewById(R.id.webnews_content_layout);
        // The client must return true even for links it does not load, so the WebView itself never
        // navigates.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    static WebNews openFromTab() throws Exception {
        MainNavActivity main = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        main.findViewById(R.id.tv_info).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNews.class.getName(), next.getComponent().getClassName());
        WebNews news = Robolectric.buildActivity(WebNews.class, next).setup().get();
        waitFor(() -> !shown(news).isEmpty());
        return news;
    }

    @Test
    public void newsTabShowsTheListOpensAnArticleAndReturnsThroughTheHistory() throws Exception {
        WebNews news = openFromTab();
        String list = shown(news);
        // blocks 1 and 2 (news 1-10), not the channel menu (block 0) nor news 11-15 (block 3)
        assertTrue(list.contains(TITLES[0]));
        assertTrue(list.contains("部分省份调整加分项目 体育特长加分缩减"));
        assertFalse(list.contains("栏目导航"));
        assertFalse(list.contains("高考期间天气预报"));
        assertEquals(View.GONE, news.findViewById(R.id.webtextnotice).getVisibility());

        // The list also holds this title, so the wait looks for the title closed by </h1>, which
        // only the article page has.
        follow(news, ARTICLE + KAOSHI[0] + ".shtml");
        waitFor(() -> shown(news).contains(TITLES[0] + "</h1>"));
        String article = shown(news);
        assertTrue(article.contains("昨天是今年高考首日，全省各考点秩序井然"));
        assertTrue(article.contains("考生走出考场"));
        // links and the share block are gone from the article; the next-article button follows it
        assertFalse(article.contains("我要评论"));
        assertFalse(article.contains("/lm/gk/gkrx/"));
        // The article must end with the next-article link, whose text is TITLES[1], the next older
        // item.
        assertTrue(article.endsWith("下一篇：多地公布高考成绩查询时间 6月下旬陆续放榜</a>"));

        news.findViewById(R.id.btn_return).performClick();
        // The first return shows the kept list html again at once, with no wait. The next return,
        // with no page behind, finishes the activity.
        assertEquals(list, shown(news));
        assertFalse(news.isFinishing());
        news.findViewById(R.id.btn_return).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void otherHostsStayClosedAndOnlyTheLastFivePagesAreKept() throws Exception {
        WebNews news = openFromTab();
        String list = shown(news);
        // A link on another host is claimed but not loaded: no notice appears and the list stays
        // shown.
        follow(news, "http://exam.edu.sina.com.cn/news/2014-06-08/140608001.shtml");
        assertEquals(View.GONE, news.findViewById(R.id.webtextnotice).getVisibility());
        assertEquals(list, shown(news));

        // list + five articles: the list's html is dropped, the articles' is kept
        for (int i = 0; i < 5; i++) {
            // Five articles on top of the list make six pages. With five kept, the list's html is
            // the one dropped.
            String title = TITLES[i] + "</h1>";
            follow(news, ARTICLE + KAOSHI[i] + ".shtml");
            waitFor(() -> shown(news).contains(title));
        }
        // Going back through TITLES[3] down to TITLES[0] needs no wait, because their html is
        // kept. The final return must fetch the list again, hence the wait there.
        for (int i = 3; i >= 0; i--) {
            news.findViewById(R.id.btn_return).performClick();
            assertTrue(shown(news).contains(TITLES[i] + "</h1>"));
        }
        // the list is fetched again, by the same blocks as at first
        news.findViewById(R.id.btn_return).performClick();
        waitFor(() -> shown(news).equals(list));
        assertTrue(shown(news).contains("部分省份调整加分项目 体育特长加分缩减"));
        assertFalse(shown(news).contains("栏目导航"));
    }

    @Test
    public void returnGoesBackPastTheFiveKeptPagesToTheListAndCloses() throws Exception {
        WebNews news = openFromTab();
        String list = shown(news);
        // Six articles: the kept five are articles 2 to 6, so article 1 and the list must both be
        // fetched again on the way back.
        String[] pages = {KAOSHI[0], KAOSHI[1], KAOSHI[2], KAOSHI[3], KAOSHI[4], "2014-06-06/doc-140606004"};
        for (String page : pages) {
            String before = shown(news);
            follow(news, ARTICLE + page + ".shtml");
            waitFor(() -> !shown(news).equals(before));
        }
        // articles 5..2 are kept; article 1 and then the list are fetched again
        for (int i = 4; i >= 0; i--) {
            // With i running from 4 down to 0, the returns show the fifth through the first
            // article. Each step waits because the first article is fetched again.
            String title = TITLES[i] + "</h1>";
            news.findViewById(R.id.btn_return).performClick();
            waitFor(() -> shown(news).contains(title));
        }
        news.findViewById(R.id.btn_return).performClick();
        waitFor(() -> shown(news).equals(list));
        assertFalse(news.isFinishing());
        news.findViewById(R.id.btn_return).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void aPageWithoutListBlocksGivesTheLoadFailureText() throws Exception {
        // The screen is pointed at an article page with a list-block selector. No block matches,
        // so the load failure text must appear and nothing may be passed to the WebView.
        Intent intent = new Intent().putExtra("url", ARTICLE + KAOSHI[0] + ".shtml")
                .putExtra("selectDiv1", "div[class=listBlk]");
        WebNews news = Robolectric.buildActivity(WebNews.class, intent).setup().get();
        TextView notice = news.findViewById(R.id.webtextnotice);
        waitFor(() -> notice.getText().toString().equals("亲,网络不给力啊，请稍候再试"));
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("", shown(news));
    }
}
