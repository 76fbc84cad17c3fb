/*
 * Stand-in for the app's backend, part of StubServer: what a result screen or a pop-up over one
 * loads beside its result. The ads of the practice result (/ad/ad/homework-result, seed
 * "homeworkResultAds": popWindowId, shareTitle, shareDesc, clickNums, pic, url) and of the arena's
 * PK and through-play results (/ad/ad/arena-pk, /ad/ad/arena-through, seed "arenaPkAds" and
 * "arenaThroughAds": id, imageUrl, linkUrl), their picture on this server and their link as
 * StubServer.link makes it, none where the seed holds none; the eye cover's exam to come back for
 * (/homework/exam/get-last-exam-info: the user's exam not handed in that is open or opens within
 * a day, the first to open, none else); the study tasks' first-prize tip's classmates
 * (/commercialtask/task/get-classmate-head-photo: up to three of the user's classmates, each with
 * the head frame worn); the parent's gift bag (seed "giftBag" on a homework: eventId, title,
 * buttonDesc, its picture imgUrl on this server and its page h5Url, which shows the gift) in the
 * result of that homework once the user has handed it in.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ResultsRoutes {

    static void register(StubServer s) throws Exception {
        s.route((p, ex) -> StubServer.ok(new JSONObject().put("adList", ads(s, "homeworkResultAds", "pic", "url"))),
                "/ad/ad/homework-result");
        s.route((p, ex) -> StubServer.ok(new JSONObject().put("popwindowList", ads(s, "arenaPkAds", "imageUrl", "linkUrl"))),
                "/ad/ad/arena-pk");
        s.route((p, ex) -> StubServer.ok(new JSONObject().put("popwindowList", ads(s, "arenaThroughAds", "imageUrl", "linkUrl"))),
                "/ad/ad/arena-through");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            long now = System.currentTimeMillis() / 1000;
            JSONObject next = null;
            for (JSONObject h : s.seedArray("exams")) {
                if (s.inClass(u, s.classes.get(h.getString("classID"))) && ExamRoutes.status(s, h, u, now) != 6
                        && h.getLong("examEndTime") > now && h.getLong("examTime") < now + 86400
                        && (next == null || h.getLong("examTime") < next.getLong("examTime"))) {
                    next = h;
                }
            }
            return StubServer.ok(next == null ? new JSONObject() : new JSONObject().put("examTime", next.getLong("examTime"))
                    .put("examEndTime", next.getLong("examEndTime")).put("duration", next.getInt("examDuration")));
        }, "/homework/exam/get-last-exam-info");
        s.route((p, ex) -> {
            JSONObject u = s.user(p);
            JSONArray list = new JSONArray();
            for (JSONObject c : s.seedArray("classes")) {
                JSONArray students = c.getJSONArray("students");
                for (int i = 0; s.inClass(u, c) && i < students.length() && list.length() < 3; i++) {
                    JSONObject mate = s.users.get(students.getString(i));
                    if (mate != u) {
                        int frame = s.house(mate).getJSONObject("worn").optInt("1");
                        list.put(new JSONObject().put("headPhotoUrl", mate.optString("headPhoto")).put("frameAnimationUrl", "")
                                .put("frameUrl", frame == 0 ? "" : s.baseUrl() + s.decoration(frame).getString("imgUrl")));
                    }
                }
            }
            return StubServer.ok(new JSONObject().put("list", list));
        }, "/commercialtask/task/get-classmate-head-photo");
        for (JSONObject h : s.seedArray("homework")) {
            if (h.has("giftBag")) {
                NoticesRoutes.picture(s, h.getJSONObject("giftBag").getString("imgUrl"));
            }
        }
        // The gift's page (its h5Url): the gift of the eventId asked for, its title and picture.
        s.pages.put("/page/parentGift.html", p -> {
            for (JSONObject h : s.seedArray("homework")) {
                JSONObject gift = h.optJSONObject("giftBag");
                if (gift != null && gift.getString("eventId").equals(p.optString("eventId"))) {
                    return "<html><body><h3>" + gift.getString("title") + "</h3><img src=\"" + gift.getString("imgUrl") + "\"></body></html>";
                }
            }
            return "<html><body><h3>没有这份礼物</h3></body></html>";
        });
        for (String path : new String[]{"/math/homework/get-homework-with-answer", "/science/homework/get-homework-with-answer"}) {
            StubServer.Api result = s.routes.get(path);
            s.route((p, ex) -> {
                JSONObject answer = result.call(p, ex);
                JSONObject u = s.user(p);
                JSONObject h = s.homeworkFor(u, p);
                JSONObject gift = h.optJSONObject("giftBag");
                if (gift != null && s.results.containsKey(h.getString("homeworkID") + "/" + u.getString("userID"))) {
                    answer.getJSONObject("data").put("giftBagInfo", new JSONObject(gift.toString())
                            .put("imgUrl", s.baseUrl() + gift.getString("imgUrl")).put("h5Url", s.link(gift.getString("h5Url"))));
                }
                return answer;
            }, path);
        }
    }

    /** The seed's ads under key, their picture (field pic) on this server and their link (field url) as StubServer.link makes it. */
    static JSONArray ads(StubServer s, String key, String pic, String url) throws Exception {
        JSONArray ads = new JSONArray();
        JSONArray seeded = s.seed.optJSONArray(key);
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject ad = new JSONObject(seeded.getJSONObject(i).toString());
            ads.put(ad.put(pic, s.baseUrl() + ad.getString(pic)).put(url, s.link(ad.getString(url))));
        }
        return ads;
    }
}
