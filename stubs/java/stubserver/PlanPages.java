/*
 * Stand-in pages for enrolment plans and score lines:
 *  - gaokao.chsi.com.cn/sch/zsjh/...           enrolment plan of a college (2013 page, 2012 page, one area)
 *  - gkcx.eol.cn/schoolhtm/schoolSpecailtyMark/ provinces with major scores of a college
 *  - data.api.gkcx.eol.cn/soudaxue/querySpecialtyScore.html   major scores of a college (JSONP)
 *  - kaoshi.edu.sina.com.cn/collegedb/pici.php       batch lines of a province
 *  - exam.edu.sina.com.cn/zhiyuan/search_college_score.php   colleges that fit a score (POST)
 *  - kaoshi.edu.sina.com.cn/collegedb/collegebang.php         colleges' scores for a major
 *
 * Every answer is built at request time from the data files in stubs/data:
 *  colleges.tsv (shared), plan_areas.tsv (province codes), plan_majors.tsv (major catalogue),
 *  scores_prov.tsv (batch lines), scores_college.tsv (a college's lines and admitted count in a
 *  province, per student type and year), scores_major.tsv (the majors a college offers per student
 *  type, with their score offsets from the college's line and their share of its plan).
 * A major's scores are the college's line moved by the major's offsets; a plan lists the college's
 * count in that area and year shared out among its majors.
 */
package stubserver;

import stubserver.CollegePages.College;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers plan and score requests with generated HTML and JSONP: register binds each handler to a
 * host and path prefix in SiteServer, and each handler reads the TSV tables through
 * SiteServer.table whenever it is called. A major's scores come from majorScore, which clamps the
 * college's average plus avgDiff into its min..max range, then bounds max and min by that same
 * range: min 500, avg 520, max 560 and avgDiff +50 give an average of 560. planRows shares a count
 * out by largest remainder, with ties going to the earlier major: 10 over shares 1, 1, 1 gives 4,
 * 3, 3. The sina pages go out as GB2312 through gbPage, and the others as UTF-8.
 */
final class PlanPages {

    private PlanPages() {
    }

    /** The sina pages are GB2312 (the app sends GB2312 query values to them); GBK reads both. */
    private static final Charset GB2312 = Charset.forName("GB2312");
    private static final Charset GBK = Charset.forName("GBK");

    private static final String CHSI = "gaokao.chsi.com.cn";
    private static final int CHSI_CURRENT_YEAR = 2013;

    /** Batch codes as the sina pages use them, in the order the pages list them. */
    private static final String[][] BATCHES = {
            {"01", "本科提前批"}, {"11", "本科一批"}, {"12", "本科二批"}, {"13", "本科三批"}, {"21", "专科批"}};

    static void register() {
        SiteServer.register(CHSI, "/sch/zsjh/", PlanPages::chsi);
        SiteServer.register("gkcx.eol.cn", "/schoolhtm/schoolSpecailtyMark/", PlanPages::eolProvinces);
        SiteServer.register("data.api.gkcx.eol.cn", "/soudaxue/querySpecialtyScore.html", PlanPages::eolMajorScores);
        SiteServer.register("kaoshi.edu.sina.com.cn", "/collegedb/pici.php", PlanPages::batchLines);
        SiteServer.register("exam.edu.sina.com.cn", "/zhiyuan/search_college_score.php", PlanPages::scoreForCollege);
        SiteServer.register("kaoshi.edu.sina.com.cn", "/collegedb/collegebang.php", PlanPages::majorBang);
    }

    // ------------------------------------------------------------------------------------------
    // data

    static final class Area {
        int provid, full;
        String name, ssdm;
    }

    static final class Major {
        String name, discipline, level, years;
    }

    /** One row of scores_college.tsv. */
    static final class Line {
        int college, provid, wl, year, min, avg, max, count;
        String batch;
    }

    /** One row of scores_major.tsv. */
    static final class Offered {
        int college, wl, avgDiff, aboveAvg, belowAvg, share;
        String major;
    }

    /** A major's scores in one province, year and student type. */
    static final class MajorScore {
        College college;
        Line line;
        String major;
        int min, avg, max;
    }

    static Map<Integer, College> collegesById() throws Exception {
        Map<Integer, College> map = new LinkedHashMap<>();
        for (College c : CollegePages.colleges())
            map.put(c.id, c);
        return map;
    }

    static List<Area> areas() throws Exception {
        List<Area> list = new ArrayList<>();
        for (String[] r : SiteServer.table("plan_areas.tsv")) {
            Area a = new Area();
            a.provid = num(r[0]);
            a.name = r[1];
            a.ssdm = r[2];
            a.full = num(r[3]);
            list.add(a);
        }
        return list;
    }

    static Area area(List<Area> areas, int provid) {
        for (Area a : areas)
            if (a.provid == provid)
                return a;
        return null;
    }

    static Map<String, Major> majors() throws Exception {
        Map<String, Major> map = new LinkedHashMap<>();
        for (String[] r : SiteServer.table("plan_majors.tsv")) {
            Major m = new Major();
            m.name = r[0];
            m.discipline = r[1];
            m.level = r[2];
            m.years = r[3];
            map.put(m.name, m);
        }
        return map;
    }

    static List<Line> lines() throws Exception {
        List<Line> list = new ArrayList<>();
        for (String[] r : SiteServer.table("scores_college.tsv")) {
            Line l = new Line();
            l.college = num(r[0]);
            l.provid = num(r[1]);
            l.wl = num(r[2]);
            l.year = num(r[3]);
            l.batch = r[4];
            l.min = num(r[5]);
            l.avg = num(r[6]);
            l.max = num(r[7]);
            l.count = num(r[8]);
            list.add(l);
        }
        return list;
    }

    static List<Offered> offered() throws Exception {
        List<Offered> list = new ArrayList<>();
        for (String[] r : SiteServer.table("scores_major.tsv")) {
            Offered o = new Offered();
            o.college = num(r[0]);
            o.major = r[1];
            o.wl = num(r[2]);
            o.avgDiff = num(r[3]);
            o.aboveAvg = num(r[4]);
            o.belowAvg = num(r[5]);
            o.share = num(r[6]);
            list.add(o);
        }
        return list;
    }

    /** Batch line of a province: key provid/year/wl/batch. */
    static Map<String, String[]> provinceLines() throws Exception {
        Map<String, String[]> map = new LinkedHashMap<>();
        for (String[] r : SiteServer.table("scores_prov.tsv"))
            map.put(r[0] + "/" + r[1] + "/" + r[2] + "/" + r[3], r);
        return map;
    }

    /** The scores of one offered major, from the college's line. */
    static MajorScore majorScore(College college, Line line, Offered o) {
        MajorScore s = new MajorScore();
        s.college = college;
        s.line = line;
        s.major = o.major;
        s.avg = Math.max(line.min, Math.min(line.max, line.avg + o.avgDiff));
        s.max = Math.min(line.max, s.avg + o.aboveAvg);
        s.min = Math.max(line.min, s.avg - o.belowAvg);
        return s;
    }

    static String batchName(String code) {
        for (String[] b : BATCHES)
            if (b[0].equals(code))
                return b[1];
        return "不详";
    }

    static int batchOrder(String code) {
        for (int i = 0; i < BATCHES.length; i++)
            if (BATCHES[i][0].equals(code))
                return i;
        return BATCHES.length;
    }

    static String wlName(int wl) {
        return wl == 1 ? "文科" : wl == 2 ? "理科" : "综合";
    }

    static int wlCode(String name) {
        if (name == null)
            return 0;
        name = name.trim();
        if (name.equals("文科") || name.equals("文史") || name.equals("1"))
            return 1;
        if (name.equals("理科") || name.equals("理工") || name.equals("2"))
            return 2;
        return -1;
    }

    static int num(String s) {
        if (s == null)
            return 0;
        s = s.trim();
        if (s.isEmpty())
            return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A number parameter; dflt when missing or not a number. */
    static int intParam(SiteServer.Request request, String name, int dflt) {
        String v = request.param(name);
        if (v == null || v.trim().isEmpty())
            return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String esc(String s) {
        if (s == null)
            return "";
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(ch);
            }
        }
        return b.toString();
    }

    static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\')
                b.append('\\').append(ch);
            else if (ch < 0x20)
                b.append(String.format("\\u%04x", (int) ch));
            else
                b.append(ch);
        }
        return b.append('"').toString();
    }

    static SiteServer.Reply gbPage(String html) {
        return SiteServer.Reply.text(html, "text/html", GB2312);
    }

    static String head(String title, String charset) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset="
                + charset + "\">\n<title>" + esc(title) + "</title>\n</head>\n<body>\n";
    }

    // ------------------------------------------------------------------------------------------
    // gaokao.chsi.com.cn: enrolment plans

    /**
     * /sch/zsjh/syss.do?schId=ID&recentYear=2013  the plan page of a college: link to the page of
     *     the year before (div.r_txt_title) and one link per area (table bgcolor=#DADADA);
     * /sch/zsjh/jhyj.do?schId=ID&year=2012        the plan page of an earlier year: area links in
     *     table bgcolor=#bdd4e1;
     * /sch/zsjh/zyjh.do?schId=ID&year=Y&ssdm=NN   the plan of one area: per student type a table
     *     bgcolor=#E1E1E1 whose rows are tbody bgcolor=#FFFFFF (major, discipline, level, type,
     *     years, count).
     * schId is the college's id1. The app posts to all three; GET answers the same.
     */
    static SiteServer.Reply chsi(SiteServer.Request request) throws Exception {
        String page = request.path.substring("/sch/zsjh/".length());
        College college = null;
        int schId = intParam(request, "schId", -1);
        for (College c : CollegePages.colleges())
            if (c.id1 == schId && schId > 0)
                college = c;
        if (page.equals("syss.do")) {
            int year = intParam(request, "recentYear", CHSI_CURRENT_YEAR);
            return SiteServer.Reply.html(chsiAreas(college, schId, year, true));
        }
        if (page.equals("jhyj.do")) {
            int year = intParam(request, "year", CHSI_CURRENT_YEAR - 1);
            return SiteServer.Reply.html(chsiAreas(college, schId, year, false));
        }
        if (page.equals("zyjh.do")) {
            int year = intParam(request, "year", CHSI_CURRENT_YEAR);
            return SiteServer.Reply.html(chsiAreaPlan(college, year, request.param("ssdm")));
        }
        return SiteServer.Reply.notFound();
    }

    /** Provinces (in code order) where the college has a plan in that year. */
    static List<Area> planAreas(College college, int year) throws Exception {
        List<Area> result = new ArrayList<>();
        if (college == null)
            return result;
        List<Line> lines = lines();
        for (Area a : areas()) {
            for (Line l : lines) {
                if (l.college == college.id && l.year == year && l.provid == a.provid && l.count > 0) {
                    result.add(a);
                    break;
                }
            }
        }
        return result;
    }

    static String chsiAreas(College college, int schId, int year, boolean current) throws Exception {
        StringBuilder h = new StringBuilder();
        String name = college == null ? "" : college.name;
        h.append(head((college == null ? "" : name + "_") + year + "年招生计划", "utf-8"));
        h.append("<div class=\"top_nav\"><a href=\"/\">首页</a> &gt; <a href=\"/sch/\">院校库</a> &gt; 招生计划</div>\n");
        if (college == null) {
            h.append("<div class=\"errorMessage\">没有找到该院校的信息</div>\n</body>\n</html>\n");
            return h.toString();
        }
        h.append("<div class=\"r_txt\">\n<h2>").append(esc(name)).append(" ").append(year).append("年招生计划</h2>\n");
        if (current) {
            h.append("<div class=\"r_txt_title\">往年招生计划：<a href=\"/sch/zsjh/jhyj.do?schId=").append(schId)
                    .append("&amp;year=").append(year - 1).append("\">").append(year - 1)
                    .append("年分专业招生计划</a></div>\n");
        }
        List<Area> areas = planAreas(college, year);
        h.append("<p class=\"tip\">请选择生源地：</p>\n");
        if (areas.isEmpty()) {
            h.append("<p>该院校暂未公布").append(year).append("年分省招生计划</p>\n");
        } else {
            // Every cell holds a link: the parser takes the first link of each cell.
            h.append("<table width=\"100%\" border=\"0\" cellpadding=\"4\" cellspacing=\"1\" bgcolor=\"")
                    .append(current ? "#DADADA" : "#bdd4e1").append("\">\n");
            for (int i = 0; i < areas.size(); i++) {
                if (i % 6 == 0)
                    h.append("<tr bgcolor=\"#FFFFFF\">");
                Area a = areas.get(i);
                h.append("<td><a href=\"/sch/zsjh/zyjh.do?schId=").append(schId).append("&amp;year=").append(year)
                        .append("&amp;ssdm=").append(a.ssdm).append("\">").append(esc(a.name)).append("</a></td>");
                if (i % 6 == 5 || i == areas.size() - 1)
                    h.append("</tr>\n");
            }
            h.append("</table>\n");
        }
        h.append("</div>\n</body>\n</html>\n");
        return h.toString();
    }

    /** The plan rows of a college in one area and year: its count shared out among its majors. */
    static final class PlanRow {
        String major;
        int wl, count;
    }

    static List<PlanRow> planRows(College college, int year, int provid, int wl) throws Exception {
        List<PlanRow> rows = new ArrayList<>();
        Line line = null;
        for (Line l : lines())
            if (l.college == college.id && l.year == year && l.provid == provid && l.wl == wl)
                line = l;
        if (line == null || line.count <= 0)
            return rows;
        List<Offered> majors = new ArrayList<>();
        int total = 0;
        for (Offered o : offered()) {
            if (o.college == college.id && o.wl == wl && o.share > 0) {
                majors.add(o);
                total += o.share;
            }
        }
        if (total == 0)
            return rows;
        // Largest remainder: the counts add up to the college's count in this area.
        int[] counts = new int[majors.size()];
        double[] rest = new double[majors.size()];
        int given = 0;
        for (int i = 0; i < majors.size(); i++) {
            double exact = (double) line.count * majors.get(i).share / total;
            counts[i] = (int) Math.floor(exact);
            rest[i] = exact - counts[i];
            given += counts[i];
        }
        while (given < line.count) {
            int best = 0;
            for (int i = 1; i < rest.length; i++)
                if (rest[i] > rest[best])
                    best = i;
            counts[best]++;
            rest[best] = -1;
            given++;
        }
        for (int i = 0; i < majors.size(); i++) {
            if (counts[i] == 0)
                continue;
            PlanRow r = new PlanRow();
            r.major = majors.get(i).major;
            r.wl = wl;
            r.count = counts[i];
            rows.add(r);
        }
        rows.sort(Comparator.comparingInt((PlanRow r) -> -r.count));
        return rows;
    }

    static String chsiAreaPlan(College college, int year, String ssdm) throws Exception {
        Area area = null;
        for (Area a : areas())
            if (a.ssdm.equals(ssdm))
                area = a;
        StringBuilder h = new StringBuilder();
        if (college == null || area == null) {
            h.append(head("招生计划", "utf-8"));
            h.append("<div class=\"errorMessage\">没有找到相关的招生计划</div>\n</body>\n</html>\n");
            return h.toString();
        }
        Map<String, Major> catalogue = majors();
        h.append(head(college.name + "_" + year + "年在" + area.name + "招生计划", "utf-8"));
        h.append("<div class=\"r_txt\">\n<h2>").append(esc(college.name)).append(" ").append(year).append("年在")
                .append(esc(area.name)).append("分专业招生计划</h2>\n");
        int shown = 0;
        for (int wl = 1; wl <= 2; wl++) {
            List<PlanRow> rows = planRows(college, year, area.provid, wl);
            if (rows.isEmpty())
                continue;
            int sum = 0;
            for (PlanRow r : rows)
                sum += r.count;
            h.append("<h3>").append(wlName(wl)).append("（计划数合计").append(sum).append("）</h3>\n");
            h.append("<table width=\"100%\" border=\"0\" cellpadding=\"3\" cellspacing=\"1\" bgcolor=\"#E1E1E1\">\n");
            h.append("<thead><tr bgcolor=\"#F2F7FC\"><th>专业名称</th><th>门类</th><th>层次</th><th>科类</th>"
                    + "<th>学制</th><th>计划数</th></tr></thead>\n");
            for (PlanRow r : rows) {
                Major m = catalogue.get(r.major);
                h.append("<tbody bgcolor=\"#FFFFFF\"><tr>")
                        .append("<td>").append(esc(r.major)).append("</td>")
                        .append("<td>").append(esc(m == null ? "" : m.discipline)).append("</td>")
                        .append("<td>").append(esc(m == null ? college.property : m.level)).append("</td>")
                        .append("<td>").append(wlName(r.wl)).append("</td>")
                        .append("<td>").append(esc(m == null ? "" : m.years)).append("</td>")
                        .append("<td>").append(r.count).append("</td>")
                        .append("</tr></tbody>\n");
                shown++;
            }
            h.append("</table>\n");
        }
        if (shown == 0)
            h.append("<p>该院校").append(year).append("年在").append(esc(area.name)).append("无招生计划</p>\n");
        h.append("</div>\n</body>\n</html>\n");
        return h.toString();
    }

    // ------------------------------------------------------------------------------------------
    // gkcx.eol.cn and data.api.gkcx.eol.cn: major scores of one college

    static College collegeByEolId(int id2) throws Exception {
        for (College c : CollegePages.colleges())
            if (c.id2 == id2 && id2 > 0)
                return c;
        return null;
    }

    /** Lines of a college that have offered majors of the same student type. */
    static List<MajorScore> majorScores(College college, List<Line> lines, List<Offered> offered,
                                        int provid, int wl, int year) {
        List<MajorScore> result = new ArrayList<>();
        for (Line l : lines) {
            if (l.college != college.id || (provid > 0 && l.provid != provid) || (wl > 0 && l.wl != wl)
                    || (year > 0 && l.year != year))
                continue;
            for (Offered o : offered)
                if (o.college == college.id && o.wl == l.wl)
                    result.add(majorScore(college, l, o));
        }
        return result;
    }

    /**
     * /schoolhtm/schoolSpecailtyMark/{eolId}/schoolSpecailtyMark.htm: the provinces in which the
     * college has major scores, one row each (first cell the province name) in the first table of
     * div.left_720.img_border, after a title row.
     */
    static SiteServer.Reply eolProvinces(SiteServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        // "", schoolhtm, schoolSpecailtyMark, {id}, schoolSpecailtyMark.htm
        if (parts.length != 5 || !parts[4].equals("schoolSpecailtyMark.htm"))
            return SiteServer.Reply.notFound();
        College college = collegeByEolId(num(parts[3]));
        if (college == null)
            return SiteServer.Reply.notFound();
        List<Line> lines = lines();
        List<Offered> offered = offered();
        StringBuilder h = new StringBuilder();
        h.append(head(college.name + "各专业录取分数线_高考院校库", "utf-8"));
        h.append("<div class=\"left_720 img_border\">\n<h3>").append(esc(college.name)).append("各省专业分数线</h3>\n");
        h.append("<table class=\"table_p\" width=\"100%\">\n<tr><th>省份</th><th>考生类别</th><th>年份</th></tr>\n");
        for (Area a : areas()) {
            List<MajorScore> scores = majorScores(college, lines, offered, a.provid, 0, 0);
            if (scores.isEmpty())
                continue;
            StringBuilder types = new StringBuilder();
            for (int wl = 2; wl >= 1; wl--)
                for (MajorScore s : scores)
                    if (s.line.wl == wl) {
                        types.append(types.length() == 0 ? "" : " ").append(wlName(wl));
                        break;
                    }
            StringBuilder years = new StringBuilder();
            for (int y = CHSI_CURRENT_YEAR; y >= 2000; y--)
                for (MajorScore s : scores)
                    if (s.line.year == y) {
                        years.append(years.length() == 0 ? "" : " ").append(y);
                        break;
                    }
            h.append("<tr><td>").append(esc(a.name)).append("</td><td>").append(types).append("</td><td>")
                    .append(years).append("</td></tr>\n");
        }
        h.append("</table>\n</div>\n</body>\n</html>\n");
        return SiteServer.Reply.html(h.toString());
    }

    /**
     * /soudaxue/querySpecialtyScore.html?messtype=jsonp&schoolid=EOLID&province=NAME&fstype=TYPE
     * &fsyear=YEAR&page=1&size=1000&callback=CB: CB({"totalRecord":{"num":"N"},"school":[...]})
     * with no space or line end after the JSON (the app cuts the last two characters). province
     * and fstype arrive UTF-8 percent-encoded; an empty filter matches all.
     */
    static SiteServer.Reply eolMajorScores(SiteServer.Request request) throws Exception {
        College college = collegeByEolId(intParam(request, "schoolid", -1));
        String province = request.param("province", StandardCharsets.UTF_8);
        String fstype = request.param("fstype", StandardCharsets.UTF_8);
        int year = intParam(request, "fsyear", 0);
        int page = Math.max(1, intParam(request, "page", 1));
        int size = Math.max(1, intParam(request, "size", 10));
        List<MajorScore> scores = new ArrayList<>();
        int provid = 0;
        if (province != null && !province.trim().isEmpty()) {
            provid = -1;
            for (Area a : areas())
                if (a.name.equals(province.trim()))
                    provid = a.provid;
        }
        int wl = (fstype == null || fstype.trim().isEmpty()) ? 0 : wlCode(fstype);
        if (college != null && provid >= 0 && wl >= 0)
            scores = majorScores(college, lines(), offered(), provid, wl, year);
        scores.sort(Comparator.comparingInt((MajorScore s) -> -s.line.year).thenComparingInt(s -> -s.avg));
        List<Area> areas = areas();
        StringBuilder j = new StringBuilder();
        j.append("{\"totalRecord\":{\"num\":\"").append(scores.size()).append("\"},\"school\":[");
        int from = (page - 1) * size;
        for (int i = from; i < scores.size() && i < from + size; i++) {
            MajorScore s = scores.get(i);
            Area a = area(areas, s.line.provid);
            if (i > from)
                j.append(',');
            j.append("{\"schoolid\":").append(json(String.valueOf(s.college.id2)))
                    .append(",\"schoolname\":").append(json(s.college.name))
                    .append(",\"specialtyname\":").append(json(s.major))
                    .append(",\"localprovince\":").append(json(a == null ? "" : a.name))
                    .append(",\"studenttype\":").append(json(wlName(s.line.wl)))
                    .append(",\"year\":").append(json(String.valueOf(s.line.year)))
                    .append(",\"max\":").append(json(String.valueOf(s.max)))
                    .append(",\"min\":").append(json(String.valueOf(s.min)))
                    .append(",\"var_score\":").append(json(String.valueOf(s.avg)))
                    .append(",\"batch\":").append(json(batchName(s.line.batch)))
                    .append('}');
        }
        j.append("]}");
        String callback = request.param("callback");
        String body = callback == null || callback.isEmpty() ? j.toString() : callback + "(" + j + ")";
        return SiteServer.Reply.text(body, "text/javascript", StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------------------------------
    // kaoshi.edu.sina.com.cn/collegedb/pici.php: batch lines of a province

    /**
     * pici.php?wl=W&provid=P&year=Y: the first table of the page, a title row then one row per
     * batch: student type, batch, lowest score, note. wl 1 = 文科, 2 = 理科, empty = both.
     */
    static SiteServer.Reply batchLines(SiteServer.Request request) throws Exception {
        int provid = intParam(request, "provid", 0);
        int wl = intParam(request, "wl", 0);
        int year = intParam(request, "year", CHSI_CURRENT_YEAR);
        Area area = area(areas(), provid);
        List<String[]> rows = new ArrayList<>();
        for (String[] r : SiteServer.table("scores_prov.tsv"))
            if (num(r[0]) == provid && num(r[1]) == year && (wl <= 0 || num(r[2]) == wl))
                rows.add(r);
        rows.sort(Comparator.comparingInt((String[] r) -> num(r[2])).thenComparingInt(r -> batchOrder(r[3])));
        String areaName = area == null ? "" : area.name;
        StringBuilder h = new StringBuilder();
        h.append(head(areaName + year + "年高考录取分数线_院校库", "gb2312"));
        h.append("<table class=\"tb_pici\" width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\">\n");
        h.append("<tr><th>考生类别</th><th>批次</th><th>分数线</th><th>备注</th></tr>\n");
        for (String[] r : rows) {
            h.append("<tr><td>").append(wlName(num(r[2]))).append("</td><td>").append(batchName(r[3]))
                    .append("</td><td>").append(esc(r[4])).append("</td><td>").append(esc(r.length > 5 ? r[5] : ""))
                    .append("</td></tr>\n");
        }
        h.append("</table>\n");
        h.append("<p class=\"note\">").append(esc(areaName)).append(year)
                .append("年各批次录取控制分数线，以省级招生考试机构公布为准。</p>\n</body>\n</html>\n");
        return gbPage(h.toString());
    }

    // ------------------------------------------------------------------------------------------
    // exam.edu.sina.com.cn/zhiyuan/search_college_score.php: colleges that fit a score

    /** The three years the page compares, newest first. */
    private static final int[] COMPARE_YEARS = {2013, 2012, 2011};

    /**
     * POST (or GET) prescore, provid, wl, batch (01/11/12/13, empty = all), col_provid (college's
     * province, empty = all), type (college type, GB2312, empty = all), score_type (1 = lowest,
     * 2 = average line; default 2), score_area (width of the band: a line fits when it lies between
     * prescore - 30 * score_area and prescore + 10; default 1).
     * For each of the three years a table bgcolor=#8AC876 lists the colleges whose line of that
     * year fits, one row each: [比较], name, the college's lines of 2013, 2012, 2011 (-- when it did
     * not recruit), province of the college, batch. A college that fits in several years is listed
     * in each of those tables.
     */
    static SiteServer.Reply scoreForCollege(SiteServer.Request request) throws Exception {
        String scoreText = request.param("prescore");
        int provid = intParam(request, "provid", 0);
        int wl = intParam(request, "wl", 0);
        String batch = request.param("batch");
        batch = batch == null ? "" : batch.trim();
        int colProv = intParam(request, "col_provid", 0);
        String type = request.param("type", GBK);
        type = type == null ? "" : type.trim();
        int scoreType = intParam(request, "score_type", 2);
        int band = Math.max(1, intParam(request, "score_area", 1));
        List<Area> areas = areas();
        Area area = area(areas, provid);

        StringBuilder h = new StringBuilder();
        h.append(head("估分选大学", "gb2312"));
        int score;
        try {
            score = Integer.parseInt(scoreText == null ? "" : scoreText.trim());
        } catch (NumberFormatException e) {
            score = -1;
        }
        if (score < 0 || area == null || (wl != 1 && wl != 2)) {
            h.append("<div class=\"tip\">请正确填写预估分数、考生所在地和科类</div>\n</body>\n</html>\n");
            return gbPage(h.toString());
        }
        int low = score - 30 * band;
        int high = score + 10;

        Map<Integer, College> colleges = collegesById();
        // college id -> year -> line
        Map<Integer, Map<Integer, Line>> byCollege = new LinkedHashMap<>();
        for (Line l : lines()) {
            if (l.provid != provid || l.wl != wl || (!batch.isEmpty() && !l.batch.equals(batch)))
                continue;
            College c = colleges.get(l.college);
            if (c == null || (colProv > 0 && c.area != colProv) || (!type.isEmpty() && !c.type.equals(type)))
                continue;
            byCollege.computeIfAbsent(l.college, k -> new LinkedHashMap<>()).put(l.year, l);
        }

        h.append("<div class=\"search_cond\">考生所在地：").append(esc(area.name)).append("　科类：").append(wlName(wl))
                .append("　批次：").append(batch.isEmpty() ? "全部批次" : batchName(batch)).append("　预估分数：")
                .append(score).append("（").append(scoreType == 1 ? "最低分" : "平均分").append(low).append("-")
                .append(high).append("分）</div>\n");
        boolean any = false;
        for (int year : COMPARE_YEARS) {
            List<Integer> fit = new ArrayList<>();
            for (Map.Entry<Integer, Map<Integer, Line>> e : byCollege.entrySet()) {
                Line l = e.getValue().get(year);
                if (l == null)
                    continue;
                int v = scoreType == 1 ? l.min : l.avg;
                if (v >= low && v <= high)
                    fit.add(e.getKey());
            }
            if (fit.isEmpty())
                continue;
            final int y = year;
            fit.sort(Comparator.comparingInt((Integer id) -> {
                Line l = byCollege.get(id).get(y);
                return -(scoreType == 1 ? l.min : l.avg);
            }));
            any = true;
            h.append("<h3>").append(year).append("年").append(scoreType == 1 ? "最低分" : "平均分")
                    .append("符合的院校（").append(fit.size()).append("所）</h3>\n");
            h.append("<table width=\"100%\" border=\"0\" cellpadding=\"2\" cellspacing=\"1\" bgcolor=\"#8AC876\">\n");
            h.append("<tr bgcolor=\"#E8F5E0\"><td>对比</td><td>院校名称</td>");
            for (int cy : COMPARE_YEARS)
                h.append("<td>").append(cy).append("年</td>");
            h.append("<td>院校所在地</td><td>批次</td></tr>\n");
            for (Integer id : fit) {
                College c = colleges.get(id);
                Map<Integer, Line> years = byCollege.get(id);
                Area home = area(areas, c.area);
                h.append("<tr bgcolor=\"#FFFFFF\"><td><a href=\"javascript:addCompare(").append(c.id)
                        .append(")\">[比较]</a></td><td><a href=\"http://kaoshi.edu.sina.com.cn/college/c/intro/")
                        .append(c.id).append(".shtml\" target=\"_blank\">").append(esc(c.name)).append("</a></td>");
                for (int cy : COMPARE_YEARS) {
                    Line l = years.get(cy);
                    h.append("<td>").append(l == null ? "--" : String.valueOf(scoreType == 1 ? l.min : l.avg))
                            .append("</td>");
                }
                h.append("<td>").append(home == null ? "" : esc(home.name)).append("</td><td>")
                        .append(batchName(years.get(year).batch)).append("</td></tr>\n");
            }
            h.append("</table>\n");
        }
        if (!any)
            h.append("<div class=\"tip\">没有找到符合条件的院校，请调整分数或批次</div>\n");
        h.append("</body>\n</html>\n");
        return gbPage(h.toString());
    }

    // ------------------------------------------------------------------------------------------
    // kaoshi.edu.sina.com.cn/collegedb/collegebang.php: colleges' scores for one major

    private static final int BANG_PAGE_SIZE = 30;

    /**
     * collegebang.php?majorname=GB2312&collegename=GB2312&provid=P&wl=W&syear=Y
     * &_action=college_major_score[&page=N]: tbody#college_score_bang with one row per college and
     * matching major (the major name contains majorname): No., major, college, average, highest,
     * lowest, average minus the batch line, year, batch; highest average first, 30 rows a page.
     */
    static SiteServer.Reply majorBang(SiteServer.Request request) throws Exception {
        String major = request.param("majorname", GBK);
        major = major == null ? "" : major.trim();
        String collegeName = request.param("collegename", GBK);
        collegeName = collegeName == null ? "" : collegeName.trim();
        int provid = intParam(request, "provid", 0);
        int wl = intParam(request, "wl", 0);
        int year = intParam(request, "syear", CHSI_CURRENT_YEAR);
        int page = Math.max(1, intParam(request, "page", 1));
        Area area = area(areas(), provid);

        List<MajorScore> scores = new ArrayList<>();
        if (!major.isEmpty() || !collegeName.isEmpty()) {
            Map<Integer, College> colleges = collegesById();
            List<Offered> offered = new ArrayList<>();
            for (Offered o : offered())
                if (o.major.contains(major))
                    offered.add(o);
            for (Line l : lines()) {
                if (l.provid != provid || l.year != year || (wl > 0 && l.wl != wl))
                    continue;
                College c = colleges.get(l.college);
                if (c == null || (!collegeName.isEmpty() && !c.name.contains(collegeName)))
                    continue;
                for (Offered o : offered)
                    if (o.college == c.id && o.wl == l.wl)
                        scores.add(majorScore(c, l, o));
            }
        }
        scores.sort(Comparator.comparingInt((MajorScore s) -> -s.avg).thenComparingInt(s -> -s.max));
        Map<String, String[]> provLines = provinceLines();

        StringBuilder h = new StringBuilder();
        h.append(head((major.isEmpty() ? "" : major) + "专业分数线_院校库", "gb2312"));
        h.append("<div class=\"bang_cond\">专业：").append(esc(major)).append("　省份：")
                .append(area == null ? "" : esc(area.name)).append("　科类：").append(wlName(wl)).append("　年份：")
                .append(year).append("</div>\n");
        h.append("<table class=\"tb_bang\" width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\">\n");
        h.append("<thead><tr><th>序号</th><th>专业名称</th><th>院校名称</th><th>平均分</th><th>最高分</th>"
                + "<th>最低分</th><th>差额分</th><th>年份</th><th>批次</th></tr></thead>\n");
        h.append("<tbody id=\"college_score_bang\">\n");
        int from = (page - 1) * BANG_PAGE_SIZE;
        for (int i = from; i < scores.size() && i < from + BANG_PAGE_SIZE; i++) {
            MajorScore s = scores.get(i);
            String[] line = provLines.get(s.line.provid + "/" + s.line.year + "/" + s.line.wl + "/" + s.line.batch);
            String diff = line == null ? "--" : String.valueOf(s.avg - num(line[4]));
            h.append("<tr><td>").append(i + 1).append("</td><td>").append(esc(s.major))
                    .append("</td><td><a href=\"http://kaoshi.edu.sina.com.cn/college/c/intro/").append(s.college.id)
                    .append(".shtml\">").append(esc(s.college.name)).append("</a></td><td>").append(s.avg)
                    .append("</td><td>").append(s.max).append("</td><td>").append(s.min).append("</td><td>")
                    .append(diff).append("</td><td>").append(s.line.year).append("</td><td>")
                    .append(batchName(s.line.batch)).append("</td></tr>\n");
        }
        h.append("</tbody>\n</table>\n");
        int pages = (scores.size() + BANG_PAGE_SIZE - 1) / BANG_PAGE_SIZE;
        h.append("<div class=\"pages\">共").append(scores.size()).append("条记录 第").append(page).append("/")
                .append(Math.max(1, pages)).append("页");
        if (page < pages)
            h.append(" <a href=\"").append(request.path).append("?").append(esc(withPage(request.rawQuery, page + 1)))
                    .append("\">下一页</a>");
        h.append("</div>\n");
        if (scores.isEmpty())
            h.append("<div class=\"tip\">暂无该专业的分数线数据</div>\n");
        h.append("</body>\n</html>\n");
        return gbPage(h.toString());
    }

    static String withPage(String rawQuery, int page) {
        StringBuilder b = new StringBuilder();
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty() || pair.startsWith("page="))
                continue;
            b.append(b.length() == 0 ? "" : "&").append(pair);
        }
        return b.append(b.length() == 0 ? "" : "&").append("page=").append(page).toString();
    }
}
