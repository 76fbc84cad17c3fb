/*
 * Part of the stand-in backend (see StubServer): the teachers' urges to hand homework in, the
 * wrong-question book's cleanup of the wrong questions of all homework handed in, and the seed's
 * classmates' results of the paper homework (checkResults).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ChecksRoutes {

    static void register(StubServer s) throws Exception {
        JSONArray handedIn = s.seed.getJSONArray("checkResults");
        for (int i = 0; i < handedIn.length(); i++) {
            JSONObject r = handedIn.getJSONObject(i);
            s.results.put(r.getString("homeworkID") + "/" + r.getString("userID"), new JSONObject(r.toString()));
        }
        urgeRoutes(s);
        cleanupRoutes(s);
        knowledgeRoutes(s);
        videoRoutes(s);
    }

    // ---- video explanations: the seed's homework with a video practice, the video file served ----

    static void videoRoutes(StubServer s) throws Exception {
        StubServer.index(s.seed.getJSONArray("videoHomework"), "homeworkID", s.homework);
        JSONArray handedIn = s.seed.getJSONArray("videoResults");
        for (int i = 0; i < handedIn.length(); i++) {
            JSONObject r = handedIn.getJSONObject(i);
            s.results.put(r.getString("homeworkID") + "/" + r.getString("userID"), StubServer.score(s.homework.get(r.getString("homeworkID")), r)
                    .put("userID", r.getString("userID")).put("time", r.getLong("time")));
        }
        s.files.put("/video/explain.mp4", java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/video/explain.mp4")));
        for (String path : new String[]{"/math/homework/get-question-list", "/chinese/homework/get-question-list"}) {
            // A question's video, a file on this server, at its full address; a video question
            // (contentJson) its video's fields (its questions, as StubServer.questions, beneath it).
            StubServer.Api questions = s.routes.get(path);
            s.route((p, ex) -> {
                JSONObject answer = questions.call(p, ex);
                JSONObject h = s.homework.get(StubServer.first(p, "homeworkID", "homeworkId"));
                JSONArray list = answer.getJSONObject("data").getJSONArray("questionList");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject q = h == null || list.length() != h.getJSONArray("questions").length() ? new JSONObject() : h.getJSONArray("questions").getJSONObject(i);
                    if (q.has("contentJson")) {
                        JSONObject video = q.getJSONObject("contentJson");
                        JSONArray subs = q.getJSONArray("subQuestions");
                        list.getJSONObject(i).put("objectType", 66).put("title", video.getString("title")).put("videoName", video.getString("title"))
                                .put("videoSummary", video.optString("summary")).put("videoUrl", video.getString("VideoUrl")).put("videoQuestionCount", subs.length());
                    }
                    if (list.getJSONObject(i).optString("videoUrl").startsWith("/")) {
                        list.getJSONObject(i).put("videoUrl", s.baseUrl() + list.getJSONObject(i).getString("videoUrl"));
                    }
                }
                return answer;
            }, path);
        }
        for (String path : new String[]{"/homework/chinese-homework/get-homework-with-answer"}) {
            // A video question's result: its video (at its full address) and title over its questions, each with the answer given.
            StubServer.Api result = s.routes.get(path);
            s.route((p, ex) -> {
                JSONObject answer = result.call(p, ex);
                JSONObject h = s.homework.get(StubServer.first(p, "homeworkID", "homeworkId"));
                JSONArray list = answer.getJSONObject("data").getJSONArray("list");
                JSONArray grouped = new JSONArray();
                int k = 0;
                for (int i = 0; i < h.getJSONArray("questions").length() && k < list.length(); i++) {
                    JSONObject q = h.getJSONArray("questions").getJSONObject(i);
                    if (!q.has("contentJson")) {
                        grouped.put(list.get(k++));
                        continue;
                    }
                    JSONObject video = new JSONObject(q.getJSONObject("contentJson").toString());
                    video.put("VideoUrl", s.baseUrl() + video.getString("VideoUrl"));
                    JSONArray subs = new JSONArray();
                    for (int j = 0; j < q.getJSONArray("subQuestions").length(); j++) {
                        subs.put(list.getJSONObject(k++).put("groupId", q.getString("questionID")));
                    }
                    // The result's overview reads the video from contentJson, its questions' header from content.
                    grouped.put(new JSONObject().put("questionID", q.getString("questionID")).put("questionType", q.getInt("type"))
                            .put("typeCode", h.optString("questionType")).put("questionCategory", h.optString("questionType"))
                            .put("contentJson", video.toString()).put("content", video.toString()).put("subQuestions", subs));
                }
                for (; k < list.length(); k++) {
                    grouped.put(list.get(k));
                }
                answer.getJSONObject("data").put("list", grouped);
                return answer;
            }, path);
        }
    }

    // ---- knowledge analysis: each homework handed in is a knowledge point (section), its rate the result's ----

    /** The grades as the analysis names them, from the first. */
    static final List<String> GRADES = List.of("FirstGrade", "SecondGrade", "ThirdGrade", "FourthGrade", "FifthGrade", "SixthGrade");

    /** The grade asked for, or the user's own: its name. */
    static String grade(JSONObject u, JSONObject p) {
        String grade = StubServer.first(p, "grade");
        return grade.isEmpty() ? GRADES.get(Math.max(1, Math.min(6, u.optInt("grade", 1))) - 1) : grade;
    }

    /** The user's sections of the grade, by subject: each homework handed in, with its result. */
    static Map<Integer, List<JSONObject[]>> sections(StubServer s, JSONObject u, String grade) throws Exception {
        int g = GRADES.indexOf(grade) + 1;
        Map<Integer, List<JSONObject[]>> bySubject = new java.util.TreeMap<>();
        for (JSONObject h : s.homework.values()) {
            JSONObject r = s.results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            // (one handed in and not checked yet, its rate below 0, has none)
            if (r != null && r.getInt("rightRate") >= 0 && s.classes.get(h.getString("classID")).optInt("grade", u.optInt("grade")) == g) {
                bySubject.computeIfAbsent(h.optInt("subject"), k -> new ArrayList<>()).add(new JSONObject[]{h, r});
            }
        }
        return bySubject;
    }

    static JSONObject section(JSONObject[] hr) throws Exception {
        return new JSONObject().put("courseSectionID", hr[0].getString("homeworkID")).put("sectionName", hr[0].getString("sectionName"))
                .put("rightRate", hr[1].getInt("rightRate"));
    }

    static void knowledgeRoutes(StubServer s) {
        s.route((p, ex) -> {
            // The sections by level of their rate (S: 100, A: 90 and up, B: 80, C: 70, D: 60, E: below), with the totals.
            JSONObject u = s.user(p);
            String[] letters = {"S", "A", "B", "C", "D", "E"};
            int[] from = {100, 90, 80, 70, 60, 0};
            JSONArray[] levels = new JSONArray[letters.length];
            int count = 0;
            int questions = 0;
            int rates = 0;
            for (List<JSONObject[]> subject : sections(s, u, grade(u, p)).values()) {
                for (JSONObject[] hr : subject) {
                    int level = 0;
                    while (hr[1].getInt("rightRate") < from[level]) {
                        level++;
                    }
                    levels[level] = levels[level] == null ? new JSONArray() : levels[level];
                    levels[level].put(section(hr));
                    count++;
                    questions += hr[1].optInt("totalCnt");
                    rates += hr[1].getInt("rightRate");
                }
            }
            JSONArray levelList = new JSONArray();
            for (int i = 0; i < letters.length && count > 0; i++) {
                levelList.put(new JSONObject().put("letter", letters[i]).put("data", levels[i] == null ? new JSONArray() : levels[i]));
            }
            return StubServer.ok(new JSONObject().put("grade", grade(u, p))
                    .put("totalSectionCount", count).put("totalTimuCount", questions).put("avgRateCount", count == 0 ? 0 : rates / count)
                    .put("levelList", levelList));
        }, "/homework/xue-qing/get-study-status");
        s.route((p, ex) -> {
            // The sections under their subjects.
            String[] names = {"数学", "语文", "英语"};
            JSONArray data = new JSONArray();
            JSONObject u = s.user(p);
            for (Map.Entry<Integer, List<JSONObject[]>> subject : sections(s, u, grade(u, p)).entrySet()) {
                JSONArray list = new JSONArray();
                for (JSONObject[] hr : subject.getValue()) {
                    list.put(section(hr));
                }
                data.put(new JSONObject().put("courseSectionID", "subject" + subject.getKey())
                        .put("parentSectionName", subject.getKey() < names.length ? names[subject.getKey()] : "其他").put("list", list));
            }
            return StubServer.ok(data);
        }, "/homework/xue-qing/get-grade-all-section");
        s.route((p, ex) -> {
            // The class's rank in the section: those who handed its homework in, by rate.
            JSONObject u = s.user(p);
            JSONObject h = s.homeworkFor(u, new JSONObject().put("homeworkID", StubServer.first(p, "sectionID")));
            JSONArray rank = s.commitRank(h);
            JSONArray list = new JSONArray();
            JSONObject self = new JSONObject();
            for (int i = 0; i < rank.length(); i++) {
                JSONObject e = rank.getJSONObject(i);
                if (e.getInt("rightRate") >= 0) {
                    JSONObject row = new JSONObject().put("rank", list.length() + 1).put("userName", e.getString("userName"))
                            .put("rightRate", e.getInt("rightRate")).put("isMyself", e.getString("userID").equals(u.getString("userID")));
                    list.put(row);
                    self = row.getBoolean("isMyself") ? new JSONObject(row.toString())
                            .put("questionCount", s.results.get(h.getString("homeworkID") + "/" + u.getString("userID")).optInt("totalCnt")) : self;
                }
            }
            return StubServer.ok(new JSONObject().put("studentNum", list.length()).put("studentSelf", self).put("list", list));
        }, "/pk/pk/knowledge-rank");
    }

    // ---- urges: the seed's urges (urgeId, userID, homeworkID, addTime); read ones by urgeId ----

    /** The user's urges of homework not yet handed in, the latest first. */
    static List<JSONObject> urges(StubServer s, JSONObject u) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        JSONArray urges = s.seed.getJSONArray("urges");
        for (int i = 0; i < urges.length(); i++) {
            JSONObject g = urges.getJSONObject(i);
            if (g.getString("userID").equals(u.getString("userID"))
                    && !s.results.containsKey(g.getString("homeworkID") + "/" + u.getString("userID"))) {
                mine.add(g);
            }
        }
        mine.sort((a, b) -> b.optInt("urgeId") - a.optInt("urgeId"));
        return mine;
    }

    static int unread(StubServer s, JSONObject u, Set<Integer> read) throws Exception {
        int count = 0;
        for (JSONObject g : urges(s, u)) {
            count += read.contains(g.getInt("urgeId")) ? 0 : 1;
        }
        return count;
    }

    static void urgeRoutes(StubServer s) {
        Set<Integer> read = ConcurrentHashMap.newKeySet();
        s.route((p, ex) -> StubServer.ok(new JSONObject().put("count", unread(s, s.user(p), read))),
                "/collection/homework/get-urge-homework-number");
        s.route((p, ex) -> {
            // Ten urged homework a page, after the urge minUrgeId (-1: from the latest), each marked while unread.
            JSONObject u = s.user(p);
            int after = p.optInt("minUrgeId", -1);
            JSONArray list = new JSONArray();
            for (JSONObject g : urges(s, u)) {
                if ((after < 0 || g.getInt("urgeId") < after) && list.length() < 10) {
                    list.put(s.homeworkItem(s.homework.get(g.getString("homeworkID")), u, System.currentTimeMillis() / 1000)
                            .put("urgeId", g.getInt("urgeId")).put("isUrge", read.contains(g.getInt("urgeId")) ? 0 : 1)
                            .put("urgeAddTime", g.getString("addTime")));
                }
            }
            return StubServer.ok(new JSONObject().put("list", list));
        }, "/collection/homework/get-urge-homework-list");
        s.route((p, ex) -> {
            // The user has opened the urged homework: its urges are read.
            JSONObject u = s.user(p);
            for (JSONObject g : urges(s, u)) {
                if (g.getString("homeworkID").equals(StubServer.first(p, "homeworkId", "homeworkID"))) {
                    read.add(g.getInt("urgeId"));
                }
            }
            return StubServer.ok(new JSONObject().put("count", unread(s, u, read)));
        }, "/collection/homework/update-homework-urge-state");
    }

    // ---- the wrong-question book: every question first answered wrong, until a cleanup answers it right ----

    static void cleanupRoutes(StubServer s) {
        // The questions each user has cleaned up (answered right in a cleanup), by user id.
        Map<String, Set<String>> wiped = new ConcurrentHashMap<>();
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            return new JSONObject().put("wrongQuestionsNum", wrongQuestions(s, u, wiped).size())
                    .put("wrongQuestionsWipedNum", wiped.getOrDefault(u.getString("userID"), Set.of()).size());
        }, "/homework/cleanup/total");
        // Each cleanup handed out: its wrong questions, by its id.
        Map<String, JSONObject> cleanups = new ConcurrentHashMap<>();
        // Each user's cleanups handed in, the latest first: the scored answers with the questions.
        Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject cleanup = new JSONObject().put("homeworkID", s.newId()).put("sectionName", "错题大扫除")
                    .put("questions", new JSONArray(wrongQuestions(s, u, wiped)));
            cleanups.put(cleanup.getString("homeworkID"), cleanup);
            // The cleanup is played against the clock: a minute a question.
            return StubServer.ok(StubServer.questions(cleanup, "homeworkID").put("matchDuration", 60 * cleanup.getJSONArray("questions").length()));
        }, "/homework/cleanup/question-list");
        s.route((p, ex) -> {
            // The questions answered right are cleaned up.
            JSONObject u = s.user(p);
            JSONObject cleanup = cleanups.remove(StubServer.first(p, "homeworkID", "homeworkId"));
            if (cleanup == null) {
                throw new StubServer.Fail(20027, "练习不存在");
            }
            JSONObject r = StubServer.score(cleanup, p);
            Set<String> done = wiped.computeIfAbsent(u.getString("userID"), k -> ConcurrentHashMap.newKeySet());
            JSONArray list = r.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getInt("isRight") == 1) {
                    done.add(list.getJSONObject(i).getString("questionID"));
                }
            }
            records.computeIfAbsent(u.getString("userID"), k -> new ArrayList<>()).add(0, r.put("homeworkID", cleanup.getString("homeworkID"))
                    .put("addTime", System.currentTimeMillis() / 1000).put("wipedNum", r.getInt("rightCnt")).put("addIntegral", r.getInt("rightCnt"))
                    .put("questions", cleanup.getJSONArray("questions")));
            // a point for each question cleaned up
            u.put("integral", u.optInt("integral") + r.getInt("rightCnt"));
            return StubServer.ok(new JSONObject(r.toString()).put("wipedWrongs", r.getInt("rightCnt")).put("totalWipedWrongs", done.size()).put("addIntegral", r.getInt("rightCnt"))
                    .put("userIntegral", u.optInt("integral")));
        }, "/homework/cleanup/commit");
        s.route((p, ex) -> {
            // The user's cleanups, the latest first, ten a page after the cleanup minHomeworkID (0: from the latest).
            List<JSONObject> mine = records.getOrDefault(s.user(p).getString("userID"), List.of());
            int start = 0;
            for (int i = 0; i < mine.size(); i++) {
                start = mine.get(i).getString("homeworkID").equals(StubServer.first(p, "minHomeworkID")) ? i + 1 : start;
            }
            JSONArray list = new JSONArray();
            for (int i = start; i < Math.min(mine.size(), start + 10); i++) {
                JSONObject r = mine.get(i);
                list.put(new JSONObject().put("homeworkID", r.getString("homeworkID")).put("addTime", r.getLong("addTime"))
                        .put("wipedNum", r.getInt("wipedNum")).put("addIntegral", r.getInt("addIntegral")));
            }
            // The list at the top of the answer, where OnlineWrongRecordInfo reads it.
            return new JSONObject().put("list", list);
        }, "/homework/cleanup/record");
        s.route((p, ex) -> {
            // A cleanup's questions with the answers given, right or not.
            for (JSONObject r : records.getOrDefault(s.user(p).getString("userID"), List.of())) {
                if (r.getString("homeworkID").equals(StubServer.first(p, "homeworkId", "homeworkID"))) {
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < r.getJSONArray("list").length(); i++) {
                        JSONObject q = r.getJSONArray("questions").getJSONObject(i);
                        JSONObject a = r.getJSONArray("list").getJSONObject(i);
                        list.put(new JSONObject(a.toString()).put("questionType", q.getInt("type")).put("rightAnswers", StubServer.rightAnswers(q))
                                .put("options", q.optJSONArray("options") == null ? new JSONArray() : q.getJSONArray("options"))
                                .put("userAnswer", a.getString("answer")).put("isFirstRight", a.getInt("isRight"))
                                .put("questionCategory", q.optString("questionCategory")));
                    }
                    return StubServer.ok(new JSONObject().put("homeworkID", r.getString("homeworkID")).put("questionNum", list.length())
                            .put("rightQuestionNum", r.getInt("rightCnt")).put("rightRate", r.getInt("rightRate")).put("list", list));
                }
            }
            throw new StubServer.Fail(20027, "练习不存在");
        }, "/homework/cleanup/get-homework-with-answer");
    }

    /** The questions of the user's homework handed in that the first answer got wrong, not yet cleaned up. */
    static List<JSONObject> wrongQuestions(StubServer s, JSONObject u, Map<String, Set<String>> wiped) throws Exception {
        List<JSONObject> wrong = new ArrayList<>();
        Set<String> done = wiped.getOrDefault(u.getString("userID"), Set.of());
        for (JSONObject h : s.homework.values()) {
            JSONObject r = s.results.get(h.getString("homeworkID") + "/" + u.getString("userID"));
            if (r == null || h.getJSONArray("questions").length() == 0) {
                continue;
            }
            JSONArray list = s.withQuestions(h, u, new JSONObject(r.toString())).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject q = StubServer.answered(h).getJSONObject(i);
                if (list.getJSONObject(i).getInt("isFirstRight") == 0 && !done.contains(q.getString("questionID"))) {
                    wrong.add(q);
                }
            }
        }
        return wrong;
    }
}
