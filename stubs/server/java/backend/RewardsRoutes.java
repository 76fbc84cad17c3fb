/*
 * Part of the stand-in backend (see StubServer): the parent reward. Each homework the student
 * handed in with 60% or more right earns a card of its subject (100% a five-point card, 80% a
 * three-point one, else a one-point one); the parent's cards wait until the student takes a
 * subject's cards (get-award), which adds their points to the student's integral and lists them
 * in the record by the day they were taken. Taken cards are kept on the user ("parentAwards":
 * homeworkID -> the time taken, in seconds).
 * Also the customer-service chat's account: each user signs in to the helpdesk as
 * "student_<userID>" with a password made for them on first asking and kept on the user.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class RewardsRoutes {

    static void register(StubServer s) {
        s.route((p, ex) -> {
            int waiting = 0;
            for (JSONObject card : cards(s, s.user(p))) {
                waiting += card.getInt("status") == 0 ? 1 : 0;
            }
            return StubServer.ok(new JSONObject().put("show", 1).put("award", new JSONObject()
                    .put("status", waiting > 0 ? 1 : 0).put("txt", waiting > 0 ? "有" + waiting + "张家长奖励待领取" : "")));
        }, "/homework/parent-award/entry");

        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONArray taken = new JSONArray();
            Map<Integer, JSONArray> waiting = new TreeMap<>();
            long integral = 0;
            for (JSONObject card : cards(s, u)) {
                if (card.getInt("status") == 1) {
                    taken.put(card);
                    integral += card.getInt("integral");
                } else {
                    waiting.computeIfAbsent(card.getInt("subject"), k -> new JSONArray()).put(card);
                }
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, JSONArray> e : waiting.entrySet()) {
                list.put(new JSONObject().put("subject", e.getKey()).put("cards", e.getValue()));
            }
            String undone = "";
            for (JSONObject h : s.homework.values()) {
                if (s.inClass(u, s.classes.get(h.getString("classID")))
                        && !s.results.containsKey(h.getString("homeworkID") + "/" + u.getString("userID"))) {
                    undone = h.getString("homeworkID");
                }
            }
            return StubServer.ok(new JSONObject().put("card", new JSONObject().put("integral", integral).put("awardMap", taken))
                    .put("list", list).put("homeworkId", undone).put("redirect", undone.isEmpty() ? 3 : 1));
        }, "/homework/parent-award/main-page");

        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject awards = u.optJSONObject("parentAwards");
            if (awards == null) {
                u.put("parentAwards", awards = new JSONObject());
            }
            JSONArray given = new JSONArray();
            int integral = 0;
            for (JSONObject card : cards(s, u)) {
                if (card.getInt("status") == 0 && card.getInt("subject") == p.optInt("subject", -1)) {
                    awards.put(card.getString("homeworkID"), System.currentTimeMillis() / 1000);
                    given.put(card.put("status", 1));
                    integral += card.getInt("integral");
                }
            }
            u.put("integral", u.optInt("integral") + integral);
            return StubServer.ok(new JSONObject().put("integral", integral).put("cards", given)
                    .put("special", 0).put("count", given.length()));
        }, "/homework/parent-award/get-award");

        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject awards = u.optJSONObject("parentAwards");
            Map<String, JSONArray> days = new TreeMap<>((a, b) -> b.compareTo(a));
            for (JSONObject card : cards(s, u)) {
                if (card.getInt("status") == 1) {
                    String taken = time(awards.getLong(card.getString("homeworkID")));
                    days.computeIfAbsent(taken.split(" ")[0], k -> new JSONArray()).put(new JSONObject()
                            .put("type", card.getInt("type")).put("integeral", card.getInt("integral"))
                            .put("cause", card.getString("cause")).put("cardType", card.getInt("cardType"))
                            .put("subject", card.getInt("subject")).put("role", 0)
                            .put("parentGiveTime", card.getString("createTime")).put("studentGetTime", taken));
                }
            }
            JSONArray recordList = new JSONArray();
            for (Map.Entry<String, JSONArray> e : days.entrySet()) {
                recordList.put(new JSONObject().put("date", e.getKey()).put("list", e.getValue()));
            }
            return StubServer.ok(new JSONObject().put("recordList", recordList));
        }, "/homework/parent-award/record-list");

        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            if (!u.has("kefuPassword")) {
                u.put("kefuPassword", s.randomHex(8));
            }
            return StubServer.ok(new JSONObject().put("userName", "student_" + u.getString("userID"))
                    .put("passWord", u.getString("kefuPassword")));
        }, "/common/customer-service/get-account");
    }

    /** The student's cards, one a homework handed in with 60% or more right; status 1 once taken. */
    static List<JSONObject> cards(StubServer s, JSONObject u) throws Exception {
        JSONObject awards = u.optJSONObject("parentAwards");
        List<JSONObject> cards = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : new TreeMap<>(s.results).entrySet()) {
            String[] key = e.getKey().split("/");
            int rate = e.getValue().optInt("rightRate", -1);
            if (key.length == 2 && key[1].equals(u.getString("userID")) && rate >= 60 && s.homework.containsKey(key[0])) {
                int cardType = rate == 100 ? 3 : rate >= 80 ? 2 : 1;
                cards.add(new JSONObject().put("homeworkID", key[0]).put("type", 1).put("cardType", cardType)
                        .put("integral", cardType * 2 - 1).put("subject", s.homework.get(key[0]).optInt("subject"))
                        .put("status", awards != null && awards.has(key[0]) ? 1 : 0).put("cause", String.valueOf(rate))
                        .put("createTime", time(e.getValue().getLong("time"))));
            }
        }
        return cards;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}
