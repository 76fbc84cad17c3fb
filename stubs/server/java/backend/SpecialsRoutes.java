/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the homework list's special
 * rows: the nine match (homeworkType 5: a class's match played in tries, each try a homework of
 * its own), the timed match's commit and the match's overview (homeworkType 3001, /math/match-new/*),
 * the sudoku match's arenas and grids (seed "sudokuMatches"), the class match's countdown (seed
 * "classMatches": the time each user started it), the summer holiday (seed "holiday"), the English
 * reading homework's articles and their scores (seed "readingHomework", "readingResults").
 * Matches come from the seed ("nineMatches", listed as homework rows); the tries are kept in the
 * seed object of the running server ("nineMatchTries": each try's homework id to its match, user
 * and score).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class SpecialsRoutes {

    static void register(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("nineMatches"), "homeworkID", s.homework);
        s.seed.put("nineMatchTries", new JSONObject());
        StubServer.index(s.seed.getJSONArray("sudokuMatches"), "homeworkID", s.homework);
        StubServer.index(s.seed.getJSONArray("classMatches"), "homeworkID", s.homework);
        s.route((p, ex) -> {
            // A class match is under way (2) until the user hands it in (1).
            JSONObject u = s.user(p);
            JSONObject h = s.homeworkFor(u, p);
            return new JSONObject().put("matchStatus", s.results.containsKey(h.getString("homeworkID") + "/" + u.getString("userID")) ? 1 : 2);
        }, "/math/homework/get-match-status");
        // The timed match hands its answers in and shows its overview as a homework does.
        s.route(s.routes.get("/math/homework/commit"), "/math/match-new/commit");
        s.route(s.routes.get("/math/homework/redo-commit"), "/math/match-new/redo-commit");
        s.route(s.routes.get("/math/homework/get-homework-with-answer"), "/math/match-new/get-homework-with-answer");
        s.route(s.routes.get("/math/homework/wrong-list"), "/math/match-new/wrong-list");
        s.route(s.routes.get("/math/homework/put-homework-no-check"), "/math/match-new/put-homework-no-check");

        // A sudoku match (questionType 2003): its arenas, the practice arena's questions, the match's.
        s.route((p, ex) -> {
            JSONObject h = s.homeworkFor(s.user(p), p);
            return StubServer.ok(new JSONObject().put("matchName", h.optString("matchName")).put("rulesUrl", "")
                    .put("arenaList", h.optJSONArray("arenas") == null ? new JSONArray() : h.getJSONArray("arenas")));
        }, "/math/match-new/get-arena-info");
        s.route((p, ex) -> {
            JSONObject h = s.homeworkFor(s.user(p), p);
            return StubServer.ok(withSudoku(StubServer.questions(new JSONObject(h.toString()).put("questions", h.getJSONArray("practice")),
                    "homeworkID"), h.getJSONArray("practice")));
        }, "/math/match-new/get-question-practice");
        StubServer.Api questionList = s.routes.get("/math/match-new/get-question-list");
        s.route((p, ex) -> {
            JSONObject answer = questionList.call(p, ex);
            withSudoku(answer.getJSONObject("data"), s.homeworkFor(s.user(p), p).getJSONArray("questions"));
            return answer;
        }, "/math/match-new/get-question-list");

        summerHolidayRoutes(s);
        readingRoutes(s);
        s.route((p, ex) -> {
            // A new try at the match while the day's tries last: a homework id of its own.
            JSONObject u = s.user(p);
            JSONObject m = nineMatch(s, u, p);
            if (restTimes(s, m, u) == 0) {
                throw new StubServer.Fail(20000, "今天比赛次数已用完，请明天再继续吧~");
            }
            String id = s.newId();
            s.seed.getJSONObject("nineMatchTries").put(id, new JSONObject().put("matchId", m.getString("matchId"))
                    .put("userID", u.getString("userID")).put("userName", p.optString("userName", u.getString("userName"))));
            return StubServer.ok(new JSONObject().put("homeworkId", Integer.parseInt(id)).put("matchId", m.getInt("matchId"))
                    .put("classId", m.getInt("classID")));
        }, "/math/match/create-homework", "/math/match/get-homework-id");
        s.route((p, ex) -> {
            if (!s.seed.getJSONObject("nineMatchTries").has(StubServer.first(p, "homeworkID", "homeworkId"))) {
                // A class match (homeworkType 2): handed out, its countdown starts for the user.
                JSONObject u = s.user(p);
                JSONObject h = s.homeworkFor(u, p);
                if (!h.getJSONObject("countdownStart").has(u.getString("userID"))) {
                    h.getJSONObject("countdownStart").put(u.getString("userID"), System.currentTimeMillis() / 1000);
                }
                return StubServer.ok(StubServer.questions(h, "homeworkID").put("isMatch", 1).put("matchDuration", h.getInt("matchTime")));
            }
            JSONObject[] t = nineTry(s, p);
            return StubServer.ok(StubServer.questions(new JSONObject(t[1].toString()).put("homeworkID",
                    StubServer.first(p, "homeworkID", "homeworkId")), "homeworkID").put("isMatch", 1));
        }, "/math/match/get-question-list");
        s.route((p, ex) -> {
            if (!s.seed.getJSONObject("nineMatchTries").has(StubServer.first(p, "homeworkID", "homeworkId"))) {
                return s.commit(p, false);
            }
            JSONObject[] t = nineTry(s, p);
            if (t[0].has("score")) {
                throw new StubServer.Fail(20094, "练习已提交过");
            }
            JSONObject r = StubServer.score(t[1], p);
            t[0].put("score", r.put("time", System.currentTimeMillis() / 1000));
            JSONObject answer = new JSONObject(r.toString()).put("addIntegral", 0)
                    .put("userIntegral", s.user(p).optInt("integral"));
            return StubServer.ok(answer);
        }, "/math/match/commit");
        s.route((p, ex) -> {
            // The user's tries at the match: how many, the latest and the best (right rate, then time).
            JSONObject u = s.user(p);
            JSONObject m = nineMatch(s, u, p);
            JSONObject latest = null;
            JSONObject best = null;
            int tries = 0;
            for (JSONObject r : scores(s, m, u)) {
                tries++;
                latest = latest == null || r.getLong("time") >= latest.getLong("time") ? r : latest;
                best = best == null || r.getInt("rightRate") > best.getInt("rightRate") || r.getInt("rightRate") == best.getInt("rightRate")
                        && r.getLong("spendTime") < best.getLong("spendTime") ? r : best;
            }
            JSONObject data = new JSONObject().put("tryTimes", tries).put("matchId", m.getInt("matchId"))
                    .put("ssmatchType", m.optInt("ssmatchType")).put("isReMatch", 0).put("restTimes", restTimes(s, m, u))
                    .put("isShowRank", 0).put("rankListUrl", "");
            if (latest != null) {
                data.put("latestScore", new JSONObject().put("rightRate", latest.getInt("rightRate"))
                        .put("spendTime", latest.getLong("spendTime") * 1000));
                data.put("bestScore", new JSONObject().put("rightRate", best.getInt("rightRate"))
                        .put("spendTime", best.getLong("spendTime") * 1000));
            }
            return StubServer.ok(data);
        }, "/math/match/get-match-result", "/math/match/student-statistics");
        s.route((p, ex) -> {
            JSONObject m = nineMatch(s, s.user(p), p);
            return StubServer.ok(new JSONObject().put("matchId", m.getInt("matchId")).put("mPubTime", m.getLong("pubTime"))
                    .put("matchRule", m.optString("matchRule")).put("sectionName", m.getString("matchName"))
                    .put("ssmatchType", m.optInt("ssmatchType")));
        }, "/math/match/get-ssmatch-info");
    }

    /**
     * The summer holiday (homeworkType 10, seed "holiday"): its entry map, the maps of its games
     * (levels open one after another as the one before is passed), a level's questions, handed in
     * and scored (a level passed earns its coins), and its result.
     */
    static void summerHolidayRoutes(StubServer s) throws Exception {
        JSONObject holiday = s.seed.getJSONObject("holiday");
        StubServer.index(new JSONArray().put(holiday.getJSONObject("row")), "homeworkID", s.homework);
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            return StubServer.ok(HolidayRoutes.detail(s, u, new JSONObject().put("weekCoin", holidayCoins(s, u)).put("grade", u.optInt("grade"))
                    .put("ruleUrl", "").put("rankUrl", "").put("rankStatus", 0).put("taskStatus", 0)
                    .put("checkList", new JSONArray()).put("inClass", new JSONArray()).put("recommendGrades", new JSONArray())));
        }, "/homework/holiday/holiday-detail");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONArray levels = holiday.getJSONObject("games").getJSONArray(p.optString("type"));
            JSONArray list = new JSONArray();
            int finished = 0;
            boolean open = true;
            for (int i = 0; i < levels.length(); i++) {
                JSONObject l = levels.getJSONObject(i);
                boolean passed = passedLevel(s, l, u);
                finished += passed ? 1 : 0;
                list.put(new JSONObject().put("level", i + 1).put("coin", l.getInt("coin")).put("homeworkId", l.getString("homeworkID"))
                        .put("homeworkMode", 1).put("status", passed ? 2 : open ? 1 : 0));
                open = passed;
            }
            return StubServer.ok(new JSONObject().put("type", p.optInt("type")).put("total", levels.length())
                    .put("finish", finished).put("coin", holidayCoins(s, u)).put("levelList", list));
        }, "/math/holiday/show-extracurricular-list");
        s.route((p, ex) -> {
            s.user(p);
            JSONObject l = holidayLevel(s, p);
            return StubServer.ok(HolidayRoutes.withNumbers(withSudoku(StubServer.questions(l, "homeworkID"), l.getJSONArray("questions")),
                    l.getJSONArray("questions")).put("isHoliday", 1));
        }, "/math/holiday/show-extracurricular-question-list");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject l = holidayLevel(s, p);
            boolean before = passedLevel(s, l, u);
            JSONObject r = StubServer.score(l, HolidayRoutes.judged(l, p)).put("time", System.currentTimeMillis() / 1000);
            s.results.put("holiday:" + l.getString("homeworkID") + "/" + u.getString("userID"), r);
            int coin = !before && passedLevel(s, l, u) ? l.getInt("coin") : 0;
            r.put("coin", coin);
            return StubServer.ok(new JSONObject(r.toString()).put("addIntegral", 0).put("homeworkCoin", coin)
                    .put("userIntegral", u.optInt("integral")));
        }, "/math/holiday/commit-extracurricular");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject r = s.results.get("holiday:" + holidayLevel(s, p).getString("homeworkID") + "/" + u.getString("userID"));
            if (r == null) {
                throw new StubServer.Fail(20000, "练习未提交");
            }
            return StubServer.ok(new JSONObject().put("rightRate", r.getInt("rightRate")).put("spendTime", r.getLong("spendTime") * 1000)
                    .put("coin", r.getInt("coin")).put("homeworkCoin", r.getInt("coin")).put("coinInfo", new JSONArray()));
        }, "/homework/holiday/get-result");
    }

    /**
     * English reading homework (questionType 38, seed "readingHomework"): each question is an
     * article read aloud, whose answer handed in is the score its reading got. Its answer list
     * holds the articles by their course section, each with its score; the whole scores their mean.
     */
    static void readingRoutes(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("readingHomework"), "homeworkID", s.homework);
        for (JSONObject r : s.seedArray("readingResults")) {
            s.results.put(r.getString("homeworkID") + "/" + r.getString("userID"), StubServer.score(s.homework.get(r.getString("homeworkID")), r)
                    .put("userID", r.getString("userID")).put("time", r.getLong("time")));
        }
        StubServer.Api english = s.routes.get("/english/homework/get-answer-list");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject h = s.homeworkFor(u, p);
            if (!"38".equals(h.optString("questionType"))) {
                return english.call(p, ex);
            }
            JSONObject r = s.results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            JSONArray questions = h.getJSONArray("questions");
            java.util.Map<String, JSONObject> sections = new java.util.LinkedHashMap<>();
            int total = 0;
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                int score = r == null ? 0 : r.getJSONArray("list").getJSONObject(i).optInt("answer");
                total += score;
                if (!sections.containsKey(q.getString("sectionId"))) {
                    sections.put(q.getString("sectionId"), new JSONObject().put("thirdLevelCourseSectionId", q.getInt("sectionId"))
                            .put("thirdLevelCourseSectionName", q.getString("sectionName")).put("list", new JSONArray()));
                }
                sections.get(q.getString("sectionId")).getJSONArray("list").put(new JSONObject().put("questionPackId", q.getString("packId"))
                        .put("questionPackName", q.getString("packName")).put("title", q.getString("title")).put("score", score)
                        .put("roles", q.getJSONArray("roles")));
            }
            return StubServer.ok(new JSONObject().put("homeworkID", h.getString("homeworkID")).put("sectionName", h.getString("sectionName"))
                    .put("submitted", r == null ? 0 : 1).put("articleNum", questions.length()).put("questionNum", questions.length())
                    .put("rightRate", questions.length() == 0 ? 0 : total / questions.length()).put("spendTime", r == null ? 0 : r.getLong("spendTime"))
                    .put("endTime", h.optLong("endTime")).put("onTime", r == null || r.getLong("time") <= h.optLong("endTime") ? 1 : 0)
                    .put("list", new JSONArray(sections.values())));
        }, "/english/homework/get-answer-list");
    }

    static JSONObject holidayLevel(StubServer s, JSONObject p) throws Exception {
        String id = StubServer.first(p, "homeworkId", "homeworkID");
        JSONObject games = s.seed.getJSONObject("holiday").getJSONObject("games");
        for (java.util.Iterator<String> types = games.keys(); types.hasNext(); ) {
            JSONArray levels = games.getJSONArray(types.next());
            for (int i = 0; i < levels.length(); i++) {
                if (levels.getJSONObject(i).getString("homeworkID").equals(id)) {
                    return levels.getJSONObject(i);
                }
            }
        }
        throw new StubServer.Fail(20027, "练习不存在");
    }

    static boolean passedLevel(StubServer s, JSONObject level, JSONObject u) {
        JSONObject r = s.results.get("holiday:" + level.optString("homeworkID") + "/" + u.optString("userID"));
        return r != null && "1".equals(r.optString("pass"));
    }

    /** The coins of the levels the user has passed. */
    static int holidayCoins(StubServer s, JSONObject u) throws Exception {
        int coins = 0;
        JSONObject games = s.seed.getJSONObject("holiday").getJSONObject("games");
        for (java.util.Iterator<String> types = games.keys(); types.hasNext(); ) {
            JSONArray levels = games.getJSONArray(types.next());
            for (int i = 0; i < levels.length(); i++) {
                coins += passedLevel(s, levels.getJSONObject(i), u) ? levels.getJSONObject(i).getInt("coin") : 0;
            }
        }
        return coins;
    }

    /**
     * A sudoku question (questionType 31) handed out with its grid (sudokuData: digits row by row,
     * 0 an empty cell) and the right digit of each empty cell under the cell's place, from 1.
     */
    static JSONObject withSudoku(JSONObject data, JSONArray seeded) throws Exception {
        JSONArray list = data.getJSONArray("questionList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject q = seeded.getJSONObject(i);
            if (q.has("sudokuData")) {
                JSONArray right = new JSONArray();
                String grid = q.getString("sudokuData");
                java.util.List<String> digits = StubServer.answers(q);
                for (int cell = 0, k = 0; cell < grid.length(); cell++) {
                    if (grid.charAt(cell) == '0') {
                        right.put(new JSONObject().put("blankId", cell + 1).put("answer", digits.get(k)).put("content", digits.get(k++)));
                    }
                }
                list.getJSONObject(i).put("questionType", q.getInt("questionType")).put("sudokuData", grid).put("rightAnswers", right);
            }
        }
        return data;
    }

    /** The list row's fields that the seed holds for the homework, and a nine match's progress for the user. */
    static JSONObject listFields(StubServer s, JSONObject h, JSONObject u, JSONObject item) throws Exception {
        for (String key : new String[]{"status", "matchStatus", "matchProgressStatus", "ssmatchType", "matchId", "matchTime",
                "countdownStatus", "closeTime", "isReMatch", "startTime"}) {
            if (h.has(key)) {
                item.put(key, h.get(key));
            }
        }
        if (h.has("countdownStart")) {
            // A class match's countdown runs from the user's start for its matchTime seconds.
            long start = h.getJSONObject("countdownStart").optLong(u.getString("userID"));
            item.put("countdownStatus", start > 0 ? 1 : 0).put("closeTime", start > 0 ? start + h.getInt("matchTime") : 0);
        }
        if (h.has("matchId") && h.optInt("homeworkType") == 5) {
            item.put("restTimes", restTimes(s, h, u)).put("matchProgressStatus", scores(s, h, u).isEmpty()
                    ? h.optInt("matchProgressStatus") : 1);
        }
        return item;
    }

    static JSONObject nineMatch(StubServer s, JSONObject u, JSONObject p) throws Exception {
        for (JSONObject m : s.seedArray("nineMatches")) {
            if (m.getString("matchId").equals(p.optString("matchId")) && s.inClass(u, s.classes.get(m.getString("classID")))) {
                return s.homework.get(m.getString("homeworkID"));
            }
        }
        throw new StubServer.Fail(20000, "比赛不存在");
    }

    /** The try of the request's homework id, and its match; the try must be the user's. */
    static JSONObject[] nineTry(StubServer s, JSONObject p) throws Exception {
        JSONObject u = s.user(p);
        JSONObject t = s.seed.getJSONObject("nineMatchTries").optJSONObject(StubServer.first(p, "homeworkID", "homeworkId"));
        if (t == null || !t.getString("userID").equals(u.getString("userID"))) {
            throw new StubServer.Fail(20027, "练习不存在");
        }
        return new JSONObject[]{t, nineMatch(s, u, new JSONObject().put("matchId", t.getString("matchId")))};
    }

    /** The scores of the user's tries handed in at the match. */
    static java.util.List<JSONObject> scores(StubServer s, JSONObject m, JSONObject u) throws Exception {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONObject tries = s.seed.getJSONObject("nineMatchTries");
        for (java.util.Iterator<String> ids = tries.keys(); ids.hasNext(); ) {
            JSONObject t = tries.getJSONObject(ids.next());
            if (t.getString("matchId").equals(m.getString("matchId")) && t.getString("userID").equals(u.getString("userID")) && t.has("score")) {
                list.add(t.getJSONObject("score"));
            }
        }
        return list;
    }

    /** The tries left to the user today: the match's tries a day, less those handed in today. */
    static int restTimes(StubServer s, JSONObject m, JSONObject u) throws Exception {
        int today = 0;
        for (JSONObject r : scores(s, m, u)) {
            today += r.getLong("time") / 86400 == System.currentTimeMillis() / 1000 / 86400 ? 1 : 0;
        }
        return Math.max(0, m.getInt("triesPerDay") - today);
    }
}
