/*
 * Stand-in backend routes of the games (part of the stand-in server, see StubServer): the arena
 * PK's rank, intro and gold box; each answered from the request and the seed's data.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GamesRoutes {

    static final String[] GRADE_NAMES = {"FirstGrade", "SecondGrade", "ThirdGrade", "FourthGrade", "FifthGrade", "SixthGrade"};

    /**
     * The grade a request names, as a number (3) or as the app's grade id ("ThirdGrade"); none, or
     * 0 (nothing chosen yet), is the user's own grade.
     */
    static int grade(JSONObject p, JSONObject u) {
        String sent = p.optString("grade");
        for (int i = 0; i < GRADE_NAMES.length; i++) {
            if (GRADE_NAMES[i].equals(sent)) {
                return i + 1;
            }
        }
        int grade = sent.matches("\\d+") ? Integer.parseInt(sent) : 0;
        return grade > 0 ? grade : u.optInt("grade", 1);
    }

    /** The arena level name that the cups reach (levels in order, each from its cups). */
    static String levelName(StubServer s, int cups) throws Exception {
        JSONArray levels = s.seed.getJSONObject("arenaPk").getJSONArray("levels");
        String name = levels.getJSONObject(0).getString("levelName");
        for (int i = 0; i < levels.length(); i++) {
            if (cups >= levels.getJSONObject(i).getInt("cups")) {
                name = levels.getJSONObject(i).getString("levelName");
            }
        }
        return name;
    }

    /**
     * The gold box of a won match (kept among the results as "box:<id>"): it holds a coin for each
     * question answered right. Its id, or 0
     * when nothing was answered right.
     */
    static int box(StubServer s, JSONObject u, JSONObject scored) throws Exception {
        int right = 0;
        for (int i = 0; i < scored.getJSONArray("list").length(); i++) {
            right += scored.getJSONArray("list").getJSONObject(i).getInt("isRight");
        }
        if (right == 0) {
            return 0;
        }
        String id = s.newId();
        s.results.put("box:" + id, new JSONObject().put("userID", u.getString("userID")).put("coin", right));
        return Integer.parseInt(id);
    }

    /** A rank row: the player's place by cups among those ranked, with the level those cups reach. */
    static JSONObject rankRow(StubServer s, JSONObject u, int rank) throws Exception {
        int cups = s.arenaPlayer(u).getInt("cups");
        return new JSONObject().put("rank", String.valueOf(rank)).put("userName", u.getString("userName"))
                .put("headPhoto", u.optString("headPhoto")).put("level", levelName(s, cups))
                .put("isVip", s.isPaid(u) ? 1 : 0).put("cups", String.valueOf(cups));
    }

    static void register(StubServer s) {
        s.route((p, ex) -> {
            // The user's classmates by cups, most first; one in no class is ranked among all players.
            JSONObject u = s.user(p);
            List<JSONObject> players = new ArrayList<>();
            for (JSONObject c : s.classes.values()) {
                JSONArray students = c.getJSONArray("students");
                if (students.toString().contains("\"" + u.getString("userID") + "\"")) {
                    for (int i = 0; i < students.length(); i++) {
                        players.add(s.users.get(students.getString(i)));
                    }
                }
            }
            boolean inClass = !players.isEmpty();
            if (!inClass) {
                for (Iterator<String> ids = s.seed.getJSONObject("arenaPk").getJSONObject("players").keys(); ids.hasNext(); ) {
                    players.add(s.users.get(ids.next()));
                }
            }
            players.sort((a, b) -> {
                try {
                    return Integer.compare(s.arenaPlayer(b).getInt("cups"), s.arenaPlayer(a).getInt("cups"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            JSONArray list = new JSONArray();
            JSONObject mine = null;
            for (int i = 0; i < players.size(); i++) {
                JSONObject row = rankRow(s, players.get(i), i + 1);
                list.put(row);
                mine = players.get(i) == u ? row : mine;
            }
            if (mine == null) {
                mine = rankRow(s, u, s.arenaRank(u));
            }
            return StubServer.ok(new JSONObject().put("inClass", inClass ? 1 : 0).put("user", mine).put("list", list));
        }, "/arena/rank/class");
        s.route((p, ex) -> {
            // The arena's levels: the cups each takes and the integral a win there brings.
            s.user(p);
            JSONObject rules = s.seed.getJSONObject("arenaPk");
            JSONArray intro = new JSONArray();
            for (int i = 0; i < rules.getJSONArray("levels").length(); i++) {
                JSONObject level = rules.getJSONArray("levels").getJSONObject(i);
                intro.put(new JSONObject().put("levelName", level.getString("levelName")).put("gradeName", level.getString("gradeName"))
                        .put("cups", level.getString("cups")).put("photo", level.optString("photo"))
                        .put("integral", String.valueOf(rules.getInt("winIntegral"))));
            }
            return StubServer.ok(intro);
        }, "/arena/main/intro");
        s.route((p, ex) -> {
            // Opens the user's gold box: its coins go to the user.
            JSONObject u = s.user(p);
            JSONObject box = s.results.get("box:" + StubServer.first(p, "box-id"));
            if (box == null || !box.getString("userID").equals(u.getString("userID"))) {
                throw new StubServer.Fail(20008, "宝箱不存在");
            }
            s.results.remove("box:" + StubServer.first(p, "box-id"));
            u.put("coin", u.optInt("coin") + box.getInt("coin"));
            return StubServer.ok(new JSONObject().put("addCoin", box.getInt("coin")).put("canHelp", 0).put("jumpUrl", ""));
        }, "/arena/challenge/box-receive");
    }
}
