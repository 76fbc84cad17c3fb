/*
 * Stand-in backend routes of the games (part of the stand-in server, see StubServer): the arena
 * PK's rank, intro, gold box and low-power help; the month's ranks; each answered from the
 * request and the seed's data. It also keeps the arena PKs' results (the arena tab's PK lines),
 * tells the arena pages whether a study task's prize waits, and serves the integral levels' icon.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


class GamesRoutes {

    static final String[] GRADE_NAMES = {"FirstGrade", "SecondGrade", "ThirdGrade", "FourthGrade", "FifthGrade", "SixthGrade"};
    static final String[] GRADE_NAMES_CN = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    /**
     * The grade a request names, as a number (3) or as the app's grade id ("ThirdGrade"); none, or
     * 0 (nothing chosen yet), is the user's own grade.
     */
    static int grade(JSONObject p, JSONObject u) {
        String sent = p.optString("grade");
        for (int i = 0; i < GRADE_NAMES.length; i++) {
            if (GRADE_NAMES[i].equals(sent)) {
                return i + 1;
            }
        }
        int grade = sent.matches("\\d+") ? Integer.parseInt(sent) : 0;
        return grade > 0 ? grade : u.optInt("grade", 1);
    }

    /** The arena level name that the cups reach (levels in order, each from its cups). */
    static String levelName(StubServer s, int cups) throws Exception {
        return level(s, cups).getString("levelName");
    }

    /** The arena level that the cups reach. */
    static JSONObject level(StubServer s, int cups) throws Exception {
        JSONArray levels = s.seed.getJSONObject("arenaPk").getJSONArray("levels");
        JSONObject reached = levels.getJSONObject(0);
        for (int i = 0; i < levels.length(); i++) {
            if (cups >= levels.getJSONObject(i).getInt("cups")) {
                reached = levels.getJSONObject(i);
            }
        }
        return reached;
    }

    /**
     * The gold box of a won match (kept among the results as "box:<id>"): it holds a coin for each
     * question answered right. Its id, or 0
     * when nothing was answered right.
     */
    static int box(StubServer s, JSONObject u, JSONObject scored) throws Exception {
        int right = 0;
        for (int i = 0; i < scored.getJSONArray("list").length(); i++) {
            right += scored.getJSONArray("list").getJSONObject(i).getInt("isRight");
        }
        if (right == 0) {
            return 0;
        }
        String id = s.newId();
        s.results.put("box:" + id, new JSONObject().put("userID", u.getString("userID")).put("coin", right));
        return Integer.parseInt(id);
    }

    /** A rank row: the player's place by cups among those ranked, with the level those cups reach. */
    static JSONObject rankRow(StubServer s, JSONObject u, int rank) throws Exception {
        int cups = s.arenaPlayer(u).getInt("cups");
        return new JSONObject().put("rank", String.valueOf(rank)).put("userName", u.getString("userName"))
                .put("headPhoto", u.optString("headPhoto")).put("level", levelName(s, cups))
                .put("isVip", s.isPaid(u) ? 1 : 0).put("cups", String.valueOf(cups));
    }

    /** The missions of a section (the seed's pkSections whose parentID it is), in order. */
    static List<JSONObject> missions(StubServer s, String sectionId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : s.seedArray("pkSections")) {
            if (m.optString("parentID").equals(sectionId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** A section's gift box: 2 received, 1 to receive (each mission has a gold medal), 0 not yet. */
    static int giftbox(StubServer s, String sectionId, JSONObject u) throws Exception {
        if (s.results.containsKey("giftbox:" + sectionId + "/" + u.getString("userID"))) {
            return 2;
        }
        List<JSONObject> missions = missions(s, sectionId);
        for (JSONObject m : missions) {
            JSONObject record = s.missionRecord(m, u);
            if (record == null || StubServer.medal(record.getInt("rightRate")) != 0) {
                return 0;
            }
        }
        return missions.isEmpty() ? 0 : 1;
    }

    /**
     * A grade's practice sections in its two books (上册, 下册), each with the medals of its missions:
     * one with all missions passed is "Pass", the first one not passed is open ("Ing"), the others wait.
     */
    static JSONObject practiceBooks(StubServer s, JSONObject u, int grade, String era) throws Exception {
        JSONArray books = new JSONArray();
        boolean open = true;
        for (String book : new String[]{"上册", "下册"}) {
            JSONArray items = new JSONArray();
            for (JSONObject section : s.seedArray("practiceSections")) {
                if (section.getInt("grade") != grade || !section.getString("book").equals(book)
                        || !section.optString("gameEra", "Stone").equals(era)) {
                    continue;
                }
                int[] medals = new int[4];
                int passed = 0;
                List<JSONObject> missions = missions(s, section.getString("sectionID"));
                for (JSONObject m : missions) {
                    JSONObject record = s.missionRecord(m, u);
                    medals[record == null ? 3 : StubServer.medal(record.getInt("rightRate"))]++;
                    passed += StubServer.passed(m, record) ? 1 : 0;
                }
                boolean done = passed == missions.size();
                items.put(new JSONObject().put("courseSectionID", section.getString("sectionID"))
                        .put("sectionName", section.getString("sectionName")).put("state", done ? "Pass" : open ? "Ing" : "Lock")
                        .put("golds", medals[0]).put("silvers", medals[1]).put("coppers", medals[2])
                        .put("passSection", passed).put("totalSection", missions.size())
                        .put("giftbox", giftbox(s, section.getString("sectionID"), u)));
                open &= done;
            }
            books.put(new JSONObject().put("sectionName", book).put("courseSectionID", grade + book).put("list", items));
        }
        return new JSONObject().put("grade", GRADE_NAMES[grade - 1]).put("gradeId", grade).put("gameEra", era)
                .put("integral", u.optInt("integral")).put("integralLevel", integralLevel(s, u)).put("list", books);
    }

    /** The box of a mission passed for the first time: a free box of a coin for each question answered right. */
    static JSONObject missionBox(StubServer s, JSONObject u, JSONObject scored) throws Exception {
        String id = s.newId();
        s.results.put("box:" + id, new JSONObject().put("userID", u.getString("userID")).put("coin", scored.getInt("rightCnt")));
        return new JSONObject().put("boxId", id).put("boxType", 1);
    }

    /** The players of a section's PK (its recorded plays) by their rank in it, the user among them. */
    static JSONObject sectionRank(StubServer s, JSONObject u, JSONObject section) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (Iterator<String> ids = section.getJSONObject("plays").keys(); ids.hasNext(); ) {
            JSONObject player = s.users.get(ids.next());
            JSONObject record = s.missionRecord(section, player);
            rows.add(s.pkUser(player, section).put("rightRate", record.getInt("rightRate")).put("timeCost", record.getLong("spentTime")));
        }
        rows.sort((a, b) -> Integer.compare(a.optInt("rank"), b.optInt("rank")));
        return StubServer.ok(new JSONObject().put("myRank", s.pkUser(u, section)).put("rankList", new JSONArray(rows)));
    }

    /**
     * A user's integral of this month: the seed's "monthIntegral" (gained this month before the
     * server started) and all gained since.
     */
    static int monthIntegral(StubServer s, JSONObject u) throws Exception {
        String start = "monthStart:" + u.getString("userID");
        s.results.putIfAbsent(start, new JSONObject().put("integral", u.optInt("integral") - u.optInt("monthIntegral")));
        return u.optInt("integral") - s.results.get(start).getInt("integral");
    }

    /** The students of the user's school by integral (of all time, or of this month), most first. */
    static JSONObject schoolRank(StubServer s, JSONObject u, boolean month) throws Exception {
        List<JSONObject> students = new ArrayList<>();
        for (JSONObject other : s.users.values()) {
            if (other.optString("schoolId").equals(u.optString("schoolId"))) {
                students.add(month ? new JSONObject(other.toString()).put("integral", monthIntegral(s, other)) : other);
            }
        }
        students.sort((a, b) -> Integer.compare(b.optInt("integral"), a.optInt("integral")));
        JSONArray list = new JSONArray();
        JSONObject mine = null;
        for (int i = 0; i < students.size(); i++) {
            JSONObject student = students.get(i);
            JSONObject row = new JSONObject().put("userID", student.getString("userID")).put("userName", student.getString("userName"))
                    .put("headPhoto", student.optString("headPhoto")).put("school", s.schoolName(student.optString("schoolId")))
                    .put("integral", student.optInt("integral")).put("score", student.optInt("integral")).put("rank", String.valueOf(i + 1));
            list.put(row);
            mine = student.getString("userID").equals(u.getString("userID")) ? row : mine;
        }
        return StubServer.ok(new JSONObject().put("myRank", mine).put("rankList", list)
                .put("schoolInfo", new JSONObject().put("name", s.schoolName(u.optString("schoolId")))));
    }

    /** 1 when one of the user's study tasks is done and its prize not yet taken (the arena's task flag), else 0. */
    static int taskStatus(StubServer s, JSONObject u) throws Exception {
        for (JSONObject t : s.seedArray("tasks")) {
            JSONObject state = s.taskState(u, t);
            if (state.getInt("isFinished") == 1 && state.getInt("getReward") == 0) {
                return 1;
            }
        }
        return 0;
    }

    /** The user's integral level: 1, and one more for each step of the integral task ("rankSteps") that the integral reaches. */
    static int integralLevel(StubServer s, JSONObject u) throws Exception {
        int level = 1;
        for (JSONObject t : s.seedArray("tasks")) {
            JSONArray steps = "integral".equals(t.getString("kind")) ? t.getJSONArray("rankSteps") : new JSONArray();
            for (int i = 0; i < steps.length(); i++) {
                level += u.optInt("integral") >= steps.getInt(i) ? 1 : 0;
            }
        }
        return level;
    }

    /** The address of the integral levels' icon, a plain placeholder disc (stubs/server/levels/level.png). */
    static String levelIcon(StubServer s) {
        return s.baseUrl() + "/files/levels/level.png";
    }

    /**
     * Keeps an arena PK's result (among the results as "arenaPk:<id>") as the line the arena tab
     * shows: who beat whom, the cups, and the arena level the win reached; with the user and whether he won. Whether the win moved
     * the user up to another arena level.
     */
    static boolean recordPk(StubServer s, JSONObject u, JSONObject opponent, boolean win, int cups) throws Exception {
        int now = s.arenaPlayer(u).getInt("cups");
        String level = levelName(s, now);
        boolean levelUp = win && !level.equals(levelName(s, now - cups));
        String line = win ? u.getString("userName") + "战胜" + opponent.getString("userName") + "，奖杯+" + cups
                + (levelUp ? "，升入" + level : "")
                : u.getString("userName") + "不敌" + opponent.getString("userName") + "，奖杯-" + cups;
        s.results.put("arenaPk:" + s.newId(), new JSONObject().put("line", line).put("userID", u.getString("userID")).put("win", win));
        return levelUp;
    }

    /** The lines of the arena PKs played, the latest first (five at most). */
    static JSONArray pkDescList(StubServer s) {
        List<String> ids = new ArrayList<>();
        for (String key : s.results.keySet()) {
            if (key.startsWith("arenaPk:")) {
                ids.add(key);
            }
        }
        ids.sort((a, b) -> Integer.compare(Integer.parseInt(b.substring(8)), Integer.parseInt(a.substring(8))));
        JSONArray lines = new JSONArray();
        for (String id : ids.subList(0, Math.min(5, ids.size()))) {
            lines.put(s.results.get(id).optString("line"));
        }
        return lines;
    }

    /** The key of a help asked of the parents: the user's, of the type (1 power, 2 pencils), today. */
    static String helpKey(JSONObject u, String type) throws Exception {
        return "help:" + u.getString("userID") + "/" + type + "@" + LocalDate.now();
    }

    static void register(StubServer s) throws Exception {
        for (JSONObject u : s.users.values()) {
            // Each user's integral at the start of the month, before any gain here.
            monthIntegral(s, u);
        }
        s.route((p, ex) -> {
            // The blockade's grades, each with its Stone era's missions passed.
            JSONObject u = s.user(p);
            JSONArray grades = new JSONArray();
            for (int g = 1; g <= GRADE_NAMES.length; g++) {
                int passed = 0;
                int total = 0;
                for (JSONObject section : s.seedArray("practiceSections")) {
                    for (JSONObject m : section.getInt("grade") == g ? missions(s, section.getString("sectionID")) : new ArrayList<JSONObject>()) {
                        total++;
                        passed += StubServer.passed(m, s.missionRecord(m, u)) ? 1 : 0;
                    }
                }
                grades.put(new JSONObject().put("grade", String.valueOf(g)).put("gradeName", GRADE_NAMES_CN[g - 1])
                        .put("gameEra", "Stone").put("passSectionNum", passed).put("totalSectionNum", total));
            }
            return StubServer.ok(new JSONObject().put("gradeID", u.optInt("grade")).put("integral", u.optInt("integral"))
                    .put("goldenCoins", u.optInt("coin")).put("manualValue", u.optInt("manualValue"))
                    .put("maxManualValue", u.optInt("maxManualValue")).put("list", grades));
        }, "/hurdle/section/get-entry-page", "/hurdle/section/get-new-entry-page");
        s.route((p, ex) -> {
            // An era of a grade: its sections in the two books (at the top level, as OnlineSection
            // reads them). The Bronze era opens once the Stone one is passed.
            JSONObject u = s.user(p);
            int grade = grade(p, u);
            String era = StubServer.first(p, "type").isEmpty() ? "Stone" : StubServer.first(p, "type");
            if (!"Stone".equals(era)) {
                JSONObject stone = practiceBooks(s, u, grade, "Stone");
                if (stone.toString().contains("\"state\":\"Ing\"")) {
                    throw new StubServer.Fail(20018, "完成石器时代即开启");
                }
            }
            return practiceBooks(s, u, grade, era);
        }, "/hurdle/section/get-second-page");
        s.route((p, ex) -> {
            // Opens (opt 1) or leaves (-1) the user's box; an opened one gives its coins.
            JSONObject u = s.user(p);
            String key = "box:" + StubServer.first(p, "box_id");
            JSONObject box = s.results.get(key);
            if (box == null || !box.getString("userID").equals(u.getString("userID"))) {
                throw new StubServer.Fail(20008, "宝箱不存在");
            }
            s.results.remove(key);
            if (!"1".equals(StubServer.first(p, "opt"))) {
                return StubServer.ok(new JSONObject());
            }
            u.put("coin", u.optInt("coin") + box.getInt("coin"));
            return StubServer.ok(new JSONObject().put("prize_type", 2).put("prize_name", "学贝").put("prize_count", box.getInt("coin"))
                    .put("coin", box.getInt("coin")));
        }, "/hurdle/box/open-box");
        s.route((p, ex) -> sectionRank(s, s.user(p), s.pkSection(StubServer.first(p, "sectionID"))), "/pk/pk/section-rank");
        s.route((p, ex) -> schoolRank(s, s.user(p), false), "/user/rank/list-school");
        s.route((p, ex) -> schoolRank(s, s.user(p), true), "/user/rank/month-list-school");
        StubServer.Api national = s.routes.get("/user/rank/list-national");
        s.route((p, ex) -> {
            // The national rank of this month: the all-time one, on each user's integral of this month.
            JSONObject answer = national.call(p, ex);
            List<JSONObject> rows = new ArrayList<>();
            JSONArray list = answer.getJSONObject("data").getJSONArray("rankList");
            for (int i = 0; i < list.length(); i++) {
                int month = monthIntegral(s, s.users.get(list.getJSONObject(i).getString("userID")));
                rows.add(list.getJSONObject(i).put("score", month).put("integral", month));
            }
            rows.sort((a, b) -> Integer.compare(b.optInt("integral"), a.optInt("integral")));
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).put("rank", String.valueOf(i + 1));
            }
            return answer.put("data", answer.getJSONObject("data").put("rankList", new JSONArray(rows)));
        }, "/user/rank/month-list-national");
        s.route((p, ex) -> {
            // The low-power dialog's help (type 1 power, 2 pencils): the user's power and pencils,
            // and whether that help was asked today (1).
            JSONObject u = s.user(p);
            return StubServer.ok(new JSONObject().put("type", StubServer.first(p, "type"))
                    .put("helpStatus", s.results.containsKey(helpKey(u, StubServer.first(p, "type"))) ? 1 : 0)
                    .put("manualValue", u.optInt("manualValue")).put("maxManualValue", u.optInt("maxManualValue"))
                    .put("pencil", s.arenaPlayer(u).getInt("pencil")).put("jumpUrl", ""));
        }, "/arena/section/get-help-info");
        s.route((p, ex) -> {
            // Help asked of the parents (the dialog's 求助): kept for the user, its type and the day.
            JSONObject u = s.user(p);
            s.results.put(helpKey(u, StubServer.first(p, "type")), new JSONObject().put("userID", u.getString("userID")));
            return StubServer.ok(new JSONObject());
        }, "/arena/section/send-help");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            return practiceBooks(s, u, grade(p, u), "Stone").put("taskStatus", taskStatus(s, u));
        }, "/arena/section/section-list");
        StubServer.Api missionList = s.routes.get("/hurdle/section/get-third-page");
        s.route((p, ex) -> {
            // The section's missions, as the era page lists them, with the section's gift box.
            JSONObject u = s.user(p);
            for (JSONObject section : s.seedArray("practiceSections")) {
                if (section.getString("sectionID").equals(StubServer.first(p, "sectionID"))) {
                    return missionList.call(p, ex).put("sectionName", section.getString("sectionName"))
                            .put("giftbox", giftbox(s, section.getString("sectionID"), u));
                }
            }
            throw new StubServer.Fail(20008, "无关卡");
        }, "/arena/section/sub-section-list");
        s.route((p, ex) -> {
            // Each mission with a gold medal: the section's gift box, once.
            JSONObject u = s.user(p);
            String sectionId = StubServer.first(p, "sectionID");
            if (giftbox(s, sectionId, u) != 1) {
                throw new StubServer.Fail(20000, "获得全部金杯即可领取");
            }
            s.results.put("giftbox:" + sectionId + "/" + u.getString("userID"), new JSONObject());
            JSONObject section = null;
            for (JSONObject practice : s.seedArray("practiceSections")) {
                section = practice.getString("sectionID").equals(sectionId) ? practice : section;
            }
            u.put("coin", u.optInt("coin") + section.getInt("giftCoin"));
            u.put("integral", u.optInt("integral") + section.getInt("giftIntegral"));
            return StubServer.ok(new JSONObject().put("coin", section.getInt("giftCoin")).put("integral", section.getInt("giftIntegral")));
        }, "/arena/section/receive-giftbox");
        StubServer.Api otherQuestions = s.routes.get("/arena/section/through-questions");
        s.route((p, ex) -> {
            JSONObject m = s.mission(p);
            return m == null ? otherQuestions.call(p, ex) : StubServer.ok(StubServer.hybridQuestions(m));
        }, "/arena/section/through-questions");
        // A mission's PK as the blockade's: its players by rank (the page's podium, then those to challenge), the match, the result.
        s.route((p, ex) -> sectionRank(s, s.user(p), s.pkSection(StubServer.first(p, "sectionID"))), "/arena/section/pk-select");
        s.route(s.routes.get("/pk/pk/pk"), "/arena/section/pk-questions");
        s.route(s.routes.get("/pk/pk/pk-result"), "/arena/section/pk-submit");
        s.route((p, ex) -> {
            // The user's classmates by cups, most first; one in no class is ranked among all players.
            JSONObject u = s.user(p);
            List<JSONObject> players = new ArrayList<>();
            for (JSONObject c : s.classes.values()) {
                JSONArray students = c.getJSONArray("students");
                if (students.toString().contains("\"" + u.getString("userID") + "\"")) {
                    for (int i = 0; i < students.length(); i++) {
                        players.add(s.users.get(students.getString(i)));
                    }
                }
            }
            boolean inClass = !players.isEmpty();
            if (!inClass) {
                for (Iterator<String> ids = s.seed.getJSONObject("arenaPk").getJSONObject("players").keys(); ids.hasNext(); ) {
                    players.add(s.users.get(ids.next()));
                }
            }
            players.sort((a, b) -> {
                try {
                    return Integer.compare(s.arenaPlayer(b).getInt("cups"), s.arenaPlayer(a).getInt("cups"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            JSONArray list = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < players.size(); i++) {
                JSONObject row = rankRow(s, players.get(i), i + 1);
                list.put(row);
                mine = players.get(i) == u ? row : mine;
            }
            if (mine == null) {
                mine = rankRow(s, u, s.arenaRank(u));
            }
            return StubServer.ok(new JSONObject().put("inClass", inClass ? 1 : 0).put("user", mine).put("list", list));
        }, "/arena/rank/class");
        s.route((p, ex) -> {
            // The arena's levels: the cups each takes and the integral a win there brings.
            s.user(p);
            JSONObject rules = s.seed.getJSONObject("arenaPk");
            JSONArray intro = new JSONArray();
            for (int i = 0; i < rules.getJSONArray("levels").length(); i++) {
                JSONObject level = rules.getJSONArray("levels").getJSONObject(i);
                intro.put(new JSONObject().put("levelName", level.getString("levelName")).put("gradeName", level.getString("gradeName"))
                        .put("cups", level.getString("cups")).put("photo", level.optString("photo"))
                        .put("integral", String.valueOf(rules.getInt("winIntegral"))));
            }
            return StubServer.ok(intro);
        }, "/arena/main/intro");
        s.route((p, ex) -> {
            // Opens the user's gold box: its coins go to the user.
            JSONObject u = s.user(p);
            JSONObject box = s.results.get("box:" + StubServer.first(p, "box-id"));
            if (box == null || !box.getString("userID").equals(u.getString("userID"))) {
                throw new StubServer.Fail(20008, "宝箱不存在");
            }
            s.results.remove("box:" + StubServer.first(p, "box-id"));
            u.put("coin", u.optInt("coin") + box.getInt("coin"));
            return StubServer.ok(new JSONObject().put("addCoin", box.getInt("coin")).put("canHelp", 0).put("jumpUrl", ""));
        }, "/arena/challenge/box-receive");
    }
}
