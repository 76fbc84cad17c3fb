/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the Chinese poetry match
 * (homeworkType 1001, seed "poetryMatches"): listed as a homework row, signed up from it, its ten
 * challenges on the router (each a small homework of its own, open once the one before is
 * played), a challenge's questions handed in and scored (its stars, the next challenge), and the
 * wrong questions of the challenges played. The sign-ups and the challenges' scores are kept in
 * the running server (seed object "poetrySignUps", results "poetry:<challenge>/<user>").
 * Also the reading ability test (homeworkType 13, questionType 1055, seed "readAbilityExams",
 * handed in as an exam; "readAbilityResults" those handed in before): its report, the reading
 * level and the rate of each reading skill, from the answers handed in.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class PoetryRoutes {

    static void register(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("poetryMatches"), "homeworkID", s.homework);
        s.seed.put("poetrySignUps", new JSONObject());
        StubServer.Api list = s.routes.get("/collection/main/list");
        s.route((p, ex) -> {
            // A poetry match's row says whether the user has signed up (progress 1 once signed up).
            JSONObject answer = list.call(p, ex);
            JSONObject u = s.user(p);
            JSONArray rows = answer.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject m = s.homework.get(row.getString("homeworkID"));
                if (m != null && m.has("challenges") && signedUp(s, m, u)) {
                    row.put("signedUp", 1).put("matchProgressStatus", Math.max(1, m.optInt("matchProgressStatus")));
                }
            }
            return answer;
        }, "/collection/main/list");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = match(s, u, p);
            s.seed.getJSONObject("poetrySignUps").put(m.getString("matchId") + "/" + u.getString("userID"),
                    p.optString("userName", u.getString("userName")));
            return StubServer.ok(new JSONObject().put("matchId", m.getInt("matchId")));
        }, "/chinese/match/create-match-homework", "/collection/poetry-conference/create-match-homework");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = match(s, u, p);
            JSONArray challenges = m.getJSONArray("challenges");
            JSONArray rows = new JSONArray();
            int stars = 0;
            boolean open = true;
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject c = challenges.getJSONObject(i);
                JSONObject r = s.results.get("poetry:" + c.getString("homeworkID") + "/" + u.getString("userID"));
                stars += r == null ? 0 : r.getInt("stars");
                rows.put(new JSONObject().put("challengeNo", i + 1).put("challengeName", c.getString("challengeName"))
                        .put("homeworkId", c.getInt("homeworkID")).put("open", open).put("finish", r == null ? 0 : 1)
                        .put("starCnt", r == null ? -1 : r.getInt("stars")).put("result", r == null ? -1 : r.getInt("rightRate"))
                        .put("toast", "完成上一关才能挑战哦"));
                open = r != null;
            }
            return StubServer.ok(new JSONObject().put("matchInfo", new JSONObject().put("matchName", m.getString("sectionName"))
                    .put("matchId", m.getInt("matchId")).put("classId", m.getInt("classID")).put("starCnt", stars)
                    .put("roundCnt", challenges.length()).put("subjectId", 1).put("gradeId", u.optInt("grade")))
                    .put("ruleUrl", m.optString("ruleUrl")).put("prizeUrl", m.optString("prizeUrl")).put("rankUrl", "")
                    .put("showRank", 0).put("challengeList", rows));
        }, "/chinese/poetry-match/get-match-info");
        s.route((p, ex) -> {
            JSONObject c = challenge(s, s.user(p), p)[1];
            return StubServer.ok(StubServer.questions(new JSONObject(c.toString()).put("sectionName", c.getString("challengeName")), "homeworkID"));
        }, "/chinese/match/get-question-list");
        StubServer.Api commit = s.routes.get("/chinese/homework/commit-answer");
        s.route((p, ex) -> {
            if (s.homework.containsKey(StubServer.first(p, "homeworkID", "homeworkId"))) {
                return commit.call(p, ex);
            }
            // A challenge handed in: its score, its stars, and the next challenge (-1 after the last).
            JSONObject u = s.user(p);
            JSONObject[] mc = challenge(s, u, p);
            JSONArray challenges = mc[0].getJSONArray("challenges");
            JSONObject r = StubServer.score(mc[1], p);
            int rightRate = r.getInt("rightRate");
            r.put("stars", rightRate == 100 ? 3 : rightRate >= 60 ? 2 : rightRate > 0 ? 1 : 0);
            s.results.put("poetry:" + mc[1].getString("homeworkID") + "/" + u.getString("userID"), r);
            int next = -1;
            for (int i = 0; i < challenges.length() - 1; i++) {
                next = challenges.getJSONObject(i) == mc[1] ? challenges.getJSONObject(i + 1).getInt("homeworkID") : next;
            }
            return StubServer.ok(new JSONObject(r.toString()).put("spendTime", r.getLong("spendTime") * 1000)
                    .put("todayBest", r.getInt("stars")).put("nextLevel", next).put("challengeName", mc[1].getString("challengeName"))
                    .put("addIntegral", 0).put("userIntegral", u.optInt("integral")));
        }, "/chinese/homework/commit-answer");
        s.route((p, ex) -> {
            // The questions answered wrong in the challenges the user has played, with the answers given.
            JSONObject u = s.user(p);
            JSONArray challenges = match(s, u, p).getJSONArray("challenges");
            JSONArray wrong = new JSONArray();
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject c = challenges.getJSONObject(i);
                JSONObject r = s.results.get("poetry:" + c.getString("homeworkID") + "/" + u.getString("userID"));
                for (int k = 0; r != null && k < r.getJSONArray("list").length(); k++) {
                    JSONObject a = r.getJSONArray("list").getJSONObject(k);
                    JSONObject q = c.getJSONArray("questions").getJSONObject(k);
                    if (a.getInt("isRight") == 0) {
                        wrong.put(new JSONObject().put("questionID", q.getString("questionID")).put("questionType", q.getInt("type"))
                                .put("content", q.getString("content")).put("options", q.optJSONArray("options"))
                                .put("rightAnswers", StubServer.rightAnswers(q)).put("userAnswer", a.getString("answer"))
                                .put("answerContent", a.getString("answer")).put("isRight", 0));
                    }
                }
            }
            return StubServer.ok(new JSONObject().put("questionList", wrong));
        }, "/chinese/poetry-match/wrong-question-list");
        readAbilityRoutes(s);
    }

    static void readAbilityRoutes(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("readAbilityExams"), "homeworkID", s.homework);
        for (JSONObject r : s.seedArray("readAbilityResults")) {
            s.results.put(r.getString("homeworkID") + "/" + r.getString("userID"), StubServer.score(s.homework.get(r.getString("homeworkID")), r)
                    .put("userID", r.getString("userID")).put("time", r.getLong("time")));
        }
        s.route((p, ex) -> {
            // The level is the test's base and the points of the questions answered right; each
            // skill's rate the share of its questions answered right.
            JSONObject u = s.user(p);
            JSONObject h = null;
            for (JSONObject e : s.seedArray("readAbilityExams")) {
                h = e.getString("examId").equals(StubServer.first(p, "homeworkId", "examId")) && s.inClass(u, s.classes.get(e.getString("classID"))) ? e : h;
            }
            JSONObject r = h == null ? null : s.results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            if (r == null) {
                throw new StubServer.Fail(20000, "测评还未提交");
            }
            int level = h.getInt("baseL") + r.getInt("score");
            JSONObject period = new JSONObject();
            for (int i = 0; i < h.getJSONArray("levels").length(); i++) {
                JSONObject band = h.getJSONArray("levels").getJSONObject(i);
                period = level >= band.getInt("min") && level < band.getInt("max") ? band : period;
            }
            java.util.Map<String, int[]> skills = new java.util.LinkedHashMap<>();
            for (int i = 0; i < h.getJSONArray("questions").length(); i++) {
                JSONObject q = h.getJSONArray("questions").getJSONObject(i);
                int[] rightOfAll = skills.computeIfAbsent(q.getInt("knowId") + "/" + q.getString("knowName"), k -> new int[2]);
                rightOfAll[0] += r.getJSONArray("list").getJSONObject(i).getInt("isRight");
                rightOfAll[1]++;
            }
            JSONArray dimensions = new JSONArray();
            for (java.util.Map.Entry<String, int[]> skill : skills.entrySet()) {
                int rate = skill.getValue()[0] * 100 / skill.getValue()[1];
                dimensions.put(new JSONObject().put("knowId", Integer.parseInt(skill.getKey().split("/")[0]))
                        .put("knowName", skill.getKey().split("/")[1]).put("rate", rate).put("rateName", rate >= 80 ? "优秀" : rate >= 60 ? "良好" : "待提高")
                        .put("summary", "").put("rateColor", rate >= 60 ? "#5fc95f" : "#ff8a65"));
            }
            return StubServer.ok(new JSONObject().put("abilityRadar", new JSONObject().put("studentInfo", new JSONObject()
                    .put("studentId", Integer.parseInt(u.getString("userID"))).put("studentName", u.getString("userName"))
                    .put("scoreL", level).put("periodL", period).put("examId", h.getString("examId")).put("totalCnt", r.getInt("totalCnt")))
                    .put("dimensionDetail", dimensions)));
        }, "/homework/reading-homework/get-read-ability");
    }

    static boolean signedUp(StubServer s, JSONObject m, JSONObject u) throws Exception {
        return s.seed.getJSONObject("poetrySignUps").has(m.getString("matchId") + "/" + u.getString("userID"));
    }

    /** The poetry match of the request's matchId, in one of the user's classes. */
    static JSONObject match(StubServer s, JSONObject u, JSONObject p) throws Exception {
        for (JSONObject m : s.seedArray("poetryMatches")) {
            if (m.getString("matchId").equals(p.optString("matchId")) && s.inClass(u, s.classes.get(m.getString("classID")))) {
                return m;
            }
        }
        throw new StubServer.Fail(20000, "比赛不存在");
    }

    /** The challenge of the request's homework id, and its match, which the user must have signed up for. */
    static JSONObject[] challenge(StubServer s, JSONObject u, JSONObject p) throws Exception {
        String id = StubServer.first(p, "homeworkId", "homeworkID");
        for (JSONObject m : s.seedArray("poetryMatches")) {
            JSONArray challenges = m.getJSONArray("challenges");
            for (int i = 0; i < challenges.length(); i++) {
                if (challenges.getJSONObject(i).getString("homeworkID").equals(id) && signedUp(s, m, u)) {
                    return new JSONObject[]{m, challenges.getJSONObject(i)};
                }
            }
        }
        throw new StubServer.Fail(20027, "练习不存在");
    }
}
