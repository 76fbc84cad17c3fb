/*
 * Stand-in routes of the class PK (classes against classes) for backend.StubServer: the PK record
 * and a PK's details, the president's switch, remaining challenges, matching a class, choosing
 * the team and challenging or accepting. A PK in the seed's "classPks" holds each class's team
 * ("classes": class id to its players, each with the userID and, once played, score, rightRate
 * and spendTime); "challenger" names the class that challenged, "accepted" whether the other took
 * it up, "endTime" when it ends. A class's score is the sum of its players' scores.
 * The homework list's first page also offers the running English checkpoint matches.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class ClassGroupRoutes {

    private ClassGroupRoutes() {
    }

    static void register(StubServer s) {
        registerMatchRows(s);
        s.route((p, ex) -> {
            // The class's PKs, latest first, with its wins and its president.
            JSONObject c = s.myClass(p);
            String id = c.getString("classID");
            List<JSONObject> pks = new ArrayList<>();
            int wins = 0;
            for (JSONObject pk : pksOf(s, id)) {
                JSONObject item = listItem(s, pk, id);
                wins += item.getInt("pkResult") == 1 ? 1 : 0;
                pks.add(item);
            }
            pks.sort((a, b) -> Long.compare(b.optLong("pkTime"), a.optLong("pkTime")));
            JSONObject president = s.users.get(s.seed.getJSONObject("classPresidents").optString(id));
            return StubServer.ok(new JSONObject().put("pkCount", pks.size()).put("pkWinCount", wins).put("pkList", new JSONArray(pks))
                    .put("president", president == null ? new JSONObject() : new JSONObject()
                            .put("name", president.getString("userName")).put("headPhoto", president.optString("headPhoto"))));
        }, "/classpk/class-pk/get-class-pk-list");
        s.route((p, ex) -> {
            // One PK: its result, both classes' records, the pairs of players (the n-th of each team)
            // and the class's students who are not in its team.
            JSONObject c = s.myClass(p);
            String id = c.getString("classID");
            JSONObject pk = pk(s, p);
            String other = other(pk, id);
            JSONArray mine = pk.getJSONObject("classes").getJSONArray(id);
            JSONArray theirs = pk.getJSONObject("classes").getJSONArray(other);
            boolean over = over(pk);
            JSONArray pairs = new JSONArray();
            for (int i = 0; i < Math.max(mine.length(), theirs.length()); i++) {
                JSONObject a = mine.optJSONObject(i);
                JSONObject b = theirs.optJSONObject(i);
                JSONObject row = new JSONObject().put("index", String.valueOf(i + 1)).put("isOver", over ? 1 : 0)
                        .put("homeworkId", pk.getInt("pkId") * 10 + i + 1)
                        .put("pkResult", a != null && b != null && a.has("score") && b.has("score") ? compare(a, b) : 0);
                side(s, row, "", a);
                side(s, row, "pk", b);
                pairs.put(row);
            }
            JSONArray notInvolved = new JSONArray();
            JSONArray students = c.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                if (playerOf(mine, students.getString(i)) == null) {
                    JSONObject u = s.users.get(students.getString(i));
                    notInvolved.put(new JSONObject().put("studentId", u.getString("userID")).put("studentName", u.getString("userName"))
                            .put("headPhoto", u.optString("headPhoto")));
                }
            }
            int result = listItem(s, pk, id).getInt("pkResult");
            return StubServer.ok(new JSONObject().put("pkResult", Math.max(result, 0)).put("endTime", pk.optLong("endTime"))
                    .put("records", record(s, id)).put("pkRecords", record(s, other)).put("pkList", pairs)
                    .put("notInvolved", new JSONObject().put("studentList", notInvolved)));
        }, "/classpk/class-pk/get-class-pk-detail");
        s.route((p, ex) -> {
            // The president opens or closes the class's PK.
            JSONObject c = presidentsClass(s, p);
            c.put("openClassPk", "1".equals(p.optString("openClassPk")) ? "1" : "0");
            return new JSONObject();
        }, "/kclass/pk/switch");
        s.route((p, ex) -> {
            JSONObject c = s.myClass(p);
            JSONObject rules = s.seed.getJSONObject("classPkRules");
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, 1);
            return StubServer.ok(new JSONObject().put("leftTimes", leftTimes(s, c)).put("openClassPk", c.optString("openClassPk", "0"))
                    .put("status", c.optString("openClassPk", "0")).put("endDate", (end.get(Calendar.MONTH) + 1) + "月" + end.get(Calendar.DAY_OF_MONTH) + "日")
                    .put("endTime", rules.getString("endTime")));
        }, "/kclass/pk/remain-count");
        s.route((p, ex) -> {
            // An opponent: another class with its PK open and no PK going on with this one.
            JSONObject c = presidentsClass(s, p);
            int left = leftTimes(s, c);
            if (left == 0) {
                throw new StubServer.Fail(20036, "今日挑战次数已用完");
            }
            JSONObject answer = new JSONObject().put("leftTimes", left).put("classId", "");
            for (JSONObject o : s.classes.values()) {
                if (o != c && "1".equals(o.optString("openClassPk")) && !facing(s, c.getString("classID"), o.getString("classID"))) {
                    answer.put("classId", o.getString("classID")).put("className", o.getString("className"))
                            .put("schoolName", s.schoolName(o.optString("schoolId"))).put("headPhoto", "");
                    break;
                }
            }
            return StubServer.ok(answer);
        }, "/classpk/class-pk/match-class");
        s.route((p, ex) -> {
            // The class's students to choose a team from; one in another unfinished PK can't be chosen.
            JSONObject c = s.myClass(p);
            String president = s.seed.getJSONObject("classPresidents").optString(c.getString("classID"));
            JSONArray list = new JSONArray();
            JSONArray students = c.getJSONArray("students");
            for (int i = 0; i < students.length(); i++) {
                JSONObject u = s.users.get(students.getString(i));
                boolean busy = false;
                for (JSONObject pk : pksOf(s, c.getString("classID"))) {
                    busy |= !over(pk) && !String.valueOf(pk.getInt("pkId")).equals(p.optString("pkId"))
                            && playerOf(pk.getJSONObject("classes").getJSONArray(c.getString("classID")), u.getString("userID")) != null;
                }
                list.put(new JSONObject().put("studentID", u.getString("userID")).put("userID", u.getString("userID"))
                        .put("userName", u.getString("userName")).put("headPhoto", u.optString("headPhoto"))
                        .put("isPresident", u.getString("userID").equals(president) ? 1 : 0).put("bothHave", busy ? 1 : 0));
            }
            return StubServer.ok(new JSONObject().put("list", list));
        }, "/classpk/class-pk/select-mates");
        s.route((p, ex) -> {
            JSONObject c = presidentsClass(s, p);
            JSONObject o = s.classes.get(StubServer.first(p, "pkClassId"));
            if (o == null || o == c || facing(s, c.getString("classID"), o.getString("classID"))) {
                throw new StubServer.Fail(20000, "无法挑战该班群");
            }
            if (leftTimes(s, c) == 0) {
                throw new StubServer.Fail(20036, "今日挑战次数已用完");
            }
            int pkId = Integer.parseInt(s.newId());
            JSONObject pk = new JSONObject().put("pkId", pkId).put("pkTime", System.currentTimeMillis() / 1000).put("endTime", endTime(s))
                    .put("challenger", c.getString("classID")).put("classes", new JSONObject()
                            .put(c.getString("classID"), team(s, c, p)).put(o.getString("classID"), new JSONArray()));
            s.seed.getJSONArray("classPks").put(pk);
            return StubServer.ok(new JSONObject().put("pkId", pkId));
        }, "/classpk/class-pk/initiate-challenge");
        s.route((p, ex) -> {
            JSONObject c = presidentsClass(s, p);
            JSONObject pk = pk(s, p);
            if (pk.optBoolean("accepted") || c.getString("classID").equals(pk.optString("challenger"))) {
                throw new StubServer.Fail(20000, "该挑战已应战");
            }
            pk.getJSONObject("classes").put(c.getString("classID"), team(s, c, p));
            pk.put("accepted", true).put("pkTime", System.currentTimeMillis() / 1000).put("endTime", endTime(s));
            return new JSONObject();
        }, "/classpk/class-pk/accept-challenge");
    }

    /**
     * The homework list's first page also offers each running checkpoint match (the seed's
     * englishMatches) of the user's classes, as a running match row (homeworkType 8, ssmatchType 11).
     */
    static void registerMatchRows(StubServer s) {
        StubServer.Api homeworkList = s.routes.get("/collection/main/list");
        s.route((p, ex) -> {
            JSONObject answer = homeworkList.call(p, ex);
            if ("0".equals(p.optString("isFirst"))) {
                return answer;
            }
            JSONObject u = s.user(p);
            JSONArray rows = new JSONArray();
            for (JSONObject m : s.seedArray("englishMatches")) {
                JSONObject c = s.classes.get(m.getString("classID"));
                if (s.inClass(u, c)) {
                    rows.put(new JSONObject().put("homeworkID", "match" + m.getString("matchId")).put("homeworkType", 8).put("ssmatchType", 11).put("subject", m.optInt("subject"))
                            .put("matchId", m.getInt("matchId")).put("classId", c.getInt("classID")).put("matchName", m.getString("matchName"))
                            .put("matchStatus", 1).put("matchProgressStatus", 1).put("pubTime", m.getLong("pubTime")).put("className", c.getString("className")));
                }
            }
            JSONArray list = answer.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                rows.put(list.get(i));
            }
            answer.getJSONObject("data").put("list", rows);
            return answer;
        }, "/collection/main/list");
    }

    /** When a PK begun now ends (in seconds): tomorrow at the rules' end time, as the challenge page tells. */
    static long endTime(StubServer s) throws Exception {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        String[] at = s.seed.getJSONObject("classPkRules").getString("endTime").split(":");
        end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
        end.set(Calendar.MINUTE, Integer.parseInt(at[1]));
        end.set(Calendar.SECOND, 0);
        return end.getTimeInMillis() / 1000;
    }

    /** The PKs that the class takes part in. */
    static List<JSONObject> pksOf(StubServer s, String classId) throws Exception {
        List<JSONObject> pks = new ArrayList<>();
        for (JSONObject pk : s.seedArray("classPks")) {
            if (pk.getJSONObject("classes").has(classId)) {
                pks.add(pk);
            }
        }
        return pks;
    }

    /** The request's PK (pkId), one that the asker's class (classId) takes part in. */
    static JSONObject pk(StubServer s, JSONObject p) throws Exception {
        for (JSONObject pk : pksOf(s, s.myClass(p).getString("classID"))) {
            if (String.valueOf(pk.getInt("pkId")).equals(p.optString("pkId"))) {
                return pk;
            }
        }
        throw new StubServer.Fail(20000, "对战不存在");
    }

    static String other(JSONObject pk, String classId) throws Exception {
        for (java.util.Iterator<String> k = pk.getJSONObject("classes").keys(); k.hasNext(); ) {
            String key = k.next();
            if (!key.equals(classId)) {
                return key;
            }
        }
        return classId;
    }

    /** A challenge that the other class has not taken up yet. */
    static boolean pending(JSONObject pk) {
        return pk.has("challenger") && !pk.optBoolean("accepted");
    }

    /** A PK is over once its end time has passed; one not taken up yet goes on. */
    static boolean over(JSONObject pk) {
        return !pending(pk) && pk.optLong("endTime") < System.currentTimeMillis() / 1000;
    }

    /** Whether the two classes have a PK that is not over. */
    static boolean facing(StubServer s, String classId, String otherId) throws Exception {
        for (JSONObject pk : pksOf(s, classId)) {
            if (pk.getJSONObject("classes").has(otherId) && !over(pk)) {
                return true;
            }
        }
        return false;
    }

    static int score(JSONArray team) throws Exception {
        int score = 0;
        for (int i = 0; i < team.length(); i++) {
            score += team.getJSONObject(i).optInt("score");
        }
        return score;
    }

    /** 1 when a beats b (the better score, then the shorter time), 2 when b beats a, 3 for a draw. */
    static int compare(JSONObject a, JSONObject b) throws Exception {
        int result = Integer.compare(a.getInt("score"), b.getInt("score"));
        result = result != 0 ? result : Long.compare(b.optLong("spendTime"), a.optLong("spendTime"));
        return result > 0 ? 1 : result < 0 ? 2 : 3;
    }

    /**
     * The PK as a row of the class's record: -1 while it waits for this class to take up a challenge,
     * 0 while it goes on, then 1 won, 2 lost, 3 drawn (by the teams' scores).
     */
    static JSONObject listItem(StubServer s, JSONObject pk, String classId) throws Exception {
        String other = other(pk, classId);
        JSONObject mine = s.classes.get(classId);
        JSONObject o = s.classes.get(other);
        int result;
        if (pending(pk)) {
            result = classId.equals(pk.optString("challenger")) ? 0 : -1;
        } else if (!over(pk)) {
            result = 0;
        } else {
            int diff = Integer.compare(score(pk.getJSONObject("classes").getJSONArray(classId)),
                    score(pk.getJSONObject("classes").getJSONArray(other)));
            result = diff > 0 ? 1 : diff < 0 ? 2 : 3;
        }
        return new JSONObject().put("pkId", pk.getInt("pkId")).put("pkTime", pk.getLong("pkTime")).put("pkResult", result)
                .put("classId", classId).put("className", mine.getString("className")).put("schoolName", s.schoolName(mine.optString("schoolId")))
                .put("pkClassId", other).put("pkClassName", o.getString("className")).put("pkSchoolName", s.schoolName(o.optString("schoolId")));
    }

    /** The class's finished PKs: won, lost, drawn. */
    static JSONObject record(StubServer s, String classId) throws Exception {
        int[] counts = new int[4];
        for (JSONObject pk : pksOf(s, classId)) {
            counts[Math.max(listItem(s, pk, classId).getInt("pkResult"), 0)]++;
        }
        return new JSONObject().put("win", counts[1]).put("lose", counts[2]).put("draw", counts[3]);
    }

    /** One side of a pair: the player's id, name and play, the keys with the prefix ("" or "pk"). */
    static void side(StubServer s, JSONObject row, String prefix, JSONObject player) throws Exception {
        if (player == null) {
            return;
        }
        JSONObject u = s.users.get(player.getString("userID"));
        row.put(prefix.isEmpty() ? "studentId" : "pkStudentId", player.getString("userID"))
                .put(prefix.isEmpty() ? "studentName" : "pkStudentName", u != null ? u.getString("userName") : player.optString("userName"));
        for (String key : new String[]{"score", "rightRate", "spendTime"}) {
            if (player.has(key)) {
                row.put(prefix.isEmpty() ? key : prefix + Character.toUpperCase(key.charAt(0)) + key.substring(1), player.get(key));
            }
        }
    }

    static JSONObject playerOf(JSONArray team, String userId) throws Exception {
        for (int i = 0; i < team.length(); i++) {
            if (team.getJSONObject(i).getString("userID").equals(userId)) {
                return team.getJSONObject(i);
            }
        }
        return null;
    }

    /** The request's class (classId), which the asker leads. */
    static JSONObject presidentsClass(StubServer s, JSONObject p) throws Exception {
        JSONObject c = s.myClass(p);
        if (!s.user(p).getString("userID").equals(s.seed.getJSONObject("classPresidents").optString(c.getString("classID")))) {
            throw new StubServer.Fail(20000, "只有小队长可以操作");
        }
        return c;
    }

    /** The team chosen (students: the class's user ids, comma separated), none played yet. */
    static JSONArray team(StubServer s, JSONObject c, JSONObject p) throws Exception {
        JSONArray team = new JSONArray();
        for (String id : StubServer.first(p, "students").split(",")) {
            if (!id.isEmpty() && s.inClass(s.users.get(id), c)) {
                team.put(new JSONObject().put("userID", id));
            } else if (!id.isEmpty() || team.length() == 0) {
                throw new StubServer.Fail(20000, "队友不在班群中");
            }
        }
        return team;
    }

    /** The challenges the class may still send today (the seed's classPkRules.dailyChallenges). */
    static int leftTimes(StubServer s, JSONObject c) throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        int sent = 0;
        for (JSONObject pk : pksOf(s, c.getString("classID"))) {
            sent += c.getString("classID").equals(pk.optString("challenger")) && pk.getLong("pkTime") >= today.getTimeInMillis() / 1000 ? 1 : 0;
        }
        return Math.max(0, s.seed.getJSONObject("classPkRules").getInt("dailyChallenges") - sent);
    }
}
