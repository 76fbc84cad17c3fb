/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for:
 * - the English match with a sign-up (homeworkType 8, seed "englishSignUpMatches"): its info, the
 *   sign-up under the typed name that makes the student's play (create-match with a userName; a
 *   signed-up student's later create-match needs none), the play's line and its hand-in;
 * - the idiom match (homeworkType 1002, seed "idiomMatches"): the sign-up that makes a play (one of
 *   the day's "times"), the play's questions and hand-in, and its result: a star for each right
 *   answer, a star for each day played, the day's best and the plays left;
 * - the Chinese summer-holiday word maps (seed "chineseMissions" by map type): the levels, open one
 *   after another as the one before is passed, a level's questions and its hand-in, scored, with
 *   the level's coins the first time it is passed.
 * The sign-ups and plays are kept in the running server. Registered last: the English match's
 * create-match, question list and hand-in and the Chinese homework's question list and hand-in
 * serve these here and hand every other id on.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class JoinsRoutes {

    /** Each play by its homework id: "match" (the seeded match or level), "userID", "result" once handed in. */
    static final Map<String, JSONObject> plays = new ConcurrentHashMap<>();
    /** The names signed up, by "matchId/userID". */
    static final Map<String, String> signUps = new ConcurrentHashMap<>();

    static void register(StubServer s) throws Exception {
        plays.clear();
        signUps.clear();
        StubServer.index(s.seed.getJSONArray("englishSignUpMatches"), "homeworkID", s.homework);
        StubServer.index(s.seed.getJSONArray("idiomMatches"), "homeworkID", s.homework);
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = match(s, "englishSignUpMatches", u, p);
            return StubServer.ok(new JSONObject().put("matchId", m.getInt("matchId")).put("sectionName", m.getString("matchName"))
                    .put("matchRule", m.optString("matchRule")).put("mPubTime", m.getLong("pubTime"))
                    .put("userName", signUps.getOrDefault(m.getString("matchId") + "/" + u.getString("userID"), "")));
        }, "/english/match/get-match-info");
        StubServer.Api create = s.routes.get("/english/match/create-match");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = find(s, "englishSignUpMatches", p.optString("matchId").trim());
            if (m == null) {
                return create.call(p, ex);
            }
            String key = m.getString("matchId") + "/" + u.getString("userID");
            if (!p.optString("userName").trim().isEmpty()) {
                signUps.put(key, p.optString("userName").trim());
            } else if (!signUps.containsKey(key)) {
                throw new StubServer.Fail(20001, "请先报名");
            }
            return StubServer.ok(play(s, m, u).put("matchId", m.getInt("matchId")).put("classId", m.getInt("classID"))
                    .put("isReMatch", 0).put("matchCategory", 0));
        }, "/english/match/create-match");
        StubServer.Api enQuestions = s.routes.get("/english/match/get-question-list");
        s.route((p, ex) -> {
            JSONObject play = plays.get(StubServer.first(p, "homeworkId", "homeworkID"));
            if (play == null) {
                return enQuestions.call(p, ex);
            }
            return StubServer.ok(questions(play, 2).put("isMatch", 1).put("timeLimit", play.getJSONObject("match").getInt("timeLimit")));
        }, "/english/match/get-question-list");
        StubServer.Api enCommit = s.routes.get("/english/match/commit-answer");
        s.route((p, ex) -> {
            JSONObject play = mine(s, p);
            return play == null ? enCommit.call(p, ex) : StubServer.ok(handIn(play, p));
        }, "/english/match/commit-answer");

        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = match(s, "idiomMatches", u, p);
            if (today(m, u) >= m.getInt("times")) {
                throw new StubServer.Fail(20095, "您今天的挑战机会已用完，请明天再来");
            }
            if (!p.optString("name").trim().isEmpty()) {
                signUps.put(m.getString("matchId") + "/" + u.getString("userID"), p.optString("name").trim());
            }
            return StubServer.ok(play(s, m, u).put("matchId", m.getInt("matchId")).put("classId", m.getInt("classID"))
                    .put("matchRankUrl", m.optString("rankUrl")));
        }, "/chinese/idiom-match/register");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject play = plays.get(p.optString("homeworkId"));
            if (play == null || play.optJSONObject("result") == null || !play.getString("userID").equals(u.getString("userID"))) {
                throw new StubServer.Fail(20027, "练习未提交");
            }
            JSONObject m = play.getJSONObject("match");
            int best = 0;
            java.util.Set<Long> days = new java.util.HashSet<>();
            for (JSONObject other : plays.values()) {
                JSONObject r = other.optJSONObject("result");
                if (r != null && other.get("match") == m && other.getString("userID").equals(u.getString("userID"))) {
                    days.add(r.getLong("time") / 86400);
                    best = r.getLong("time") / 86400 == System.currentTimeMillis() / 86400000 ? Math.max(best, r.getInt("rightCnt")) : best;
                }
            }
            return StubServer.ok(new JSONObject().put("classId", m.getInt("classID")).put("leftTimes", Math.max(0, m.getInt("times") - today(m, u)))
                    .put("shareUrl", "").put("starsDetail", new JSONObject().put("answerStars", play.getJSONObject("result").getInt("rightCnt"))
                            .put("dailyStars", days.size())).put("bestScore", new JSONObject().put("totalStars", best)));
        }, "/chinese/idiom-match/get-result");

        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject mission = s.seed.getJSONObject("chineseMissions").optJSONObject(p.optString("type"));
            if (mission == null) {
                throw new StubServer.Fail(20008, "无关卡");
            }
            JSONArray levels = mission.getJSONArray("levels");
            JSONArray list = new JSONArray();
            int finished = 0;
            int coins = 0;
            boolean open = true;
            for (int i = 0; i < levels.length(); i++) {
                JSONObject l = levels.getJSONObject(i);
                JSONObject r = s.results.get("chmission:" + l.getString("homeworkID") + "/" + u.getString("userID"));
                boolean passed = r != null;
                finished += passed ? 1 : 0;
                coins += passed ? l.getInt("coin") : 0;
                // status 1: open to play, 2: passed, 0: not open yet
                list.put(new JSONObject().put("level", i + 1).put("homeworkId", l.getString("homeworkID")).put("coin", l.getInt("coin"))
                        .put("missionName", l.getString("sectionName")).put("score", passed ? r.getInt("score") : 0)
                        .put("myScore", passed ? r.getInt("score") : 0).put("status", passed ? 2 : open ? 1 : 0));
                open = passed;
            }
            return StubServer.ok(new JSONObject().put("missionName", mission.getString("missionName")).put("total", levels.length())
                    .put("finish", finished).put("coin", coins).put("levelList", list));
        }, "/homework/chinese-homework/get-mission-list");
        StubServer.Api chQuestions = s.routes.get("/chinese/homework/get-question-list");
        s.route((p, ex) -> {
            JSONObject play = plays.get(StubServer.first(p, "homeworkId", "homeworkID"));
            JSONObject level = level(s, p);
            if (play == null && level == null) {
                return chQuestions.call(p, ex);
            }
            return StubServer.ok(play != null ? questions(play, 1) : StubServer.questions(level, "homeworkID"));
        }, "/chinese/homework/get-question-list");
        StubServer.Api chCommit = s.routes.get("/chinese/homework/commit-answer");
        s.route((p, ex) -> {
            JSONObject play = mine(s, p);
            if (play != null) {
                return StubServer.ok(handIn(play, p));
            }
            JSONObject level = level(s, p);
            if (level == null) {
                return chCommit.call(p, ex);
            }
            JSONObject u = s.user(p);
            String key = "chmission:" + level.getString("homeworkID") + "/" + u.getString("userID");
            JSONObject r = StubServer.score(level, p);
            boolean first = !s.results.containsKey(key) && "1".equals(r.getString("pass"));
            if ("1".equals(r.getString("pass"))) {
                s.results.putIfAbsent(key, r);
            }
            return StubServer.ok(new JSONObject(r.toString()).put("spendTime", r.getLong("spendTime") * 1000)
                    .put("homeworkCoin", first ? level.getInt("coin") : 0));
        }, "/chinese/homework/commit-answer");
    }

    /** The seeded match of the kind that the request names, in one of the user's classes. */
    static JSONObject match(StubServer s, String kind, JSONObject u, JSONObject p) throws Exception {
        JSONObject m = find(s, kind, p.optString("matchId").trim());
        if (m == null || !s.inClass(u, s.classes.get(m.getString("classID")))) {
            throw new StubServer.Fail(20008, "比赛不存在");
        }
        return m;
    }

    static JSONObject find(StubServer s, String kind, String matchId) throws Exception {
        for (JSONObject m : s.seedArray(kind)) {
            if (m.getString("matchId").equals(matchId)) {
                return m;
            }
        }
        return null;
    }

    /** A new play of the match for the user: its homework id. */
    static JSONObject play(StubServer s, JSONObject m, JSONObject u) throws Exception {
        String id = s.newId();
        plays.put(id, new JSONObject().put("id", id).put("match", m).put("userID", u.getString("userID")).put("time", System.currentTimeMillis() / 1000));
        return new JSONObject().put("homeworkId", Long.parseLong(id));
    }

    /** The user's plays of the match today. */
    static int today(JSONObject m, JSONObject u) throws Exception {
        int n = 0;
        for (JSONObject play : plays.values()) {
            n += play.get("match") == m && play.getString("userID").equals(u.getString("userID"))
                    && play.getLong("time") / 86400 == System.currentTimeMillis() / 86400000 ? 1 : 0;
        }
        return n;
    }

    static JSONObject questions(JSONObject play, int subject) throws Exception {
        JSONObject m = play.getJSONObject("match");
        return StubServer.questions(new JSONObject().put("homeworkID", play.optString("id")).put("subject", subject)
                .put("sectionName", m.getString("matchName")).put("questions", m.getJSONArray("questions")), "homeworkID");
    }

    /** The request's play of its user, or null when the id is no play here. */
    static JSONObject mine(StubServer s, JSONObject p) throws Exception {
        JSONObject play = plays.get(StubServer.first(p, "homeworkId", "homeworkID"));
        if (play != null && !play.getString("userID").equals(s.user(p).getString("userID"))) {
            throw new StubServer.Fail(20027, "练习不存在");
        }
        return play;
    }

    static JSONObject handIn(JSONObject play, JSONObject p) throws Exception {
        if (play.has("result")) {
            throw new StubServer.Fail(20094, "练习已提交过");
        }
        JSONObject r = StubServer.score(play.getJSONObject("match"), p).put("time", System.currentTimeMillis() / 1000);
        play.put("result", r);
        return new JSONObject(r.toString()).put("spendTime", r.getLong("spendTime") * 1000);
    }

    /** The word-map level that the request's homework id names, or null. */
    static JSONObject level(StubServer s, JSONObject p) throws Exception {
        String id = StubServer.first(p, "homeworkId", "homeworkID");
        JSONObject missions = s.seed.getJSONObject("chineseMissions");
        for (java.util.Iterator<String> types = missions.keys(); types.hasNext(); ) {
            JSONArray levels = missions.getJSONObject(types.next()).getJSONArray("levels");
            for (int i = 0; i < levels.length(); i++) {
                if (levels.getJSONObject(i).getString("homeworkID").equals(id)) {
                    return levels.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
