/*
 * Calls edudata's page-reading methods directly and checks the fields they fill. The methods cover
 * a college's detail card, a fee listing and its detail page, a major score table, and a JSON
 * request that fails. Expected values follow the bundled data files named in the comments. The
 * last test reads gaokaoApplication's lists of colleges per province from the bundled database.
 */
package net.misatro.gaokaosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;

import comm.CollegeFeeBase;
import comm.CollegeMajorScoreBase;
import comm.ShcicollegeBase;
import comm.edudata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;

/** The calls of edudata that no screen uses, and gaokaoApplication's province lists. */
public class EdudataCallsTest extends AppTestCase {

    @Test
    public void collegeDetailReadsTheCardAndTheSinaPhoto() {
        // 京华大学: id1 73300, college_id 100 (colleges.tsv, college_text.tsv, news_college_sites.tsv)
        ShcicollegeBase c = new edudata().getCollegeDetail("京华大学");
        assertEquals("73300", c.m_strID);
        assertEquals("综合", c.m_strType);
        assertTrue(c.m_is985 && c.m_is211 && c.m_isYan);
        assertEquals("教育部", c.m_belong);
        assertEquals("北京市", c.m_strArea);
        assertEquals("北京市海淀区学院路28号", c.m_addr);
        assertEquals("010-62751001", c.m_tel);
        assertEquals("http://www.jhu.edu.example/", c.m_website);
        assertEquals("http://gaokao.chsi.com.cn/sch/logo/73300.jpg", c.m_img_url);
        // the photo by college_id (240 wide), not the card's logo (120)
        assertEquals(240, ((BitmapDrawable) c.m_dr_img).getBitmap().getWidth());

        // An unknown name still yields an object that carries the name, with the type and image
        // left null instead of an exception.
        ShcicollegeBase unknown = new edudata().getCollegeDetail("没有这所大学");
        assertEquals("没有这所大学", unknown.m_strName);
        assertNull(unknown.m_strType);
        assertNull(unknown.m_dr_img);
    }

    @Test
    public void collegeCardWithoutItsWebsiteLabelKeepsTheOtherFields() throws Exception {
        // Fetches the card page and keeps its first div.l_c_top_cnt, the element that detail_get
        // parses.
        Element card = Jsoup.connect("http://gaokao.chsi.com.cn/sch/schoolInfoMain--schId-73300.dhtml").get()
                .select("div.l_c_top_cnt").first();
        // Removing only the website item checks that each label is found on its own: a missing one
        // nulls just its field.
        card.select("li:contains(学校网址)").remove();
        ShcicollegeBase c = new edudata().detail_get(card);
        assertEquals("教育部", c.m_belong);
        assertEquals("010-62751001", c.m_tel);
        assertNull(c.m_website);
    }

    @Test
    public void majorScoreJsonOfAFailedRequestLeavesTheListEmpty() {
        edudata data = new edudata();
        // A page that does not exist makes getMajorScoreJson return false and add nothing to
        // m_listMajorScore.
        assertFalse(data.getMajorScoreJson("http://data.api.gkcx.eol.cn/soudaxue/noSuchPage.html"));
        assertTrue(data.m_listMajorScore.isEmpty());
    }

    @Test
    public void feeListRowsAndTheirDetailPage() {
        edudata data = new edudata();
        // get_college_fee returns nothing; it fills m_listCollegeFee, which is read on the next
        // line.
        data.get_college_fee("http://kaoshi.edu.sina.com.cn/collegedb/feelist.php?provid=27&type=&name=&page=1");
        List<CollegeFeeBase> fees = data.m_listCollegeFee;
        assertEquals(4, fees.size());
        CollegeFeeBase first = fees.get(0);
        assertEquals("秦川大学", first.m_strName);
        assertEquals("陕西", first.m_strProv);
        assertEquals("综合", first.m_strType);
        assertEquals("学费4500元/年，住宿费1000元/年", first.m_strFeeInfo);
        assertEquals("http://kaoshi.edu.sina.com.cn/college/c/shoufei/136.shtml", first.m_strFeeUrl);
        assertEquals("三秦职业技术学院", fees.get(3).m_strName);
        assertEquals("学费4500元/年，住宿费800元/年", fees.get(3).m_strFeeInfo);

        // getFeeDetail fetches the row's fee URL and returns its text. That text is checked by
        // prefix and substring rather than by equality.
        String detail = data.getFeeDetail(first.m_strFeeUrl);
        assertTrue(detail.startsWith("秦川大学2013年收费标准 学费：普通专业每生每年4500元，软件工程专业每生每年9500元，"
                + "医学类专业每生每年5300元（学制五年），艺术类专业每生每年9000元。"));
        assertTrue(detail.contains("住宿费：每生每年1000元"));
    }

    @Test
    public void majorScoreReadsTableListRows() {
        // 京华大学 (id2 31), 北京 文科 2013: line 653/660/696 and its four 文科 majors (scores_major.tsv)
        edudata data = new edudata();
        // getMajorScore also fills a field, m_listMajorScore, instead of returning the rows.
        data.getMajorScore("http://gkcx.eol.cn/schoolhtm/schoolSpecial/specialScoreDetail31.htm"
                + "?provice=%E5%8C%97%E4%BA%AC&year=2013&recruittype=%E6%96%87%E7%A7%91");
        List<CollegeMajorScoreBase> rows = data.m_listMajorScore;
        assertEquals(4, rows.size());
        String[][] expected = {{"汉语言文学", "668", "678"}, {"法学", "668", "686"},
                {"经济学", "661", "665"}, {"国际经济与贸易", "660", "677"}};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], rows.get(i).m_strMajorType);
            assertEquals(expected[i][1], rows.get(i).m_strAvg);
            assertEquals(expected[i][2], rows.get(i).m_strMax);
            assertEquals("本科一批", rows.get(i).m_pici);
        }
    }

    @Test
    public void collegesOfAProvinceComeFromTheBundledDatabase() {
        gaokaoApplication app = gaokaoApplication.getInstance();
        // Names come back in a fixed order. Province 3 has no colleges, so both calls give an
        // empty list rather than null.
        assertEquals(Arrays.asList("秦川大学", "西京理工大学", "关中师范学院", "三秦职业技术学院"), app.GetCollegesByProv(27));
        assertEquals(Collections.singletonList("津沽大学"), app.getCollegeProv(2));
        assertEquals(Collections.emptyList(), app.GetCollegesByProv(3));
        assertEquals(Collections.emptyList(), app.getCollegeProv(3));
    }
}
