package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * The image, avatar and video catalogues (service.picasso / service.avatar / service.videowp
 * .adesk.com, live.wallpaper.doupingit.com), built from stubs/server/data/{picasso,avatars,videos}.json.
 *
 * Paging: skip is an offset and limit the most items answered. The app starts most lists at a
 * random skip (up to 199, or 2999 for hot videos) meant for a catalogue far larger than this one,
 * so past the end the list goes on round again, as numbered copies with their own ids. Horizontal images page by `page`.
 */
class Catalogue {
    static final String PIC = "http://service.picasso.adesk.com/media/";
    static final String AV = "http://service.avatar.adesk.com/media/";
    static final String VID = "https://service.videowp.adesk.com/media/";
    static final String HOR = "http://live.wallpaper.doupingit.com/media/";
    static final long T0 = 1700000000L;

    final List<JSONObject> imageCats = new ArrayList<>(), images = new ArrayList<>();
    final List<JSONObject> avatarCats = new ArrayList<>(), avatars = new ArrayList<>();
    final List<JSONObject> videoCats = new ArrayList<>(), videos = new ArrayList<>();
    final int horizontal;

    Catalogue(File data) throws Exception {
        JSONObject pic = StubServer.load(data, "picasso.json");
        horizontal = pic.getInt("horizontal");
        JSONArray cats = pic.getJSONArray("categories");
        for (int c = 0; c < cats.length(); c++) {
            JSONObject cat = cats.getJSONObject(c);
            String cid = cat.getString("id"), name = cat.getString("name");
            JSONArray names = cat.getJSONArray("images");
            for (int i = 0; i < names.length(); i++) {
                int n = images.size();
                String id = "p" + (1000 + n), full = PIC + "360x640/" + id + ".png";
                images.add(new JSONObject().put("views", String.valueOf(n * 37 % 997)).put("ncos", String.valueOf(n % 7))
                        .put("rank", String.valueOf(n)).put("source_type", "vertical").put("wp", full).put("xr", "false")
                        .put("cr", "false").put("favs", String.valueOf(n * 13 % 211)).put("atime", String.valueOf(T0 + (n * 7919L % 500) * 3600))
                        .put("id", id).put("desc", names.getString(i)).put("thumb", PIC + "180x320/" + id + ".png")
                        .put("img", full).put("rule", "").put("preview", PIC + "270x480/" + id + ".png").put("store", "")
                        .put("tag", new JSONArray().put(name).put(names.getString(i))).put("cid", new JSONArray().put(cid))
                        .put("url", new JSONArray().put(full)));
            }
            String cover = PIC + "300x300/" + cid + ".png";
            imageCats.add(new JSONObject().put("count", String.valueOf(names.length())).put("ename", cat.getString("ename"))
                    .put("rname", name).put("cover_temp", cover).put("name", name).put("cover", cover).put("rank", String.valueOf(c))
                    .put("icover", cover).put("type", "1").put("id", cid).put("picasso_cover", cover).put("atime", String.valueOf(T0)));
        }

        JSONObject av = StubServer.load(data, "avatars.json");
        JSONArray users = av.getJSONArray("users");
        cats = av.getJSONArray("categories");
        for (int c = 0; c < cats.length(); c++) {
            JSONObject cat = cats.getJSONObject(c);
            String cid = cat.getString("_id"), name = cat.getString("name");
            JSONArray names = cat.getJSONArray("avatars");
            for (int i = 0; i < names.length(); i++) {
                int n = avatars.size();
                JSONObject u = users.getJSONObject(n % users.length());
                String uid = u.getString("id");
                avatars.add(new JSONObject().put("thumb", AV + "240x240/a" + (1000 + n) + ".png").put("id", "a" + (1000 + n))
                        .put("tag", new JSONArray().put(name).put(names.getString(i))).put("cid", cid).put("hot", n * 53 % 101)
                        .put("user", new JSONObject().put("name", u.getString("name")).put("viptime", "0").put("auth", "0")
                                .put("follower", String.valueOf(n * 11 % 300)).put("avatar", AV + "96x96/" + uid + ".png")
                                .put("isvip", n % 4 == 0).put("id", uid)));
            }
            avatarCats.add(new JSONObject().put("_id", cid).put("name", name).put("img", AV + "240x240/" + cid + ".png"));
        }

        JSONObject vid = StubServer.load(data, "videos.json");
        cats = vid.getJSONArray("categories");
        for (int c = 0; c < cats.length(); c++) {
            JSONObject cat = cats.getJSONObject(c);
            String cid = cat.getString("id"), name = cat.getString("name");
            JSONArray list = cat.getJSONArray("videos");
            for (int i = 0; i < list.length(); i++) {
                JSONObject v = list.getJSONObject(i);
                String id = "v" + (1000 + videos.size());
                videos.add(new JSONObject().put("tag", v.getString("tag")).put("video", VID + id + ".mp4")
                        .put("duration", String.valueOf(10 + videos.size() % 20)).put("favnum", String.valueOf(videos.size() * 29 % 400))
                        .put("category", name).put("img", VID + "270x480/" + id + ".png").put("id", id)
                        .put("view_video", VID + id + "-view.mp4").put("name", v.getString("name"))
                        .put("user", new JSONObject().put("name", "壁纸作者" + (videos.size() % 5 + 1)).put("id", "vu" + videos.size() % 5)));
            }
            String cover = VID + "300x300/" + cid + ".png";
            videoCats.add(new JSONObject().put("name", name).put("img", cover).put("clickurl", "").put("cover", cover)
                    .put("type", "1").put("id", cid));
        }
    }

    Res handle(Req r) throws Exception {
        String p = r.path;
        int skip = r.num("skip", 0), limit = r.num("limit", 20);
        if (p.equals("/v1/vertical/category")) {
            // The only callers send the page index (0, 1, 2...) as skip, so it counts pages here.
            List<JSONObject> page = skip < 0 || skip * limit >= imageCats.size() ? List.of()
                    : imageCats.subList(skip * limit, Math.min(imageCats.size(), skip * limit + limit));
            return adesk("success", "category", page);
        }
        if (p.equals("/v1/vertical/vertical") || p.matches("/v1/vertical/category/[^/]+/vertical")) {
            String cid = p.equals("/v1/vertical/vertical") ? null : p.split("/")[4];
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : images) if (cid == null || o.getJSONArray("cid").getString(0).equals(cid)) list.add(o);
            sort(list, r.get("order").equals("hot") ? "views" : "atime");
            return adesk("success", "vertical", page(list, skip, limit));
        }
        if (p.equals("/v1/avatar/category")) {
            return adesk("success", "category", avatarCats);
        }
        if (p.equals("/v1/avatar/avatar") || p.equals("/v1/avatar/recommend")) {
            String cid = r.get("cid");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : avatars) if (cid.isEmpty() || o.getString("cid").equals(cid)) list.add(o);
            if (r.get("order").equals("new")) Collections.reverse(list);
            if (r.get("order").equals("hot")) sort(list, "hot");
            List<JSONObject> page = page(list, skip, limit);
            if (p.equals("/v1/avatar/avatar")) return adesk("success", "avatar", page);
            // Recommend: the page's avatars in groups of their category, and every category.
            JSONArray groups = new JSONArray();
            JSONObject group = null;
            for (JSONObject o : page) {
                if (group == null || !group.getString("_id").equals(o.getString("cid"))) {
                    JSONObject cat = find(avatarCats, "_id", o.getString("cid"));
                    group = new JSONObject().put("title", cat.getString("name")).put("_id", cat.getString("_id")).put("items", new JSONArray());
                    groups.put(group);
                }
                group.getJSONArray("items").put(o);
            }
            return Res.json(new JSONObject().put("msg", "success")
                    .put("res", new JSONObject().put("recommend", groups).put("category", new JSONArray(avatarCats))));
        }
        if (p.equals("/v1/videowp/category")) {
            return Res.json(new JSONObject().put("code", 0).put("msg", "ok")
                    .put("res", new JSONObject().put("category", new JSONArray(videoCats))));
        }
        if (p.equals("/v1/videowp/featured")) {
            List<JSONObject> list = new ArrayList<>(videos);
            sort(list, "favnum");
            return Res.json(new JSONObject().put("code", 0).put("msg", "ok")
                    .put("res", new JSONObject().put("videowp", new JSONArray(page(list, skip, limit)))));
        }
        if (p.equals("/v1/search")) {
            // Only items whose name, tag or category holds the key. "热门" answers res.videowp
            // (the hot list's shape), any other key a bare res array.
            String key = r.get("key").trim().toLowerCase();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : videos) {
                String text = (o.getString("name") + " " + o.getString("tag") + " " + o.getString("category")).toLowerCase();
                if (text.contains(key)) list.add(o);
            }
            JSONArray page = new JSONArray(page(list, skip, limit));
            return Res.json(new JSONObject().put("code", 0).put("msg", "ok")
                    .put("res", key.equals("热门") ? new JSONObject().put("videowp", page) : page));
        }
        if (p.equals("/live4wallpaper/categoryImage/detailNew.do")) {
            int size = r.num("pageSize", 100), from = (r.num("page", 1) - 1) * size;
            JSONArray list = new JSONArray();
            for (int i = Math.max(from, 0); i < Math.min(horizontal, from + size); i++) {
                list.put(new JSONObject().put("id", "h" + (1000 + i)).put("sourceUrl", HOR + "640x360/h" + (1000 + i) + ".png"));
            }
            return Res.json(new JSONObject().put("code", "0").put("msg", "ok")
                    .put("data", new JSONObject().put("list", list).put("total", horizontal)));
        }
        return null;
    }

    static List<JSONObject> page(List<JSONObject> list, int skip, int limit) throws Exception {
        int n = list.size();
        List<JSONObject> page = new ArrayList<>();
        // Past the end the far larger catalogue goes on with numbered copies (id and media names
        // p1003 -> p1003-2, -3...), so every offset answers its own items and every page is full.
        for (int k = Math.max(skip, 0); n > 0 && k < skip + limit; k++) {
            JSONObject o = list.get(k % n);
            page.add(k < n ? o : new JSONObject(o.toString().replaceAll("\\b([pav]1\\d{3})\\b", "$1-" + (k / n + 1))));
        }
        return page;
    }

    /** Sorts by a numeric field, highest first. */
    static void sort(List<JSONObject> list, String field) {
        list.sort(Comparator.comparingLong((JSONObject o) -> Long.parseLong(o.optString(field, "0"))).reversed());
    }

    static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) if (o.optString(key).equals(value)) return o;
        return null;
    }

    static Res adesk(String msg, String key, List<JSONObject> list) throws Exception {
        return Res.json(new JSONObject().put("msg", msg).put("res", new JSONObject().put(key, new JSONArray(list))));
    }
}
