/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the summer holiday's daily
 * tasks and rewards (seed "holiday"): the week's sign-in days ("checkCoins", the days each user
 * signed in before today in "signedDays"), today's tasks ("tasks": signing in, a game level passed
 * today) and the week's rewards ("weekTasks": so many days signed in). A reward is claimed once
 * (today's tasks once a day); the claims and the days signed in here are kept in the seed object
 * of the running server ("signedToday", "claims"). The holiday's detail (SpecialsRoutes) reads the
 * sign-in days and the coins claimed from here.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class HolidayRoutes {

    static void register(StubServer s) throws Exception {
        JSONObject holiday = s.seed.getJSONObject("holiday");
        holiday.put("signedToday", new JSONObject()).put("claims", new JSONObject());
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
        return data.put("weekCoin", data.getInt("weekCoin") + claimed).put("checkList", checks)
                .put("checkDate", holiday.getString("checkDate")).put("taskStatus", done ? 1 : 0);
    }

    /**
     * A task as the list shows it: 0 to do, 1 done and its coins to claim, 2 claimed. Signing in
     * is done when claimed; a game's task ("game": the type of its map) when a level of the game
     * was passed today; a week's task when the days signed in reach its taskNum.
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
            done = signedToday(s, u);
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

    static long today() {
        return System.currentTimeMillis() / 1000 / 86400;
    }
}
