/*
 * Dispatches each request by its path in handle. Public calls such as switch, update, SMS, login
 * and banners are answered at once. Any other path under /user/, /task/, /own/ or /pay/ reaches
 * the user method only after its token maps to a User; other paths give null. All state sits in
 * this object's maps and its one next counter, which numbers users, SMS serials, receives, orders
 * and saved files alike. handle, lastSms and state are synchronized on this object. Entries from
 * app.json are copied before fields are added, so the loaded JSON is not changed.
 */
package stubserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * The app's own servers, over TLS on 443: api.example (switch, update, users, tasks, gold,
 * withdrawals, messages, banners, feedback, pay, AI), image.example (AI) and upload.example
 * (uploads). Users, SMS codes, gold, orders and feedback live for the run. A request's user is
 * the one whose login token is in its `token` header. Answers: {"code":200,"data":...} or
 * {"code":500,"message":...} ({"code":401,...} when no user is logged in).
 */
class AppApi {
    static final String API = "http://api.example:8092/media/";

    final JSONObject d;
    final JSONObject pages;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>(); // smsLsh -> phone, code
    final Map<String, String[]> lastSms = new HashMap<>(); // phone -> smsLsh, code
    final Set<String> gifts = new HashSet<>(); // userCode|activityId|date
    final List<JSONObject> feedback = new ArrayList<>();
    final Map<String, JSONObject> orders = new HashMap<>();
    int next = 1000;

    static class User {
        int code, gold, balance;
        String phone, name, url = "", password, gender = "0", token;
        final List<JSONObject> receives = new ArrayList<>(), converts = new ArrayList<>(), withdrawals = new ArrayList<>();
    }

    AppApi(File data) throws Exception {
        d = StubServer.load(data, "app.json");
        pages = d.getJSONObject("pages");
    }

    static Res ok(Object data) throws Exception {
        return Res.json(new JSONObject().put("code", 200).put("message", "success").put("data", data));
    }

    static Res done(String message) throws Exception {
        return Res.json(new JSONObject().put("code", 200).put("message", message));
    }

    static Res err(String message) throws Exception {
        return Res.json(new JSONObject().put("code", 500).put("message", message));
    }

    static JSONObject list(List<JSONObject> all, Req r) throws Exception {
        int size = r.num("pageSize", 20), from = (r.num("pageNum", 1) - 1) * size;
        JSONArray a = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + size); i++) a.put(all.get(i));
        return new JSONObject().put("list", a).put("total", all.size());
    }

    synchronized Res handle(Req r) throws Exception {
        String p = r.path;
        switch (p) {
            case "/task/appSwitch":
                if (StubServer.down) return Res.json(new JSONObject().put("code", 503).put("message", "服务暂不可用"));
                return ok(new JSONArray().put(new JSONObject().put("switchStatus", StubServer.ads ? "1" : "0")
                        .put("switchUrl", "").put("switchJiami", "0")));
            case "/task/appUpdate":
                return ok(new JSONArray().put(new JSONObject().put("versionCode", String.valueOf(StubServer.version))
                        .put("downloadUrl", "http://api.example:8089/media/update-" + StubServer.version + ".apk")
                        .put("updateContent", "版本 " + StubServer.version + "：修复已知问题，提升稳定性。")));
            case "/file/uploadFile":
            case "/file/uploadFileShangHai":
                return upload(r);
            case "/chatgpt/tencentAiImageToImageLS":
            case "/image/aliGenerateHumanAnimeStyle":
                return ai(r);
            case "/user/sendSms": {
                String phone = r.get("userPhone");
                if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号");
                String lsh = "sms" + (++next), code = String.format("%06d", random.nextInt(1000000));
                sms.put(lsh, new String[] {phone, code});
                lastSms.put(phone, new String[] {lsh, code});
                StubServer.say("SMS code for " + phone + ": " + code);
                return Res.json(new JSONObject().put("code", 200).put("message", "验证码已发送").put("data", lsh));
            }
            case "/user/phoneLogin": {
                String phone = r.get("userPhone");
                if (!checkSms(r)) return err("验证码错误");
                User u = users.get(phone);
                if (u == null) u = newUser(phone);
                return login(u);
            }
            case "/user/register": {
                String phone = r.get("userPhone");
                if (users.containsKey(phone)) return err("该手机号已注册");
                if (!checkSms(r)) return err("验证码错误");
                User u = newUser(phone);
                if (!r.get("userName").isEmpty()) u.name = r.get("userName");
                if (!r.get("userPassword").isEmpty()) u.password = r.get("userPassword");
                if (!r.get("gender").isEmpty()) u.gender = r.get("gender");
                return login(u);
            }
            case "/user/userPhoneLogin": {
                User u = users.get(r.get("userPhone"));
                if (u == null || u.password == null || !u.password.equals(r.get("passWord"))) return err("手机号或密码错误");
                return login(u);
            }
            case "/user/quickLogin":
                return err("本机号码一键登录不可用，请用验证码登录");
            case "/user/resetPwd": {
                User u = users.get(r.get("userPhone"));
                if (u == null) return err("该手机号未注册");
                if (r.get("newPassword").isEmpty()) return err("请输入新密码");
                if (!checkSms(r)) return err("验证码错误");
                u.password = r.get("newPassword");
                return done("密码已重置");
            }
            case "/config/getBannerList": {
                JSONArray a = new JSONArray();
                JSONArray b = d.getJSONArray("banners");
                for (int i = 0; i < b.length(); i++) {
                    JSONObject o = new JSONObject(b.getJSONObject(i).toString());
                    a.put(o.put("imgUrl", API + "720x300/banner" + i + ".png"));
                }
                return ok(a);
            }
            case "/task/getHomeTaskTypeList": {
                JSONArray head = new JSONArray(), bottom = new JSONArray(), marquee = new JSONArray();
                for (JSONObject t : tasks(null)) {
                    JSONObject o = new JSONObject();
                    for (String k : new String[] {"taskId", "taskName", "taskLogo", "taskType", "taskShowType", "isEnable",
                            "createTime", "taskDesc", "taskCount", "taskGoldCount", "taskGoldTotal"}) o.put(k, t.getString(k));
                    (t.getString("place").equals("head") ? head : bottom).put(o);
                }
                JSONArray m = d.getJSONArray("marquee");
                for (int i = 0; i < m.length(); i++) marquee.put(new JSONObject().put("msgContent", m.getString(i)));
                return ok(new JSONObject().put("headList", head).put("bottomList", bottom).put("msgList", marquee));
            }
            case "/task/getDownloadTaskList": {
                JSONArray a = new JSONArray(), apps = d.getJSONArray("apps");
                int size = r.num("pageSize", apps.length()), from = (r.num("pageNum", 1) - 1) * size;
                for (int i = Math.max(from, 0); i < Math.min(apps.length(), from + size); i++) {
                    JSONObject o = new JSONObject(apps.getJSONObject(i).toString());
                    String id = o.getString("appId");
                    a.put(o.put("taskId", "t5").put("appLogo", API + "120x120/" + id + ".png")
                            .put("appUrl", API + id + ".apk"));
                }
                return ok(a);
            }
            case "/own/getUserNewsList": {
                List<JSONObject> all = new ArrayList<>();
                JSONArray m = d.getJSONArray("messages");
                long now = System.currentTimeMillis();
                for (int i = 0; i < m.length(); i++) {
                    all.add(new JSONObject(m.getJSONObject(i).toString()).put("newId", "n" + (i + 1))
                            .put("createTime", now - i * 86400000L).put("newType", 1));
                }
                return ok(list(all, r));
            }
            case "/own/getGoldSpecs":
                return ok(specs("goldSpecs"));
            case "/own/getWithdrawalSpecs":
                return ok(specs("withdrawalSpecs"));
            case "/pay/getPaySpecs":
                return ok(d.getJSONArray("paySpecs"));
            case "/pay/getPayTypeList":
                return ok(payTypes());
            case "/task/getTeamProfitList":
                return ok(new JSONObject().put("list", new JSONArray()).put("total", 0));
            case "/pay/page": {
                JSONObject o = orders.get(r.get("order"));
                return o == null ? null : Res.html("订单 " + o.getString("orderLsh"), "<p>" + o.getString("specsName")
                        + "，金额 " + o.getInt("money") / 100.0 + " 元。</p><p>本机替身服务器不收款，订单保持未支付。</p>");
            }
            case "/own/submitOpinionFeedback": {
                User u = tokens.get(r.token);
                feedback.add(new JSONObject().put("user", u == null ? 0 : u.code).put("opinionContent", r.get("opinionContent"))
                        .put("opinionUrl", r.get("opinionUrl")).put("time", System.currentTimeMillis()));
                StubServer.say("feedback #" + feedback.size() + " from user " + (u == null ? "-" : u.code) + ": " + r.get("opinionContent"));
                return done("提交成功");
            }
            case "/task/getVeryDayData": {
                User u = tokens.get(r.token);
                String acts = r.get("type").equals("3") ? "runGifts" : "gifts";
                int count = 0;
                if (u != null) for (JSONObject o : u.receives) if (today(o) && o.getInt("receiveType") != 2) count++;
                return ok(new JSONObject().put("allList", new JSONArray(tasks(u))).put("activityList", d.getJSONArray(acts))
                        .put("countReceive", count));
            }
            default:
        }
        if (!p.startsWith("/user/") && !p.startsWith("/task/") && !p.startsWith("/own/") && !p.startsWith("/pay/")) return null;
        User u = tokens.get(r.token);
        if (u == null) return Res.json(new JSONObject().put("code", 401).put("message", "请先登录"));
        return user(u, r);
    }

    /** The calls that need a logged-in user. */
    Res user(User u, Req r) throws Exception {
        switch (r.path) {
            case "/user/getUserData":
                return ok(userData(u));
            case "/user/updateUserData":
                if (r.p.containsKey("userName")) u.name = r.get("userName");
                if (r.p.containsKey("gender")) u.gender = r.get("gender");
                if (!r.get("userUrl").isEmpty()) u.url = r.get("userUrl");
                return done("修改成功");
            case "/user/updatePwd":
                if (r.get("passWord").isEmpty()) return err("请输入密码");
                u.password = r.get("passWord");
                return done("密码已设置");
            case "/user/removeAccount":
                if (!u.phone.equals(r.get("userPhone"))) return err("手机号与当前账号不符");
                users.remove(u.phone);
                tokens.values().removeIf(x -> x == u);
                return done("账号已注销");
            case "/task/getReceiveGold": {
                if (!r.p.containsKey("receiveGold")) return err("参数错误");
                int gold = r.num("receiveGold", 0), type = r.num("receiveType", 1);
                String taskId = r.get("taskId"), taskType = "";
                if (type == 2 || type == 4) {
                    if (!gifts.add(u.code + "|" + taskId + "|" + LocalDate.now())) return err("今日已领取该礼包");
                } else {
                    JSONObject task = null;
                    for (JSONObject t : tasks(u)) if (t.getString("taskId").equals(taskId)) task = t;
                    if (task != null) {
                        if (task.getInt("taskCompleted") >= task.getInt("taskCount")) return err("今日该任务已完成");
                        taskType = task.getString("taskType");
                    }
                }
                String id = "rc" + (++next);
                u.gold += gold;
                u.receives.add(0, new JSONObject().put("receiveId", id).put("receiveTime", String.valueOf(System.currentTimeMillis()))
                        .put("receiveGold", gold).put("isTurn", 0).put("receiveType", type).put("taskType", taskType).put("taskId", taskId));
                return ok(id);
            }
            case "/task/goldDoubling":
                for (JSONObject o : u.receives) {
                    if (!o.getString("receiveId").equals(r.get("receiveId"))) continue;
                    if (o.getInt("isTurn") == 1) return err("该奖励已翻倍");
                    o.put("isTurn", 1);
                    u.gold += o.getInt("receiveGold");
                    return done("金币已翻倍");
                }
                return err("没有这条领取记录");
            case "/own/getRecommendTaskList":
                return ok(list(u.receives, r));
            case "/own/getGoldSpecsExchangeList":
                return ok(list(u.converts, r));
            case "/own/getWithdrawalList":
                return ok(list(u.withdrawals, r));
            case "/own/getMyTeam":
            case "/own/getRecommendRewardList":
                return ok(list(new ArrayList<>(), r));
            case "/own/goldSpecsExchange": {
                JSONObject s = find(d.getJSONArray("goldSpecs"), "specsId", r.get("specsId"));
                if (s == null) return err("兑换套餐不存在");
                if (u.gold < s.getInt("specsGold")) return err("金币不足");
                u.gold -= s.getInt("specsGold");
                u.balance += s.getInt("specsMoney");
                u.converts.add(0, new JSONObject().put("convertId", "cv" + (++next)).put("convertGold", s.getInt("specsGold"))
                        .put("convertMoney", s.getInt("specsMoney")).put("convertTime", System.currentTimeMillis()));
                return done("兑换成功");
            }
            case "/own/withdrawalApply": {
                JSONObject s = find(d.getJSONArray("withdrawalSpecs"), "specsId", r.get("specsId"));
                if (s == null) return err("提现套餐不存在");
                if (r.get("accountNumber").isEmpty()) return err("请填写收款账号");
                if (u.balance < s.getInt("specsMoney")) return err("余额不足");
                u.balance -= s.getInt("specsMoney");
                int way = r.num("withdrawalType", 1);
                u.withdrawals.add(0, new JSONObject().put("withdrawaId", "wd" + (++next)).put("withdrawaMoney", s.getInt("specsMoney"))
                        .put("withdrawaTime", System.currentTimeMillis()).put("withdralPayWay", way)
                        .put("withdralPayName", r.get("accountName")).put("withdralPayAccount", r.get("accountNumber"))
                        .put("withdralRemark", "").put("withdralStatus", 1).put("withdralDealTime", "").put("withdralPayTime", "")
                        .put("userCode", u.code));
                return done("提现申请已提交");
            }
            case "/pay/unifiedOrder": {
                JSONObject s = find(d.getJSONArray("paySpecs"), "id", r.get("specsId"));
                JSONObject way = find(payTypes(), "configId", r.get("configId"));
                if (s == null || way == null) return err("订单参数错误");
                String no = "ord" + (++next);
                JSONObject o = new JSONObject().put("orderLsh", no).put("user", u.code).put("specsName", s.getString("specsName"))
                        .put("money", s.getInt("specsMoney")).put("payType", way.getInt("payType")).put("payState", "1");
                orders.put(no, o);
                String page = "http://api.example:8092/pay/page?order=" + no;
                String sign = way.getInt("payType") == 1 ? "<html><body><h3>" + way.getString("payName") + "</h3><p>订单 " + no + "："
                        + s.getString("specsName") + "，" + s.getInt("specsMoney") / 100.0 + " 元</p><p><a href=\"" + page
                        + "\">去支付</a></p></body></html>" : page;
                return ok(new JSONObject().put("orderLsh", no).put("ordersign", sign));
            }
            case "/pay/queryOrder": {
                JSONObject o = orders.get(r.get("outTradeNo"));
                if (o == null || o.getInt("user") != u.code) return err("订单不存在");
                return ok(new JSONObject().put("orderLsh", o.getString("orderLsh")).put("payState", o.getString("payState")));
            }
            default:
                return null;
        }
    }

    boolean checkSms(Req r) {
        String[] s = sms.get(r.get("smsLsh"));
        if (s == null || !s[0].equals(r.get("userPhone")) || !s[1].equals(r.get("code"))) return false;
        sms.remove(r.get("smsLsh"));
        return true;
    }

    User newUser(String phone) {
        User u = new User();
        u.code = ++next;
        u.phone = phone;
        u.name = "用户" + phone.substring(phone.length() - 4);
        users.put(phone, u);
        StubServer.say("new user " + u.code + " for " + phone);
        return u;
    }

    Res login(User u) throws Exception {
        if (u.token == null) {
            u.token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + u.code;
            tokens.put(u.token, u);
        }
        return Res.json(new JSONObject().put("code", 200).put("message", "登录成功").put("data", userData(u)));
    }

    /** The login replies' union shape: token, userInfo{...} and the same fields flat. */
    static JSONObject userData(User u) throws Exception {
        JSONObject info = new JSONObject().put("userCode", u.code).put("userPhone", u.phone).put("userName", u.name)
                .put("userUrl", u.url).put("vipState", "0").put("vipTime", "0").put("vipDay", "0").put("gender", u.gender)
                .put("birthDay", "");
        return new JSONObject(info.toString()).put("token", u.token).put("userInfo", info).put("pId", 0)
                .put("userGold", u.gold).put("userBalance", u.balance).put("userPlat", "1").put("openId", "").put("userPushNo", "");
    }

    static boolean today(JSONObject receive) throws Exception {
        long t = Long.parseLong(receive.getString("receiveTime"));
        return java.time.Instant.ofEpochMilli(t).atZone(java.time.ZoneId.systemDefault()).toLocalDate().equals(LocalDate.now());
    }

    /** The task list with taskCompleted = the user's receives of it today. */
    List<JSONObject> tasks(User u) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray t = d.getJSONArray("tasks");
        for (int i = 0; i < t.length(); i++) {
            JSONObject o = new JSONObject(t.getJSONObject(i).toString());
            int done = 0;
            if (u != null) for (JSONObject x : u.receives) if (today(x) && x.getString("taskId").equals(o.getString("taskId"))) done++;
            out.add(o.put("taskLogo", API + "96x96/" + o.getString("taskId") + ".png").put("isEnable", 1).put("createTime", "2024-01-01 00:00:00")
                    .put("taskGoldTotal", o.getInt("taskGoldCount") * o.getInt("taskCount")).put("taskCompleted", done));
        }
        return out;
    }

    JSONArray specs(String name) throws Exception {
        JSONArray a = new JSONArray(), s = d.getJSONArray(name);
        for (int i = 0; i < s.length(); i++) a.put(new JSONObject(s.getJSONObject(i).toString()).put("isEnable", 1).put("createTime", "2024-01-01 00:00:00"));
        return a;
    }

    static JSONObject find(JSONArray a, String key, String value) throws Exception {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString(key).equals(value)) return a.getJSONObject(i);
        return null;
    }

    /** Pay ways: [{payType, configId, payName, body, returnUrl}]; payType 1 = HTML order page, else a URL. */
    JSONArray payTypes() throws Exception {
        JSONArray a = new JSONArray(), s = d.getJSONArray("payTypes");
        for (int i = 0; i < s.length(); i++) a.put(new JSONObject(s.getJSONObject(i).toString()).put("body", "会员充值")
                .put("returnUrl", "http://api.example:8092/pay/page"));
        return a;
    }

    /** multipart/form-data, field "file": saved under target/uploads; answers its URL. */
    Res upload(Req r) throws Exception {
        byte[] b = r.body;
        int i = indexOf(b, "\r\n".getBytes(), 0);
        if (i <= 0) return err("没有上传文件");
        byte[] boundary = ("\r\n" + new String(b, 0, i, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = 0;
        while (true) {
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(), at);
            if (headEnd < 0) return err("没有上传文件");
            String head = new String(b, at, headEnd - at, StandardCharsets.UTF_8);
            int end = indexOf(b, boundary, headEnd + 4);
            if (end < 0) return err("没有上传文件");
            if (head.contains("name=\"file\"")) {
                String ext = head.replaceAll("(?s).*filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})?\".*", "$1");
                String url = StubServer.save("up" + (++next) + (ext.startsWith(".") ? ext.toLowerCase() : ".bin"),
                        java.util.Arrays.copyOfRange(b, headEnd + 4, end), r.port);
                return ok(new JSONArray().put(new JSONObject().put("fileUrl", url)));
            }
            at = end + boundary.length;
        }
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * The AI stand-in: reads the input image from this server's own uploads and makes a new one:
     * inverted colours (tencent; scaled to imageResultConfig "W:H") or inverted grey (ali).
     */
    Res ai(Req r) throws Exception {
        boolean ali = r.path.startsWith("/image/");
        byte[] in = StubServer.saved(r.get(ali ? "imageURL" : "inputUrl"));
        if (in == null) return err("图片地址无效，请先上传图片");
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(in));
        if (src == null) src = StubServer.solid(256, 256, StubServer.colour(java.util.Arrays.toString(in)));
        int w = src.getWidth(), h = src.getHeight();
        String[] size = r.get("imageResultConfig").split(":");
        if (!ali && size.length == 2 && size[0].matches("\\d{2,4}") && size[1].matches("\\d{2,4}")) {
            w = Math.min(Integer.parseInt(size[0]), 1024);
            h = Math.min(Integer.parseInt(size[1]), 1024);
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = out.getRGB(x, y), R = c >> 16 & 255, G = c >> 8 & 255, B = c & 255;
                if (ali) R = G = B = (R * 30 + G * 59 + B * 11) / 100;
                out.setRGB(x, y, (255 - R) << 16 | (255 - G) << 8 | (255 - B));
            }
        }
        String url = StubServer.save("ai" + (++next) + ".png", StubServer.png(out), r.port);
        if (ali) return ok(new JSONObject().put("data", new JSONObject().put("imageURL", url)));
        return ok(new JSONObject().put("ResultImage", url));
    }

    synchronized Res lastSms(String phone) throws Exception {
        String[] s = lastSms.get(phone);
        return s == null ? err("没有发给该号码的验证码") : ok(new JSONObject().put("smsLsh", s[0]).put("code", s[1]));
    }

    synchronized JSONObject state() throws Exception {
        return new JSONObject().put("users", users.size()).put("feedback", feedback.size()).put("orders", orders.size());
    }
}
