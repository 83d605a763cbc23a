/*
 * Stand-in for the app's API host app.prizeshop.example/index.php?m=ajax&c=..&a=.. : every call
 * RequestUtils makes, answered from in-memory state seeded from stubs/server/seed.json.
 * Replies are {"code":200,"msg":..,"data":..}; -100 = empty page; 400 + msg = refusal.
 * Signatures ("sign") are not checked. Also serves c=admin (ship a prize, reply to feedback).
 */
package com.ixredor.lw.guanggao.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

class Shop {
    static final int FIRST_NUMBER = 10000001;   // lucky numbers of a period run 10000001..10000000+sum_people
    static final int INVITE_REWARD = 5;         // G coins (e-money) each for invitee and inviter
    static final int SCORE_PER_COIN = 100;      // addEbByScore: 100 score = 1 G coin
    static final String DEFAULT_HEAD = "/images/head/default.png";
    static final int PRICE_PER_PLACE = 1;       // G coins per place (人次)
    static final int BALANCE_PAYMENT = 1;       // EnumUtils.PaymentMethod.BALANCE_PAYMENT

    static class Upload {
        final String name, type;
        final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    final Map<String, Upload> uploads = new HashMap<>();   // path -> file, served by the image hosts
    final Map<String, String> lastSms = new HashMap<>();   // phone -> last code
    private final Map<String, String> smsCodes = new HashMap<>();   // phone|type -> code
    /**
     * Fixed seed: every start issues the same sequence of SMS codes, which a live code service
     * would not.
     */
    private final Random random = new Random(20240501L);
    private final Map<String, Integer> nextIds = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final JSONObject update;
    private int uploadNo;

    private final List<JSONObject> users, types, brands, stories, goods, acts, joins, wins, shows, addrs,
            wishes, zans, records, charges, orders, suggests, msgs, banners, storyReads;

    /**
     * Every start rebuilds all tables from the seed and keeps them only in memory, so nothing done
     * through the API outlives the process.
     */
    Shop(JSONObject seed) throws JSONException {
        users = table(seed, "users");
        types = table(seed, "goods_types");
        brands = table(seed, "brands");
        stories = table(seed, "brand_stories");
        goods = table(seed, "goods");
        acts = table(seed, "activities");
        joins = table(seed, "joins");
        wins = table(seed, "wins");
        shows = table(seed, "shows");
        addrs = table(seed, "addresses");
        wishes = table(seed, "wishes");
        zans = table(seed, "zans");
        records = table(seed, "score_records");
        charges = table(seed, "charge_orders");
        orders = table(seed, "orders");
        suggests = table(seed, "suggests");
        msgs = table(seed, "messages");
        banners = table(seed, "banners");
        storyReads = table(seed, "story_reads");
        update = seed.getJSONObject("update");
        // seeded periods: remain_people and lucky numbers follow from the seeded joins (in time
        // order); a period the joins fill is drawn now, exactly as a live one
        for (JSONObject a : acts) {
            if (!a.has("sum_people")) a.put("sum_people", find(goods, a.getInt("g_id")).getInt("sum_people"));
            a.put("remain_people", a.getInt("sum_people")).put("state", 0);
        }
        List<JSONObject> seeded = new ArrayList<>(joins);
        joins.clear();
        sort(seeded, "create_time", false);
        for (JSONObject j : seeded) {
            JSONObject a = find(acts, j.getInt("a_id"));
            addJoin(find(users, j.getInt("uid")), a, j.getInt("count"), parseTime(j.getString("create_time")));
        }
        // seed "wins" entries only carry later states (address, shipping...) of a drawn period
        List<JSONObject> later = new ArrayList<>(wins);
        wins.clear();
        for (JSONObject a : new ArrayList<>(acts)) {
            if (a.getInt("remain_people") == 0 && a.getInt("state") == 0) draw(a, lastJoinMs(a));
        }
        for (JSONObject w : later) {
            JSONObject win = findBy(wins, "a_id", w.getInt("a_id"));
            for (Iterator<String> it = w.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("id") && !k.equals("a_id")) win.put(k, w.get(k));
            }
        }
        for (JSONObject s : shows) s.put("uid", findBy(wins, "a_id", s.getInt("a_id")).getInt("uid"));
    }

    private List<JSONObject> table(JSONObject seed, String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = seed.optJSONArray(name);
        int max = 0;
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = new JSONObject(arr.getJSONObject(i).toString());
            list.add(o);
            max = Math.max(max, o.optInt("id"));
        }
        tables.put(name, list);
        nextIds.put(name, max + 1);
        return list;
    }

    private JSONObject insert(List<JSONObject> list, JSONObject row) throws JSONException {
        for (Map.Entry<String, List<JSONObject>> e : tables.entrySet()) {
            if (e.getValue() == list) {
                int id = nextIds.get(e.getKey());
                nextIds.put(e.getKey(), id + 1);
                row.put("id", id);
            }
        }
        list.add(row);
        return row;
    }

    // ---------------------------------------------------------------- dispatch

    JSONObject call(Map<String, String> p, Map<String, Upload> files) {
        String c = str(p, "c").toLowerCase(), a = str(p, "a").toLowerCase();
        try {
            switch (c + "." + a) {
                case "banner.getbanner": return page(project(banners, "id", "title", "img_src", "type", "link_id", "link_url"), 1, 100);
                case "sms.sendsms": return sendSms(p);
                case "sms.checkcode": return checkCode(p);
                case "user.login": return login(p);
                case "user.getinfobyid": return getInfo(p);
                case "user.getmessagelist": return getMessageList(p);
                case "user.saveuser": return saveUser(p);
                case "user.resetpwd": return resetPwd(p);
                case "user.addinvitecode": return addInviteCode(p);
                case "user.uploadhead": return uploadHead(p, files);
                case "user.scorelist": return scorelist(p);
                case "order.addebbyscore": return addEbByScore(p);
                case "order.getchargeorder": return getChargeOrder(p);
                case "order.addchargeorder": return addChargeOrder(p);
                case "order.addorder": return addOrder(p);
                case "pay.epay": return epay(p);
                case "useraddress.getaddress": return getAddress(p);
                case "useraddress.saveaddress": return saveAddress(p);
                case "useraddress.deladdress": return delAddress(p);
                case "wish.addwish": return addWish(p);
                case "wish.getwish": return getWish(p);
                case "wish.zanwish": return zan(p, true);
                case "wish.delzan": return zan(p, false);
                case "goods.getgoodstype": return page(project(types, "id", "name"), 1, 100);
                case "activity.getactivity": return getActivity(p);
                case "activity.getactivitydetail": return getActivityDetail(p);
                case "activity.getactivitypeople": return getActivityPeople(p);
                case "activity.getjoinlist": return getJoinList(p);
                case "activity.getpeopledetail": return getPeopleDetail(p);
                case "activity.getactivityhistory": return getActivityHistory(p);
                case "brand.getbrands": return page(project(brands, "id", "name", "brand_logo", "brand_img_src", "content"), p);
                case "brand.getbrandstory": return getBrandStory(p);
                case "brand.addsocre": return addScore(p);
                case "win.getwinlist": return getWinList(p);
                case "win.getwindetail": return getWinDetail(p);
                case "win.sureaddress": return sureAddress(p);
                case "win.surereceive": return sureReceive(p);
                case "showaward.getshowlist": return getShowList(p);
                case "showaward.uploadimg": return uploadImg(files);
                case "showaward.add": return addShow(p);
                case "update.upinfo": return upinfo(p);
                case "suggest.addsuggest": return addSuggest(p);
                case "suggest.getsuggest": return getSuggest(p);
                case "admin.ship": return ship(p);
                case "admin.reply": return reply(p);
                default: return fail("未知接口 " + c + "/" + a);
            }
        } catch (NumberFormatException e) {
            return fail("参数错误");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- users, SMS, invite codes

    private JSONObject sendSms(Map<String, String> p) throws JSONException {
        String phone = str(p, "phone");
        int type = num(p, "type", 0);
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (type == 1 && findBy(users, "phone", phone) != null) return fail("该手机号已注册");
        if (type == 2 && findBy(users, "phone", phone) == null) return fail("该手机号未注册");
        if (type != 1 && type != 2) return fail("参数错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, code);
        lastSms.put(phone, code);
        // No text message goes out: the code is only printed and kept for ServerStandIn.smsCode,
        // so a test reads it there instead of from a phone.
        System.out.println("[SMS stand-in] to " + phone + " (type " + type + "): 验证码 " + code);
        return ok(JSONObject.NULL, "验证码已发送");
    }

    private JSONObject checkCode(Map<String, String> p) throws JSONException {
        String phone = str(p, "phone"), code = str(p, "code"), password = str(p, "password").toLowerCase();
        int type = num(p, "type", 0);
        String sent = smsCodes.get(phone + "|" + type);
        if (sent == null) return fail("请先获取验证码");
        if (!sent.equals(code)) return fail("验证码错误");
        if (password.isEmpty()) return fail("密码不能为空");
        JSONObject u = findBy(users, "phone", phone);
        if (type == 2) {
            if (u == null) return fail("该手机号未注册");
            u.put("password", password);
            smsCodes.remove(phone + "|" + type);
            return ok(user(u), "密码重置成功");
        }
        if (type != 1) return fail("参数错误");
        if (u != null) return fail("该手机号已注册");
        String invcode = str(p, "invcode").trim();
        JSONObject inviter = invcode.isEmpty() ? null : findInviter(invcode);
        if (!invcode.isEmpty() && inviter == null) return fail("邀请码不存在");
        u = insert(users, new JSONObject().put("phone", phone).put("password", password).put("nickname", phone)
                .put("img_src", DEFAULT_HEAD).put("e_money", 0).put("score", 0)
                .put("reg_time", now()).put("last_login", now()).put("invited_by", 0).put("login_position", ""));
        u.put("invite_code", "GG" + (1000 + u.getInt("id")));
        smsCodes.remove(phone + "|" + type);
        message(u.getInt("id"), "欢迎加入，注册成功！");
        if (inviter != null) invite(u, inviter);
        return ok(user(u), "注册成功");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        JSONObject u = findBy(users, "phone", str(p, "username"));
        if (u == null || !u.getString("password").equalsIgnoreCase(str(p, "password"))) return fail("用户名或密码错误");
        u.put("last_login", now());
        if (!str(p, "login_position").isEmpty()) u.put("login_position", str(p, "login_position"));
        if (!str(p, "token").isEmpty()) u.put("token", str(p, "token"));
        return ok(user(u), "登录成功");
    }

    private JSONObject getInfo(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0));
        return u == null ? fail("用户不存在") : ok(user(u));
    }

    private JSONObject getMessageList(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0), mid = num(p, "mid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : msgs) {
            if (m.getInt("uid") == uid && m.getInt("id") > mid) rows.add(pick(m, "id", "content", "create_time"));
        }
        return page(rows, p);
    }

    private JSONObject saveUser(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "id", 0));
        String nickname = str(p, "nickname").trim();
        if (u == null) return fail("用户不存在");
        if (nickname.isEmpty() || nickname.length() > 20) return fail("昵称须为1到20个字");
        u.put("nickname", nickname);
        return ok(user(u), "保存成功");
    }

    private JSONObject resetPwd(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "id", 0));
        if (u == null) return fail("用户不存在");
        if (!u.getString("password").equalsIgnoreCase(str(p, "password"))) return fail("原密码错误");
        if (str(p, "new_pwd").isEmpty()) return fail("新密码不能为空");
        if (!str(p, "new_pwd").equalsIgnoreCase(str(p, "re_new_pwd"))) return fail("两次输入的新密码不一致");
        u.put("password", str(p, "new_pwd").toLowerCase());
        return ok(user(u), "密码修改成功");
    }

    private JSONObject addInviteCode(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0));
        String code = str(p, "code").trim();
        if (u == null) return fail("用户不存在");
        if (code.isEmpty()) return fail("请输入邀请码");
        if (u.optInt("invited_by") != 0) return fail("您已经填写过邀请码");
        JSONObject inviter = findInviter(code);
        if (inviter == null) return fail("邀请码不存在");
        if (inviter.getInt("id") == u.getInt("id")) return fail("不能填写自己的邀请码");
        invite(u, inviter);
        return ok(user(u), "邀请码填写成功，获得" + INVITE_REWARD + "鹅币红包");
    }

    private JSONObject findInviter(String code) {
        for (JSONObject u : users) {
            if (u.optString("invite_code").equalsIgnoreCase(code)) return u;
        }
        return null;
    }

    /** Both get INVITE_REWARD e-money: a red bag (type 1) for the invitee, extension profit (type 3) for the inviter. */
    private void invite(JSONObject u, JSONObject inviter) throws JSONException {
        u.put("invited_by", inviter.getInt("id"));
        u.put("e_money", u.getInt("e_money") + INVITE_REWARD);
        inviter.put("e_money", inviter.getInt("e_money") + INVITE_REWARD);
        record(u.getInt("id"), 1, "邀请码红包", "+" + INVITE_REWARD, 0, 0);
        record(inviter.getInt("id"), 3, "邀请好友注册奖励", "+" + INVITE_REWARD, 0, u.getInt("id"));
        message(inviter.getInt("id"), "好友 " + u.getString("nickname") + " 填写了您的邀请码，您获得" + INVITE_REWARD + "鹅币推广收益");
    }

    private JSONObject uploadHead(Map<String, String> p, Map<String, Upload> files) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0));
        Upload f = files.get("uploadfile");
        if (u == null) return fail("用户不存在");
        if (f == null || f.bytes.length == 0) return fail("请选择头像图片");
        u.put("img_src", store("/upload/head/", f));
        return ok(user(u), "头像上传成功");
    }

    // ---------------------------------------------------------------- score, e-money, charges

    private JSONObject scorelist(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0), type = num(p, "type", -1);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : newestFirst(records)) {
            if (r.getInt("uid") != uid || (type != -1 && r.getInt("type") != type)) continue;
            JSONObject who = find(users, r.optInt("rel_uid") != 0 ? r.getInt("rel_uid") : uid);
            rows.add(pick(r, "id", "type", "title", "score", "activity_num", "source_id", "create_time")
                    .put("nickname", who.getString("nickname")).put("img_src", who.getString("img_src")));
        }
        return page(rows, p);
    }

    private JSONObject addEbByScore(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0));
        int cnt = num(p, "cnt", 0);
        if (u == null) return fail("用户不存在");
        if (cnt < 1) return fail("请输入兑换数量");
        if (u.getInt("score") < cnt * SCORE_PER_COIN) return fail("积分不足，每" + SCORE_PER_COIN + "积分兑换1鹅币");
        u.put("score", u.getInt("score") - cnt * SCORE_PER_COIN).put("e_money", u.getInt("e_money") + cnt);
        record(u.getInt("id"), 2, "积分兑换" + cnt + "鹅币", "-" + cnt * SCORE_PER_COIN, 0, 0);
        return ok(user(u), "兑换成功");
    }

    private JSONObject getChargeOrder(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : newestFirst(charges)) {
            // Only seeded charges can appear here, since a charge made through addChargeOrder
            // never reaches state 1.
            if (c.getInt("uid") == uid && c.getInt("state") == 1) rows.add(pick(c, "id", "out_trade_no", "price", "pay_type", "pay_time", "state"));
        }
        return page(rows, p);
    }

    /** Billing stand-in: a WeChat/Alipay charge order is created and stays unpaid (state 0). */
    private JSONObject addChargeOrder(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0));
        int price = num(p, "price", 0), payType = num(p, "pay_type", 0);
        if (u == null) return fail("用户不存在");
        if (price < 1) return fail("请输入正确的充值金额");
        if (payType != 1 && payType != 2) return fail("请选择支付宝或微信支付");
        JSONObject c = insert(charges, new JSONObject().put("uid", u.getInt("id")).put("price", price)
                .put("pay_type", payType).put("state", 0).put("create_time", now()).put("pay_time", ""));
        c.put("out_trade_no", tradeNo("C", c.getInt("id")));
        return ok(pick(c, "id", "out_trade_no", "price", "pay_type", "state", "create_time"), "充值订单已创建，尚未支付");
    }

    // ---------------------------------------------------------------- orders, payment, draw

    private JSONObject addOrder(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0)), a = find(acts, num(p, "aid", 0));
        int count = num(p, "count", 0), ptype = num(p, "ptype", -1);
        if (u == null) return fail("请先登录");
        if (a == null) return fail("活动不存在");
        if (a.getInt("state") != 0) return fail("本期已结束，请参与最新一期");
        if (count < 1) return fail("请选择参与人次");
        if (count > a.getInt("remain_people")) return fail("剩余人次不足，最多可参与" + a.getInt("remain_people") + "人次");
        if (ptype < 0 || ptype > 3) return fail("请选择支付方式");
        JSONObject o = insert(orders, new JSONObject().put("uid", u.getInt("id")).put("a_id", a.getInt("id"))
                .put("count", count).put("price", count * PRICE_PER_PLACE).put("ptype", ptype).put("state", 0)
                .put("create_time", now()));
        o.put("out_trade_no", tradeNo("E", o.getInt("id")));
        return ok(pick(o, "id", "out_trade_no", "a_id", "count", "price", "ptype", "state"), "订单已创建");
    }

    /** Balance payment: deducts e-money, records the join with lucky numbers; a full period is drawn. */
    private JSONObject epay(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0)), o = findBy(orders, "out_trade_no", str(p, "out_trade_no"));
        if (u == null || o == null || o.getInt("uid") != u.getInt("id")) return fail("订单不存在");
        if (o.getInt("state") != 0) return fail("订单已支付");
        // Only balance orders can be paid here; an order with another ptype stays at state 0,
        // because no WeChat or Alipay payment reaches this server.
        if (o.getInt("ptype") != BALANCE_PAYMENT) return fail("该订单不是余额支付");
        JSONObject a = find(acts, o.getInt("a_id"));
        if (a.getInt("state") != 0) return fail("本期已结束，请参与最新一期");
        if (a.getInt("remain_people") < o.getInt("count")) return fail("剩余人次不足，最多可参与" + a.getInt("remain_people") + "人次");
        if (u.getInt("e_money") < o.getInt("price")) return fail("余额不足，请先充值");
        u.put("e_money", u.getInt("e_money") - o.getInt("price"));
        o.put("state", 1).put("pay_time", now());
        long ms = System.currentTimeMillis();
        JSONObject j = addJoin(u, a, o.getInt("count"), ms);
        if (a.getInt("remain_people") == 0) draw(a, ms);
        return ok(new JSONObject().put("out_trade_no", o.getString("out_trade_no")).put("a_id", a.getInt("id"))
                .put("count", o.getInt("count")).put("lucky_number", j.getJSONArray("lucky_number"))
                .put("e_money", u.getInt("e_money")).put("remain_people", a.getInt("remain_people"))
                .put("state", a.getInt("state")), "支付成功");
    }

    /** Lucky numbers are handed out in order of sale: the k-th place sold is 10000000+k. */
    private JSONObject addJoin(JSONObject u, JSONObject a, int count, long ms) throws JSONException {
        int sold = a.getInt("sum_people") - a.getInt("remain_people");
        JSONArray lucky = new JSONArray();
        for (int i = 0; i < count; i++) lucky.put(String.valueOf(FIRST_NUMBER + sold + i));
        a.put("remain_people", a.getInt("remain_people") - count);
        return insert(joins, new JSONObject().put("a_id", a.getInt("id")).put("uid", u.getInt("id")).put("count", count)
                .put("lucky_number", lucky).put("time_ms", ms).put("create_time", format(ms, "yyyy-MM-dd HH:mm:ss.SSS"))
                .put("login_position", u.optString("login_position")));
    }

    /*
     * The draw (RuleActivity states the same rule). When the last place of a period is sold:
     *   A = the sum, over all joins of the period, of each join time written as HHmmssSSS (Beijing time),
     *   B = the number of joins of the period,
     *   winning number = (A + B) mod sum_people + 10000001.
     * The join holding that lucky number wins. The period ends, the next period of the same goods
     * opens, a win record (state 0) is created and the winner gets a message.
     */
    private void draw(JSONObject a, long endMs) throws JSONException {
        long sumA = 0;
        int joinsNo = 0;
        for (JSONObject j : joins) {
            if (j.getInt("a_id") != a.getInt("id")) continue;
            sumA += Long.parseLong(format(j.getLong("time_ms"), "HHmmssSSS"));
            joinsNo++;
        }
        int winNum = (int) ((sumA + joinsNo) % a.getInt("sum_people")) + FIRST_NUMBER;
        JSONObject winner = null;
        for (JSONObject j : joins) {
            if (j.getInt("a_id") == a.getInt("id") && contains(j.getJSONArray("lucky_number"), String.valueOf(winNum))) winner = j;
        }
        String end = format(endMs, "yyyy-MM-dd HH:mm:ss");
        a.put("state", 1).put("end_time", end).put("win_num", winNum).put("num_a", String.valueOf(sumA))
                .put("num_b", String.valueOf(joinsNo)).put("win_uid", winner.getInt("uid"));
        JSONObject g = find(goods, a.getInt("g_id"));
        insert(acts, new JSONObject().put("g_id", g.getInt("id")).put("periods_num", a.getInt("periods_num") + 1)
                .put("sum_people", g.getInt("sum_people")).put("remain_people", g.getInt("sum_people"))
                .put("state", 0).put("start_time", end));
        JSONObject w = new JSONObject().put("a_id", a.getInt("id")).put("uid", winner.getInt("uid"))
                .put("win_num", String.valueOf(winNum)).put("win_time", end).put("state", 0);
        for (String k : new String[]{"sure_address_time", "receiver_name", "receiver_phone", "receiver_province",
                "receiver_city", "receiver_area", "receiver_address", "post_time", "post_company", "post_no",
                "receiver_time", "show_time", "complete_time"}) {
            w.put(k, "");
        }
        insert(wins, w);
        message(winner.getInt("uid"), "恭喜您获得【" + g.getString("name") + "】第" + a.getInt("periods_num")
                + "期奖品，幸运号码" + winNum + "，请尽快确认收货地址。", end);
    }

    private long lastJoinMs(JSONObject a) throws JSONException {
        long last = 0;
        for (JSONObject j : joins) {
            if (j.getInt("a_id") == a.getInt("id")) last = Math.max(last, j.getLong("time_ms"));
        }
        return last;
    }

    // ---------------------------------------------------------------- activities

    private JSONObject getActivity(Map<String, String> p) throws JSONException {
        int gt = num(p, "gt_id", 0), min = num(p, "min", 0), max = num(p, "max", 0), order = num(p, "order_type", 4);
        String name = str(p, "name").trim();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : acts) {
            JSONObject g = find(goods, a.getInt("g_id"));
            if (a.getInt("state") != 0 || (gt > 0 && g.getInt("gt_id") != gt) || !g.getString("name").contains(name)
                    || (min > 0 && a.getInt("sum_people") < min) || (max > 0 && a.getInt("sum_people") > max)) continue;
            rows.add(activityRow(a));
        }
        // 0 = remaining ASC, 1 = remaining DESC, 2 = required ASC, 3 = required DESC, 4 = no sort
        if (order >= 0 && order <= 3) sort(rows, order < 2 ? "remain_people" : "sum_people", order % 2 == 1);
        return page(rows, p);
    }

    private JSONObject activityRow(JSONObject a) throws JSONException {
        JSONObject g = find(goods, a.getInt("g_id"));
        return pick(a, "id", "g_id", "periods_num", "sum_people", "remain_people", "start_time", "state")
                .put("g_name", g.getString("name")).put("gt_id", g.getInt("gt_id")).put("goods_img", cover(g));
    }

    private JSONObject getActivityDetail(Map<String, String> p) throws JSONException {
        JSONObject a = find(acts, num(p, "a_id", 0));
        if (a == null) return fail("活动不存在");
        JSONObject g = find(goods, a.getInt("g_id")), b = find(brands, g.getInt("b_id"));
        JSONObject d = activityRow(a).put("b_id", b.getInt("id")).put("brand_logo", b.getString("brand_logo"))
                .put("brand_img_src", b.getString("brand_img_src")).put("goods_detail_img", g.getString("detail_img"));
        JSONArray imgs = new JSONArray();
        JSONArray paths = g.getJSONArray("images");
        for (int i = 0; i < paths.length(); i++) imgs.put(new JSONObject().put("path", paths.getString(i)).put("is_cover", i == 0 ? 1 : 0));
        d.put("goods_img_list", imgs);
        boolean ended = a.getInt("state") == 1;
        JSONObject winner = ended ? find(users, a.getInt("win_uid")) : null;
        d.put("win_uid", ended ? a.getInt("win_uid") : 0).put("win_num", ended ? a.getInt("win_num") : 0)
                .put("win_user", new JSONObject().put("nickname", ended ? winner.getString("nickname") : "")
                        .put("img_src", ended ? winner.getString("img_src") : ""))
                .put("join_count", ended ? joinCount(a.getInt("id"), a.getInt("win_uid")) : 0)
                .put("end_time", a.optString("end_time")).put("num_a", a.optString("num_a"))
                .put("num_b", a.optString("num_b"));
        JSONObject s = findBy(shows, "a_id", a.getInt("id"));
        d.put("show", s == null ? JSONObject.NULL : showRow(s));
        JSONObject next = null;
        for (JSONObject o : acts) {
            if (o.getInt("g_id") == g.getInt("id") && o.getInt("state") == 0) next = o;
        }
        d.put("new_periods", next == null ? JSONObject.NULL
                : new JSONObject().put("id", next.getInt("id")).put("periods_num", String.valueOf(next.getInt("periods_num"))));
        return ok(d);
    }

    private JSONObject getActivityPeople(Map<String, String> p) throws JSONException {
        int aid = num(p, "a_id", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject j : newestFirst(joins)) {
            if (j.getInt("a_id") != aid) continue;
            JSONObject u = find(users, j.getInt("uid"));
            rows.add(pick(j, "uid", "count", "login_position", "create_time")
                    .put("nickname", u.getString("nickname")).put("img_src", u.getString("img_src")));
        }
        return page(rows, p);
    }

    /** One row per period the user joined (counts summed), latest join first. */
    private JSONObject getJoinList(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0);
        List<JSONObject> rows = new ArrayList<>();
        Map<Integer, JSONObject> byAct = new HashMap<>();
        for (JSONObject j : newestFirst(joins)) {
            if (j.getInt("uid") != uid) continue;
            JSONObject row = byAct.get(j.getInt("a_id"));
            if (row == null) {
                JSONObject a = find(acts, j.getInt("a_id"));
                row = activityRow(a).put("a_id", a.getInt("id")).put("count", 0).put("create_time", j.getString("create_time"));
                byAct.put(a.getInt("id"), row);
                rows.add(row);
            }
            row.put("count", row.getInt("count") + j.getInt("count"));
        }
        return page(rows, p);
    }

    private JSONObject getPeopleDetail(Map<String, String> p) throws JSONException {
        int aid = num(p, "a_id", 0), uid = num(p, "uid", 0);
        JSONObject u = find(users, uid);
        JSONArray lucky = new JSONArray();
        String first = null;
        int count = 0;
        for (JSONObject j : joins) {
            if (j.getInt("a_id") != aid || j.getInt("uid") != uid) continue;
            if (first == null) first = j.getString("create_time");
            count += j.getInt("count");
            JSONArray l = j.getJSONArray("lucky_number");
            for (int i = 0; i < l.length(); i++) lucky.put(l.getString(i));
        }
        if (u == null || first == null) return fail("没有参与记录");
        return ok(new JSONObject().put("uid", uid).put("nickname", u.getString("nickname")).put("img_src", u.getString("img_src"))
                .put("login_position", u.optString("login_position")).put("join_time", first).put("join_count", count)
                .put("lucky_number", lucky));
    }

    private JSONObject getActivityHistory(Map<String, String> p) throws JSONException {
        int gid = num(p, "g_id", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : newestFirst(acts)) {
            if (a.getInt("g_id") != gid || a.getInt("state") != 1) continue;
            JSONObject u = find(users, a.getInt("win_uid"));
            rows.add(pick(a, "id", "win_uid", "win_num", "periods_num", "end_time")
                    .put("win_user", new JSONObject().put("nickname", u.getString("nickname")).put("img_src", u.getString("img_src")))
                    .put("join_count", joinCount(a.getInt("id"), u.getInt("id"))));
        }
        return page(rows, p);
    }

    private int joinCount(int aid, int uid) throws JSONException {
        int n = 0;
        for (JSONObject j : joins) {
            if (j.getInt("a_id") == aid && j.getInt("uid") == uid) n += j.getInt("count");
        }
        return n;
    }

    // ---------------------------------------------------------------- brands

    private JSONObject getBrandStory(Map<String, String> p) throws JSONException {
        int bid = num(p, "b_id", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : stories) {
            if (s.getInt("b_id") == bid) rows.add(pick(s, "id", "b_id", "title", "content", "img_src", "score", "create_time"));
        }
        return page(rows, p);
    }

    /** Reading a brand story earns its score once per user. */
    private JSONObject addScore(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0)), s = find(stories, num(p, "bs_id", 0));
        if (u == null) return fail("请先登录");
        if (s == null) return fail("品牌故事不存在");
        for (JSONObject r : storyReads) {
            if (r.getInt("uid") == u.getInt("id") && r.getInt("bs_id") == s.getInt("id")) return fail("已经获得过该故事的积分");
        }
        insert(storyReads, new JSONObject().put("uid", u.getInt("id")).put("bs_id", s.getInt("id")));
        u.put("score", u.getInt("score") + s.getInt("score"));
        record(u.getInt("id"), 2, "阅读品牌故事：" + s.getString("title"), "+" + s.getInt("score"), 0, 0);
        return ok(user(u), "获得" + s.getInt("score") + "积分");
    }

    // ---------------------------------------------------------------- wins (states 0 won, 1 address confirmed, 2 shipped, 3 received, 4 shown, 5 complete)

    /** Rows carry the period (activity) id as "id" — what getWinDetail(a_id) takes; win_id is the record. */
    private JSONObject getWinList(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : newestFirst(wins)) {
            if (w.getInt("uid") != uid) continue;
            JSONObject a = find(acts, w.getInt("a_id")), g = find(goods, a.getInt("g_id"));
            rows.add(new JSONObject().put("id", a.getInt("id")).put("win_id", w.getInt("id")).put("g_id", g.getInt("id"))
                    .put("g_name", g.getString("name")).put("goods_img", cover(g)).put("periods_num", a.getInt("periods_num"))
                    .put("join_count", joinCount(a.getInt("id"), uid)).put("win_num", w.getString("win_num"))
                    .put("end_time", a.getString("end_time")).put("state", w.getInt("state")));
        }
        return page(rows, p);
    }

    /** Takes the period (activity) id; the detail's "id" is the win record id for sureAddress / sureReceive. */
    private JSONObject getWinDetail(Map<String, String> p) throws JSONException {
        JSONObject a = find(acts, num(p, "a_id", 0));
        if (a == null) return fail("活动不存在");
        JSONObject w = findBy(wins, "a_id", a.getInt("id"));
        if (w == null) return fail("本期尚未揭晓");
        JSONObject g = find(goods, a.getInt("g_id"));
        JSONObject d = new JSONObject(w.toString());
        d.put("a_id", a.getInt("id")).put("g_id", g.getInt("id")).put("g_name", g.getString("name")).put("goods_img", cover(g))
                .put("periods_num", String.valueOf(a.getInt("periods_num"))).put("sum_people", String.valueOf(a.getInt("sum_people")))
                .put("join_count", joinCount(a.getInt("id"), w.getInt("uid")));
        return ok(d);
    }

    private JSONObject sureAddress(Map<String, String> p) throws JSONException {
        JSONObject w = find(wins, num(p, "id", 0));
        if (w == null) return fail("中奖记录不存在");
        if (w.getInt("state") != 0) return fail("收货地址已确认");
        for (String k : new String[]{"receiver_name", "receiver_phone", "receiver_address"}) {
            if (str(p, k).trim().isEmpty()) return fail("请填写完整的收货地址");
        }
        for (String k : new String[]{"receiver_name", "receiver_phone", "receiver_province", "receiver_city", "receiver_area", "receiver_address"}) {
            w.put(k, str(p, k));
        }
        w.put("state", 1).put("sure_address_time", now());
        return ok(JSONObject.NULL, "地址已确认，等待发货");
    }

    private JSONObject sureReceive(Map<String, String> p) throws JSONException {
        JSONObject w = find(wins, num(p, "id", 0));
        if (w == null) return fail("中奖记录不存在");
        if (w.getInt("state") < 2) return fail("奖品尚未发货");
        if (w.getInt("state") > 2) return fail("已确认收货");
        w.put("state", 3).put("receiver_time", now());
        return ok(JSONObject.NULL, "已确认收货");
    }

    /** Admin step: c=admin&a=ship&id=<win id>[&post_company=..&post_no=..] moves state 1 → 2. */
    private JSONObject ship(Map<String, String> p) throws JSONException {
        JSONObject w = find(wins, num(p, "id", 0));
        if (w == null) return fail("中奖记录不存在");
        if (w.getInt("state") != 1) return fail("该奖品不是待发货状态");
        String company = str(p, "post_company").isEmpty() ? "顺丰速运" : str(p, "post_company");
        // Without post_no, a tracking number is built from the win id (win 3 gives SF0001000003)
        // rather than issued by a carrier.
        String no = str(p, "post_no").isEmpty() ? String.format("SF%010d", 1000000 + w.getInt("id")) : str(p, "post_no");
        w.put("state", 2).put("post_time", now()).put("post_company", company).put("post_no", no);
        JSONObject g = find(goods, find(acts, w.getInt("a_id")).getInt("g_id"));
        message(w.getInt("uid"), "您的奖品【" + g.getString("name") + "】已发货，" + company + " 单号 " + no);
        return ok(new JSONObject(w.toString()), "已发货");
    }

    // ---------------------------------------------------------------- shows

    private JSONObject getShowList(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : newestFirst(shows)) {
            if (uid == 0 || s.getInt("uid") == uid) rows.add(showRow(s));
        }
        return page(rows, p);
    }

    private JSONObject showRow(JSONObject s) throws JSONException {
        JSONObject u = find(users, s.getInt("uid"));
        return pick(s, "id", "a_id", "g_id", "uid", "content", "award_img1", "award_img2", "create_time", "state")
                .put("nickname", u.getString("nickname")).put("img_src", u.getString("img_src"));
    }

    /** Returns the stored paths (file 1 first), served back by every image host. */
    private JSONObject uploadImg(Map<String, Upload> files) throws JSONException {
        Upload f1 = files.get("uploadfile"), f2 = files.get("uploadfile2");
        if (f1 == null || f2 == null || f1.bytes.length == 0 || f2.bytes.length == 0) return fail("请上传两张晒单图片");
        // Uploads live only in the uploads map, so these paths answer 404 after a restart.
        return ok(new JSONArray().put(store("/upload/show/", f1)).put(store("/upload/show/", f2)), "上传成功");
    }

    /** A show needs the winner's received prize (state 3); it moves the win to state 4. */
    private JSONObject addShow(Map<String, String> p) throws JSONException {
        JSONObject w = findBy(wins, "a_id", num(p, "a_id", 0));
        int uid = num(p, "uid", 0);
        if (w == null || w.getInt("uid") != uid) return fail("只有中奖用户才能晒单");
        if (w.getInt("state") < 3) return fail("确认收货后才能晒单");
        if (w.getInt("state") > 3) return fail("该奖品已经晒过单了");
        if (str(p, "content").trim().isEmpty()) return fail("请填写获奖感言");
        if (str(p, "award_img1").isEmpty() || str(p, "award_img2").isEmpty()) return fail("必须上传两张晒单图片");
        JSONObject a = find(acts, w.getInt("a_id"));
        JSONObject s = insert(shows, new JSONObject().put("a_id", a.getInt("id")).put("g_id", a.getInt("g_id")).put("uid", uid)
                .put("content", str(p, "content").trim()).put("award_img1", str(p, "award_img1"))
                .put("award_img2", str(p, "award_img2")).put("create_time", now()).put("state", 1));
        w.put("state", 4).put("show_time", s.getString("create_time"));
        return ok(showRow(s), "晒单成功");
    }

    // ---------------------------------------------------------------- addresses

    private JSONObject getAddress(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : addrs) {
            if (a.getInt("uid") == uid) rows.add(new JSONObject(a.toString()));
        }
        return rows.isEmpty() ? empty() : ok(new JSONArray(rows));
    }

    /** id 0 creates, else updates; one default per user, the first address becomes it. */
    private JSONObject saveAddress(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0), id = num(p, "id", 0);
        if (find(users, uid) == null) return fail("请先登录");
        for (String k : new String[]{"receiver_name", "receiver_phone", "receiver_address"}) {
            if (str(p, k).trim().isEmpty()) return fail("请填写完整的收货信息");
        }
        JSONObject a;
        if (id == 0) {
            a = insert(addrs, new JSONObject().put("uid", uid));
        } else {
            a = find(addrs, id);
            if (a == null || a.getInt("uid") != uid) return fail("地址不存在");
        }
        for (String k : new String[]{"receiver_name", "receiver_phone", "receiver_province", "receiver_city", "receiver_area", "receiver_address"}) {
            a.put(k, str(p, k));
        }
        a.put("is_default", num(p, "is_default", 0) == 1 ? 1 : 0);
        if (a.getInt("is_default") == 1) {
            for (JSONObject o : addrs) {
                if (o.getInt("uid") == uid && o != a) o.put("is_default", 0);
            }
        }
        fixDefault(uid);
        return ok(new JSONObject(a.toString()), "保存成功");
    }

    private JSONObject delAddress(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0);
        JSONObject a = find(addrs, num(p, "id", 0));
        if (a == null || a.getInt("uid") != uid) return fail("地址不存在");
        addrs.remove(a);
        fixDefault(uid);
        return ok(JSONObject.NULL, "删除成功");
    }

    private void fixDefault(int uid) throws JSONException {
        JSONObject first = null;
        for (JSONObject o : addrs) {
            if (o.getInt("uid") != uid) continue;
            if (o.getInt("is_default") == 1) return;
            if (first == null) first = o;
        }
        if (first != null) first.put("is_default", 1);
    }

    // ---------------------------------------------------------------- wishes

    private JSONObject addWish(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0));
        String content = str(p, "content").trim();
        if (u == null) return fail("请先登录");
        if (content.isEmpty()) return fail("请填写心愿内容");
        JSONObject w = insert(wishes, new JSONObject().put("uid", u.getInt("id")).put("content", content).put("create_time", now()));
        return ok(new JSONObject(w.toString()), "心愿发布成功");
    }

    /** uid 0 = everybody's wishes; order_type 1 = most liked first, else newest first. */
    private JSONObject getWish(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0), loginUid = num(p, "login_uid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : newestFirst(wishes)) {
            if (uid != 0 && w.getInt("uid") != uid) continue;
            JSONObject u = find(users, w.getInt("uid"));
            int count = 0, mine = 0;
            for (JSONObject z : zans) {
                if (z.getInt("w_id") != w.getInt("id")) continue;
                count++;
                if (z.getInt("uid") == loginUid) mine = 1;
            }
            rows.add(pick(w, "id", "uid", "content", "create_time").put("nickname", u.getString("nickname"))
                    .put("img_src", u.getString("img_src")).put("zan_count", count).put("is_zan", mine)
                    .put("total_zan", zans.size()));
        }
        if (num(p, "order_type", 0) == 1) sort(rows, "zan_count", true);
        return page(rows, p);
    }

    private JSONObject zan(Map<String, String> p, boolean add) throws JSONException {
        int uid = num(p, "uid", 0), id = num(p, "id", 0);
        if (find(users, uid) == null) return fail("请先登录");
        if (find(wishes, id) == null) return fail("心愿不存在");
        JSONObject mine = null;
        for (JSONObject z : zans) {
            if (z.getInt("w_id") == id && z.getInt("uid") == uid) mine = z;
        }
        if (add && mine != null) return fail("已经赞过了");
        if (!add && mine == null) return fail("还没有赞过");
        if (add) insert(zans, new JSONObject().put("w_id", id).put("uid", uid));
        else zans.remove(mine);
        return ok(JSONObject.NULL, add ? "点赞成功" : "已取消点赞");
    }

    // ---------------------------------------------------------------- update, feedback

    private JSONObject upinfo(Map<String, String> p) throws JSONException {
        boolean newer = update.getInt("ver") > num(p, "ver", 0);
        JSONObject d = new JSONObject(update.toString()).put("is_update", newer ? 1 : 0);
        return ok(d, newer ? "发现新版本 " + update.getString("ver_name") + "：" + update.getString("content") : "当前已是最新版本");
    }

    private JSONObject addSuggest(Map<String, String> p) throws JSONException {
        JSONObject u = find(users, num(p, "uid", 0));
        String content = str(p, "content").trim();
        if (u == null) return fail("请先登录");
        if (content.isEmpty()) return fail("请填写反馈内容");
        JSONObject s = insert(suggests, new JSONObject().put("uid", u.getInt("id")).put("content", content)
                .put("create_time", now()).put("state", 0).put("reply", "").put("reply_time", ""));
        return ok(new JSONObject(s.toString()), "提交成功，感谢您的反馈");
    }

    private JSONObject getSuggest(Map<String, String> p) throws JSONException {
        int uid = num(p, "uid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : newestFirst(suggests)) {
            if (s.getInt("uid") == uid) rows.add(new JSONObject(s.toString()));
        }
        return page(rows, p);
    }

    /** Admin step: c=admin&a=reply&id=<suggest id>&reply=.. answers a feedback (state 1). */
    private JSONObject reply(Map<String, String> p) throws JSONException {
        JSONObject s = find(suggests, num(p, "id", 0));
        if (s == null) return fail("反馈不存在");
        if (str(p, "reply").trim().isEmpty()) return fail("请填写回复内容");
        s.put("state", 1).put("reply", str(p, "reply").trim()).put("reply_time", now());
        return ok(new JSONObject(s.toString()), "已回复");
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject user(JSONObject u) throws JSONException {
        return pick(u, "id", "phone", "nickname", "img_src", "e_money", "score", "reg_time", "last_login", "invite_code");
    }

    private void message(int uid, String content) throws JSONException {
        message(uid, content, now());
    }

    private void message(int uid, String content, String time) throws JSONException {
        insert(msgs, new JSONObject().put("uid", uid).put("content", content).put("create_time", time));
    }

    private void record(int uid, int type, String title, String score, int sourceId, int relUid) throws JSONException {
        insert(records, new JSONObject().put("uid", uid).put("type", type).put("title", title).put("score", score)
                .put("activity_num", "").put("source_id", sourceId).put("rel_uid", relUid).put("create_time", now()));
    }

    private String store(String dir, Upload f) {
        String ext = f.name.lastIndexOf('.') >= 0 ? f.name.substring(f.name.lastIndexOf('.')).toLowerCase() : ".png";
        String path = dir + (++uploadNo) + ext;
        String type = f.type.startsWith("image/") ? f.type : (ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg" : "image/png");
        uploads.put(path, new Upload(f.name, type, f.bytes));
        return path;
    }

    private static String cover(JSONObject g) throws JSONException {
        return g.getJSONArray("images").getString(0);
    }

    private String tradeNo(String prefix, int id) {
        return prefix + format(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format("%06d", id);
    }

    private static JSONObject find(List<JSONObject> list, int id) {
        return findBy(list, "id", id);
    }

    private static JSONObject findBy(List<JSONObject> list, String key, Object value) {
        for (JSONObject o : list) {
            if (String.valueOf(value).equals(o.optString(key, null))) return o;
        }
        return null;
    }

    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, o.has(k) ? o.get(k) : "");
        return r;
    }

    private static List<JSONObject> project(List<JSONObject> list, String... keys) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : list) r.add(pick(o, keys));
        return r;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> r = new ArrayList<>(list);
        Collections.reverse(r);
        return r;
    }

    /** Stable sort on a numeric or text key. */
    private static void sort(List<JSONObject> rows, final String key, final boolean desc) {
        Collections.sort(rows, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                Object a = x.opt(key), b = y.opt(key);
                int c = (a instanceof Number && b instanceof Number)
                        ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                        : String.valueOf(a).compareTo(String.valueOf(b));
                return desc ? -c : c;
            }
        });
    }

    private static boolean contains(JSONArray a, String v) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.getString(i).equals(v)) return true;
        }
        return false;
    }

    /** Paging: page from 1, count rows a page; -100 when the page is past the end. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> p) throws JSONException {
        return page(rows, Math.max(1, num(p, "page", 1)), num(p, "count", 10));
    }

    private static JSONObject page(List<JSONObject> rows, int page, int count) throws JSONException {
        if (count <= 0) count = 10;
        long from = (long) (page - 1) * count;
        if (from >= rows.size()) return empty();
        JSONArray a = new JSONArray();
        for (int i = (int) from; i < Math.min(rows.size(), from + count); i++) a.put(rows.get(i));
        return ok(a);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String k, int def) {
        String v = str(p, k).trim();
        return v.isEmpty() ? def : Integer.parseInt(v);
    }

    private static JSONObject ok(Object data) {
        return reply(200, "成功", data);
    }

    private static JSONObject ok(Object data, String msg) {
        return reply(200, msg, data);
    }

    private static JSONObject fail(String msg) {
        return reply(400, msg, JSONObject.NULL);
    }

    private static JSONObject empty() {
        return reply(-100, "没有数据", JSONObject.NULL);
    }

    private static JSONObject reply(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    private static String now() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    private static long parseTime(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(s.length() > 19 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(s, e);
        }
    }
}
