/*
 * Checks the RSS side of the app against the bundled files. It covers the channel and news menus,
 * parsed into NewsCategory lists keyed by group name, and the items of one channel feed. It also
 * covers the NewsView screen, which fetches and shows an article, and GetNewsBody's extraction of
 * article text and picture links. NewsCategory's title and xmlPath are read by reflection through
 * field(). ARTICLE is the link of the newest kaoshi news item and is shared by the feed check and
 * both article tests.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.misatro.rss.GetChannelMenu;
import net.misatro.rss.GetChannelTitle;
import net.misatro.rss.GetNewsBody;
import net.misatro.rss.GetNewsMenu;
import net.misatro.rss.GetNewsTitle;
import net.misatro.rss.NewsCategory;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The feed menu of sina_news.xml, the feeds of news_articles.tsv, and the article text. */
public class RssNewsViewTest extends AppTestCase {

    static final String ARTICLE = "http://exam.edu.sina.com.cn/news/2014-06-08/140608001.shtml";

    /**
     * A renamed or missing field makes getDeclaredField throw NoSuchFieldException, so the test
     * fails rather than skipping the check. A field that is not a String fails at the cast.
     */
    static String field(NewsCategory entry, String name) throws Exception {
        Field f = NewsCategory.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(entry);
    }

    @Test
    public void menusReadTheBundledFileAndChannelTitlesDropBlogPosts() throws Exception {
        // Both menu parsers are static and are expected to give the same groups. The first 高考
        // entry's xmlPath is then used as the feed for the item parsers below.
        Map<String, List<NewsCategory>> channels = GetChannelMenu.PullParseXML();
        assertEquals(new HashSet<>(Arrays.asList("高考", "院校")), channels.keySet());
        assertEquals(4, channels.get("高考").size());
        NewsCategory first = channels.get("高考").get(0);
        assertEquals("高考资讯", field(first, "title"));
        String feed = field(first, "xmlPath");
        assertEquals("http://roll.edu.sina.com.cn/rss/kaoshi.xml", feed);
        List<NewsCategory> schools = GetNewsMenu.PullParseXML().get("院校");
        assertEquals(2, schools.size());
        assertEquals("考研资讯", field(schools.get(1), "title"));
        assertEquals("http://roll.edu.sina.com.cn/rss/kaoyan.xml", field(schools.get(1), "xmlPath"));

        // kaoshi: 15 news and 2 blog posts, newest first
        List<NewsCategory> all = GetNewsTitle.PullParseXML(feed);
        // GetNewsTitle keeps every item, blog posts included, so index 2 here is a blog post whose
        // link points under /blog/.
        assertEquals(17, all.size());
        assertEquals("写给明天走进考场的你", field(all.get(2), "title"));
        assertEquals("http://exam.edu.sina.com.cn/blog/140607501.html", all.get(2).getLink());
        // GetChannelTitle gives 15 of the 17 items, leaving out the two blog posts. Index 2 of
        // this list is therefore the third news item, not the blog post at index 2 of the full
        // list.
        List<NewsCategory> news = GetChannelTitle.PullParseXML(feed);
        assertEquals(15, news.size());
        assertEquals("高考首日平稳结束 考生称语文作文贴近生活", field(news.get(0), "title"));
        assertEquals(ARTICLE, news.get(0).getLink());
        assertEquals("考点周边实行交通管制 出租车爱心送考", field(news.get(2), "title"));
        assertEquals("平行志愿录取规则解读：分数优先 遵循志愿", field(news.get(14), "title"));
    }

    @Test
    public void newsViewShowsTheArticleOfItsLink() throws Exception {
        // The Title extra carries leading and trailing spaces, and the shown title must come out
        // trimmed.
        Intent intent = new Intent().putExtra("Title", " 高考首日平稳结束 考生称语文作文贴近生活 ")
                .putExtra("Link", ARTICLE);
        NewsView view = Robolectric.buildActivity(NewsView.class, intent).setup().get();
        assertEquals("高考首日平稳结束 考生称语文作文贴近生活",
                ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        TextView body = view.findViewById(R.id.tv_body);
        // The article body arrives after setup, so the test waits for any text first. The progress
        // view prb_s must be hidden once the text is in.
        waitFor(() -> body.getText().length() > 0);
        String text = body.getText().toString();
        assertTrue(text.contains("考生走出考场"));
        assertTrue(text.contains("昨天是今年高考首日，全省各考点秩序井然"));
        assertTrue(text.contains("不要在考场外对答案，以免影响后面科目的发挥。"));
        assertFalse(text.contains("网友点评"));
        assertEquals(View.GONE, view.findViewById(R.id.prb_s).getVisibility());
    }

    @Test
    public void loadHtml3ReadsTheParagraphsAndPictureBetweenTheMarkers() throws Exception {
        GetNewsBody body = new GetNewsBody();
        // loadHtml3 is called directly here. Each paragraph of the result starts with two U+3000
        // full-width spaces, the text holds no tags and no related-news block, and the article
        // picture goes into getmListBitmap instead of the text.
        String text = body.loadHtml3(ARTICLE);
        assertTrue(text.startsWith("\u3000\u3000昨天是今年高考首日，全省各考点秩序井然，语文和数学两科考试平稳结束。"
                + "\u3000\u3000不少考生走出考场后表示"));
        assertTrue(text.endsWith("\u3000\u3000省教育考试院提醒考生，考完一科忘一科，不要在考场外对答案，以免影响后面科目的发挥。"));
        assertFalse(text.contains("<"));
        assertFalse(text.contains("相关新闻"));
        assertEquals(Arrays.asList("http://exam.edu.sina.com.cn/news/img/140608001.jpg"), body.getmListBitmap());
    }
}
