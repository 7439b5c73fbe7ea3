/*
 * News, feeds, feedback and the college pages that no screen opens, for the stand-in server.
 *
 * Pages (host + path; every answer is built from stubs/data at request time):
 *   roll.edu.sina.com.cn
 *     /lm/gk/gkrx/<channel>/index.shtml, index_<n>.shtml  news list (WebNews): div.listBlk blocks,
 *                                             block 0 the channel menu, then blocks of news links
 *     /gk/<yyyy-MM-dd>/doc-<id>.shtml          news article, mobile shape (WebNews): div#artcileMain
 *                                             > article#artI, a#j_loadingBtn to the next article
 *     /rss/<channel>.xml                       RSS 2.0 feed of a channel (net.misatro.rss)
 *   exam.edu.sina.com.cn
 *     /news/<yyyy-MM-dd>/<id>.shtml            news article, desktop shape, gb2312 (GetNewsBody)
 *     /blog/<id>.html                          blog article, same body shape, gb2312
 *     /news/img/<id>.jpg                       the picture of an article (a made placeholder)
 *   www.feedback-site.example
 *     POST /wp-content/themes/weisaysimple/comments-ajax.php   receives feedback (FeedBackActivity)
 *     GET  /?p=<post id>, GET /                the received feedback of one post, or of all
 *   gaokao.chsi.com.cn
 *     /sch/schoolInfoMain--schId-<id1>.dhtml   college card (edudata.getCollegeDetail)
 *     /sch/logo/<id1>.jpg                      its picture
 *   cache.atlas.sina.com.cn
 *     /nd/kaoshiedu/college_photo/<college_id>.jpg   college photo
 *   kaoshi.edu.sina.com.cn
 *     /collegedb/feelist.php?provid=&type=&name=&page=   fee list (edudata.get_college_fee); its
 *                                             detail links go to CollegePages' fee page
 *                                             /college/c/shoufei/<college_id>.shtml (getFeeDetail)
 *   gkcx.eol.cn
 *     /schoolhtm/schoolSpecial/specialScoreDetail<id2>.htm?provice=&year=&recruittype=
 *                                             major scores, table#tableList (edudata.getMajorScore),
 *                                             computed by PlanPages.majorScores like its JSONP
 *
 * Data: news_articles.tsv, news_feeds.tsv, news_feedback_posts.tsv, news_college_sites.tsv, and
 * the shared colleges.tsv, college_text.tsv (CollegePages) and PlanPages' score files.
 */
package stubserver;

import stubserver.CollegePages.College;
import stubserver.SiteServer.Reply;
import stubserver.SiteServer.Request;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


final class NewsPages {

    static final String ROLL = "roll.edu.sina.com.cn";
    static final String EXAM = "exam.edu.sina.com.cn";
    static final String FEEDBACK = "www.feedback-site.example";
    static final String CHSI = "gaokao.chsi.com.cn";
    static final String ATLAS = "cache.atlas.sina.com.cn";
    static final String KAOSHI = "kaoshi.edu.sina.com.cn";
    static final String EOL = "gkcx.eol.cn";

    static final String LIST_PATH = "/lm/gk/gkrx/";
    static final String FEEDBACK_PATH = "/wp-content/themes/weisaysimple/comments-ajax.php";

    static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * News links per list page: BLOCKS_PER_PAGE blocks of up to BLOCK_SIZE (block 0 is the channel
     * menu); a page's links are shared out evenly among its blocks.
     */
    static final int BLOCK_SIZE = 6;
    static final int BLOCKS_PER_PAGE = 3;
    /** Items in a feed when the request does not say (?num=). */
    static final int FEED_SIZE = 20;

    private NewsPages() {
    }

    static void register() {
        SiteServer.register(ROLL, LIST_PATH, NewsPages::listPage);
        SiteServer.register(ROLL, "/gk/", NewsPages::mobileArticle);
        SiteServer.register(ROLL, "/rss/", NewsPages::feed);
        SiteServer.register(EXAM, "/news/", NewsPages::desktopArticle);
        SiteServer.register(EXAM, "/blog/", NewsPages::desktopArticle);
        SiteServer.register(FEEDBACK, "/", NewsPages::feedback);
        SiteServer.register(CHSI, "/sch/schoolInfoMain--schId-", NewsPages::chsiCollege);
        SiteServer.register(CHSI, "/sch/logo/", NewsPages::chsiLogo);
        SiteServer.register(ATLAS, "/nd/kaoshiedu/college_photo/", NewsPages::collegePhoto);
        SiteServer.register(KAOSHI, "/collegedb/feelist.php", NewsPages::feeList);
        SiteServer.register(EOL, "/schoolhtm/schoolSpecial/specialScoreDetail", NewsPages::majorScores);
    }

    // ------------------------------------------------------------------ articles and channels

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** One row of news_articles.tsv. */
    static final class Article {
        String id;
        LocalDateTime published;
        boolean blog;
        List<String> channels;
        String title;
        String source;
        String summary;
        String caption;
        List<String> paragraphs;

        String day() {
            return published.toLocalDate().toString();
        }

        /** The mobile page on the list host (only news articles have one). */
        String mobileUrl() {
            return "http://" + ROLL + "/gk/" + day() + "/doc-" + id + ".shtml";
        }

        /** The desktop page: news under /news/, blog posts under /blog/. */
        String desktopUrl() {
            return blog ? "http://" + EXAM + "/blog/" + id + ".html"
                        : "http://" + EXAM + "/news/" + day() + "/" + id + ".shtml";
        }

        String imageUrl() {
            return caption.isEmpty() ? null : "http://" + EXAM + "/news/img/" + id + ".jpg";
        }
    }

    /** One row of news_feeds.tsv: a channel, shown under a menu. */
    static final class Channel {
        String menu;
        String key;
        String title;
        String description;

        String listUrl() {
            return "http://" + ROLL + LIST_PATH + key + "/index.shtml";
        }

        String feedUrl() {
            return "http://" + ROLL + "/rss/" + key + ".xml";
        }
    }

    /** Every article, newest first. */
    static List<Article> articles() throws Exception {
        List<Article> list = new ArrayList<>();
        for (String[] row : SiteServer.table("news_articles.tsv")) {
            Article a = new Article();
            a.id = row[0];
            a.published = LocalDateTime.parse(row[1], STAMP);
            a.blog = "blog".equals(row[2]);
            a.channels = Arrays.asList(row[3].split(","));
            a.title = row[4];
            a.source = row[5];
            a.summary = row[6];
            a.caption = row[7];
            a.paragraphs = Arrays.asList(row[8].split("\\|"));
            list.add(a);
        }
        list.sort((x, y) -> y.published.compareTo(x.published));
        return list;
    }

    static List<Channel> channels() throws Exception {
        List<Channel> list = new ArrayList<>();
        for (String[] row : SiteServer.table("news_feeds.tsv")) {
            Channel c = new Channel();
            c.menu = row[0];
            c.key = row[1];
            c.title = row[2];
            c.description = row[3];
            list.add(c);
        }
        return list;
    }

    static Channel channel(String key) throws Exception {
        for (Channel c : channels())
            if (c.key.equals(key))
                return c;
        return null;
    }

    static Article article(String id) throws Exception {
        for (Article a : articles())
            if (a.id.equals(id))
                return a;
        return null;
    }

    /** The articles of a channel, newest first; blog posts only when withBlogs. */
    static List<Article> inChannel(String key, boolean withBlogs) throws Exception {
        List<Article> list = new ArrayList<>();
        for (Article a : articles())
            if (a.channels.contains(key) && (withBlogs || !a.blog))
                list.add(a);
        return list;
    }

    // ------------------------------------------------------------------ news list (WebNews)

    static final Pattern LIST = Pattern.compile("/lm/gk/gkrx/([a-z]+)/index(?:_(\\d+))?\\.shtml");

    /**
     * A channel's list page. WebNews takes the div.listBlk blocks 1 and 2, so block 0 is the menu
     * of channels and the news follow in two or three blocks. Each block sits in a div.lS1.
     */
    static Reply listPage(Request request) throws Exception {
        Matcher m = LIST.matcher(request.path);
        if (!m.matches())
            return Reply.notFound();
        Channel channel = channel(m.group(1));
        if (channel == null)
            return Reply.notFound();
        int page = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        List<Article> news = inChannel(channel.key, false);
        if (news.isEmpty())
            return Reply.notFound();
        int perPage = BLOCK_SIZE * BLOCKS_PER_PAGE;
        int pages = Math.max(1, (news.size() + perPage - 1) / perPage);
        if (page < 1 || page > pages)
            return Reply.notFound();

        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n")
         .append("<title>").append(esc(channel.title)).append("_滚动新闻_教育频道</title>\n")
         .append("<link rel=\"alternate\" type=\"application/rss+xml\" href=\"").append(channel.feedUrl()).append("\">\n")
         .append("</head>\n<body>\n")
         .append("<div class=\"topNav\"><h1>").append(esc(channel.title)).append("</h1><p>")
         .append(esc(channel.description)).append("</p></div>\n");

        // block 0: the channels that have a list (news articles)
        h.append("<div class=\"lS1\">\n<div class=\"listBlk\">\n<h2>栏目导航</h2>\n<ul class=\"navList\">\n");
        for (Channel c : channels())
            if (!inChannel(c.key, false).isEmpty())
                h.append("<li").append(c.key.equals(channel.key) ? " class=\"cur\"" : "").append("><a href=\"")
                 .append(c.listUrl()).append("\">").append(esc(c.title)).append("</a></li>\n");
        h.append("</ul>\n</div>\n</div>\n");

        int from = (page - 1) * perPage;
        int to = Math.min(news.size(), from + perPage);
        // at least two news blocks when there are two links (the app shows blocks 1 and 2)
        int onPage = to - from;
        int blocks = Math.min(onPage, Math.min(BLOCKS_PER_PAGE, Math.max(2, (onPage + BLOCK_SIZE - 1) / BLOCK_SIZE)));
        int size = blocks == 0 ? 1 : (onPage + blocks - 1) / blocks;
        for (int start = from; start < to; start += size) {
            h.append("<div class=\"lS1\">\n<div class=\"listBlk\">\n<ul class=\"list_009\">\n");
            for (Article a : news.subList(start, Math.min(to, start + size)))
                h.append("<li><a href=\"").append(a.mobileUrl()).append("\" target=\"_blank\">")
                 .append(esc(a.title)).append("</a><span>(")
                 .append(a.published.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm")))
                 .append(")</span></li>\n");
            h.append("</ul>\n</div>\n</div>\n");
        }

        h.append("<div class=\"pagebox\">");
        if (page > 1)
            h.append("<a href=\"").append(listPageUrl(channel, page - 1)).append("\">上一页</a> ");
        h.append("<span class=\"pagebox_cur_page\">").append(page).append("</span>/").append(pages);
        if (page < pages)
            h.append(" <a href=\"").append(listPageUrl(channel, page + 1)).append("\">下一页</a>");
        h.append("</div>\n</body>\n</html>\n");
        return Reply.html(h.toString());
    }

    static String listPageUrl(Channel c, int page) {
        return "http://" + ROLL + LIST_PATH + c.key + (page == 1 ? "/index.shtml" : "/index_" + page + ".shtml");
    }

    // ------------------------------------------------------------------ article, mobile shape

    static final Pattern MOBILE = Pattern.compile("/gk/(\\d{4}-\\d{2}-\\d{2})/doc-(\\w+)\\.shtml");

    /**
     * div#artcileMain holds article#artI (title, time and source, picture, paragraphs, tag links
     * and the div.goCommentShare block, which WebNews strips with every link), then
     * a#j_loadingBtn to the next older news of the article's first channel (WebNews appends it)
     * and the related links.
     */
    static Reply mobileArticle(Request request) throws Exception {
        Matcher m = MOBILE.matcher(request.path);
        if (!m.matches())
            return Reply.notFound();
        Article a = article(m.group(2));
        if (a == null || a.blog || !a.day().equals(m.group(1)))
            return Reply.notFound();
        List<Article> sameChannel = inChannel(a.channels.get(0), false);
        int at = indexOf(sameChannel, a);
        Article next = at + 1 < sameChannel.size() ? sameChannel.get(at + 1) : null;

        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n")
         .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n")
         .append("<title>").append(esc(a.title)).append("_手机教育频道</title>\n")
         .append("<script>var ARTICLE_ID = \"").append(a.id).append("\";</script>\n")
         .append("</head>\n<body>\n<header class=\"hd\"><a href=\"")
         .append(channel(a.channels.get(0)).listUrl()).append("\">返回列表</a></header>\n")
         .append("<div id=\"artcileMain\">\n<article id=\"artI\">\n")
         .append("<h1 class=\"art_title\">").append(esc(a.title)).append("</h1>\n")
         .append("<div class=\"art_info\"><span class=\"art_time\">").append(a.published.format(STAMP))
         .append("</span> <span class=\"art_source\">").append(esc(a.source)).append("</span></div>\n");
        if (a.imageUrl() != null)
            h.append("<figure class=\"art_img\"><img src=\"").append(a.imageUrl()).append("\" alt=\"")
             .append(esc(a.caption)).append("\"><figcaption>").append(esc(a.caption)).append("</figcaption></figure>\n");
        for (String p : a.paragraphs)
            h.append("<p>").append(esc(p)).append("</p>\n");
        h.append("<div class=\"art_tags\">");
        for (String key : a.channels) {
            Channel c = channel(key);
            if (c != null)
                h.append("<a href=\"").append(c.listUrl()).append("\">").append(esc(c.title)).append("</a>");
        }
        h.append("</div>\n")
         .append("<div class=\"goCommentShare\"><a class=\"goComment\" href=\"#comment\">我要评论</a>")
         .append("<a class=\"goShare\" href=\"javascript:;\">分享到</a></div>\n")
         .append("</article>\n");
        if (next != null)
            h.append("<a id=\"j_loadingBtn\" class=\"loadingBtn\" href=\"").append(next.mobileUrl())
             .append("\">下一篇：").append(esc(next.title)).append("</a>\n");
        h.append("<section class=\"relNews\"><h2>相关新闻</h2><ul>\n");
        for (Article r : related(a, sameChannel))
            h.append("<li><a href=\"").append(r.mobileUrl()).append("\">").append(esc(r.title)).append("</a></li>\n");
        h.append("</ul></section>\n</div>\n</body>\n</html>\n");
        return Reply.html(h.toString());
    }

    static int indexOf(List<Article> list, Article a) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).id.equals(a.id))
                return i;
        return -1;
    }

    /** Up to four other articles of the same list, nearest in time first. */
    static List<Article> related(Article a, List<Article> sameList) {
        List<Article> others = new ArrayList<>();
        for (Article o : sameList)
            if (!o.id.equals(a.id))
                others.add(o);
        others.sort((x, y) -> Long.compare(distance(a, x), distance(a, y)));
        return others.subList(0, Math.min(4, others.size()));
    }

    static long distance(Article a, Article b) {
        return Math.abs(a.published.toEpochSecond(ZoneOffset.UTC) - b.published.toEpochSecond(ZoneOffset.UTC));
    }

    // ------------------------------------------------------------------ article, desktop shape

    static final Pattern DESKTOP = Pattern.compile("/news/(\\d{4}-\\d{2}-\\d{2})/(\\w+)\\.shtml");
    static final Pattern BLOG = Pattern.compile("/blog/(\\w+)\\.html");
    static final Pattern NEWS_IMAGE = Pattern.compile("/news/img/(\\w+)\\.jpg");

    /**
     * The desktop page in gb2312. The body is div#artibody (GetNewsBody.loadHtml), between the
     * lines "<!-- 正文内容 begin -->" and "<!-- 正文内容 end -->", one paragraph a line starting
     * with <p> and the picture's line holding its .jpg address (GetNewsBody.loadHtml3). The
     * comment block (div.health_cmnt) inside it is what loadHtml strips.
     */
    static Reply desktopArticle(Request request) throws Exception {
        Matcher img = NEWS_IMAGE.matcher(request.path);
        if (img.matches()) {
            Article a = article(img.group(1));
            if (a == null || a.caption.isEmpty())
                return Reply.notFound();
            // The picture is drawn from the hash of the article id at 320 by 213 pixels, so it is
            // a generated placeholder rather than the news photograph a real article page links
            // to.
            return SiteServer.jpeg(a.id.hashCode(), 320, 213, "image/jpeg");
        }
        Article a;
        Matcher news = DESKTOP.matcher(request.path);
        Matcher blog = BLOG.matcher(request.path);
        if (news.matches()) {
            a = article(news.group(2));
            if (a == null || a.blog || !a.day().equals(news.group(1)))
                return Reply.notFound();
        } else if (blog.matches()) {
            a = article(blog.group(1));
            if (a == null || !a.blog)
                return Reply.notFound();
        } else {
            return Reply.notFound();
        }
        Channel first = channel(a.channels.get(0));

        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" ")
         .append("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n")
         .append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>\n")
         .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\" />\n")
         .append("<title>").append(esc(a.title)).append(a.blog ? "_" + esc(a.source) + "的博客" : "_教育频道").append("</title>\n")
         .append("<script type=\"text/javascript\">var ARTICLE_ID = \"").append(a.id).append("\";</script>\n")
         .append("</head>\n<body>\n<div class=\"wrap\">\n");
        if (a.blog) {
            h.append("<div class=\"blogTitle\"><h1>").append(esc(a.source)).append("的博客</h1></div>\n")
             .append("<div class=\"articalTitle\"><h2 class=\"titName\">").append(esc(a.title)).append("</h2>")
             .append("<span class=\"time\">(").append(a.published.format(STAMP)).append(")</span></div>\n");
        } else {
            h.append("<div class=\"crumbs\"><a href=\"").append(first.listUrl()).append("\">")
             .append(esc(first.title)).append("</a> &gt; 正文</div>\n")
             .append("<h1 id=\"artibodyTitle\">").append(esc(a.title)).append("</h1>\n")
             .append("<div class=\"artInfo\"><span id=\"pub_date\">")
             .append(a.published.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日HH:mm")))
             .append("</span>&nbsp;&nbsp;<span id=\"media_name\">").append(esc(a.source)).append("</span></div>\n");
        }
        h.append("<!-- 正文内容 begin -->\n")
         .append("<div class=\"blkContainerSblkCon\" id=\"artibody\">\n");
        if (a.imageUrl() != null)
            h.append("<div class=\"img_wrapper\"><img src=\"").append(a.imageUrl()).append("\" alt=\"")
             .append(esc(a.caption)).append("\" /><span class=\"img_descr\">").append(esc(a.caption))
             .append("</span></div>\n");
        for (String p : a.paragraphs)
            h.append("<p>\u3000\u3000").append(esc(p)).append("</p>\n");
        h.append("<div class=\"health_cmnt clearfix\">\n")
         .append("<div class=\"hc_left\">网友点评</div>\n")
         .append("<div class=\"hc_right\">已有<span>0</span>条点评，<a href=\"#comment\">我也说两句</a></div>\n")
         .append("</div>\n")
         .append("</div>\n")
         .append("<!-- 正文内容 end -->\n")
         .append("<div class=\"related\"><h3>").append(a.blog ? "博主其他文章" : "相关新闻").append("</h3>\n<ul>\n");
        for (Article r : related(a, inChannel(a.channels.get(0), true)))
            h.append("<li><a href=\"").append(r.desktopUrl()).append("\" target=\"_blank\">")
             .append(esc(r.title)).append("</a></li>\n");
        h.append("</ul>\n</div>\n")
         .append("<script type=\"text/javascript\">document.write('');</script>\n")
         .append("</div>\n</body>\n</html>\n");
        return Reply.text(h.toString(), "text/html", GB2312);
    }

    // ------------------------------------------------------------------ feeds

    static final Pattern FEED = Pattern.compile("/rss/([a-z]+)\\.xml");
    static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss '+0800'", Locale.US);

    /**
     * RSS 2.0 of a channel: the newest items (?num=, default FEED_SIZE), news and blog posts;
     * each item has title, link (the desktop page; blog posts under /blog/), author, guid,
     * category, pubDate and description.
     */
    static Reply feed(Request request) throws Exception {
        Matcher m = FEED.matcher(request.path);
        if (!m.matches())
            return Reply.notFound();
        Channel c = channel(m.group(1));
        if (c == null)
            return Reply.notFound();
        int num = FEED_SIZE;
        String asked = request.param("num");
        if (asked != null && asked.matches("\\d{1,3}"))
            num = Math.max(1, Integer.parseInt(asked));
        List<Article> items = inChannel(c.key, true);
        items = items.subList(0, Math.min(num, items.size()));

        StringBuilder x = new StringBuilder();
        x.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<rss version=\"2.0\">\n<channel>\n")
         .append("<title>").append(esc(c.title)).append("</title>\n")
         .append("<image>\n<title>教育频道</title>\n<link>").append(c.listUrl()).append("</link>\n")
         .append("<url>http://").append(ROLL).append("/rss/logo.gif</url>\n</image>\n")
         .append("<description>").append(esc(c.description)).append("</description>\n")
         .append("<link>").append(c.listUrl()).append("</link>\n")
         .append("<language>zh-cn</language>\n")
         .append("<ttl>5</ttl>\n");
        if (!items.isEmpty())
            x.append("<pubDate>").append(items.get(0).published.format(RFC822)).append("</pubDate>\n");
        for (Article a : items)
            x.append("<item>\n")
             .append("<title>").append(esc(a.title)).append("</title>\n")
             .append("<link>").append(a.desktopUrl()).append("</link>\n")
             .append("<author>").append(esc(a.source)).append("</author>\n")
             .append("<guid>").append(a.desktopUrl()).append("</guid>\n")
             .append("<category>").append(esc(c.title)).append("</category>\n")
             .append("<pubDate>").append(a.published.format(RFC822)).append("</pubDate>\n")
             .append("<description><![CDATA[").append(a.summary).append("]]></description>\n")
             .append("</item>\n");
        x.append("</channel>\n</rss>\n");
        return Reply.text(x.toString(), "text/xml", StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ feedback

    /** One comment the feedback site received. */
    static final class Comment {
        int id;
        String time;
        String post;
        String author;
        String email;
        String url;
        String comment;
        String parent;
    }

    /**
     * Received feedback is kept only in this in-memory list, so it is gone when the server process
     * stops and ids start again at 1 on each run. A WordPress site, by contrast, stores comments
     * in its database.
     */
    private static final List<Comment> received = Collections.synchronizedList(new ArrayList<>());

    /**
     * POST to the comment handler keeps the comment and answers, as a comment form does, with the
     * new comment as an HTML list item (200), or with a message and status 500 when author, email
     * or comment is empty, or 404 when the post does not exist. GET / (or /?p=<post>) lists what
     * was received. Nothing is checked beyond that: the email arrives as the app sends it.
     */
    static Reply feedback(Request request) throws Exception {
        if (request.path.equals(FEEDBACK_PATH)) {
            if (!"POST".equals(request.method))
                return new Reply(405, "text/plain; charset=utf-8", "只接受 POST 请求".getBytes(StandardCharsets.UTF_8));
            return receiveComment(request);
        }
        // Here GET / and GET /?p=<post> list the received comments, including each sender's email.
        // On a WordPress site those addresses show the home page or the post itself, and
        // commenters' emails are not published.
        if (request.path.equals("/") && "GET".equals(request.method))
            return feedbackPage(request.param("p"));
        return Reply.notFound();
    }

    static Reply receiveComment(Request request) throws Exception {
        Comment c = new Comment();
        c.post = nz(request.param("comment_post_ID")).trim();
        c.author = nz(request.param("author")).trim();
        c.email = nz(request.param("email")).trim();
        c.url = nz(request.param("url")).trim();
        c.comment = nz(request.param("comment")).trim();
        c.parent = nz(request.param("comment_parent")).trim();
        if (c.parent.isEmpty())
            c.parent = "0";
        if (postTitle(c.post) == null)
            return error(404, "评论的文章不存在。");
        if (c.author.isEmpty() || c.email.isEmpty())
            return error(500, "错误：请填写必填项（姓名、电子邮件）。");
        if (c.comment.isEmpty())
            return error(500, "错误：请输入评论内容。");
        synchronized (received) {
            c.id = received.size() + 1;
            c.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            received.add(c);
        }
        return Reply.html(commentItem(c));
    }

    static Reply error(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    static String commentItem(Comment c) {
        return "<li class=\"comment\" id=\"li-comment-" + c.id + "\">\n"
             + "<div id=\"comment-" + c.id + "\" class=\"comment-body\">\n"
             + "<div class=\"comment-author\"><span class=\"author\">" + esc(c.author) + "</span>"
             + " <span class=\"email\">" + esc(c.email) + "</span>"
             + " <span class=\"url\">" + esc(c.url) + "</span></div>\n"
             + "<div class=\"comment-meta\"><span class=\"time\">" + c.time + "</span>"
             + " <span class=\"post\">" + esc(c.post) + "</span>"
             + " <span class=\"parent\">" + esc(c.parent) + "</span></div>\n"
             + "<div class=\"comment-text\"><p>" + esc(c.comment) + "</p></div>\n"
             + "</div>\n</li>\n";
    }

    static Reply feedbackPage(String post) throws Exception {
        String title = post == null ? "收到的全部反馈" : postTitle(post);
        if (title == null)
            return Reply.notFound();
        List<Comment> shown = new ArrayList<>();
        synchronized (received) {
            for (Comment c : received)
                if (post == null || c.post.equals(post))
                    shown.add(c);
        }
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>").append(esc(title))
         .append("</title>\n</head>\n<body>\n<h1>").append(esc(title)).append("</h1>\n")
         .append("<p id=\"count\">").append(shown.size()).append("</p>\n<ol class=\"commentlist\">\n");
        for (Comment c : shown)
            h.append(commentItem(c));
        h.append("</ol>\n</body>\n</html>\n");
        return Reply.html(h.toString());
    }

    /** The title of a post that takes comments (news_feedback_posts.tsv), or null. */
    static String postTitle(String post) throws Exception {
        for (String[] row : SiteServer.table("news_feedback_posts.tsv"))
            if (row[0].equals(post))
                return row[1];
        return null;
    }

    // ------------------------------------------------------------------ colleges

    /** Column positions in colleges.tsv. */
    static final int COLLEGE_ID = 0, ID1 = 1, ID2 = 2, NAME = 4, AREA = 5, TYPE = 6, PROPERTY = 7, IS211 = 8, IS985 = 9;

    /** The row of colleges.tsv whose column col holds id, or null. */
    static String[] college(int col, String id) throws Exception {
        for (String[] row : SiteServer.table("colleges.tsv"))
            if (row.length > col && row[col].trim().equals(id))
                return row;
        return null;
    }

    /** A column added at the end of colleges.tsv, found by its header name; "" when absent. */
    static String extra(String[] row, String header) throws Exception {
        String first = java.nio.file.Files.readAllLines(SiteServer.dataDir().resolve("colleges.tsv"),
                StandardCharsets.UTF_8).get(0);
        List<String> names = Arrays.asList(first.split("\t", -1));
        int at = names.indexOf(header);
        return at >= 0 && at < row.length ? row[at].trim() : "";
    }

    static String province(String[] row) {
        int area = Integer.parseInt(row[AREA].trim());
        return area >= 1 && area <= CollegePages.PROVINCES.length ? CollegePages.PROVINCES[area - 1] : "";
    }

    static final String CHSI_CARD = "/sch/schoolInfoMain--schId-";

    /**
     * The college card of the chsi site, by id1 (the app posts; GET answers the same):
     * div.l_c_top_cnt holds img.l_c_img (site-relative src), a table whose cells are the type
     * ("院校类型：..."), then "985", "211" and "研" each in its own cell or an empty cell, and
     * spans: the name, then the labels 院校隶属/所 在 地/通讯地址/联系电话/学校网址, each followed
     * directly by its value as text.
     */
    static Reply chsiCollege(Request request) throws Exception {
        int id = CollegePages.idInPath(request.path, CHSI_CARD, ".dhtml");
        String[] c = id < 0 ? null : college(ID1, String.valueOf(id));
        if (c == null)
            return Reply.notFound();
        String[] contact = contact(c);
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>")
         .append(esc(c[NAME])).append("_院校信息</title>\n</head>\n<body>\n")
         .append("<div class=\"l_c_top\">\n<div class=\"l_c_top_cnt\">\n")
         .append("<img class=\"l_c_img\" src=\"/sch/logo/").append(c[ID1].trim()).append(".jpg\" alt=\"")
         .append(esc(c[NAME])).append("\" />\n")
         .append("<span class=\"l_c_name\">").append(esc(c[NAME])).append("</span>\n")
         .append("<table class=\"l_c_tag\"><tr>")
         .append("<td>院校类型：").append(esc(c[TYPE])).append("</td>")
         .append("<td>").append("1".equals(c[IS985].trim()) ? "985" : "").append("</td>")
         .append("<td>").append("1".equals(c[IS211].trim()) ? "211" : "").append("</td>")
         .append("<td>").append("1".equals(extra(c, "is_yjs")) ? "研" : "").append("</td>")
         .append("</tr></table>\n<ul class=\"l_c_info\">\n")
         .append("<li><span>院校隶属：</span>").append(esc(contact[0])).append("</li>\n")
         .append("<li><span>所 在 地：</span>").append(esc(contact[4])).append("</li>\n")
         .append("<li><span>通讯地址：</span>").append(esc(contact[1])).append("</li>\n")
         .append("<li><span>联系电话：</span>").append(esc(contact[2])).append("</li>\n")
         .append("<li><span>学校网址：</span>").append(esc(contact[3])).append("</li>\n")
         .append("</ul>\n</div>\n</div>\n</body>\n</html>\n");
        return Reply.html(h.toString());
    }

    /**
     * The content type of the college pictures. edudata.LoadImageFromWebOperations casts
     * URL.getContent() to InputStream: on a device that is the stream, but a desktop JVM (the
     * Robolectric host) turns image/jpeg into an AWT image source and the cast fails. With
     * application/octet-stream every JVM hands back the stream.
     */
    static final String PHOTO_TYPE = "application/octet-stream";

    /** The picture of the chsi card, by id1. */
    static Reply chsiLogo(Request request) throws Exception {
        int id = CollegePages.idInPath(request.path, "/sch/logo/", ".jpg");
        String[] c = id < 0 ? null : college(ID1, String.valueOf(id));
        // As at the other college pictures, the image is a generated placeholder keyed on the
        // college name's hash. It is not a real logo.
        return c == null ? Reply.notFound() : SiteServer.jpeg(c[NAME].hashCode(), 120, 120, PHOTO_TYPE);
    }

    /** The college photo, by the sina college id. */
    static Reply collegePhoto(Request request) throws Exception {
        int id = CollegePages.idInPath(request.path, "/nd/kaoshiedu/college_photo/", ".jpg");
        String[] c = id < 0 ? null : college(COLLEGE_ID, String.valueOf(id));
        return c == null ? Reply.notFound() : SiteServer.jpeg(c[NAME].hashCode(), 240, 160, PHOTO_TYPE);
    }

    static final String EOL_SCORES = "/schoolhtm/schoolSpecial/specialScoreDetail";

    /**
     * The major scores of a college (by id2) on the eol site: table#tableList, a title row, then
     * per major and year: major, year, average, highest, lowest, student type, batch (the app reads
     * cells 0, 2, 3 and 6). provice and recruittype arrive UTF-8 percent-encoded, year as digits;
     * an empty one matches all. The scores are those of the JSONP page (PlanPages.majorScores).
     */
    static Reply majorScores(Request request) throws Exception {
        int id = CollegePages.idInPath(request.path, EOL_SCORES, ".htm");
        College college = id < 0 ? null : PlanPages.collegeByEolId(id);
        if (college == null)
            return Reply.notFound();
        String provName = nz(request.param("provice", StandardCharsets.UTF_8)).trim();
        String typeName = nz(request.param("recruittype", StandardCharsets.UTF_8)).trim();
        String yearText = nz(request.param("year")).trim();
        int provid = 0;
        if (!provName.isEmpty()) {
            provid = -1;
            for (PlanPages.Area a : PlanPages.areas())
                if (a.name.equals(provName))
                    provid = a.provid;
        }
        int wl = typeName.isEmpty() ? 0 : PlanPages.wlCode(typeName);
        int year = yearText.matches("\\d{4}") ? Integer.parseInt(yearText) : 0;
        List<PlanPages.MajorScore> scores = new ArrayList<>();
        if (provid >= 0 && wl >= 0 && (yearText.isEmpty() || year > 0))
            scores = PlanPages.majorScores(college, PlanPages.lines(), PlanPages.offered(), provid, wl, year);
        scores.sort((x, y) -> x.line.year != y.line.year ? y.line.year - x.line.year : y.avg - x.avg);

        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>")
         .append(esc(college.name)).append("各专业录取分数线</title>\n</head>\n<body>\n")
         .append("<div class=\"scoreTitle\"><h2>").append(esc(college.name)).append(" ")
         .append(esc(provName)).append(" ").append(esc(typeName)).append(" ").append(esc(yearText))
         .append("</h2></div>\n")
         .append("<table id=\"tableList\" class=\"scoretable\" width=\"100%\" cellspacing=\"1\">\n")
         .append("<tr><th>专业名称</th><th>年份</th><th>平均分</th><th>最高分</th><th>最低分</th>")
         .append("<th>考生类别</th><th>录取批次</th></tr>\n");
        for (PlanPages.MajorScore s : scores)
            h.append("<tr><td>").append(esc(s.major)).append("</td><td>").append(s.line.year)
             .append("</td><td>").append(s.avg).append("</td><td>").append(s.max)
             .append("</td><td>").append(s.min).append("</td><td>").append(PlanPages.wlName(s.line.wl))
             .append("</td><td>").append(PlanPages.batchName(s.line.batch)).append("</td></tr>\n");
        h.append("</table>\n");
        if (scores.isEmpty())
            h.append("<p class=\"noData\">暂无数据</p>\n");
        h.append("</body>\n</html>\n");
        return Reply.html(h.toString());
    }

    /** A row of a TSV file in stubs/data as header name -> value, by the value of keyColumn; null if none. */
    static java.util.Map<String, String> rowByKey(String file, String keyColumn, String key) throws Exception {
        List<String> lines = java.nio.file.Files.readAllLines(SiteServer.dataDir().resolve(file), StandardCharsets.UTF_8);
        if (lines.isEmpty())
            return null;
        String[] names = lines.get(0).split("\t", -1);
        int keyAt = Arrays.asList(names).indexOf(keyColumn);
        for (String[] row : SiteServer.table(file)) {
            if (keyAt >= 0 && keyAt < row.length && row[keyAt].trim().equals(key)) {
                java.util.Map<String, String> map = new java.util.HashMap<>();
                for (int i = 0; i < names.length && i < row.length; i++)
                    map.put(names[i], row[i].trim());
                return map;
            }
        }
        return null;
    }

    /**
     * Owner, address, telephone, website and place of a college: the first four from
     * college_text.tsv (the CollegePages data, so the card agrees with the other college pages)
     * and news_college_sites.tsv; "" where unknown.
     */
    static String[] contact(String[] c) throws Exception {
        String id = c[COLLEGE_ID].trim();
        java.util.Map<String, String> text = rowByKey("college_text.tsv", "college_id", id);
        java.util.Map<String, String> site = rowByKey("news_college_sites.tsv", "college_id", id);
        String city = text == null ? "" : nz(text.get("city"));
        String place = city.isEmpty() || city.startsWith(province(c)) ? (city.isEmpty() ? province(c) : city)
                : province(c) + " " + city;
        return new String[] {
                text == null ? "" : nz(text.get("owner")),
                text == null ? "" : nz(text.get("address")),
                text == null ? "" : nz(text.get("tel")),
                site == null ? "" : nz(site.get("website")),
                place};
    }

    static final int FEES_PER_PAGE = 15;

    /**
     * The fee list: /collegedb/feelist.php?provid=<area>&type=<GB2312 percent-encoded type>
     * &name=<GB2312 part of the name>&page=<n>, every filter optional. The first table of the page:
     * a title row, then per college: name (a link to its intro page), province, type, the fees
     * (tuition and dorm a year, from college_text.tsv) and a link to its fee page
     * (/college/c/shoufei/<college_id>.shtml, served by CollegePages; the app takes the second
     * link of the row). The pager is a div after the table.
     */
    static Reply feeList(Request request) throws Exception {
        String provText = nz(request.param("provid")).trim();
        int provid = provText.matches("\\d{1,2}") ? Integer.parseInt(provText) : 0;
        String type = nz(request.param("type", GB2312)).trim();
        String name = nz(request.param("name", GB2312)).trim();
        String pageText = nz(request.param("page")).trim();
        int page = pageText.matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(pageText)) : 1;

        List<String[]> rows = new ArrayList<>();
        List<java.util.Map<String, String>> fees = new ArrayList<>();
        for (String[] c : SiteServer.table("colleges.tsv")) {
            if (provid > 0 && !c[AREA].trim().equals(String.valueOf(provid)))
                continue;
            if (!type.isEmpty() && !c[TYPE].trim().equals(type))
                continue;
            if (!name.isEmpty() && !c[NAME].contains(name))
                continue;
            java.util.Map<String, String> text = rowByKey("college_text.tsv", "college_id", c[COLLEGE_ID].trim());
            if (text == null || nz(text.get("tuition")).isEmpty())
                continue;
            rows.add(c);
            fees.add(text);
        }
        int pages = Math.max(1, (rows.size() + FEES_PER_PAGE - 1) / FEES_PER_PAGE);
        String base = "http://" + KAOSHI;
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html>\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n")
         .append("<title>高校收费标准查询_院校库</title>\n</head>\n<body>\n")
         .append("<table class=\"fee_list\" width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\">\n")
         .append("<tr><th>院校名称</th><th>所在地区</th><th>院校类型</th><th>收费标准</th><th>详细</th></tr>\n");
        for (int i = (page - 1) * FEES_PER_PAGE; i < rows.size() && i < page * FEES_PER_PAGE; i++) {
            String[] c = rows.get(i);
            java.util.Map<String, String> f = fees.get(i);
            String id = c[COLLEGE_ID].trim();
            h.append("<tr><td><a href=\"").append(base).append("/college/c/intro/").append(id).append(".shtml\">")
             .append(esc(c[NAME])).append("</a></td><td>").append(esc(province(c))).append("</td><td>")
             .append(esc(c[TYPE])).append("</td><td>学费").append(esc(f.get("tuition"))).append("元/年");
            if (!nz(f.get("dorm")).isEmpty())
                h.append("，住宿费").append(esc(f.get("dorm"))).append("元/年");
            h.append("</td><td><a href=\"").append(base).append("/college/c/shoufei/").append(id)
             .append(".shtml\">查看</a></td></tr>\n");
        }
        h.append("</table>\n<div class=\"pages\">");
        if (page > 1)
            h.append("<a href=\"").append(feePageUrl(request, page - 1)).append("\">上一页</a> ");
        h.append("第").append(page).append("/").append(pages).append("页 共").append(rows.size()).append("所");
        if (page < pages)
            h.append(" <a href=\"").append(feePageUrl(request, page + 1)).append("\">下一页</a>");
        h.append("</div>\n</body>\n</html>\n");
        return Reply.text(h.toString(), "text/html", GB2312);
    }

    /** The same fee list query on another page (the other values keep their encoding). */
    static String feePageUrl(Request request, int page) {
        StringBuilder q = new StringBuilder();
        for (String pair : request.rawQuery.split("&"))
            if (!pair.isEmpty() && !pair.startsWith("page="))
                q.append(pair).append("&");
        return "http://" + KAOSHI + "/collegedb/feelist.php?" + q + "page=" + page;
    }

    // ------------------------------------------------------------------ helpers

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
