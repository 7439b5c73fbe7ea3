-- The bundled database of the app (raw resource edu), built with: sqlite3 edu ".read src/main/sql/edu.sql"
-- Generated from the stand-in server's data (stubs/data): the same colleges and ids as colleges.tsv.
-- user_version 3 = gaokaoApplication.DB_VERSION, so SQLiteOpenHelper opens it without onCreate/onUpgrade.
PRAGMA user_version = 3;
BEGIN TRANSACTION;
DROP TABLE IF EXISTS college_info;
DROP TABLE IF EXISTS t1;
DROP TABLE IF EXISTS xx_t;
DROP TABLE IF EXISTS xxfs_t;
DROP TABLE IF EXISTS zy_t;
DROP TABLE IF EXISTS zyfs_t;
DROP TABLE IF EXISTS dqfs_t;

-- Colleges: college_id is the sina id, id1 the chsi schId, id2 the eol id; college_area is the
-- 1-based position in province_item. favorite..is985 are the columns SQLiteHelper.onUpgrade adds.
CREATE TABLE college_info (college_id integer primary key, college_area integer, college_name varchar, favorite int default 0, c_property varchar default '属性', c_type varchar default '类型', is211 int default 0, is985 int default 0, id1 integer, id2 integer);
CREATE INDEX college_info_name ON college_info (college_name);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (100, 1, '京华大学', 0, '本科', '综合', 1, 1, 73300, 31);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (101, 1, '北方理工大学', 0, '本科', '理工', 1, 0, 73308, 34);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (102, 1, '燕京师范大学', 0, '本科', '师范', 1, 0, 73316, 37);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (103, 1, '京北农林大学', 0, '本科', '农林', 1, 0, 73321, 40);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (104, 1, '京西医科大学', 0, '本科', '医药', 0, 0, 73329, 43);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (105, 1, '燕京财经学院', 0, '本科', '财经', 1, 0, 73337, 46);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (106, 1, '京华政法大学', 0, '本科', '政法', 0, 0, 73342, 49);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (107, 1, '京城外国语大学', 0, '本科', '语言', 1, 0, 73350, 52);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (108, 1, '燕京艺术学院', 0, '本科', '艺术', 0, 0, 73358, 55);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (109, 1, '华夏民族大学', 0, '本科', '民族', 1, 1, 73363, 58);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (110, 1, '京东信息理工学院', 0, '本科', '理工', 0, 0, 73371, 61);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (111, 1, '京华大学城市学院', 0, '本科', '综合', 0, 0, 73379, 64);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (112, 1, '京城建设职业技术学院', 0, '专科', '理工', 0, 0, 73384, 67);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (113, 2, '津沽大学', 0, '本科', '综合', 1, 0, 73392, 70);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (114, 9, '沪江大学', 0, '本科', '综合', 1, 1, 73400, 73);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (115, 9, '东海理工大学', 0, '本科', '理工', 0, 0, 73405, 76);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (116, 9, '申城师范大学', 0, '本科', '师范', 0, 0, 73413, 79);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (117, 9, '浦江职业技术学院', 0, '专科', '理工', 0, 0, 73421, 82);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (118, 10, '金陵大学', 0, '本科', '综合', 1, 1, 73426, 85);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (119, 10, '江南理工大学', 0, '本科', '理工', 1, 0, 73434, 88);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (120, 10, '姑苏师范大学', 0, '本科', '师范', 0, 0, 73442, 91);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (121, 10, '江淮医科大学', 0, '本科', '医药', 0, 0, 73447, 94);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (122, 10, '锡山职业技术学院', 0, '专科', '理工', 0, 0, 73455, 97);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (123, 17, '江城大学', 0, '本科', '综合', 1, 1, 73463, 100);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (124, 17, '荆楚理工大学', 0, '本科', '理工', 1, 0, 73468, 103);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (125, 17, '楚天农业大学', 0, '本科', '农林', 1, 0, 73476, 106);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (126, 17, '中南财经学院', 0, '本科', '财经', 0, 0, 73484, 109);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (127, 17, '汉江师范学院', 0, '本科', '师范', 0, 0, 73489, 112);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (128, 19, '南粤大学', 0, '本科', '综合', 1, 1, 73497, 115);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (129, 19, '珠江理工大学', 0, '本科', '理工', 1, 0, 73505, 118);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (130, 19, '羊城师范大学', 0, '本科', '师范', 0, 0, 73510, 121);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (131, 19, '岭南艺术职业学院', 0, '专科', '艺术', 0, 0, 73518, 124);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (132, 23, '蜀都大学', 0, '本科', '综合', 1, 1, 73526, 127);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (133, 23, '西南理工大学', 0, '本科', '理工', 1, 0, 73531, 130);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (134, 23, '巴蜀师范大学', 0, '本科', '师范', 0, 0, 73539, 133);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (135, 23, '天府医学院', 0, '本科', '医药', 0, 0, 73547, 136);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (136, 27, '秦川大学', 0, '本科', '综合', 1, 1, 73552, 139);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (137, 27, '西京理工大学', 0, '本科', '理工', 1, 0, 73560, 142);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (138, 27, '关中师范学院', 0, '本科', '师范', 0, 0, 73568, 145);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (139, 27, '三秦职业技术学院', 0, '专科', '理工', 0, 0, 73573, 148);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (140, 18, '潇湘大学', 0, '本科', '综合', 1, 0, 73581, 151);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (141, 11, '钱塘理工大学', 0, '本科', '理工', 0, 0, 73589, 154);
INSERT INTO college_info (college_id, college_area, college_name, favorite, c_property, c_type, is211, is985, id1, id2) VALUES (142, 15, '泰岳师范大学', 0, '本科', '师范', 0, 0, 73594, 157);

-- t1: sina id (id) -> zhiyuan id (id2), read by DataSourceZhiyuan.getCollegeID.
CREATE TABLE t1 (id integer primary key, id2 integer);
INSERT INTO t1 (id, id2) VALUES (100, 1520);
INSERT INTO t1 (id, id2) VALUES (101, 1531);
INSERT INTO t1 (id, id2) VALUES (102, 1542);
INSERT INTO t1 (id, id2) VALUES (103, 1553);
INSERT INTO t1 (id, id2) VALUES (104, 1564);
INSERT INTO t1 (id, id2) VALUES (105, 1575);
INSERT INTO t1 (id, id2) VALUES (106, 1586);
INSERT INTO t1 (id, id2) VALUES (107, 1597);
INSERT INTO t1 (id, id2) VALUES (108, 1608);
INSERT INTO t1 (id, id2) VALUES (109, 1619);
INSERT INTO t1 (id, id2) VALUES (110, 1630);
INSERT INTO t1 (id, id2) VALUES (111, 1641);
INSERT INTO t1 (id, id2) VALUES (112, 1652);
INSERT INTO t1 (id, id2) VALUES (113, 1663);
INSERT INTO t1 (id, id2) VALUES (114, 1674);
INSERT INTO t1 (id, id2) VALUES (115, 1685);
INSERT INTO t1 (id, id2) VALUES (116, 1696);
INSERT INTO t1 (id, id2) VALUES (117, 1707);
INSERT INTO t1 (id, id2) VALUES (118, 1718);
INSERT INTO t1 (id, id2) VALUES (119, 1729);
INSERT INTO t1 (id, id2) VALUES (120, 1740);
INSERT INTO t1 (id, id2) VALUES (121, 1751);
INSERT INTO t1 (id, id2) VALUES (122, 1762);
INSERT INTO t1 (id, id2) VALUES (123, 1773);
INSERT INTO t1 (id, id2) VALUES (124, 1784);
INSERT INTO t1 (id, id2) VALUES (125, 1795);
INSERT INTO t1 (id, id2) VALUES (126, 1806);
INSERT INTO t1 (id, id2) VALUES (127, 1817);
INSERT INTO t1 (id, id2) VALUES (128, 1828);
INSERT INTO t1 (id, id2) VALUES (129, 1839);
INSERT INTO t1 (id, id2) VALUES (130, 1850);
INSERT INTO t1 (id, id2) VALUES (131, 1861);
INSERT INTO t1 (id, id2) VALUES (132, 1872);
INSERT INTO t1 (id, id2) VALUES (133, 1883);
INSERT INTO t1 (id, id2) VALUES (134, 1894);
INSERT INTO t1 (id, id2) VALUES (135, 1905);
INSERT INTO t1 (id, id2) VALUES (136, 1916);
INSERT INTO t1 (id, id2) VALUES (137, 1927);
INSERT INTO t1 (id, id2) VALUES (138, 1938);
INSERT INTO t1 (id, id2) VALUES (139, 1949);
INSERT INTO t1 (id, id2) VALUES (140, 1960);
INSERT INTO t1 (id, id2) VALUES (141, 1971);
INSERT INTO t1 (id, id2) VALUES (142, 1982);

-- net.misatro.edudb.CollegeInfo: xxid = college id (low 16 bits), xxdq_flag packs is211<<27 | is985<<26 |
-- locationId<<16 | hasDoctor<<15 | hasMaster<<14 | banXueXingZhi<<10 (1 public, 2 private, 3 independent) |
-- gaoZhaoPici<<5 (main batch code: 1, 11, 12, 13, 21) | zhuanYeLeiXing (1-based type: 综合,理工,师范,农林,医药,财经,政法,语言,艺术,民族).
CREATE TABLE xx_t (xxid integer, xxdq_flag integer);
CREATE INDEX xx_t_id ON xx_t (xxid);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (100, 201442657);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (101, 134333794);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (102, 134333475);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (103, 134333796);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (104, 83333);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (105, 134333798);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (106, 83335);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (107, 134333480);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (108, 83337);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (109, 201442666);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (110, 83330);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (111, 68993);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (112, 67234);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (113, 134399329);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (114, 201966945);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (115, 607618);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (116, 607619);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (117, 592546);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (118, 202032481);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (119, 134923618);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (120, 673155);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (121, 673157);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (122, 657058);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (123, 202491233);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (124, 135382370);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (125, 135382372);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (126, 1131910);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (127, 1131907);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (128, 202622305);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (129, 135513442);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (130, 1262979);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (131, 1247913);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (132, 202884449);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (133, 135775586);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (134, 1525123);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (135, 1525125);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (136, 203146593);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (137, 136037730);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (138, 1787267);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (139, 1771170);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (140, 135447905);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (141, 738690);
INSERT INTO xx_t (xxid, xxdq_flag) VALUES (142, 1000835);

-- net.misatro.edudb.CollegeScoreLineInfo: xx_xskb_zsdq = college<<16 | wl<<10 | province id,
-- nf_fs = (year - 2000)<<16 | lowest admitted score (the lines of scores_college.tsv).
CREATE TABLE xxfs_t (xx_xskb_zsdq integer, nf_fs integer);
CREATE INDEX xxfs_t_key ON xxfs_t (xx_xskb_zsdq);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554625, 656001);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554625, 721536);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554625, 787073);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554625, 852621);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6555649, 655998);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6555649, 721542);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6555649, 787077);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6555649, 852617);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554626, 656004);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554626, 721550);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554626, 787093);
INSERT INTO xxfs_t (xx_xskb_zsdq, nf_fs) VALUES (6554626, 852620);

-- net.misatro.edudb.MajorInfo: xklb_zyid = discipline<<16 | major id (1001.. in the catalogue order of plan_majors.tsv);
-- discipline codes 1 哲学 .. 13 艺术学, 20.. the vocational groups.
CREATE TABLE zy_t (xklb_zyid integer);
INSERT INTO zy_t (xklb_zyid) VALUES (525289); -- 计算机科学与技术
INSERT INTO zy_t (xklb_zyid) VALUES (525290); -- 软件工程
INSERT INTO zy_t (xklb_zyid) VALUES (525291); -- 电子信息工程
INSERT INTO zy_t (xklb_zyid) VALUES (525292); -- 通信工程
INSERT INTO zy_t (xklb_zyid) VALUES (525293); -- 电气工程及其自动化
INSERT INTO zy_t (xklb_zyid) VALUES (525294); -- 机械设计制造及其自动化
INSERT INTO zy_t (xklb_zyid) VALUES (525295); -- 土木工程
INSERT INTO zy_t (xklb_zyid) VALUES (525296); -- 建筑学
INSERT INTO zy_t (xklb_zyid) VALUES (525297); -- 化学工程与工艺
INSERT INTO zy_t (xklb_zyid) VALUES (525298); -- 材料科学与工程
INSERT INTO zy_t (xklb_zyid) VALUES (525299); -- 自动化
INSERT INTO zy_t (xklb_zyid) VALUES (525300); -- 环境工程

-- net.misatro.edudb.MajorScoreLineInfo: xx_zsdq = college<<16 | province id, pc_xskb_zy = batch<<26 | wl<<23 | major id,
-- nf_fs = (year - 2000)<<16 | average score of the major (college average + offset) in the college's home province, 2013.
CREATE TABLE zyfs_t (xx_zsdq integer, pc_xskb_zy integer, nf_fs integer);
CREATE INDEX zyfs_t_key ON zyfs_t (xx_zsdq, pc_xskb_zy);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975725, 852636);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975728, 852628);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 746587143, 852629);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975751, 852630);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 746587145, 852628);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975753, 852631);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975792, 852632);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975741, 852631);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 746587156, 852636);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975793, 852631);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975722, 852637);
INSERT INTO zyfs_t (xx_zsdq, pc_xskb_zy, nf_fs) VALUES (6553601, 754975724, 852630);

-- net.misatro.edudb.ProvScoreLineInfo: pc_xskb_zsdq = batch<<26 | wl<<10 | province id,
-- nf_fs = (year - 2000)<<16 | batch line (scores_prov.tsv).
CREATE TABLE dqfs_t (pc_xskb_zsdq integer, nf_fs integer);
CREATE INDEX dqfs_t_key ON dqfs_t (pc_xskb_zsdq);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (67109889, 655905);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (738198529, 655905);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (805307393, 655831);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (1409287169, 655605);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (67110913, 655891);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (738199553, 655891);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (805308417, 655816);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (1409288193, 655590);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (67109889, 721442);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (738198529, 721442);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (805307393, 721368);
INSERT INTO dqfs_t (pc_xskb_zsdq, nf_fs) VALUES (1409287169, 721142);
COMMIT;
