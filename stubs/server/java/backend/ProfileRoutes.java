/*
 * Part of the stand-in backend (see StubServer): the profile's routes, the VIP centre and the
 * deletion of an account. Unpaid is the answer unless a test's own StubServer.setPaid says
 * otherwise; nothing here takes a payment.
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
    }
}
