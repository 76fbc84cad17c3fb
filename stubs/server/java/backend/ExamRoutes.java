/*
 * Stand-in for the app's backend, part of StubServer: exams (/homework/exam/*). An exam is a
 * homework of its class (homeworkType 3, seed "exams"; paperType 1 a parent test) with an examId, a title, its open window
 * (examTime to examEndTime, epoch seconds) and its time limit (examDuration, seconds). A student's
 * start is kept under "examStart:<homeworkID>/<userID>", the scored hand-in under
 * "<homeworkID>/<userID>" as a homework's. A reading ability test (seed "readAbilityExams") is
 * taken as an exam through the Chinese exam's routes (/homework/chinese-exam/*).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ExamRoutes {

    static void register(StubServer s) throws Exception {
        dictations(s);
        dubbingHomework(s);
        StubServer.Api homeworkList = s.routes.get("/collection/main/list");
        s.route((p, ex) -> {
            // Exams (types 3 and 13) lead a page of the list, whose leading exams the app sets alarms for.
            JSONObject answer = homeworkList.call(p, ex);
            JSONArray list = answer.getJSONObject("data").getJSONArray("list");
            JSONArray exams = new JSONArray();
            JSONArray others = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                int type = list.getJSONObject(i).optInt("homeworkType");
                (type == 3 || type == 13 ? exams : others).put(list.get(i));
            }
            for (int i = 0; i < others.length(); i++) {
                exams.put(others.get(i));
            }
            answer.getJSONObject("data").put("list", exams);
            return answer;
        }, "/collection/main/list");
        StubServer.index(s.seed.getJSONArray("exams"), "homeworkID", s.homework);
        s.route((p, ex) -> new JSONObject().put("examInfo", info(s, p)),
                "/homework/exam/get-detail", "/homework/chinese-exam/get-exam-info", "/homework/exam/get-special-exam-info");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject h = exam(s, u, p);
            long now = System.currentTimeMillis() / 1000;
            int status = status(s, h, u, now);
            if (status == 0) {
                throw new StubServer.Fail(20000, "评测还未开始");
            }
            if (status == 6) {
                throw new StubServer.Fail(20094, "评测已提交过");
            }
            s.results.putIfAbsent(startKey(h, u), new JSONObject().put("startTime", now));
            JSONObject data = StubServer.questions(h, "homeworkID");
            for (int i = 0; i < data.getJSONArray("questionList").length(); i++) {
                // its number, and its blanks (the overview counts a question done when each has an answer)
                JSONArray blanks = new JSONArray();
                for (int b = 1; b <= StubServer.answers(h.getJSONArray("questions").getJSONObject(i)).size(); b++) {
                    blanks.put(String.valueOf(b));
                }
                data.getJSONArray("questionList").getJSONObject(i).put("questionNo", String.valueOf(i + 1)).put("blankList", blanks);
            }
            data.put("examID", h.getString("examId"))
                    .put("examDuration", h.getInt("examDuration")).put("startTime", startTime(s, h, u, now))
                    .put("endTime", h.getLong("examEndTime")).put("serverTime", now);
            return StubServer.ok(data);
        }, "/homework/exam/start", "/homework/chinese-exam/get-question-list");
        s.route((p, ex) -> {
            JSONObject h = exam(s, s.user(p), p);
            return StubServer.ok(new JSONObject().put("examTime", h.getLong("examTime")).put("examDuration", h.getInt("examDuration")));
        }, "/homework/exam/get-exam-time");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject h = exam(s, u, p);
            String key = h.getString("homeworkID") + "/" + u.getString("userID");
            if (s.results.containsKey(key)) {
                throw new StubServer.Fail(20094, "评测已提交过");
            }
            if (!s.results.containsKey(startKey(h, u))) {
                throw new StubServer.Fail(20000, "评测还未开始");
            }
            JSONObject r = StubServer.score(h, p).put("userID", u.getString("userID")).put("time", System.currentTimeMillis() / 1000);
            s.results.put(key, r);
            u.put("integral", u.optInt("integral") + r.getInt("rightCnt"));
            return StubServer.ok(result(h, r).put("addIntegral", r.getInt("rightCnt")).put("userIntegral", u.getInt("integral"))
                    .put("examTip", "答对" + r.getInt("rightCnt") + "题，共" + r.getInt("totalCnt") + "题"));
        }, "/homework/exam/submit", "/homework/chinese-exam/put-exam-answer");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject h = exam(s, u, p);
            JSONObject r = s.results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            if (r == null) {
                throw new StubServer.Fail(20000, "还没有提交评测");
            }
            return StubServer.ok(result(h, r));
        }, "/homework/exam/result");
        s.route((p, ex) -> {
            // The papers of the user's exams open now, for the app to keep ahead of the start.
            JSONObject u = s.user(p);
            long now = System.currentTimeMillis() / 1000;
            JSONArray papers = new JSONArray();
            for (JSONObject h : s.seedArray("exams")) {
                int status = status(s, h, u, now);
                if (s.inClass(u, s.classes.get(h.getString("classID"))) && status != 0 && status != 6) {
                    papers.put(new JSONObject().put("paperId", h.getString("examId"))
                            .put("questionList", StubServer.questions(h, "homeworkID").getJSONArray("questionList")));
                }
            }
            return StubServer.ok(new JSONObject().put("cacheTime", 600).put("paperList", papers));
        }, "/homework/exam/get-exam-paper-list");
    }

    /** The exam (or reading ability test, seed "readAbilityExams") of the request's examId, in a class of the user. */
    static JSONObject exam(StubServer s, JSONObject u, JSONObject p) throws Exception {
        for (String exams : new String[]{"exams", "readAbilityExams"}) {
            for (JSONObject h : s.seedArray(exams)) {
                if (h.getString("examId").equals(StubServer.first(p, "examId", "examID"))
                        && s.inClass(u, s.classes.get(h.getString("classID")))) {
                    return h;
                }
            }
        }
        throw new StubServer.Fail(20027, "评测不存在");
    }

    static String startKey(JSONObject h, JSONObject u) throws Exception {
        return "examStart:" + h.getString("homeworkID") + "/" + u.getString("userID");
    }

    static long startTime(StubServer s, JSONObject h, JSONObject u, long now) throws Exception {
        JSONObject start = s.results.get(startKey(h, u));
        return start == null ? now : start.getLong("startTime");
    }

    /** 0 not open yet, 1 open, 2 started, 6 handed in. */
    static int status(StubServer s, JSONObject h, JSONObject u, long now) throws Exception {
        if (s.results.containsKey(h.getString("homeworkID") + "/" + u.getString("userID"))) {
            return 6;
        }
        if (now < h.getLong("examTime")) {
            return 0;
        }
        return s.results.containsKey(startKey(h, u)) ? 2 : 1;
    }

    static JSONObject info(StubServer s, JSONObject p) throws Exception {
        JSONObject u = s.user(p);
        JSONObject h = exam(s, u, p);
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("examId", h.getString("examId")).put("examTitle", h.getString("examTitle"))
                .put("examTime", h.getLong("examTime")).put("examEndTime", h.getLong("examEndTime"))
                .put("examDuration", h.getInt("examDuration")).put("questionNum", StubServer.questionNum(h))
                .put("examStatus", status(s, h, u, now)).put("grade", h.optString("grade"))
                .put("questionType", h.optString("questionType")).put("currentTime", now)
                .put("startTime", startTime(s, h, u, now));
    }

    /** The list item of a homework, with its exam's fields where it is an exam. */
    static JSONObject listed(StubServer s, JSONObject h, JSONObject u, long now, JSONObject item) throws Exception {
        if (!h.has("examId")) {
            return item;
        }
        // a reading ability test handed in: its reading level, as its report gives it (PoetryRoutes)
        JSONObject r = s.results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
        if (h.has("baseL") && r != null) {
            item.put("scoreL", String.valueOf(h.getInt("baseL") + r.getInt("score")));
        }
        return item.put("examId", h.getString("examId")).put("examTitle", h.getString("examTitle")).put("paperType", h.optInt("paperType"))
                .put("examStatus", status(s, h, u, now)).put("examTime", h.getLong("examTime"))
                .put("examEndTime", h.getLong("examEndTime")).put("examPreLeftTime", Math.max(0, h.getLong("examTime") - now))
                .put("examDuration", h.getInt("examDuration")).put("currentTime", now)
                .put("startTime", startTime(s, h, u, now));
    }

    /** The scored hand-in as the result screens read it; the rating by the right rate. */
    static JSONObject result(JSONObject h, JSONObject r) throws Exception {
        int rightRate = r.getInt("rightRate");
        JSONArray list = new JSONArray(r.getJSONArray("list").toString());
        JSONArray answered = StubServer.answered(h);
        for (int i = 0; i < list.length(); i++) {
            JSONObject q = answered.getJSONObject(i);
            list.getJSONObject(i).put("questionType", q.getInt("type")).put("questionCategory", h.optString("questionType"))
                    .put("typeCode", h.optString("questionType")).put("questionNo", String.valueOf(i + 1))
                    .put("options", q.optJSONArray("options") == null ? new JSONArray() : q.getJSONArray("options"))
                    .put("rightAnswers", StubServer.rightAnswers(q)).put("userAnswer", list.getJSONObject(i).getString("answer"))
                    .put("originAnswers", list.getJSONObject(i).getString("answer")).put("showRightAnswer", true)
                    .put("fullScore", q.optInt("score")).put("gainScore", list.getJSONObject(i).getInt("isRight") * q.optInt("score"));
        }
        return new JSONObject().put("title", h.getString("examTitle")).put("examTitle", h.getString("examTitle"))
                .put("timeLimit", h.getInt("examDuration")).put("questionCount", r.getInt("totalCnt"))
                .put("rightRate", rightRate).put("costTime", r.getLong("spendTime")).put("integral", r.getInt("rightCnt"))
                .put("rightCnt", r.getInt("rightCnt")).put("totalCnt", r.getInt("totalCnt")).put("spendTime", r.getLong("spendTime"))
                .put("rateLevel", rightRate >= 90 ? "优秀" : rightRate >= 70 ? "良好" : "继续努力")
                .put("reportStatus", 1).put("questionList", list);
    }

    /**
     * Dictations (seed "dictations", questionType 48): homework whose words are read out; their
     * questions carry the audio, the speed and the id of this listening, and the written words
     * are handed in as photos, uploaded to this server.
     */
    static void dictations(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("dictations"), "homeworkID", s.homework);
        StubServer.Api questions = s.routes.get("/chinese/homework/get-question-list");
        s.route((p, ex) -> {
            JSONObject answer = questions.call(p, ex);
            JSONObject h = s.homework.getOrDefault(StubServer.first(p, "homeworkID", "homeworkId"), new JSONObject());
            if ("48".equals(h.optString("questionType"))) {
                String resultId = s.newId();
                s.results.put("listen:" + resultId, new JSONObject().put("homeworkID", h.getString("homeworkID"))
                        .put("userID", s.user(p).getString("userID")).put("startTime", System.currentTimeMillis() / 1000));
                JSONObject data = answer.getJSONObject("data").put("audioUrl", audio(s, h.getString("homeworkID"), h.getJSONArray("questions").length()))
                        .put("resultID", resultId).put("playSpeed", h.getInt("playSpeed"));
                for (int i = 0; i < data.getJSONArray("questionList").length(); i++) {
                    JSONObject q = data.getJSONArray("questionList").getJSONObject(i);
                    q.put("audioUrl", audio(s, q.getString("questionID"), 1));
                }
            }
            return answer;
        }, "/chinese/homework/get-question-list");
        s.route((p, ex) -> {
            // The photos of the written words, each uploaded here before, go with the words heard.
            JSONObject u = s.user(p);
            JSONObject h = s.homeworkFor(u, p);
            JSONArray pictures = pictures(s, p);
            long now = System.currentTimeMillis() / 1000;
            long heard = now;
            for (java.util.Map.Entry<String, JSONObject> e : s.results.entrySet()) {
                if (e.getKey().startsWith("listen:") && e.getValue().getString("homeworkID").equals(h.getString("homeworkID"))
                        && e.getValue().getString("userID").equals(u.getString("userID"))) {
                    heard = Math.min(heard, e.getValue().getLong("startTime"));
                }
            }
            String key = h.getString("homeworkID") + "/" + u.getString("userID");
            JSONObject r = s.results.containsKey(key) ? s.results.get(key) : StubServer.score(h, new JSONObject()).put("userID", u.getString("userID"));
            // the photos wait for the teacher's check: no rate yet (below 0, and not the -1 of a dictation not handed in)
            s.results.put(key, r.put("time", now).put("picUrl", pictures.toString()).put("spendTime", now - heard).put("rightRate", -2));
            return StubServer.ok(new JSONObject().put("spendTime", now - heard).put("rightRate", r.getInt("rightRate")));
        }, "/chinese/dictation/submit");
        StubServer.Api answers = s.routes.get("/homework/chinese-homework/get-homework-with-answer");
        s.route((p, ex) -> {
            // A dictation's result: its words, flat, and the photos handed in.
            JSONObject answer = answers.call(p, ex);
            JSONObject h = s.homework.get(StubServer.first(p, "homeworkID", "homeworkId"));
            JSONObject r = s.results.get(h.getString("homeworkID") + "/" + s.user(p).getString("userID"));
            if ("48".equals(h.optString("questionType")) && r != null) {
                JSONObject data = answer.getJSONObject("data");
                data.put("homeworkType", 48).put("questionList", data.getJSONArray("list")).put("picUrl", r.optString("picUrl", "[]"));
            }
            return answer;
        }, "/homework/chinese-homework/get-homework-with-answer");
        // An English dictation on paper (questionType 3006): each word is read out from its own
        // audio; the words heard are handed in with the photos of the written ones.
        StubServer.Api enQuestions = s.routes.get("/english/homework/get-question-list");
        s.route((p, ex) -> {
            JSONObject answer = enQuestions.call(p, ex);
            JSONObject h = s.homework.getOrDefault(StubServer.first(p, "homeworkID", "homeworkId"), new JSONObject());
            if ("3006".equals(h.optString("questionType"))) {
                JSONArray list = answer.getJSONObject("data").getJSONArray("questionList");
                for (int i = 0; i < list.length(); i++) {
                    list.getJSONObject(i).put("audioUrl", audio(s, list.getJSONObject(i).getString("questionID"), 1))
                            .put("rightAnswer", h.getJSONArray("questions").getJSONObject(i).getString("answer"));
                }
            }
            return answer;
        }, "/english/homework/get-question-list");
        s.route((p, ex) -> {
            // The words heard are those read out, not those written: the photos wait for the
            // teacher's check, as a Chinese dictation's (rate -2), and win no points yet.
            JSONArray pictures = pictures(s, p);
            JSONObject u = s.user(p);
            JSONObject h = s.homeworkFor(u, p);
            String key = h.getString("homeworkID") + "/" + u.getString("userID");
            if (s.results.containsKey(key)) {
                throw new StubServer.Fail(20094, "练习已提交过");
            }
            JSONObject r = StubServer.score(h, new JSONObject()).put("userID", u.getString("userID")).put("time", System.currentTimeMillis() / 1000)
                    .put("spendTime", StubServer.score(h, p).getLong("spendTime")).put("picUrl", pictures.toString()).put("rightRate", -2);
            s.results.put(key, r);
            JSONObject answer = new JSONObject(r.toString()).put("addIntegral", 0).put("userIntegral", u.optInt("integral"));
            answer.remove("userID");
            return StubServer.ok(answer);
        }, "/collection/homework/put-english-ocr-homework-answer");
        StubServer.Api enAnswers = s.routes.get("/english/homework/get-answer-list");
        s.route((p, ex) -> {
            // A paper dictation's result: its words, the photos handed in and the points they won.
            JSONObject answer = enAnswers.call(p, ex);
            JSONObject r = s.results.get(s.homeworkFor(s.user(p), p).getString("homeworkID") + "/" + s.user(p).getString("userID"));
            if (r != null) {
                answer.getJSONObject("data").put("picUrl", new JSONArray(r.optString("picUrl", "[]"))).put("addIntegral", r.optInt("addIntegral"));
            }
            return answer;
        }, "/collection/homework/get-homework-with-answer-english-ocr");
    }

    /**
     * An English dubbing homework (questionType 47): its lines dubbed through the voice evaluation
     * and handed in; the other English homework as the common hand-in scores it.
     */
    static void dubbingHomework(StubServer s) throws Exception {
        StubServer.Api enCommit = s.routes.get("/english/homework/commit-answer");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject h = s.homeworkFor(u, p);
            String key = h.getString("homeworkID") + "/" + u.getString("userID");
            if (!"47".equals(h.optString("questionType")) || s.results.containsKey(key)) {
                return enCommit.call(p, ex);
            }
            // A dubbing homework (questionType 47): a line is dubbed when its answer is the address
            // of a recording that the engine scored; it wins the engine's score, and is right from
            // 60. Its rate is the lines' average score, as the homework list shows it (平均分).
            JSONObject r = StubServer.score(h, new JSONObject()).put("userID", u.getString("userID")).put("time", System.currentTimeMillis() / 1000);
            JSONArray answers = new JSONArray(p.optString("list", "[]"));
            int right = 0;
            int score = 0;
            long spendTime = 0;
            for (int i = 0; i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                java.util.regex.Matcher recording = java.util.regex.Pattern.compile("/audio/play/[^/]+/[^/]+/(\\d+)").matcher(a.optString("answer"));
                for (int j = 0; j < r.getJSONArray("list").length(); j++) {
                    JSONObject line = r.getJSONArray("list").getJSONObject(j);
                    if (line.getString("questionID").equals(StubServer.first(a, "questionID", "questionId"))
                            && recording.find() && s.files.containsKey("/eval/audio/" + recording.group(1))) {
                        line.put("answer", a.getString("answer")).put("isRight", a.optInt("score") >= 60 ? 1 : 0).put("gainScore", a.optInt("score"));
                        right += a.optInt("score") >= 60 ? 1 : 0;
                        score += a.optInt("score");
                    }
                }
                spendTime += a.optLong("spendTime");
            }
            int lines = r.getJSONArray("list").length();
            s.results.put(key, r.put("rightCnt", right).put("score", score).put("rightRate", Math.round((float) score / lines))
                    .put("spendTime", spendTime / 1000).put("pass", right == lines ? "1" : "0"));
            u.put("integral", u.optInt("integral") + right);
            JSONObject answer = new JSONObject(r.toString()).put("addIntegral", right).put("userIntegral", u.getInt("integral"));
            answer.remove("userID");
            return StubServer.ok(answer);
        }, "/english/homework/commit-answer");
    }

    /** The photos of the written words ("picUrl"), each uploaded to this server before. */
    static JSONArray pictures(StubServer s, JSONObject p) throws Exception {
        JSONArray pictures = new JSONArray(p.optString("picUrl", "[]"));
        if (pictures.length() == 0) {
            throw new StubServer.Fail(20000, "请拍照上传听写的字词");
        }
        for (int i = 0; i < pictures.length(); i++) {
            if (!s.files.containsKey(new java.net.URI(pictures.getString(i)).getPath())) {
                throw new StubServer.Fail(20000, "照片没有上传成功");
            }
        }
        return pictures;
    }

    /** The reading of a dictation's words: a WAV the server keeps, a second of quiet a word. */
    static String audio(StubServer s, String id, int words) throws Exception {
        String path = "/files/dictation/" + id + ".wav";
        int samples = 8000 * words;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        s.files.put(path, wav.array());
        return s.baseUrl() + path;
    }
}
