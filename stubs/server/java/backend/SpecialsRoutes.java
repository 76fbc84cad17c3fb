/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the homework list's special
 * rows: the nine match (homeworkType 5: a class's match played in tries, each try a homework of
 * its own), the timed match's commit and the match's overview (homeworkType 3001, /math/match-new/*).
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
        // The timed match hands its answers in and shows its overview as a homework does.
        s.route(s.routes.get("/math/homework/commit"), "/math/match-new/commit");
        s.route(s.routes.get("/math/homework/redo-commit"), "/math/match-new/redo-commit");
        s.route(s.routes.get("/math/homework/get-homework-with-answer"), "/math/match-new/get-homework-with-answer");
        s.route(s.routes.get("/math/homework/wrong-list"), "/math/match-new/wrong-list");
        s.route(s.routes.get("/math/homework/put-homework-no-check"), "/math/match-new/put-homework-no-check");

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
            JSONObject[] t = nineTry(s, p);
            return StubServer.ok(StubServer.questions(new JSONObject(t[1].toString()).put("homeworkID",
                    StubServer.first(p, "homeworkID", "homeworkId")), "homeworkID").put("isMatch", 1));
        }, "/math/match/get-question-list");
        s.route((p, ex) -> {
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

    /** The list row's fields that the seed holds for the homework, and a nine match's progress for the user. */
    static JSONObject listFields(StubServer s, JSONObject h, JSONObject u, JSONObject item) throws Exception {
        for (String key : new String[]{"status", "matchStatus", "matchProgressStatus", "ssmatchType", "matchId", "matchTime",
                "countdownStatus", "closeTime", "isReMatch"}) {
            if (h.has(key)) {
                item.put(key, h.get(key));
            }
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
