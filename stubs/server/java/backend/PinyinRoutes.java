/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the pinyin planet (homeworkType
 * 1002, seed "pinyinMatches"): its sign-up, its three planets (challenges) on the router, and a
 * planet's questions played and handed in. A play counts toward its planet when at least the seed's
 * aimRight questions are right; aimTimes such plays light the planet and open the next. Each play
 * costs one of the day's power points (the seed's "power"). The sign-ups and the plays are kept in
 * the running server (seed objects "pinyinSignUps" and "pinyinPlays", "<challengeId>/<user>").
 * Registered after PoetryRoutes: the Chinese match's question list and the Chinese hand-in serve a
 * planet here and hand every other id on.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class PinyinRoutes {

    static void register(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("pinyinMatches"), "homeworkID", s.homework);
        s.seed.put("pinyinSignUps", new JSONObject()).put("pinyinPlays", new JSONObject());
        s.route((p, ex) -> {
            JSONObject m = match(s, s.user(p), p);
            return StubServer.ok(new JSONObject().put("matchId", m.getInt("matchId")).put("matchName", m.getString("matchName"))
                    .put("sectionName", m.getString("sectionName")).put("matchRule", m.optString("ruleUrl"))
                    .put("ruleUrl", m.optString("ruleUrl")).put("mPubTime", m.getLong("pubTime")));
        }, "/chinese/pinyin-match/get-register-info");
        s.route((p, ex) -> {
            // One sign-up a user; signing up again answers 20000, which the app takes to the router.
            JSONObject u = s.user(p);
            JSONObject m = match(s, u, p);
            if (signedUp(s, m, u)) {
                throw new StubServer.Fail(20000, "已报名");
            }
            s.seed.getJSONObject("pinyinSignUps").put(m.getString("matchId") + "/" + u.getString("userID"),
                    p.optString("userName", u.getString("userName")));
            return StubServer.ok(new JSONObject().put("matchId", m.getInt("matchId")));
        }, "/chinese/pinyin-match/register");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = match(s, u, p);
            if (!signedUp(s, m, u)) {
                throw new StubServer.Fail(20001, "请先报名");
            }
            JSONArray challenges = m.getJSONArray("challenges");
            JSONArray rows = new JSONArray();
            int power = power(s, m, u);
            int stars = 0;
            int lit = 0;
            boolean open = true;
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject c = challenges.getJSONObject(i);
                int best = 0;
                for (JSONObject r : plays(s, c, u)) {
                    best = Math.max(best, r.getInt("stars"));
                }
                int times = times(s, m, c, u);
                stars += best;
                rows.put(new JSONObject().put("challengeId", c.getInt("challengeId")).put("challengeName", c.getString("challengeName"))
                        .put("open", open).put("canPullQuestion", power > 0).put("starCnt", best).put("toast", "点亮上一个星球才能解锁哦")
                        .put("hasGetAimTimes", times).put("aimTimes", m.getInt("aimTimes")));
                lit += times >= m.getInt("aimTimes") ? 1 : 0;
                open = times >= m.getInt("aimTimes");
            }
            boolean ended = System.currentTimeMillis() / 1000 > m.getLong("endTime");
            return StubServer.ok(new JSONObject().put("challengeList", rows).put("matchInfo", new JSONObject()
                    .put("matchName", m.getString("matchName")).put("matchId", m.getInt("matchId")).put("classId", m.getInt("classID"))
                    .put("starCnt", stars).put("hasPower", power).put("allPower", m.getInt("power")).put("toast", "体力不足，明天继续挑战吧")
                    .put("isFinish", lit == challenges.length() ? 1 : 0).put("awardState", lit == challenges.length() ? 1 : 0)
                    .put("lightCount", lit).put("activityState", ended ? 1 : 0).put("prizeUrl", m.optString("prizeUrl"))
                    .put("matchRank", m.optString("rankUrl")).put("prizeRank", m.optString("rankUrl"))));
        }, "/chinese/pinyin-match/get-match-info");
        StubServer.Api questions = s.routes.get("/chinese/match/get-question-list");
        s.route((p, ex) -> {
            JSONObject[] mc = challenge(s, p);
            if (mc == null) {
                return questions.call(p, ex);
            }
            return StubServer.ok(StubServer.questions(new JSONObject(mc[1].toString()).put("homeworkID", mc[1].getString("challengeId"))
                    .put("sectionName", mc[1].getString("challengeName")).put("subject", 1).put("questionType", "1005"), "homeworkID"));
        }, "/chinese/match/get-question-list");
        StubServer.Api commit = s.routes.get("/chinese/homework/commit-answer");
        s.route((p, ex) -> {
            JSONObject[] mc = challenge(s, p);
            if (mc == null) {
                return commit.call(p, ex);
            }
            JSONObject u = s.user(p);
            JSONObject m = mc[0];
            JSONObject c = mc[1];
            if (power(s, m, u) <= 0) {
                throw new StubServer.Fail(20002, "体力不足，明天继续挑战吧");
            }
            boolean litBefore = times(s, m, c, u) >= m.getInt("aimTimes");
            JSONObject r = StubServer.score(c, p).put("time", System.currentTimeMillis() / 1000);
            r.put("stars", r.getInt("rightCnt") * 3 / Math.max(1, r.getInt("totalCnt")));
            String key = c.getString("challengeId") + "/" + u.getString("userID");
            JSONObject all = s.seed.getJSONObject("pinyinPlays");
            all.put(key, all.optJSONArray(key) == null ? new JSONArray().put(r) : all.getJSONArray(key).put(r));
            int times = times(s, m, c, u);
            int todayBest = 0;
            for (JSONObject play : plays(s, c, u)) {
                todayBest = today(play) ? Math.max(todayBest, play.getInt("stars")) : todayBest;
            }
            // The planet lit by this play opens the next one.
            int nextPlanet = 0;
            JSONArray challenges = m.getJSONArray("challenges");
            for (int i = 0; i < challenges.length() - 1; i++) {
                if (challenges.getJSONObject(i) == c && !litBefore && times >= m.getInt("aimTimes")) {
                    nextPlanet = challenges.getJSONObject(i + 1).getInt("challengeId");
                }
            }
            return StubServer.ok(new JSONObject().put("rightCnt", r.getInt("rightCnt")).put("totalCnt", r.getInt("totalCnt"))
                    .put("rightRate", r.getInt("rightRate")).put("spendTime", r.getLong("spendTime") * 1000).put("stars", r.getInt("stars"))
                    .put("todayBest", todayBest).put("nowChannelId", c.getInt("challengeId")).put("channelTimes", times)
                    .put("leftHealthPoint", power(s, m, u)).put("nextPlanetSceneId", nextPlanet).put("challengeState", litBefore ? 3 : 0)
                    .put("overTwelveState", r.getInt("rightCnt") >= m.getInt("aimRight") ? 1 : 0));
        }, "/chinese/homework/commit-answer");
    }

    static boolean today(JSONObject play) throws Exception {
        return play.getLong("time") / 86400 == System.currentTimeMillis() / 1000 / 86400;
    }

    static java.util.List<JSONObject> plays(StubServer s, JSONObject c, JSONObject u) throws Exception {
        JSONArray all = s.seed.getJSONObject("pinyinPlays").optJSONArray(c.getString("challengeId") + "/" + u.getString("userID"));
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    /** The user's plays of the planet with at least aimRight right, no more than aimTimes. */
    static int times(StubServer s, JSONObject m, JSONObject c, JSONObject u) throws Exception {
        int times = 0;
        for (JSONObject r : plays(s, c, u)) {
            times += r.getInt("rightCnt") >= m.getInt("aimRight") ? 1 : 0;
        }
        return Math.min(times, m.getInt("aimTimes"));
    }

    /** The day's power left: the seed's power less the user's plays of the match today. */
    static int power(StubServer s, JSONObject m, JSONObject u) throws Exception {
        int power = m.getInt("power");
        for (int i = 0; i < m.getJSONArray("challenges").length(); i++) {
            for (JSONObject r : plays(s, m.getJSONArray("challenges").getJSONObject(i), u)) {
                power -= today(r) ? 1 : 0;
            }
        }
        return power;
    }

    static boolean signedUp(StubServer s, JSONObject m, JSONObject u) throws Exception {
        return PoetryRoutes.signedUp(s, "pinyinSignUps", m, u);
    }

    /** The pinyin match of the request's matchId, in one of the user's classes. */
    static JSONObject match(StubServer s, JSONObject u, JSONObject p) throws Exception {
        return PoetryRoutes.match(s, "pinyinMatches", 20027, u, p);
    }

    /** The planet of the request's homework id and its match, or null when the id is no planet's. */
    static JSONObject[] challenge(StubServer s, JSONObject p) throws Exception {
        String id = StubServer.first(p, "homeworkId", "homeworkID");
        for (JSONObject m : s.seedArray("pinyinMatches")) {
            for (int i = 0; i < m.getJSONArray("challenges").length(); i++) {
                if (m.getJSONArray("challenges").getJSONObject(i).getString("challengeId").equals(id)) {
                    JSONObject u = s.user(p);
                    if (!signedUp(s, m, u)) {
                        throw new StubServer.Fail(20001, "请先报名");
                    }
                    return new JSONObject[]{m, m.getJSONArray("challenges").getJSONObject(i)};
                }
            }
        }
        return null;
    }
}
