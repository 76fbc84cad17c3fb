/*
 * Stand-in backend routes of the training map (part of the stand-in server, see StubServer): the
 * map list, a map's levels and bags, opening a bag, unlocking a level with a key and opening
 * levels with study cards; each answered from the request, the seed's trainingMaps and the
 * user's progress kept among the results as "tmap:<userID>:<mapId>".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class TrainingMapRoutes {

    static JSONObject map(StubServer s, String mapId) throws Exception {
        for (JSONObject m : s.seedArray("trainingMaps")) {
            if (m.getString("mapId").equals(mapId)) {
                return m;
            }
        }
        throw new StubServer.Fail(1, "地图不存在");
    }

    /** The user's progress on a map: levels open (the first always), levels passed, bags opened, keys spent. */
    static JSONObject progress(StubServer s, JSONObject u, String mapId) throws Exception {
        String key = "tmap:" + u.getString("userID") + ":" + mapId;
        JSONObject state = s.results.get(key);
        if (state == null) {
            state = new JSONObject().put("open", 1).put("passed", new JSONArray()).put("opened", new JSONArray())
                    .put("spentKeys", new JSONArray());
            s.results.put(key, state);
        }
        return state;
    }

    static boolean has(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** 0: locked, 2: open to play (passed or not). */
    static int levelStatus(JSONObject state, int index) throws Exception {
        return index < state.getInt("open") ? 2 : 0;
    }

    /** 0: closed, 1: its level passed (the badge: all levels passed), 2: opened. */
    static int bagStatus(JSONObject m, JSONObject state, JSONObject bag) throws Exception {
        if (has(state.getJSONArray("opened"), bag.getString("bagId"))) {
            return 2;
        }
        String levelId = bag.getString("levelId");
        boolean passed = levelId.isEmpty()
                ? state.getJSONArray("passed").length() == m.getJSONArray("levels").length()
                : has(state.getJSONArray("passed"), levelId);
        return passed ? 1 : 0;
    }

    /** Keys from opened key bags (prop 1, 5, 9, ...) less those spent on levels opened after the first. */
    static int keys(JSONObject m, JSONObject state) throws Exception {
        int found = 0;
        JSONArray bags = m.getJSONArray("bags");
        for (int i = 0; i < bags.length(); i++) {
            int prop = bags.getJSONObject(i).getInt("propType");
            if (prop > 0 && (prop - 1) % 4 == 0 && has(state.getJSONArray("opened"), bags.getJSONObject(i).getString("bagId"))) {
                found++;
            }
        }
        return found - state.getJSONArray("spentKeys").length();
    }

    static JSONObject detail(StubServer s, JSONObject u, String mapId) throws Exception {
        JSONObject m = map(s, mapId);
        JSONObject state = progress(s, u, mapId);
        JSONArray levels = new JSONArray();
        for (int i = 0; i < m.getJSONArray("levels").length(); i++) {
            levels.put(new JSONObject(m.getJSONArray("levels").getJSONObject(i).toString()).put("status", levelStatus(state, i)));
        }
        JSONArray bags = new JSONArray();
        for (int i = 0; i < m.getJSONArray("bags").length(); i++) {
            JSONObject bag = m.getJSONArray("bags").getJSONObject(i);
            bags.put(new JSONObject(bag.toString()).put("status", bagStatus(m, state, bag)));
        }
        JSONObject mapInfo = new JSONObject().put("mapId", mapId).put("mapName", m.getString("mapName"))
                .put("cartoonUrl", "").put("buyStatus", s.isPaid(u) ? 1 : 0).put("cartoonCount", 0);
        return new JSONObject().put("mapInfo", mapInfo).put("cardCount", s.isPaid(u) ? 1 : 0)
                .put("cardCostPerLevel", m.getInt("cardCostPerLevel")).put("levelList", levels).put("bagList", bags);
    }

    static void register(StubServer s) {
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONArray list = new JSONArray();
            for (JSONObject m : s.seedArray("trainingMaps")) {
                JSONObject state = progress(s, u, m.getString("mapId"));
                int left = 0;
                for (int i = 0; i < m.getJSONArray("bags").length(); i++) {
                    JSONObject bag = m.getJSONArray("bags").getJSONObject(i);
                    if (bagStatus(m, state, bag) != 2) {
                        left += bag.getInt("coin");
                    }
                }
                list.put(new JSONObject().put("mapId", m.getString("mapId")).put("title", m.getString("title"))
                        .put("subTitle", m.getString("subTitle")).put("imageUrl", m.getString("imageUrl"))
                        .put("personNum", m.getInt("personNum")).put("leftNum", left).put("state", state.getInt("open") > 0 ? 1 : 0)
                        .put("finishedNum", state.getJSONArray("passed").length()).put("totalNum", m.getJSONArray("levels").length()));
            }
            return StubServer.ok(new JSONObject().put("mapList", list));
        }, "/student/game/map-list");
        s.route((p, ex) -> StubServer.ok(detail(s, s.user(p), p.optString("map_id"))), "/student/game/map-levels");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            for (JSONObject m : s.seedArray("trainingMaps")) {
                JSONArray bags = m.getJSONArray("bags");
                for (int i = 0; i < bags.length(); i++) {
                    JSONObject bag = bags.getJSONObject(i);
                    if (bag.getString("bagId").equals(p.optString("bag_id"))) {
                        JSONObject state = progress(s, u, m.getString("mapId"));
                        if (bagStatus(m, state, bag) != 1) {
                            throw new StubServer.Fail(1, "宝袋还不能打开");
                        }
                        state.getJSONArray("opened").put(bag.getString("bagId"));
                        u.put("coin", u.optInt("coin") + bag.getInt("coin"));
                        return StubServer.ok(new JSONObject().put("treasure", new JSONObject()
                                .put("cardDesc", bag.getString("cardDesc")).put("coin", bag.getInt("coin"))));
                    }
                }
            }
            throw new StubServer.Fail(1, "宝袋不存在");
        }, "/student/game/open-bag");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = map(s, p.optString("map_id"));
            JSONObject state = progress(s, u, m.getString("mapId"));
            if (keys(m, state) <= 0 || state.getInt("open") >= m.getJSONArray("levels").length()) {
                throw new StubServer.Fail(1, "没有可用的钥匙");
            }
            state.getJSONArray("spentKeys").put(state.getInt("open"));
            state.put("open", state.getInt("open") + 1);
            return StubServer.ok(new JSONObject().put("open", state.getInt("open")));
        }, "/student/game/unlock-level");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject m = map(s, p.optString("map_id"));
            JSONObject state = progress(s, u, m.getString("mapId"));
            int count = Math.min(p.optInt("count"), m.getJSONArray("levels").length() - state.getInt("open"));
            int cards = s.isPaid(u) ? 1 : 0;
            if (count <= 0 || count * m.getInt("cardCostPerLevel") > cards) {
                throw new StubServer.Fail(1, "学习卡不足");
            }
            state.put("open", state.getInt("open") + count);
            int left = cards - count * m.getInt("cardCostPerLevel");
            return StubServer.ok(new JSONObject().put("studyCards", left).put("cardBuyNum", left).put("cardGiveNum", 0));
        }, "/student/game/open-levels");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            for (JSONObject m : s.seedArray("trainingMaps")) {
                JSONArray levels = m.getJSONArray("levels");
                for (int i = 0; i < levels.length(); i++) {
                    JSONObject level = levels.getJSONObject(i);
                    if (level.getString("levelId").equals(p.optString("section_id"))) {
                        JSONObject state = progress(s, u, m.getString("mapId"));
                        JSONObject done = state.optJSONObject("done") == null ? new JSONObject() : state.getJSONObject("done");
                        JSONArray list = new JSONArray();
                        JSONArray missions = level.getJSONArray("missions");
                        for (int j = 0; j < missions.length(); j++) {
                            String id = missions.getJSONObject(j).getString("sectionID");
                            list.put(new JSONObject(missions.getJSONObject(j).toString())
                                    .put("status", done.has(id) ? 1 : 0).put("spendTime", done.optInt(id)));
                        }
                        return StubServer.ok(new JSONObject().put("title", level.getString("knowledgePoint"))
                                .put("videoUrl", level.getString("videoUrl")).put("goldenCoins", u.optInt("coin"))
                                .put("totalMissionNum", missions.length()).put("totalFinishedNum", done.length())
                                .put("passList", list));
                    }
                }
            }
            throw new StubServer.Fail(1, "关卡不存在");
        }, "/student/game/map-level-task");
    }
}
