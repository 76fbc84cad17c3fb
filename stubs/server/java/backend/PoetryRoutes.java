/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the Chinese poetry match
 * (homeworkType 1001, 1003 its B paper, whose challenge opens a module map, and 1004 its C paper;
 * seed "poetryMatches"):
 * listed as a homework row, signed up from it, its ten challenges on the router (each a small
 * homework of its own, open once the one before is played; the C paper's each on its own days), a challenge's questions handed in and scored (its stars, the next challenge), and the
 * wrong questions of the challenges played. The sign-ups and the challenges' scores are kept in
 * the running server (seed object "poetrySignUps", results "poetry:<challenge>/<user>"); a seed
 * may sign users up (a match's "signedUp") and hand challenges in ("poetryResults").
 * Also the reading ability test (homeworkType 13, questionType 1055, seed "readAbilityExams",
 * handed in as an exam; "readAbilityResults" those handed in before): its report, the reading
 * level and the rate of each reading skill, from the answers handed in. And the Chinese reading of
 * a picture book (seed "readingBooks", "readingBookResults" those handed in before): its answer
 * list puts the questions under the book, an article of type 3 whose content says where the
 * book's zip lies, and the zip is served (a plain page image and a line of the timing file a page);
 * before the hand-in, its overview lists the book as its one article.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class PoetryRoutes {

    static void register(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("poetryMatches"), "homeworkID", s.homework);
        s.seed.put("poetrySignUps", new JSONObject());
        for (JSONObject m : s.seedArray("poetryMatches")) {
            // The users whom the seed has signed up, and the challenges they have played.
            for (int i = 0; m.has("signedUp") && i < m.getJSONArray("signedUp").length(); i++) {
                s.seed.getJSONObject("poetrySignUps").put(m.getString("matchId") + "/" + m.getJSONArray("signedUp").getString(i), "");
            }
        }
        for (int i = 0; s.seed.has("poetryResults") && i < s.seed.getJSONArray("poetryResults").length(); i++) {
            JSONObject r = s.seed.getJSONArray("poetryResults").getJSONObject(i);
            JSONObject u = s.users.get(r.getString("userID"));
            played(s, challenge(s, u, r)[1], u, r);
        }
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
                // the router's row, under the names of the A and B papers, then of the C paper, whose
                // gate's status follows its own days (the C paper's, a day each), else the match's
                int status = status(m, c, r);
                rows.put(new JSONObject().put("challengeNo", i + 1).put("challengeName", c.getString("challengeName"))
                        .put("homeworkId", c.getInt("homeworkID")).put("open", open).put("finish", r == null ? 0 : 1)
                        .put("starCnt", r == null ? -1 : r.getInt("stars")).put("result", r == null ? -1 : r.getInt("rightRate"))
                        .put("toast", "完成上一关才能挑战哦").put("levelName", c.getString("challengeName")).put("unlocked", open)
                        .put("status", status).put("starCount", r == null ? (status == 3 ? 0 : -1) : r.getInt("stars"))
                        .put("score", r == null ? -1 : r.getInt("rightRate")).put("startTime", c.optLong("startTime", m.getLong("pubTime"))).put("endTime", c.optLong("endTime", m.getLong("endTime"))));
                open = r != null;
            }
            return StubServer.ok(new JSONObject().put("matchInfo", new JSONObject().put("matchName", m.getString("sectionName"))
                    .put("matchId", m.getInt("matchId")).put("classId", m.getInt("classID")).put("starCnt", stars)
                    .put("roundCnt", challenges.length()).put("subjectId", 1).put("gradeId", u.optInt("grade")))
                    .put("ruleUrl", m.optString("ruleUrl")).put("prizeUrl", m.optString("prizeUrl")).put("rankUrl", "")
                    .put("showRank", 0).put("challengeList", rows).put("starCount", stars).put("signedUp", signedUp(s, m, u) ? 1 : 0));
        }, "/chinese/poetry-match/get-match-info");
        s.route((p, ex) -> {
            JSONObject c = challenge(s, s.user(p), p)[1];
            return StubServer.ok(StubServer.questions(new JSONObject(c.toString()).put("sectionName", c.getString("challengeName")), "homeworkID"));
        }, "/chinese/match/get-question-list");
        s.route((p, ex) -> {
            // A challenge's module map (the B paper): the poem's modules, its information first,
            // then its practice with the challenge's questions.
            JSONObject c = challenge(s, s.user(p), p)[1];
            JSONObject data = StubServer.questions(new JSONObject(c.toString()).put("sectionName", c.getString("challengeName")), "homeworkID");
            JSONArray ids = new JSONArray();
            for (int i = 0; i < c.getJSONArray("questions").length(); i++) {
                ids.put(c.getJSONArray("questions").getJSONObject(i).getInt("questionID"));
            }
            return StubServer.ok(data.put("poemReadInfo", new JSONObject().put("title", c.getString("challengeName"))
                    .put("author", c.optString("author")).put("models", new JSONArray()
                            .put(new JSONObject().put("id", "1").put("type", 1).put("media_type", 1).put("title", "诗词信息")
                                    .put("text", c.getString("challengeName") + " " + c.optString("author")))
                            .put(new JSONObject().put("id", "6").put("type", 6).put("title", "诗词练习").put("list", ids)))));
        }, "/chinese/poetry-match/get-question-list");
        StubServer.Api commit = s.routes.get("/chinese/homework/commit-answer");
        s.route((p, ex) -> {
            if (s.homework.containsKey(StubServer.first(p, "homeworkID", "homeworkId"))) {
                return commit.call(p, ex);
            }
            // A challenge handed in: its score, its stars, and the next challenge (-1 after the last).
            JSONObject u = s.user(p);
            JSONObject[] mc = challenge(s, u, p);
            JSONArray challenges = mc[0].getJSONArray("challenges");
            JSONObject r = played(s, mc[1], u, p);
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
            JSONObject m = match(s, u, p);
            JSONArray challenges = m.getJSONArray("challenges");
            JSONArray wrong = new JSONArray();
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject c = challenges.getJSONObject(i);
                JSONObject r = s.results.get("poetry:" + c.getString("homeworkID") + "/" + u.getString("userID"));
                for (int k = 0; r != null && k < r.getJSONArray("list").length(); k++) {
                    JSONObject a = r.getJSONArray("list").getJSONObject(k);
                    JSONObject q = c.getJSONArray("questions").getJSONObject(k);
                    if (a.getInt("isRight") == 0) {
                        wrong.put(new JSONObject().put("questionID", q.getString("questionID")).put("questionType", q.getInt("type"))
                                .put("questionCategory", m.getString("questionType")).put("typeCode", m.getString("questionType")).put("subject", 1)
                                .put("content", q.getString("content")).put("options", q.optJSONArray("options"))
                                .put("rightAnswers", StubServer.rightAnswers(q)).put("userAnswer", a.getString("answer"))
                                .put("answerContent", a.getString("answer")).put("isRight", 0));
                    }
                }
            }
            return StubServer.ok(new JSONObject().put("questionList", wrong));
        }, "/chinese/poetry-match/wrong-question-list");
        readAbilityRoutes(s);
        readingBookRoutes(s);
    }

    static void readingBookRoutes(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("readingBooks"), "homeworkID", s.homework);
        for (JSONObject h : s.seedArray("readingBooks")) {
            // The zip is named book<id>_<its MD5>.zip: the app checks what it downloads against it.
            byte[] zip = bookZip(h);
            StringBuilder md5 = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(zip)) {
                md5.append(String.format("%02x", b));
            }
            h.put("bookPath", "/book/book" + h.getString("homeworkID") + "_" + md5 + ".zip");
            s.files.put(h.getString("bookPath"), zip);
        }
        handedIn(s, "readingBookResults");
        StubServer.Api questionList = s.routes.get("/chinese/homework/get-question-list");
        // A book's questions to play are its one article, the book, with its questions under it.
        s.route((p, ex) -> {
            JSONObject answer = questionList.call(p, ex);
            JSONObject h = s.homework.get(StubServer.first(p, "homeworkID", "homeworkId"));
            if (h != null && h.has("book")) {
                JSONObject data = answer.getJSONObject("data");
                data.put("questionList", new JSONArray().put(book(s, h).put("readingType", 3).put("subQuestions", data.getJSONArray("questionList"))));
            }
            return answer;
        }, "/chinese/homework/get-question-list");
        StubServer.Api commit = s.routes.get("/chinese/homework/commit-answer");
        // The book's own entry in a hand-in is the time spent reading it, kept apart from the answers'.
        s.route((p, ex) -> {
            JSONObject h = s.homework.get(StubServer.first(p, "homeworkID", "homeworkId"));
            if (h == null || !h.has("book")) {
                return commit.call(p, ex);
            }
            JSONArray sent = new JSONArray(p.getString("list"));
            JSONArray list = new JSONArray();
            long read = 0;
            for (int i = 0; i < sent.length(); i++) {
                if (StubServer.first(sent.getJSONObject(i), "questionID", "questionId").equals(h.getString("homeworkID") + "0")) {
                    read += sent.getJSONObject(i).optLong("spendTime");
                } else {
                    list.put(sent.getJSONObject(i));
                }
            }
            JSONObject answer = commit.call(p.put("list", list.toString()), ex);
            s.results.get(h.getString("homeworkID") + "/" + s.user(p).getString("userID")).put("readTime", read / 1000);
            return answer;
        }, "/chinese/homework/commit-answer");
        StubServer.Api answers = s.routes.get("/chinese/homework/get-answer-list");
        // Both of the Chinese answer lists, the overview's and the detail's, are the same one.
        s.route((p, ex) -> {
            JSONObject answer = answers.call(p, ex);
            JSONObject h = s.homework.get(StubServer.first(p, "homeworkID", "homeworkId"));
            if (h == null || !h.has("book")) {
                return answer;
            }
            JSONObject data = answer.getJSONObject("data");
            JSONArray questions = data.getJSONArray("list");
            for (int i = 0; i < questions.length(); i++) {
                questions.getJSONObject(i).put("questionCategory", "13").put("subject", 1);
            }
            data.put("list", new JSONArray().put(book(s, h).put("questionCategory", "13").put("typeCode", "13").put("subject", 1)
                    .put("difficulty", h.getJSONObject("book").optString("difficulty"))
                    // its answer time (ms) the sum of the questions' spent times handed in, its
                    // reading time the book's own entry's
                    .put("answerTime", data.optLong("spendTime") * 1000).put("readTime", data.optLong("readTime") * 1000)
                    .put("subQuestions", questions)));
            return answer;
        }, "/chinese/homework/get-answer-list", "/homework/chinese-homework/get-homework-with-answer");
        StubServer.Api rank = s.routes.get("/chinese/homework/get-homework-with-commit-rank");
        // A book's overview before the hand-in lists its one article, the book.
        s.route((p, ex) -> {
            JSONObject answer = rank.call(p, ex);
            JSONObject h = s.homework.get(StubServer.first(p, "homeworkID", "homeworkId"));
            if (h != null && h.has("book")) {
                answer.getJSONObject("data").put("questionList", new JSONArray().put(new JSONObject().put("questionID", h.getString("homeworkID") + "0")
                        .put("articleType", 3).put("articleTitle", h.getJSONObject("book").getString("title"))));
            }
            return answer;
        }, "/chinese/homework/get-homework-with-commit-rank");
    }

    /** The book as an article of type 13: its title and, as its content, its zip's address and size. */
    static JSONObject book(StubServer s, JSONObject h) throws Exception {
        return new JSONObject().put("questionID", h.getString("homeworkID") + "0").put("questionType", 13)
                .put("articleType", 3).put("articleTitle", h.getJSONObject("book").getString("title"))
                .put("content", new JSONObject().put("downloadUrl", s.baseUrl() + h.getString("bookPath"))
                        .put("bookSize", s.files.get(h.getString("bookPath")).length).toString());
    }

    /** The seed's answers handed in under the key, scored as a homework's. */
    static void handedIn(StubServer s, String key) throws Exception {
        for (JSONObject r : s.seedArray(key)) {
            s.results.put(r.getString("homeworkID") + "/" + r.getString("userID"), StubServer.score(s.homework.get(r.getString("homeworkID")), r)
                    .put("userID", r.getString("userID")).put("time", r.getLong("time")));
        }
    }

    /** The book as the app unpacks it: book<id>-<n>.png a page, book<id>.txt a timed line a page, book<id>.mp3. */
    static byte[] bookZip(JSONObject h) throws Exception {
        String name = "book" + h.getString("homeworkID");
        JSONArray pages = h.getJSONObject("book").getJSONArray("pages");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        StringBuilder lines = new StringBuilder();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 0; i < pages.length(); i++) {
                java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(360, 480, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = page.createGraphics();
                g.setColor(new java.awt.Color(0x8fc9f0 + i * 0x201000));
                g.fillRect(0, 0, 360, 480);
                g.dispose();
                zip.putNextEntry(new java.util.zip.ZipEntry(name + "-" + (i + 1) + ".png"));
                javax.imageio.ImageIO.write(page, "png", zip);
                lines.append(String.format("[00:%02d.00]%s%n", i * 3, pages.getString(i)));
            }
            zip.putNextEntry(new java.util.zip.ZipEntry(name + ".txt"));
            zip.write(lines.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry(name + ".mp3"));
        }
        return bytes.toByteArray();
    }

    static void readAbilityRoutes(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("readAbilityExams"), "homeworkID", s.homework);
        handedIn(s, "readAbilityResults");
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

    /** The challenge's answers scored and kept for the user, with the stars they earn. */
    static JSONObject played(StubServer s, JSONObject c, JSONObject u, JSONObject answers) throws Exception {
        JSONObject r = StubServer.score(c, answers);
        int rightRate = r.getInt("rightRate");
        r.put("stars", rightRate == 100 ? 3 : rightRate >= 60 ? 2 : rightRate > 0 ? 1 : 0);
        s.results.put("poetry:" + c.getString("homeworkID") + "/" + u.getString("userID"), r);
        return r;
    }

    static boolean signedUp(StubServer s, JSONObject m, JSONObject u) throws Exception {
        return signedUp(s, "poetrySignUps", m, u);
    }

    /** Whether the user is among the match's sign-ups under the seed's key. */
    static boolean signedUp(StubServer s, String signUps, JSONObject m, JSONObject u) throws Exception {
        return s.seed.getJSONObject(signUps).has(m.getString("matchId") + "/" + u.getString("userID"));
    }

    /** The poetry match of the request's matchId, in one of the user's classes. */
    static JSONObject match(StubServer s, JSONObject u, JSONObject p) throws Exception {
        return match(s, "poetryMatches", 20000, u, p);
    }

    /** The match of the request's matchId among the seed's matches under the key, in one of the user's classes. */
    static JSONObject match(StubServer s, String matches, int missing, JSONObject u, JSONObject p) throws Exception {
        for (JSONObject m : s.seedArray(matches)) {
            if (m.getString("matchId").equals(p.optString("matchId")) && s.inClass(u, s.classes.get(m.getString("classID")))) {
                return m;
            }
        }
        throw new StubServer.Fail(missing, "比赛不存在");
    }

    /**
     * A gate's status on the C paper's router: 0 before its first day, 3 after its last (its stars
     * shown), else 2 once played, 1 while it waits to be played.
     */
    static int status(JSONObject m, JSONObject c, JSONObject r) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        return now < c.optLong("startTime", m.getLong("pubTime")) ? 0 : now > c.optLong("endTime", m.getLong("endTime")) ? 3 : r != null ? 2 : 1;
    }

    /**
     * The challenge of the request's homework id, and its match, which the user must have signed up
     * for; the C paper asks by its match's id, for the challenge of the day that the user has not played.
     */
    static JSONObject[] challenge(StubServer s, JSONObject u, JSONObject p) throws Exception {
        String id = StubServer.first(p, "homeworkId", "homeworkID");
        for (JSONObject m : s.seedArray("poetryMatches")) {
            JSONArray challenges = m.getJSONArray("challenges");
            for (int i = 0; i < challenges.length(); i++) {
                JSONObject played = s.results.get("poetry:" + challenges.getJSONObject(i).getString("homeworkID") + "/" + u.getString("userID"));
                if ((challenges.getJSONObject(i).getString("homeworkID").equals(id)
                        || m.getString("matchId").equals(id) && status(m, challenges.getJSONObject(i), played) == 1) && signedUp(s, m, u)) {
                    return new JSONObject[]{m, challenges.getJSONObject(i)};
                }
            }
        }
        throw new StubServer.Fail(20027, "练习不存在");
    }
}
