/*
 * Part of the stand-in backend (see StubServer): the profile's routes, the VIP centre, the
 * deletion of an account and the feedback page. Unpaid is the answer unless a test's own
 * StubServer.setPaid says otherwise; nothing here takes a payment.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileRoutes {

    static void register(StubServer s) {
        s.route((p, ex) -> {
            // The VIP centre: the user's membership (days left, none unless paid), the packages
            // and the privileges of the seed's "vip"; a user who never paid buys the first month
            // at its discount price.
            JSONObject u = s.user(p);
            JSONObject vip = s.seed.getJSONObject("vip");
            boolean paid = s.isPaid(u);
            JSONArray memberships = new JSONArray();
            if (paid) {
                memberships.put(new JSONObject().put("vipId", u.getString("userID")).put("balance", vip.getInt("paidDays")));
            }
            JSONObject userInfo = new JSONObject().put("userName", u.getString("userName"))
                    .put("headPhoto", u.optString("headPhoto")).put("firstBuy", paid ? 0 : 1);
            return StubServer.ok(new JSONObject()
                    .put("userVipInfo", new JSONObject().put("userInfo", userInfo).put("userVipInfoList", memberships))
                    .put("vipPackageList", vip.getJSONArray("packages")).put("vipRewardIntro", vip.getJSONArray("privileges")));
        }, "/student/vip/vip-center");
        s.route((p, ex) -> {
            // Deleting the account takes the SMS code sent to its mobile; the user, her logins
            // and her places in classes go.
            JSONObject u = s.user(p);
            String userId = u.getString("userID");
            s.checkCode(u.getString("mobile"), p.optString("code"), true);
            s.users.remove(userId);
            s.tokens.values().removeIf(userId::equals);
            for (JSONObject c : s.classes.values()) {
                JSONArray students = c.getJSONArray("students");
                for (int i = students.length() - 1; i >= 0; i--) {
                    if (students.getString(i).equals(userId)) {
                        students.remove(i);
                    }
                }
            }
            return new JSONObject();
        }, "/user/auth/destroy-account");
        s.route((p, ex) -> {
            // A diligence box (type 3 of the day, 4 of the week), once, when the user's diligence
            // of that span has reached its level: the levels' coins and pieces.
            JSONObject u = s.user(p);
            String span = p.optInt("type") == 3 ? "day" : p.optInt("type") == 4 ? "week" : null;
            int level = p.optInt("hardValue");
            JSONObject levels = s.seed.getJSONObject("hardValueLevels");
            if (span == null || !StubServer.has(levels.getJSONArray(span), level)) {
                throw new StubServer.Fail(20000, "参数错误");
            }
            JSONObject state = s.tasks(u);
            if (state.getInt(span + "HardValue") < level) {
                throw new StubServer.Fail(20000, "勤奋值还不够");
            }
            if (StubServer.has(state.getJSONArray(span + "RewardValue"), level)) {
                throw new StubServer.Fail(20000, "奖励已经领取");
            }
            state.getJSONArray(span + "RewardValue").put(level);
            JSONObject house = s.house(u);
            u.put("coin", u.optInt("coin") + levels.getInt("awardCoins"));
            house.put("pieceCount", house.getInt("pieceCount") + levels.getInt("awardPieces"));
            return StubServer.ok(new JSONObject().put("awardCoins", levels.getInt("awardCoins")).put("awardPieces", levels.getInt("awardPieces"))
                    .put("finalCoins", u.getInt("coin")).put("finalPieces", house.getInt("pieceCount")));
        }, "/commercialtask/task/get-hard-prize");
        // The feedback page (the profile's npssFeedbackUrl): the user's form, which sends what she writes as the app's feedback screen does.
        s.pages.put("/page/npssFeedback.html", p -> "<html><body><h3>意见反馈</h3><p>" + s.user(p).getString("userName")
                + "，请写下你的意见：</p><form method=\"post\" action=\"/user/profile/feedback\"><input type=\"hidden\" name=\"token\" value=\""
                + s.user(p).getString("userID") + "\"><textarea name=\"message\"></textarea><button>提交</button></form></body></html>");
        s.route((p, ex) -> {
            // A feedback message, kept among the results.
            JSONObject u = s.user(p);
            s.results.put("feedback:" + s.newId(), new JSONObject().put("userID", u.getString("userID")).put("message", p.optString("message")));
            return new JSONObject();
        }, "/user/profile/feedback");
    }
}
