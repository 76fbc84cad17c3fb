package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in routes of the notices that the homework list asks for on each sign-in or play (part of
 * the stand-in backend, StubServer): the coming exam's pop-up, the list's banner, the honour
 * award's pop-up, the unfinished AI homework and the parent's notice of an exam's answers; and the
 * seed's pictures of the decorations and the class-join benefit (plain placeholders under
 * stubs/server/, at the path that follows "/files").
 */
final class NoticesRoutes {

    private NoticesRoutes() {
    }

    static void register(StubServer s) throws Exception {
        for (JSONObject d : s.seedArray("decorations")) {
            picture(s, d.getString("imgUrl"));
        }
        picture(s, s.seed.getJSONObject("benefit").getString("picture"));
        s.route((p, ex) -> {
            // The user's first exam not open yet whose start is within the seed's "examPopWindow"
            // (showBefore seconds), with the seconds its last count and its closing take.
            JSONObject u = s.user(p);
            JSONObject window = s.seed.getJSONObject("examPopWindow");
            long now = System.currentTimeMillis() / 1000;
            JSONObject next = null;
            for (JSONObject h : s.seedArray("exams")) {
                long start = h.getLong("examTime");
                if (s.inClass(u, s.classes.get(h.getString("classID"))) && start > now
                        && start - now <= window.getInt("showBefore") && (next == null || start < next.getLong("examTime"))) {
                    next = h;
                }
            }
            if (next == null) {
                return StubServer.ok(new JSONObject().put("isShow", false));
            }
            JSONObject content = ExamRoutes.info(s, new JSONObject().put("token", p.optString("token")).put("examId", next.getString("examId")))
                    .put("subject", next.optInt("subject")).put("grade", next.optInt("grade"));
            return StubServer.ok(new JSONObject().put("isShow", true).put("isClose", true).put("content", content)
                    .put("lastDuration", window.getInt("lastDuration")).put("closeDuration", window.getInt("closeDuration")));
        }, "/homework/exam/get-detail-popwindow");
        s.route((p, ex) -> {
            // The homework list's banners, the seed's "homeworkBanners", their pictures and links on this server.
            s.user(p);
            return StubServer.ok(new JSONObject().put("picList", ResultsRoutes.ads(s, "homeworkBanners", "pic", "url")));
        }, "/hurdle/section/get-new-banner");
        s.route((p, ex) -> {
            // The user's honour award of the seed ("honourAwards": a title, a head frame and a theme
            // by decorationId), on each ask: the app shows it once a sign-in, and asks again from the
            // list page that the tabs' rebuild puts in place of the one whose answer went nowhere.
            JSONObject u = s.user(p);
            JSONObject awards = s.seed.optJSONObject("honourAwards");
            JSONObject award = awards == null ? null : awards.optJSONObject(u.getString("userID"));
            if (award == null) {
                return new JSONObject();
            }
            JSONObject frame = s.decoration(award.getInt("frame"));
            JSONObject theme = s.decoration(award.getInt("theme"));
            return StubServer.ok(new JSONObject().put("title", award.getString("title"))
                    .put("framePic", s.baseUrl() + frame.getString("imgUrl")).put("framePicName", frame.getString("decorationName"))
                    .put("themePic", s.baseUrl() + theme.getString("imgUrl")).put("themeName", theme.getString("decorationName")));
        }, "/user/notice/pop-frame");
        s.route((p, ex) -> {
            // The user's unfinished AI homework kept in the seed ("aiHomework"), an empty object where none is.
            JSONObject u = s.user(p);
            JSONObject kept = s.seed.optJSONObject("aiHomework");
            return StubServer.ok(kept == null || !kept.has(u.getString("userID")) ? new JSONObject() : kept.get(u.getString("userID")));
        }, "/homework/ai/restore");
        JSONArray parentNotices = new JSONArray();
        s.seed.put("parentNotices", parentNotices);
        s.route((p, ex) -> {
            // The parent is told of an exam of the user's handed in: the notice is kept as sent.
            JSONObject u = s.user(p);
            JSONObject h = ExamRoutes.exam(s, u, p);
            if (!s.results.containsKey(h.getString("homeworkID") + "/" + u.getString("userID"))) {
                throw new StubServer.Fail(20000, "还没有提交评测");
            }
            parentNotices.put(new JSONObject().put("userID", u.getString("userID")).put("examId", h.getString("examId"))
                    .put("desc", p.optString("desc")).put("subject", p.optString("subject"))
                    .put("time", System.currentTimeMillis() / 1000));
            return new JSONObject();
        }, "/homework/double-active/notify-parent-exam-answer");
    }

    /** Serves the seed's picture at its path: the placeholder stubs/server/<path after "/files">. */
    static void picture(StubServer s, String path) throws Exception {
        s.files.put(path, Files.readAllBytes(Paths.get("stubs/server" + path.substring("/files".length()))));
    }
}
