/*
 * College pages of the stand-in server. Every answer is built at request time
 * from the data files in stubs/data:
 *
 *   kaoshi.edu.sina.com.cn (gb2312 pages, like the site)
 *     /collegedb/collegelist.php?_action=t&page=&provid=&type=&benzhuan=&is211=&is985=&name=
 *         &is_independ=1&is_zhishu=1&is_yjs=1&is_minban=1 (each with dpc=1)
 *         college list (collegeSearch -> edudata.getcollegelist): table.c_list, a header row, then one row per
 *         college: name, province, type, 211 cell, 985 cell, property; a 211/985 cell holds only an
 *         img when true and is empty otherwise; a last row whose cell reads "下一页" when a further
 *         page exists. type, name, is211, is985 arrive as GB2312 bytes percent-encoded; provid is
 *         the 1-based province position; benzhuan 1 = 本科, 2 = 专科. PAGE_SIZE rows per page.
 *     /college/c/intro/<college_id>.shtml     introduction, div.m02L12_block02 (edudata.getCollegeJieShao)
 *     /college/c/shoufei/<college_id>.shtml   fees, div.m02L12_block02 as html (edudata.getFeeDetailSource)
 *     /iframe/i_collegescore.php?_action=collegescore&provid=&wl=&collegeid=&num=
 *         JSON array of a college's yearly lines in a province for a student type (wl 1 文科,
 *         2 理科), newest first, at most num rows (edudata.getscoreline): syear, batch (sina batch
 *         code), score_max, score_avg, score_min, score_td, plan.
 *   203.0.113.10:81 (DataSourceZhiyuan)
 *     /School.ashx?ReturnFun=<callback>&Act=GetSchool&Id=<zhiyuan id>
 *         <callback>({"Success":true,"Data":[{Id,Name,Property:["类型:..","隶属:..",...],Part_Of,
 *         Address,Tel,...}], "<property text>":{"类型":..,"隶属于":..}}); sent as text
 *     /school/<zhiyuan id>/cover.jpg          a solid-colour placeholder picture of the college
 *
 * Data: colleges.tsv (shared), college_text.tsv (city, founding year, owner, address, telephone,
 * tuition, dormitory fee and a short description of each college) and scores_college.tsv (the
 * colleges' yearly lines, shared with PlanPages).
 */
package stubserver;

import stubserver.SiteServer.Reply;
import stubserver.SiteServer.Request;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


final class CollegePages {

    private CollegePages() {
    }

    static final String KAOSHI = "kaoshi.edu.sina.com.cn";
    static final String ZHIYUAN = "203.0.113.10:81";

    /** Rows of one college list page. */
    static final int PAGE_SIZE = 10;

    private static final Charset GB2312 = Charset.forName("GB2312");
    /** Query values are decoded as GBK, a superset of GB2312. */
    private static final Charset GBK = Charset.forName("GBK");

    /** province_item: college_area and provid are 1-based positions in this list. */
    static final String[] PROVINCES = {"北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海",
            "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川",
            "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆"};

    static void register() {
        SiteServer.register(KAOSHI, "/collegedb/collegelist.php", CollegePages::collegeList);
        SiteServer.register(KAOSHI, "/college/c/intro/", CollegePages::intro);
        SiteServer.register(KAOSHI, "/college/c/shoufei/", CollegePages::fees);
        SiteServer.register(KAOSHI, "/iframe/i_collegescore.php", CollegePages::scoreLines);
        SiteServer.register(ZHIYUAN, "/School.ashx", CollegePages::school);
        SiteServer.register(ZHIYUAN, "/school/", CollegePages::cover);
    }

    // ------------------------------------------------------------------ data

    /** One row of colleges.tsv. */
    static final class College {
        int id, id1, id2, zid, area;
        String name, type, property;
        boolean is211, is985, independ, zhishu, yjs, minban;

        String province() {
            return area >= 1 && area <= PROVINCES.length ? PROVINCES[area - 1] : "";
        }
    }

    /** One row of college_text.tsv. */
    static final class Text {
        String city, founded, owner, address, tel, feature;
        int tuition, dorm;
    }

    static List<College> colleges() throws Exception {
        List<College> list = new ArrayList<>();
        for (String[] r : SiteServer.table("colleges.tsv")) {
            if (r.length < 10)
                continue;
            College c = new College();
            c.id = Integer.parseInt(r[0].trim());
            c.id1 = Integer.parseInt(r[1].trim());
            c.id2 = Integer.parseInt(r[2].trim());
            c.zid = Integer.parseInt(r[3].trim());
            c.name = r[4].trim();
            c.area = Integer.parseInt(r[5].trim());
            c.type = r[6].trim();
            c.property = r[7].trim();
            c.is211 = flag(r, 8);
            c.is985 = flag(r, 9);
            c.independ = flag(r, 10);
            c.zhishu = flag(r, 11);
            c.yjs = flag(r, 12);
            c.minban = flag(r, 13);
            list.add(c);
        }
        return list;
    }

    private static boolean flag(String[] r, int i) {
        return r.length > i && r[i].trim().equals("1");
    }

    static College byId(int id) throws Exception {
        for (College c : colleges())
            if (c.id == id)
                return c;
        return null;
    }

    static Text text(int collegeId) throws Exception {
        for (String[] r : SiteServer.table("college_text.tsv")) {
            if (r.length < 9 || !r[0].trim().equals(String.valueOf(collegeId)))
                continue;
            Text t = new Text();
            t.city = r[1];
            t.founded = r[2];
            t.owner = r[3];
            t.address = r[4];
            t.tel = r[5];
            t.tuition = Integer.parseInt(r[6].trim());
            t.dorm = Integer.parseInt(r[7].trim());
            t.feature = r[8];
            return t;
        }
        return null;
    }

    /** The number in the path between prefix and suffix, or -1. */
    static int idInPath(String path, String prefix, String suffix) {
        Matcher m = Pattern.compile(Pattern.quote(prefix) + "(\\d+)" + Pattern.quote(suffix)).matcher(path);
        return m.matches() ? Integer.parseInt(m.group(1)) : -1;
    }

    private static int intParam(Request request, String name, int fallback) {
        String value = request.param(name);
        if (value == null)
            return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply gbPage(String html) {
        return Reply.text(html, "text/html", GB2312);
    }

    private static String head(String title) {
        return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
                + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
                + "<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\" />\n"
                + "<title>" + esc(title) + "</title>\n</head>\n<body>\n";
    }

    // ------------------------------------------------------------------ college list

    static Reply collegeList(Request request) throws Exception {
        int page = Math.max(1, intParam(request, "page", 1));
        int provid = intParam(request, "provid", 0);
        int benzhuan = intParam(request, "benzhuan", 0);
        String type = request.param("type", GBK);
        String name = request.param("name", GBK);
        boolean only211 = isYes(request.param("is211", GBK));
        boolean only985 = isYes(request.param("is985", GBK));
        boolean independ = "1".equals(request.param("is_independ"));
        boolean zhishu = "1".equals(request.param("is_zhishu"));
        boolean yjs = "1".equals(request.param("is_yjs"));
        boolean minban = "1".equals(request.param("is_minban"));
        String keyword = name == null ? "" : name.trim();
        String wantedType = type == null ? "" : type.trim();

        List<College> found = new ArrayList<>();
        for (College c : colleges()) {
            if (provid > 0 && c.area != provid)
                continue;
            if (!wantedType.isEmpty() && !c.type.equals(wantedType))
                continue;
            if (benzhuan == 1 && !c.property.equals("本科"))
                continue;
            if (benzhuan == 2 && !c.property.equals("专科"))
                continue;
            if (only211 && !c.is211 || only985 && !c.is985)
                continue;
            if (independ && !c.independ || zhishu && !c.zhishu || yjs && !c.yjs || minban && !c.minban)
                continue;
            if (!keyword.isEmpty() && !c.name.contains(keyword))
                continue;
            found.add(c);
        }
        found.sort(Comparator.comparingInt(c -> c.id));

        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int from = Math.min((page - 1) * PAGE_SIZE, found.size());
        int to = Math.min(from + PAGE_SIZE, found.size());

        StringBuilder html = new StringBuilder(head("高校信息查询"));
        html.append("<div class=\"c_search\">\n<h2>高校信息查询</h2>\n<p class=\"c_result\">共找到 ")
                .append(found.size()).append(" 所院校</p>\n</div>\n");
        html.append("<table class=\"c_list\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
        html.append("<tr class=\"c_title\"><th>院校名称</th><th>所在地</th><th>院校类型</th><th>211</th><th>985</th>"
                + "<th>学历层次</th></tr>\n");
        for (College c : found.subList(from, to)) {
            html.append("<tr>");
            html.append("<td><a href=\"http://kaoshi.edu.sina.com.cn/college/c/").append(c.id)
                    .append(".shtml\" target=\"_blank\">").append(esc(c.name)).append("</a></td>");
            html.append("<td>").append(esc(c.province())).append("</td>");
            html.append("<td>").append(esc(c.type)).append("</td>");
            // A mark cell holds nothing but the img, or nothing at all (a text node would break the parser).
            html.append(c.is211 ? "<td><img src=\"/collegedb/images/211.gif\" alt=\"211\" /></td>" : "<td></td>");
            html.append(c.is985 ? "<td><img src=\"/collegedb/images/985.gif\" alt=\"985\" /></td>" : "<td></td>");
            html.append("<td>").append(esc(c.property)).append("</td>");
            html.append("</tr>\n");
        }
        if (page < pages) {
            html.append("<tr class=\"c_page\"><td colspan=\"6\">第").append(page).append("/").append(pages)
                    .append("页 ");
            if (page > 1)
                html.append("<a href=\"").append(esc(pageLink(request, page - 1))).append("\">上一页</a> ");
            html.append("<a href=\"").append(esc(pageLink(request, page + 1))).append("\">下一页</a></td></tr>\n");
        }
        html.append("</table>\n</body>\n</html>\n");
        return gbPage(html.toString());
    }

    /** "是" (GB2312 %CA%C7) or 1 asks for the mark. */
    private static boolean isYes(String value) {
        return value != null && (value.trim().equals("是") || value.trim().equals("1"));
    }

    /** The same query with another page number. */
    private static String pageLink(Request request, int page) {
        StringBuilder link = new StringBuilder("/collegedb/collegelist.php?");
        boolean first = true;
        boolean hadPage = false;
        for (String pair : request.rawQuery.split("&")) {
            if (pair.isEmpty())
                continue;
            if (pair.startsWith("page=")) {
                pair = "page=" + page;
                hadPage = true;
            }
            link.append(first ? "" : "&").append(pair);
            first = false;
        }
        if (!hadPage)
            link.append(first ? "" : "&").append("page=").append(page);
        return link.toString();
    }

    // ------------------------------------------------------------------ introduction and fees

    static Reply intro(Request request) throws Exception {
        int id = idInPath(request.path, "/college/c/intro/", ".shtml");
        College c = id < 0 ? null : byId(id);
        if (c == null)
            return Reply.notFound();
        Text t = text(c.id);

        StringBuilder body = new StringBuilder();
        if (t != null) {
            body.append("<p>").append(esc(c.name)).append("创建于").append(t.founded).append("年，坐落于")
                    .append(esc(t.city)).append("，是一所").append(c.property.equals("本科") ? "本科层次的" : "专科层次的")
                    .append(esc(c.type)).append("类").append(c.minban || c.independ ? "民办" : "公办").append("高等学校，隶属于")
                    .append(esc(t.owner)).append("。</p>\n");
            StringBuilder marks = new StringBuilder();
            if (c.is211)
                marks.append("学校是国家“211工程”重点建设高校");
            if (c.is985)
                marks.append(marks.length() > 0 ? "，也是“985工程”建设高校" : "学校是国家“985工程”建设高校");
            if (c.yjs)
                marks.append(marks.length() > 0 ? "，设有研究生院" : "学校设有研究生院");
            if (c.independ)
                marks.append("学校是经教育部批准设立的独立学院");
            if (marks.length() > 0)
                body.append("<p>").append(marks).append("。</p>\n");
            body.append("<p>学校").append(esc(t.feature)).append("。</p>\n");
            body.append("<p>学校地址：").append(esc(t.address)).append("；招生咨询电话：").append(esc(t.tel))
                    .append("。</p>\n");
        } else {
            body.append("<p>").append(esc(c.name)).append("位于").append(esc(c.province())).append("，是一所")
                    .append(esc(c.type)).append("类").append(esc(c.property)).append("院校。</p>\n");
        }

        String html = head(c.name + "_院校概况")
                + "<div class=\"m02L12\">\n<div class=\"m02L12_block01\"><h2>" + esc(c.name) + " 院校概况</h2></div>\n"
                + "<div class=\"m02L12_block02\">\n" + body + "</div>\n</div>\n</body>\n</html>\n";
        return gbPage(html);
    }

    static Reply fees(Request request) throws Exception {
        int id = idInPath(request.path, "/college/c/shoufei/", ".shtml");
        College c = id < 0 ? null : byId(id);
        if (c == null)
            return Reply.notFound();
        Text t = text(c.id);
        int tuition = t != null ? t.tuition : (c.property.equals("本科") ? 5000 : 4500);
        int dorm = t != null ? t.dorm : 1000;

        StringBuilder body = new StringBuilder();
        body.append("<p><strong>").append(esc(c.name)).append("2013年收费标准</strong></p>\n");
        body.append("<p>学费：").append(feeLines(c, tuition)).append("</p>\n");
        body.append("<p>住宿费：每生每年").append(dorm).append("元（按实际入住的宿舍类型收取，空调宿舍另计）。</p>\n");
        body.append("<p>其他：教材费、体检费等按实际发生额代收，多退少补；新生入学时不收取其他费用。</p>\n");
        body.append("<p>以上标准经").append(esc(c.province())).append("物价主管部门核准，按学年收取；")
                .append("家庭经济困难的新生可通过“绿色通道”先办理入学手续。</p>\n");

        String html = head(c.name + "_收费标准")
                + "<div class=\"m02L12\">\n<div class=\"m02L12_block01\"><h2>" + esc(c.name) + " 收费标准</h2></div>\n"
                + "<div class=\"m02L12_block02\">\n" + body + "</div>\n</div>\n</body>\n</html>\n";
        return gbPage(html);
    }

    /** The tuition of the college's kinds of majors, from its base fee and type. */
    private static String feeLines(College c, int tuition) {
        StringBuilder s = new StringBuilder();
        if (c.type.equals("艺术")) {
            s.append("艺术类专业每生每年").append(tuition).append("元，其他专业每生每年")
                    .append(Math.max(4000, tuition / 2)).append("元");
        } else {
            s.append("普通专业每生每年").append(tuition).append("元");
            if (c.type.equals("理工") || c.type.equals("综合"))
                s.append("，软件工程专业每生每年").append(tuition + 5000).append("元");
            if (c.type.equals("医药") || c.type.equals("综合") && c.is985)
                s.append("，医学类专业每生每年").append(tuition + 800).append("元（学制五年）");
            if ((c.type.equals("综合") || c.type.equals("师范")) && c.property.equals("本科") && !c.independ && !c.minban)
                s.append("，艺术类专业每生每年").append(Math.max(tuition * 2, 8000)).append("元");
        }
        s.append("。");
        return s.toString();
    }

    // ------------------------------------------------------------------ score lines (JSON)

    static Reply scoreLines(Request request) throws Exception {
        int provid = intParam(request, "provid", 0);
        int wl = intParam(request, "wl", 0);
        int college = intParam(request, "collegeid", 0);
        int num = intParam(request, "num", 15);

        List<String[]> rows = new ArrayList<>();
        for (String[] r : SiteServer.table("scores_college.tsv")) {
            if (r.length < 9)
                continue;
            if (Integer.parseInt(r[0].trim()) == college && Integer.parseInt(r[1].trim()) == provid
                    && Integer.parseInt(r[2].trim()) == wl)
                rows.add(r);
        }
        // Newest year first; within a year the batch order of the data.
        rows.sort(Comparator.comparingInt((String[] r) -> -Integer.parseInt(r[3].trim())));

        StringBuilder json = new StringBuilder("[");
        int n = 0;
        for (String[] r : rows) {
            if (n >= num)
                break;
            if (n++ > 0)
                json.append(",");
            // scores_college.tsv: college_id provid wl year batch min avg max count
            json.append("{\"collegeid\":\"").append(r[0].trim())
                    .append("\",\"provid\":\"").append(r[1].trim())
                    .append("\",\"wl\":\"").append(r[2].trim())
                    .append("\",\"syear\":\"").append(r[3].trim())
                    .append("\",\"batch\":\"").append(r[4].trim())
                    .append("\",\"score_max\":\"").append(r[7].trim())
                    .append("\",\"score_avg\":\"").append(r[6].trim())
                    .append("\",\"score_min\":\"").append(r[5].trim())
                    // The filing line is the lowest score filed to the college: its lowest admitted score.
                    .append("\",\"score_td\":\"").append(r[5].trim())
                    .append("\",\"plan\":\"").append(r[8].trim())
                    .append("\"}");
        }
        json.append("]");
        return Reply.text(json.toString(), "application/json", StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ zhiyuan school card and picture

    static College byZid(int zid) throws Exception {
        for (College c : colleges())
            if (c.zid == zid)
                return c;
        return null;
    }

    static Reply school(Request request) throws Exception {
        String callback = request.param("ReturnFun");
        if (callback == null || !callback.matches("[A-Za-z0-9_.$]+"))
            callback = "unity.AjaxReturn.tempFun1371922650099592805";
        int zid = intParam(request, "Id", -1);
        College c = "GetSchool".equals(request.param("Act")) ? byZid(zid) : null;

        StringBuilder json = new StringBuilder("{");
        if (c == null) {
            json.append("\"Success\":false,\"Message\":\"").append(js("没有找到该院校")).append("\",\"Data\":[]}");
        } else {
            Text t = text(c.id);
            String owner = t != null ? t.owner : "";
            // Property: "key:value" strings; the app drops 隶属 and the 类型: label and shows the rest.
            List<String> property = new ArrayList<>();
            property.add("类型:" + c.type);
            property.add("隶属:" + owner);
            property.add(c.property);
            property.add(c.independ ? "独立学院" : c.minban ? "民办" : "公办");
            if (c.is211)
                property.add("211工程");
            if (c.is985)
                property.add("985工程");
            if (c.yjs)
                property.add("研究生院");

            json.append("\"Success\":true,\"Message\":\"\",\"Data\":[{");
            json.append("\"Id\":").append(c.zid);
            json.append(",\"Name\":\"").append(js(c.name)).append("\"");
            json.append(",\"Property\":[");
            for (int i = 0; i < property.size(); i++)
                json.append(i > 0 ? "," : "").append("\"").append(js(property.get(i))).append("\"");
            json.append("]");
            json.append(",\"Part_Of\":\"").append(js(owner)).append("\"");
            json.append(",\"Province\":\"").append(js(c.province())).append("\"");
            json.append(",\"City\":\"").append(js(t != null ? t.city : "")).append("\"");
            json.append(",\"Address\":\"").append(js(t != null ? t.address : "")).append("\"");
            json.append(",\"Tel\":\"").append(js(t != null ? t.tel : "")).append("\"");
            json.append(",\"Founded\":\"").append(js(t != null ? t.founded : "")).append("\"");
            json.append(",\"Cover\":\"school/").append(c.zid).append("/cover.jpg\"");
            json.append("}]");
            // The app then looks up an object named after the shown property text (its brackets
            // turned to braces) and reads 类型 and 隶属于 from it.
            json.append(",\"").append(js(shownProperty(property).replace("[", "{").replace("]", "}")))
                    .append("\":{\"类型\":\"").append(js(c.type)).append("\",\"隶属于\":\"").append(js(owner))
                    .append("\"}");
            json.append("}");
        }
        return Reply.text(callback + "(" + json + ");", "text/javascript", StandardCharsets.UTF_8);
    }

    /** The property text as DataSourceZhiyuan.getCollegeByName makes it from the Property array. */
    private static String shownProperty(List<String> property) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < property.size(); x++) {
            if (!property.get(x).startsWith("隶属")) {
                s.append(property.get(x));
                if (x + 1 != property.size())
                    s.append(",");
            }
        }
        return s.toString().replace("类型:", "");
    }

    /** A JSON string body; the text goes through an HTML parser on the app side, so no markup or quotes. */
    private static String js(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\')
                b.append('\\').append(ch);
            else if (ch == '<' || ch == '>' || ch == '&' || ch < 0x20)
                b.append(String.format("\\u%04x", (int) ch));
            else
                b.append(ch);
        }
        return b.toString();
    }

    static Reply cover(Request request) throws Exception {
        int zid = idInPath(request.path, "/school/", "/cover.jpg");
        College c = zid < 0 ? null : byZid(zid);
        if (c == null)
            return Reply.notFound();
        // A plain picture in a colour of the college's own (hue from its id).
        return SiteServer.jpeg(c.zid * 37, 480, 270, "image/jpeg");
    }
}
