/*
 * Stand-in backend routes of the training map (part of the stand-in server, see StubServer): the
 * map list, a map's levels and bags, opening a bag, unlocking a level with a key and opening
 * levels with study cards, a level's missions, a mission's questions and its answers checked
 * (a level is passed once all its missions are), the hint and answer cards used and bought with
 * coins; each answered from the request, the seed's trainingMaps and the user's progress kept
 * among the results as "tmap:<userID>:<mapId>". A level's explanation video is a file here; a
 * question's analysis, the hint card's page, is made here.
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
            JSONObject level = new JSONObject(m.getJSONArray("levels").getJSONObject(i).toString()).put("status", levelStatus(state, i));
            // The explanation video, a file on this server, at its full address.
            levels.put(level.put("videoUrl", level.getString("videoUrl").isEmpty() ? "" : s.baseUrl() + level.getString("videoUrl")));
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

    /** The mission (a section of a level) of the id: its map, its level and itself. */
    static JSONObject[] mission(StubServer s, String sectionId) throws Exception {
        for (JSONObject m : s.seedArray("trainingMaps")) {
            JSONArray levels = m.getJSONArray("levels");
            for (int i = 0; i < levels.length(); i++) {
                JSONArray missions = levels.getJSONObject(i).getJSONArray("missions");
                for (int j = 0; j < missions.length(); j++) {
                    if (missions.getJSONObject(j).getString("sectionID").equals(sectionId)) {
                        return new JSONObject[]{m, levels.getJSONObject(i), missions.getJSONObject(j)};
                    }
                }
            }
        }
        throw new StubServer.Fail(1, "关卡不存在");
    }

    /** The cards of a kind the user holds (1: hint cards, 2: answer cards), as the rewards and exchanges left them. */
    static String cardKey(int type) {
        return type == 1 ? "tipsCards" : "answerCards";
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
                            JSONObject row = new JSONObject(missions.getJSONObject(j).toString());
                            row.remove("questions");
                            list.put(row.put("status", done.has(id) ? 1 : 0).put("spendTime", done.optInt(id)));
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
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONObject mission = mission(s, p.optString("section_id"))[2];
            JSONObject data = StubServer.questions(mission, "sectionID");
            // A game costs 5 power when it is handed out.
            u.put("manualValue", Math.max(0, u.optInt("manualValue") - 5));
            JSONObject used = u.optJSONObject("usedCards") == null ? new JSONObject() : u.getJSONObject("usedCards");
            JSONArray list = data.getJSONArray("questionList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject q = list.getJSONObject(i);
                String flags = used.optString(q.getString("questionID"));
                q.put("tipsCardState", flags.contains("1") ? 1 : 0).put("answerCardState", flags.contains("2") ? 1 : 0);
            }
            return StubServer.ok(data.put("coins", u.optInt("coin")).put("tipsCardCount", u.optInt(cardKey(1)))
                    .put("answerCardCount", u.optInt(cardKey(2))));
        }, "/student/game/map-level-task-detail");
        s.route((p, ex) -> {
            // The answers checked; all right passes the mission (its time kept, the best), its reward given
            // the first time, and the level passed once all its missions are.
            JSONObject u = s.user(p);
            JSONObject[] found = mission(s, p.optString("section_id"));
            JSONObject mission = found[2];
            JSONObject r = StubServer.score(mission, p);
            boolean pass = "1".equals(r.getString("pass"));
            JSONObject state = progress(s, u, found[0].getString("mapId"));
            JSONObject done = state.optJSONObject("done") == null ? new JSONObject() : state.getJSONObject("done");
            state.put("done", done);
            String id = mission.getString("sectionID");
            boolean first = pass && !done.has(id);
            int added = first ? r.getInt("rightCnt") : 0;
            if (pass) {
                done.put(id, Math.min(done.optInt(id, Integer.MAX_VALUE), r.getInt("spendTime")));
                boolean all = true;
                JSONArray missions = found[1].getJSONArray("missions");
                for (int i = 0; i < missions.length(); i++) {
                    all &= done.has(missions.getJSONObject(i).getString("sectionID"));
                }
                if (all && !has(state.getJSONArray("passed"), found[1].getString("levelId"))) {
                    state.getJSONArray("passed").put(found[1].getString("levelId"));
                }
            }
            int rewardType = mission.getInt("rewardType");
            int reward = first ? mission.getInt("rewardValue") : 0;
            String key = rewardType == 3 ? "coin" : cardKey(rewardType);
            u.put(key, u.optInt(key) + reward);
            u.put("integral", u.optInt("integral") + added);
            JSONObject data = new JSONObject().put("code", pass).put("integral", added).put("spendTime", r.getInt("spendTime"))
                    .put("totalIntegral", u.getInt("integral")).put("totalCoins", u.optInt("coin"))
                    .put("totalManual", u.optInt("manualValue")).put("power_card_count", s.isPaid(u) ? 1 : 0);
            if (reward > 0) {
                data.put("reward", new JSONObject().put("rewardType", rewardType).put("rewardNum", reward));
            }
            return StubServer.ok(data);
        }, "/student/game/submit-question-answer");
        s.route((p, ex) -> {
            // A hint (1) or answer (2) card spent on a question; once a question's, it stays open to it.
            JSONObject u = s.user(p);
            int type = p.optInt("type");
            String questionId = p.optString("object_id");
            JSONObject used = u.optJSONObject("usedCards") == null ? new JSONObject() : u.getJSONObject("usedCards");
            u.put("usedCards", used);
            String flags = used.optString(questionId);
            if (!flags.contains(String.valueOf(type))) {
                if (u.optInt(cardKey(type)) <= 0) {
                    throw new StubServer.Fail(1, "道具不足");
                }
                u.put(cardKey(type), u.optInt(cardKey(type)) - 1);
                used.put(questionId, flags += type);
            }
            return StubServer.ok(new JSONObject().put("type", type).put("nums", u.optInt(cardKey(type)))
                    .put("question", new JSONObject().put("isUseTipCard", flags.contains("1") ? 1 : 0)
                            .put("isUseAnswerCard", flags.contains("2") ? 1 : 0)));
        }, "/student/game/use-prop");
        s.route((p, ex) -> {
            // A card bought with the map's coins at the seed's price.
            JSONObject u = s.user(p);
            int type = p.optInt("type");
            int price = s.seed.getInt("trainingCardPrice");
            if (u.optInt("coin") < price) {
                throw new StubServer.Fail(20051, "学贝不足");
            }
            u.put("coin", u.optInt("coin") - price).put(cardKey(type), u.optInt(cardKey(type)) + 1);
            return StubServer.ok(new JSONObject().put("coin", u.getInt("coin")).put("tipCardNum", u.optInt(cardKey(1)))
                    .put("answerCardNum", u.optInt(cardKey(2))));
        }, "/student/game/change-prop");
        s.pages.put("/page/QuestionDetailAnalyze.html", p -> {
            // The hint card's page of a map question: its text, answer and analysis, once a hint card is spent on it.
            JSONObject u = s.user(p);
            String questionId = p.optString("questionID");
            JSONObject used = u.optJSONObject("usedCards") == null ? new JSONObject() : u.getJSONObject("usedCards");
            if (!used.optString(questionId).contains("1")) {
                return "<html><body><p>使用提示卡后可查看解析</p></body></html>";
            }
            for (JSONObject m : s.seedArray("trainingMaps")) {
                JSONArray levels = m.getJSONArray("levels");
                for (int i = 0; i < levels.length(); i++) {
                    JSONArray missions = levels.getJSONObject(i).getJSONArray("missions");
                    for (int j = 0; j < missions.length(); j++) {
                        JSONArray questions = missions.getJSONObject(j).getJSONArray("questions");
                        for (int k = 0; k < questions.length(); k++) {
                            JSONObject q = questions.getJSONObject(k);
                            if (q.getString("questionID").equals(questionId)) {
                                return "<html><body><p>" + q.getString("content").replaceAll("#\\{[^}]*\\}#", "____")
                                        + "</p><p>答案：" + q.getString("answer") + "</p><p>解析：" + q.optString("analysis") + "</p></body></html>";
                            }
                        }
                    }
                }
            }
            throw new StubServer.Fail(1, "题目不存在");
        });
    }
}
