/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the summer holiday (seed
 * "holiday"): the daily tasks and rewards: the week's sign-in days ("checkCoins", the days each
 * user signed in before today in "signedDays"), today's tasks ("tasks": signing in, a game level
 * passed today) and the week's rewards ("weekTasks": so many days signed in); a reward is claimed
 * once (today's tasks once a day), the claims and today's sign-ins kept in the seed object of the
 * running server ("signedToday", "claims"). The homework of each day by subject ("days", played
 * as math, Chinese, English or science homework), the English challenges' acts ("challenges"),
 * and the 24-point levels' numbers and judging for the game maps that SpecialsRoutes serves. The
 * holiday's detail (SpecialsRoutes) reads the sign-in days, the coins claimed and the subjects
 * from here.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class HolidayRoutes {

    static void register(StubServer s) throws Exception {
        JSONObject holiday = s.seed.getJSONObject("holiday");
        holiday.put("signedToday", new JSONObject()).put("claims", new JSONObject());
        dayRoutes(s);
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONArray week = new JSONArray();
            for (JSONObject t : tasks(s, "weekTasks")) {
                week.put(task(s, u, t));
            }
            JSONArray today = new JSONArray();
            for (JSONObject t : tasks(s, "tasks")) {
                today.put(task(s, u, t));
            }
            return StubServer.ok(new JSONObject().put("finishNum", signedDays(s, u)).put("todayList", today).put("weekList", week));
        }, "/homework/holiday/task-list");
        s.route((p, ex) -> {
            // Signing in ("Login") takes the coins of the day it signs; another task's coins are
            // claimed once it is done.
            JSONObject u = s.user(p);
            String type = p.optString("type");
            JSONObject claims = holiday.getJSONObject("claims");
            if (!claims.has(u.getString("userID"))) {
                claims.put(u.getString("userID"), new JSONObject());
            }
            int coin;
            if ("Login".equals(type)) {
                if (signedToday(s, u)) {
                    throw new StubServer.Fail(20000, "今天已经签到过了");
                }
                coin = holiday.getJSONArray("checkCoins").getInt(signedDays(s, u));
                holiday.getJSONObject("signedToday").put(u.getString("userID"), today());
            } else {
                JSONObject t = null;
                for (String list : new String[]{"tasks", "weekTasks"}) {
                    for (JSONObject each : tasks(s, list)) {
                        t = each.getString("type").equals(type) ? task(s, u, each) : t;
                    }
                }
                if (t == null || t.getInt("status") != 1) {
                    throw new StubServer.Fail(20000, t == null ? "任务不存在" : "任务还没有完成");
                }
                coin = t.getInt("coin");
            }
            claims.getJSONObject(u.getString("userID")).put(type, new JSONObject().put("day", today()).put("coin", coin));
            return StubServer.ok(new JSONObject().put("coin", coin));
        }, "/homework/holiday/get-reward");
    }

    /**
     * The holiday's homework of each day ("days": a homework of its class and subject, published
     * on its day): the days of a subject and class with the user's results, a day's questions,
     * handed in once and scored (a day done earns its coins), and its answers.
     */
    static void dayRoutes(StubServer s) throws Exception {
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONArray list = new JSONArray();
            int finished = 0;
            int coins = 0;
            for (JSONObject d : days(s, u, p.optInt("subject"), p.optString("classId"))) {
                JSONObject r = s.results.get(d.getString("homeworkID") + "/" + u.getString("userID"));
                finished += r == null ? 0 : 1;
                coins += r == null ? 0 : d.getInt("coin");
                // a day is played as a homework (homeworkType 0); the math page plays it by that as its subject
                list.put(new JSONObject().put("homeworkID", d.getString("homeworkID")).put("subject", d.getInt("subject"))
                        .put("homeworkType", 0).put("pubTime", d.getLong("pubTime"))
                        .put("startTime", d.getLong("pubTime")).put("endTime", d.getLong("endTime"))
                        .put("sectionName", d.getString("sectionName")).put("homeworkStage", d.getString("homeworkStage"))
                        .put("questionNum", d.getJSONArray("questions").length()).put("questionType", d.optString("questionType"))
                        .put("rightRate", r == null ? -1 : r.getInt("rightRate")).put("status", r == null ? 1 : 2)
                        .put("isToday", d.getLong("pubTime") / 86400 == today() ? 1 : 0).put("maxCoin", d.getInt("coin")));
            }
            return StubServer.ok(new JSONObject().put("homeworkGroupType", 1).put("coverImg", "").put("list", list)
                    .put("reward", new JSONObject().put("totalCount", list.length()).put("finishedCount", finished)
                            .put("totalCoins", coins).put("coinRule", s.seed.getJSONObject("holiday").getString("coinRule"))));
        }, "/math/holiday/holiday-list", "/english/holiday/holiday-list", "/chinese/holiday/holiday-list");
        StubServer.Api questions = (p, ex) -> {
            s.user(p);
            return StubServer.ok(StubServer.questions(day(s, p), "homeworkID").put("isHoliday", 1));
        };
        StubServer.Api commit = (p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject d = day(s, p);
            String key = d.getString("homeworkID") + "/" + u.getString("userID");
            if (s.results.containsKey(key)) {
                throw new StubServer.Fail(20094, "练习已提交过");
            }
            JSONObject r = StubServer.score(d, p).put("userID", u.getString("userID")).put("time", System.currentTimeMillis() / 1000);
            s.results.put(key, r);
            return StubServer.ok(new JSONObject(r.toString()).put("homeworkCoin", d.getInt("coin")).put("addIntegral", 0)
                    .put("userIntegral", u.optInt("integral")));
        };
        StubServer.Api answers = (p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject d = day(s, p);
            JSONObject r = s.results.get(d.getString("homeworkID") + "/" + u.getString("userID"));
            JSONObject answer = r == null ? StubServer.score(d, new JSONObject()) : new JSONObject(r.toString());
            answer.remove("userID");
            return StubServer.ok(s.withQuestions(d, u, answer.put("homeworkID", d.getString("homeworkID"))
                    .put("sectionName", d.getString("sectionName")).put("submitted", r == null ? 0 : 1)));
        };
        s.route(questions, "/math/holiday/get-question-list", "/science/holiday/get-question-list", "/english/holiday/get-question-list");
        s.route(commit, "/math/holiday/commit", "/science/holiday/commit-answer", "/english/holiday/commit-answer");
        s.route(answers, "/math/holiday/get-homework-with-answer", "/science/holiday/get-answer-list", "/english/holiday/get-answer-list");
        challengeRoutes(s);
        // A Chinese day is played and shown through the Chinese homework's routes.
        String[] chinese = {"/chinese/homework/get-question-list", "/chinese/homework/commit-answer", "/chinese/homework/get-answer-list"};
        StubServer.Api[] mine = {questions, commit, answers};
        for (int i = 0; i < mine.length; i++) {
            StubServer.Api day = mine[i];
            StubServer.Api homework = s.routes.get(chinese[i]);
            s.route((p, ex) -> isDay(s, p) ? day.call(p, ex) : homework.call(p, ex), chinese[i]);
        }
    }

    /**
     * The holiday's challenges (seed "challenges": the acts of each challenge type, played one
     * after another): the acts with the user's scores and the best score, an act's questions, and
     * an act handed in and scored (its coins the first time), with the best score among all.
     */
    static void challengeRoutes(StubServer s) throws Exception {
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONArray acts = new JSONArray();
            int finished = 0;
            int coins = 0;
            boolean open = true;
            for (JSONObject a : acts(s, p.optString("type"))) {
                JSONObject r = s.results.get(a.getString("homeworkID") + "/" + u.getString("userID"));
                JSONObject top = topChallenger(s, a);
                finished += r == null ? 0 : 1;
                coins += r == null ? 0 : a.getInt("coin");
                acts.put(new JSONObject().put("courseSectionId", a.getString("homeworkID")).put("orderIndex", acts.length() + 1)
                        .put("isLock", !open).put("hadFinished", r != null).put("myScore", r == null ? 0 : r.getInt("score"))
                        .put("coin", a.getInt("coin")).put("questionsIntros", new JSONArray().put(a.getString("sectionName")))
                        .put("topChallengerName", top == null ? "" : s.users.get(top.getString("userID")).getString("userName"))
                        .put("topChallengerScore", top == null ? 0 : top.getInt("score")));
                open = r != null;
            }
            return StubServer.ok(new JSONObject().put("totalActNum", acts.length()).put("currentActNum", finished)
                    .put("totalCoins", coins).put("acts", acts));
        }, "/homework/holiday/get-challenge-acts");
        s.route((p, ex) -> {
            s.user(p);
            return StubServer.ok(StubServer.questions(act(s, p), "homeworkID"));
        }, "/homework/holiday/get-challenge-act-question-list");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject a = act(s, p);
            String key = a.getString("homeworkID") + "/" + u.getString("userID");
            JSONObject before = s.results.get(key);
            JSONObject r = StubServer.score(a, p).put("userID", u.getString("userID")).put("time", System.currentTimeMillis() / 1000);
            if (before == null || r.getInt("score") > before.getInt("score")) {
                s.results.put(key, r);
            }
            JSONObject top = topChallenger(s, a);
            int coin = before == null ? a.getInt("coin") : 0;
            return StubServer.ok(new JSONObject().put("rightRate", r.getInt("rightRate")).put("spendTime", r.getLong("spendTime") * 1000)
                    .put("coin", coin).put("homeworkCoin", coin).put("coinInfo", new JSONArray())
                    .put("isUserTopChallenger", top.getString("userID").equals(u.getString("userID")))
                    .put("topChallengerStudentId", s.users.get(top.getString("userID")).getString("studentID"))
                    .put("topChallengerScore", top.getInt("score")).put("topChallengerSpendTime", top.getLong("spendTime") * 1000));
        }, "/homework/holiday/commit-answer");
    }

    static java.util.List<JSONObject> acts(StubServer s, String type) throws Exception {
        JSONArray array = s.seed.getJSONObject("holiday").getJSONObject("challenges").optJSONArray(type);
        java.util.List<JSONObject> acts = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            acts.add(array.getJSONObject(i));
        }
        return acts;
    }

    /** The act of the request's challenge type and course section. */
    static JSONObject act(StubServer s, JSONObject p) throws Exception {
        for (JSONObject a : acts(s, p.optString("challengeType"))) {
            if (a.getString("homeworkID").equals(StubServer.first(p, "courseSectionId", "homeworkId"))) {
                return a;
            }
        }
        throw new StubServer.Fail(20027, "关卡不存在");
    }

    /** The best result handed in at the act: the highest score, then the shortest time; null if none. */
    static JSONObject topChallenger(StubServer s, JSONObject a) throws Exception {
        JSONObject top = null;
        for (java.util.Map.Entry<String, JSONObject> e : s.results.entrySet()) {
            JSONObject r = e.getValue();
            if (e.getKey().startsWith(a.getString("homeworkID") + "/") && (top == null || r.getInt("score") > top.getInt("score")
                    || r.getInt("score") == top.getInt("score") && r.getLong("spendTime") < top.getLong("spendTime"))) {
                top = r;
            }
        }
        return top;
    }

    static boolean isDay(StubServer s, JSONObject p) throws Exception {
        for (JSONObject d : tasks(s, "days")) {
            if (d.getString("homeworkID").equals(StubServer.first(p, "homeworkId", "homeworkID"))) {
                return true;
            }
        }
        return false;
    }

    /** The days of the subject given in the user's classes (of the class, where one is named). */
    static java.util.List<JSONObject> days(StubServer s, JSONObject u, int subject, String classId) throws Exception {
        java.util.List<JSONObject> days = new java.util.ArrayList<>();
        for (JSONObject d : tasks(s, "days")) {
            if (d.getInt("subject") == subject && s.inClass(u, s.classes.get(d.getString("classID")))
                    && (classId.isEmpty() || classId.equals(d.getString("classID")))) {
                days.add(d);
            }
        }
        return days;
    }

    /** The day of the request's homework id, in a class of the user. */
    static JSONObject day(StubServer s, JSONObject p) throws Exception {
        JSONObject u = s.user(p);
        for (JSONObject d : tasks(s, "days")) {
            if (d.getString("homeworkID").equals(StubServer.first(p, "homeworkId", "homeworkID"))
                    && s.inClass(u, s.classes.get(d.getString("classID")))) {
                return d;
            }
        }
        throw new StubServer.Fail(20027, "练习不存在");
    }

    /** The holiday detail's sign-in days and the coins that the user claimed, put on data. */
    static JSONObject detail(StubServer s, JSONObject u, JSONObject data) throws Exception {
        JSONObject holiday = s.seed.getJSONObject("holiday");
        JSONArray coins = holiday.getJSONArray("checkCoins");
        JSONArray checks = new JSONArray();
        int signed = signedDays(s, u);
        boolean done = true;
        for (int i = 0; i < coins.length(); i++) {
            checks.put(new JSONObject().put("coin", coins.getInt(i))
                    .put("status", i < signed ? 2 : i == signed && !signedToday(s, u) ? 1 : 0));
        }
        for (JSONObject t : tasks(s, "tasks")) {
            done &= task(s, u, t).getInt("status") != 0;
        }
        int claimed = 0;
        JSONObject mine = holiday.getJSONObject("claims").optJSONObject(u.getString("userID"));
        for (java.util.Iterator<String> types = mine == null ? java.util.Collections.emptyIterator() : mine.keys(); types.hasNext(); ) {
            claimed += mine.getJSONObject(types.next()).getInt("coin");
        }
        // the subjects of the days given in the user's classes, each with its classes and the days not done
        java.util.Map<Integer, JSONObject> subjects = new java.util.TreeMap<>();
        for (JSONObject d : tasks(s, "days")) {
            JSONObject c = s.classes.get(d.getString("classID"));
            if (!s.inClass(u, c)) {
                continue;
            }
            JSONObject in = subjects.computeIfAbsent(d.getInt("subject"), k -> new JSONObject());
            int undone = s.results.containsKey(d.getString("homeworkID") + "/" + u.getString("userID")) ? 0 : 1;
            JSONObject cls = in.optJSONObject(c.getString("classID"));
            if (cls == null) {
                in.put(c.getString("classID"), cls = new JSONObject().put("classId", c.getString("classID")).put("className", c.getString("className"))
                        .put("teacherName", c.getString("teacherName")).put("homeworkNum", 0).put("groupId", 0).put("isSummerPlan", 0));
            }
            cls.put("homeworkNum", cls.getInt("homeworkNum") + undone);
        }
        JSONArray inClass = new JSONArray();
        for (java.util.Map.Entry<Integer, JSONObject> e : subjects.entrySet()) {
            JSONArray classList = new JSONArray();
            int undone = 0;
            for (java.util.Iterator<String> ids = e.getValue().keys(); ids.hasNext(); ) {
                JSONObject cls = e.getValue().getJSONObject(ids.next());
                classList.put(cls);
                undone += cls.getInt("homeworkNum");
            }
            inClass.put(new JSONObject().put("subject", e.getKey()).put("homeworkNum", undone).put("classNum", classList.length())
                    .put("classList", classList));
        }
        data.put("inClass", inClass);
        return data.put("weekCoin", data.getInt("weekCoin") + claimed).put("checkList", checks)
                .put("checkDate", holiday.getString("checkDate")).put("taskStatus", done ? 1 : 0);
    }

    /**
     * A task as the list shows it: 0 to do, 1 done and its coins to claim, 2 claimed. Signing in
     * is done when claimed; a game's task ("game": the type of its map) when a level of the game
     * was passed today; a week's task when the days signed in reach its taskNum; another (a
     * riddle's) stays to do, as none of those tells it done.
     */
    static JSONObject task(StubServer s, JSONObject u, JSONObject t) throws Exception {
        JSONObject claim = s.seed.getJSONObject("holiday").getJSONObject("claims").optJSONObject(u.getString("userID"));
        claim = claim == null ? null : claim.optJSONObject(t.getString("type"));
        boolean done;
        if (t.has("taskNum")) {
            done = signedDays(s, u) >= t.getInt("taskNum");
        } else if (t.has("game")) {
            done = passedToday(s, u, t.getString("game"));
            claim = claim != null && claim.getLong("day") == today() ? claim : null;
        } else {
            done = "Login".equals(t.getString("type")) && signedToday(s, u);
        }
        int status = "Login".equals(t.getString("type")) ? (done ? 2 : 0) : claim != null ? 2 : done ? 1 : 0;
        return new JSONObject(t.toString()).put("status", status);
    }

    /** Whether the user passed a level of the holiday's game of the type today. */
    static boolean passedToday(StubServer s, JSONObject u, String game) throws Exception {
        JSONArray levels = s.seed.getJSONObject("holiday").getJSONObject("games").optJSONArray(game);
        for (int i = 0; levels != null && i < levels.length(); i++) {
            JSONObject r = s.results.get("holiday:" + levels.getJSONObject(i).getString("homeworkID") + "/" + u.getString("userID"));
            if (r != null && "1".equals(r.optString("pass")) && r.getLong("time") / 86400 == today()) {
                return true;
            }
        }
        return false;
    }

    /** The days of the week the user signed in: those before today in the seed, and today's. */
    static int signedDays(StubServer s, JSONObject u) throws Exception {
        return s.seed.getJSONObject("holiday").getJSONObject("signedDays").optInt(u.getString("userID")) + (signedToday(s, u) ? 1 : 0);
    }

    static boolean signedToday(StubServer s, JSONObject u) throws Exception {
        return s.seed.getJSONObject("holiday").getJSONObject("signedToday").optLong(u.getString("userID"), -1) == today();
    }

    static Iterable<JSONObject> tasks(StubServer s, String list) throws Exception {
        java.util.List<JSONObject> tasks = new java.util.ArrayList<>();
        JSONArray array = s.seed.getJSONObject("holiday").getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            tasks.add(array.getJSONObject(i));
        }
        return tasks;
    }

    /** A 24-point question (questionType 32) handed out with its numbers (numberList). */
    static JSONObject withNumbers(JSONObject data, JSONArray seeded) throws Exception {
        JSONArray list = data.getJSONArray("questionList");
        for (int i = 0; i < list.length(); i++) {
            if (seeded.getJSONObject(i).has("numberList")) {
                list.getJSONObject(i).put("questionType", 32).put("numberList", seeded.getJSONObject(i).getJSONArray("numberList"));
            }
        }
        return data;
    }

    /**
     * The answers handed in, a 24-point expression that uses each of its numbers once and comes to
     * 24 taken as the question's stored answer (any such expression is right).
     */
    static JSONObject judged(JSONObject level, JSONObject p) throws Exception {
        Object raw = p.opt("list");
        JSONArray answers = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(raw == null ? "[]" : raw.toString());
        JSONArray questions = level.getJSONArray("questions");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject a = answers.getJSONObject(i);
            for (int k = 0; k < questions.length(); k++) {
                JSONObject q = questions.getJSONObject(k);
                if (q.has("numberList") && q.getString("questionID").equals(StubServer.first(a, "questionID", "questionId"))
                        && makes24(StubServer.contents(a.optString("answer")).get(0), q.getJSONArray("numberList"))) {
                    a.put("answer", StubServer.rightAnswers(q).toString());
                }
            }
        }
        return new JSONObject(p.toString()).put("list", answers);
    }

    static boolean makes24(String expression, JSONArray numbers) throws Exception {
        java.util.List<Integer> used = new java.util.ArrayList<>();
        java.util.List<Integer> given = new java.util.ArrayList<>();
        for (String n : expression.split("[^0-9]+")) {
            if (!n.isEmpty()) {
                used.add(Integer.parseInt(n));
            }
        }
        for (int i = 0; i < numbers.length(); i++) {
            given.add(numbers.getInt(i));
        }
        java.util.Collections.sort(used);
        java.util.Collections.sort(given);
        try {
            int[] at = {0};
            String text = expression.replace('×', '*').replace('÷', '/');
            double value = sum(text, at);
            return used.equals(given) && at[0] == text.length() && Math.abs(value - 24) < 1e-9;
        } catch (RuntimeException notAnExpression) {
            return false;
        }
    }

    /** An expression's value: terms joined by + and -, factors by * and /, numbers or bracketed expressions. */
    static double sum(String text, int[] at) {
        double value = product(text, at);
        while (at[0] < text.length() && (text.charAt(at[0]) == '+' || text.charAt(at[0]) == '-')) {
            value = text.charAt(at[0]++) == '+' ? value + product(text, at) : value - product(text, at);
        }
        return value;
    }

    static double product(String text, int[] at) {
        double value = factor(text, at);
        while (at[0] < text.length() && (text.charAt(at[0]) == '*' || text.charAt(at[0]) == '/')) {
            value = text.charAt(at[0]++) == '*' ? value * factor(text, at) : value / factor(text, at);
        }
        return value;
    }

    static double factor(String text, int[] at) {
        if (text.charAt(at[0]) == '(') {
            at[0]++;
            double value = sum(text, at);
            if (text.charAt(at[0]++) != ')') {
                throw new IllegalArgumentException(text);
            }
            return value;
        }
        int start = at[0];
        while (at[0] < text.length() && Character.isDigit(text.charAt(at[0]))) {
            at[0]++;
        }
        return Double.parseDouble(text.substring(start, at[0]));
    }

    static long today() {
        return System.currentTimeMillis() / 1000 / 86400;
    }
}
