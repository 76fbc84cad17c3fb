/*
 * Stand-in routes (part of the stand-in backend, see StubServer) for the homework collection's
 * folders and the homework tab's extras: the winter-holiday gather (homeworkType 4, seed
 * "holidayGathers": a class's folder, its groupClassId and groupName, whose days are homework of
 * that class played as any homework, listed in the folder, not in the homework list), the
 * homework tab's operation places (seed "operations", none when it holds none) and the parent's
 * gift package (seed "parentGiftPackages" by user, not shown when it holds none for the user).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class CollectionRoutes {

    static void register(StubServer s) throws Exception {
        JSONArray gathers = s.seed.getJSONArray("holidayGathers");
        StubServer.index(gathers, "homeworkID", s.homework);
        for (JSONObject g : s.seedArray("holidayGathers")) {
            for (int i = 0; i < g.getJSONArray("days").length(); i++) {
                JSONObject d = g.getJSONArray("days").getJSONObject(i);
                s.homework.put(d.getString("homeworkID"), d.put("classID", g.getString("classID")).put("subject", g.getInt("subject"))
                        .put("questionType", d.optString("questionType", "02")).put("endTime", g.getLong("endTime"))
                        .put("groupClassId", g.getString("groupClassId")));
            }
        }
        StubServer.Api homeworkList = s.routes.get("/collection/main/list");
        s.route((p, ex) -> {
            // A gather's row names its folder and counts its days that the user handed in; its days stand in the folder only.
            JSONObject u = s.user(p);
            JSONObject answer = homeworkList.call(p, ex);
            JSONArray list = answer.getJSONObject("data").getJSONArray("list");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject row = list.getJSONObject(i);
                JSONObject h = s.homework.get(row.getString("homeworkID"));
                if (h != null && h.optInt("homeworkType") == 4) {
                    JSONArray days = h.getJSONArray("days");
                    int handedIn = 0;
                    for (int d = 0; d < days.length(); d++) {
                        handedIn += s.results.containsKey(days.getJSONObject(d).getString("homeworkID") + "/" + u.getString("userID")) ? 1 : 0;
                    }
                    rows.put(row.put("groupClassId", h.getString("groupClassId")).put("groupName", h.getString("groupName"))
                            .put("tijiaoNum", handedIn).put("homeworkNum", days.length()));
                } else if (h == null || !h.has("groupClassId")) {
                    rows.put(row);
                }
            }
            answer.getJSONObject("data").put("list", rows);
            return answer;
        }, "/collection/main/list");
        s.route((p, ex) -> {
            // The folder's days with the user's results, oldest first, as the gather page lays them out.
            JSONObject u = s.user(p);
            JSONObject g = gather(s, u, StubServer.first(p, "groupClassId"));
            JSONArray list = new JSONArray();
            int finished = 0;
            int coins = 0;
            for (int i = 0; i < g.getJSONArray("days").length(); i++) {
                JSONObject d = g.getJSONArray("days").getJSONObject(i);
                JSONObject r = s.results.get(d.getString("homeworkID") + "/" + u.getString("userID"));
                finished += r == null ? 0 : 1;
                coins += r == null ? 0 : d.getInt("coin");
                list.put(new JSONObject().put("homeworkID", d.getString("homeworkID")).put("subject", d.getInt("subject"))
                        .put("homeworkType", 0).put("pubTime", d.getLong("pubTime")).put("sectionName", d.getString("sectionName"))
                        .put("homeworkName", d.getString("sectionName")).put("homeworkStage", d.getString("homeworkStage"))
                        .put("questionNum", d.getJSONArray("questions").length()).put("questionType", d.getString("questionType"))
                        .put("rightRate", r == null ? -1 : r.getInt("rightRate")).put("status", r == null ? 1 : 2)
                        .put("gotCoinCnt", r == null ? 0 : d.getInt("coin")).put("maxCoin", d.getInt("coin"))
                        .put("isToday", d.getLong("pubTime") / 86400 == HolidayRoutes.today() ? 1 : 0));
            }
            return StubServer.ok(new JSONObject().put("homeworkGroupType", 1).put("coverImg", "").put("list", list)
                    .put("reward", new JSONObject().put("totalCount", list.length()).put("finishedCount", finished)
                            .put("totalCoins", coins).put("coinRule", g.getString("coinRule"))));
        }, "/collection/main/list-in-folder");
        s.route((p, ex) -> {
            s.user(p);
            JSONArray operations = s.seed.optJSONArray("operations");
            return StubServer.ok(new JSONObject().put("operationList", operations == null ? new JSONArray() : operations));
        }, "/collection/main/operation-list");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject packages = s.seed.optJSONObject("parentGiftPackages");
            JSONObject mine = packages == null ? null : packages.optJSONObject(u.getString("userID"));
            return StubServer.ok(mine == null ? new JSONObject().put("isShow", 0) : mine);
        }, "/collection/homework/get-parent-gift-package-status");
    }

    /** The gather of the folder id, of a class the user is in. */
    static JSONObject gather(StubServer s, JSONObject u, String groupClassId) throws Exception {
        for (JSONObject g : s.seedArray("holidayGathers")) {
            if (g.getString("groupClassId").equals(groupClassId) && s.inClass(u, s.classes.get(g.getString("classID")))) {
                return g;
            }
        }
        throw new StubServer.Fail(20027, "练习不存在");
    }
}
