// Stand-in of the app's back end (a replacement, not the real server): the older version's /gateway calls.
// The core wraps each answer as {executed, content:"<{success, executed, msg, ...}>"}; nested lists and
// pages go in as JSON text because the old screens parse them from strings (page -> content -> rows).
// Image paths are relative: the old screens put their img_url setting in front.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import standin.StandInServer.Answer;
import standin.StandInServer.Op;
import standin.StandInServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.obj;

final class GatewayApi {
    static final String REG = "reg";
    static final String RESET = "reset";

    private GatewayApi() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("combonewsearch", GatewayApi::combos);
        ops.put("combodetail", GatewayApi::combo);
        ops.put("regionpoisearch", GatewayApi::regions);
        ops.put("venuenewsearch", GatewayApi::venues);
        ops.put("ordernewsearch", GatewayApi::orders);
        ops.put("sendsmsreg", r -> sms(r, REG));
        ops.put("sendsmsreset", r -> sms(r, RESET));
        ops.put("membercreatenew", GatewayApi::createMember);
        ops.put("resetpasswordnew", GatewayApi::resetPassword);
        ops.put("demandcreatenew", GatewayApi::createDemand);
    }

    /** A page the old way: the page object as text, its content (the rows) as text inside it. */
    static Answer paged(Req r, List<JSONObject> rows, int defaultSize) throws JSONException {
        JSONObject p = StandInServer.page(rows, r.page(), r.size(defaultSize));
        p.put("content", p.getJSONArray("content").toString());
        return Answer.ok().put("page", p.toString());
    }

    static int compare(boolean asc, boolean desc, double a, double b) {
        return asc ? Double.compare(a, b) : desc ? Double.compare(b, a) : 0;
    }

    static boolean flag(Req r, String k) {
        return "true".equals(r.str(k));
    }

    static JSONObject comboRow(Store.Combo c) {
        return obj("id", c.id, "phoneImgUrl", c.image(), "district", c.shop.district.name, "name", c.name, "summary", c.summary,
                "memberSumPrice", Store.plain(c.price), "memberPriceShow", Store.plain(c.perPrice), "people", c.people,
                "theme", c.theme, "duration", c.duration, "storeId", c.shop.id, "storeName", c.shop.name, "cityId", c.shop.city.id);
    }

    /** Packages: isRecommend, cityId, districtId, poi, theme, duration, detailType, name; six sort flags; paged. */
    static Answer combos(Req r) throws JSONException {
        List<Store.Combo> list = new ArrayList<>();
        Double duration = r.dbl("duration");
        for (Store.Combo c : r.s.combos.values()) {
            if ("T".equals(r.str("isRecommend")) && !c.recommend
                    || r.has("cityId") && c.shop.city.id != r.num("cityId", 0)
                    || r.has("districtId") && c.shop.district.id != r.num("districtId", 0)
                    || r.has("poi") && !c.shop.matchesPoi(r.num("poi", 0))
                    || r.has("theme") && !"BUXIAN".equals(r.str("theme")) && !c.theme.equals(r.str("theme"))
                    || duration != null && c.duration != duration
                    || r.has("detailType") && !c.details.contains(r.str("detailType"))
                    || r.has("name") && !c.name.contains(r.str("name")) && !c.shop.name.contains(r.str("name"))) {
                continue;
            }
            list.add(c);
        }
        list.sort((a, b) -> {
            int n = compare(flag(r, "sortAscMoney"), flag(r, "sortDescMoney"), a.price, b.price);
            n = n != 0 ? n : compare(flag(r, "sortAscPrice"), flag(r, "sortDescPrice"), a.perPrice, b.perPrice);
            n = n != 0 ? n : compare(flag(r, "sortAscNumber"), flag(r, "sortDescNumber"), a.people, b.people);
            return n != 0 ? n : Long.compare(a.id, b.id);
        });
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Combo c : list) {
            rows.add(comboRow(c));
        }
        return paged(r, rows, 10);
    }

    /** id: one package (for its detail screen), as text in "combo". */
    static Answer combo(Req r) throws JSONException {
        Store s = r.s;
        Store.Combo c = s.combos.get(r.longNum("id", 0));
        if (c == null) {
            return Answer.fail("套餐不存在");
        }
        JSONArray details = new JSONArray();
        for (String d : c.details) {
            details.put(obj("value", d, "displayName", s.seed.getJSONObject("comboDetails").optString(d, d)));
        }
        JSONObject o = comboRow(c);
        o.put("themeName", s.seed.getJSONObject("comboThemes").optString(c.theme, c.theme));
        o.put("details", details);
        o.put("address", c.shop.address);
        o.put("phone", c.shop.serviceTel);
        o.put("description", c.shop.description);
        o.put("images", new JSONArray().put(c.image()).put(c.shop.image(1)));
        return Answer.ok().put("combo", o.toString());
    }

    /**
     * id = a city: regions (its districts) and pois (groups by code). SUBWAY lists its lines (one level); the other
     * groups list their points under their district (two levels). Both as text.
     */
    static Answer regions(Req r) throws JSONException {
        Store s = r.s;
        Store.City c = s.city(r.str("id"));
        if (c == null) {
            return Answer.fail("城市不存在");
        }
        JSONArray regions = new JSONArray();
        for (Store.District d : c.districts) {
            regions.put(obj("id", d.id, "name", d.name));
        }
        JSONArray groups = new JSONArray();
        for (Store.Poi g : c.groups) {
            JSONArray spois = new JSONArray();
            if (g.code.equals("SUBWAY")) {
                for (Store.Poi line : g.children) {
                    spois.put(obj("id", line.id, "name", line.name));
                }
            } else {
                for (Store.District d : c.districts) {
                    JSONArray points = new JSONArray();
                    for (Store.Poi p : g.children) {
                        if (p.districtId == d.id) {
                            points.put(obj("id", p.id, "name", p.name));
                        }
                    }
                    if (points.length() > 0) {
                        spois.put(obj("id", d.id, "name", d.name, "spois", points));
                    }
                }
            }
            groups.put(obj("code", g.code, "name", g.name, "spois", spois));
        }
        return Answer.ok().put("regions", regions.toString()).put("pois", groups.toString());
    }

    static JSONObject siteRow(Store.Room room) {
        Store.Shop shop = room.shop;
        return obj("id", shop.id, "phoneImgUrl", room.image(1), "name", shop.name, "productName", room.name, "starLevel", shop.star,
                "venueMaxiMum", String.valueOf(room.maxPeople), "memeberPriceShow", room.prices == null ? "面议" : Store.plain(room.prices[0]),
                "storeId", shop.id, "area", Store.plain(room.area), "district", shop.district.name, "cityId", shop.city.id);
    }

    /**
     * Rooms ("sites": the old API's venue is a store's offer, so a row's id names its store): cityId, weight (activity
     * type code), numberBegin/numberEnd, name, districtId, poi, categorys (store type id), venueType (hotel, hall,
     * enterta, gallery, plaza, tercel), starLevelBegin/End (hotels); sortAscArea/sortDescArea/sortAscMoney/sortDescMoney;
     * paged.
     */
    static Answer venues(Req r) throws JSONException {
        Store s = r.s;
        Store.Named use = r.has("weight") && !"BUXIAN".equals(r.str("weight")) ? s.use(r.str("weight")) : null;
        List<Store.Room> list = new ArrayList<>();
        for (Store.Room room : s.rooms.values()) {
            Store.Shop shop = room.shop;
            if (r.has("cityId") && shop.city.id != r.num("cityId", 0)
                    || use != null && !room.uses.contains(use.id)
                    || r.has("numberBegin") && room.maxPeople < r.num("numberBegin", 0)
                    || r.has("numberEnd") && room.minPeople > r.num("numberEnd", 0)
                    || r.has("name") && !shop.name.contains(r.str("name")) && !room.name.contains(r.str("name"))
                    || r.has("districtId") && shop.district.id != r.num("districtId", 0)
                    || r.has("poi") && !shop.matchesPoi(r.num("poi", 0))
                    || r.has("categorys") && shop.type.id != r.longNum("categorys", 0)
                    || r.has("venueType") && !shop.group().equals(r.str("venueType"))
                    || (r.has("starLevelBegin") || r.has("starLevelEnd")) && (!"hotel".equals(shop.group())
                    || shop.star < r.num("starLevelBegin", 0) || shop.star > r.num("starLevelEnd", 100))) {
                continue;
            }
            list.add(room);
        }
        Comparator<Store.Room> byScore = Comparator.comparingDouble((Store.Room x) -> -x.shop.score).thenComparingLong(x -> x.id);
        list.sort((a, b) -> {
            int n = compare(flag(r, "sortAscArea"), flag(r, "sortDescArea"), a.area, b.area);
            if (n == 0 && (flag(r, "sortAscMoney") || flag(r, "sortDescMoney"))) {
                n = Boolean.compare(a.prices == null, b.prices == null);
                n = n != 0 || a.prices == null ? n : compare(flag(r, "sortAscMoney"), flag(r, "sortDescMoney"), a.prices[0], b.prices[0]);
            }
            return n != 0 ? n : byScore.compare(a, b);
        });
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Room room : list) {
            rows.add(siteRow(room));
        }
        return paged(r, rows, 10);
    }

    /** buyerId: the member's quotes (one row per store asked) and orders, newest first; sourceId is the store (its detail opens). */
    static Answer orders(Req r) throws JSONException {
        Store s = r.s;
        Store.Member m = r.member("buyerId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        List<Object[]> items = new ArrayList<>();
        for (Store.Demand d : s.demands.values()) {
            if (d.memberId != m.id || d.deleted) {
                continue;
            }
            for (Store.Enquiry e : d.live()) {
                Store.Room room = e.quoted() ? e.rooms.get(0) : e.shop.rooms.get(0);
                items.add(new Object[]{e.created, e.id, obj("sourceId", e.shop.id, "name", e.shop.name + "(" + room.name + ")",
                        "groups", "VENUE_ADVISORY", "statusName", e.quoted() ? "已报价" : "未报价", "phoneImgUrl", room.image(1),
                        "demandId", d.id, "city", d.city)});
            }
        }
        for (Store.Order o : s.orders.values()) {
            if (o.memberId == m.id) {
                items.add(new Object[]{o.created, o.id, obj("sourceId", o.room.shop.id, "name", o.room.shop.name + "(" + o.room.name + ")",
                        "groups", "VENUE_ADVISORY", "statusName", o.statusName(), "phoneImgUrl", o.room.image(1),
                        "orderId", o.id, "city", o.room.shop.city.name)});
            }
        }
        items.sort(Comparator.comparingLong((Object[] x) -> -(Long) x[0]).thenComparingLong(x -> -(Long) x[1]));
        List<JSONObject> rows = new ArrayList<>();
        for (Object[] x : items) {
            rows.add((JSONObject) x[2]);
        }
        return paged(r, rows, 10);
    }

    static Answer sms(Req r, String action) throws JSONException {
        String mobile = r.str("mobile");
        boolean known = r.s.memberByMobile(mobile) != null;
        if (!MemberApi.mobile(mobile)) {
            return Answer.fail("请输入正确的手机号");
        }
        if (REG.equals(action) && known) {
            return Answer.fail("该手机号已注册");
        }
        if (RESET.equals(action) && !known) {
            return Answer.fail("该手机号未注册");
        }
        return r.s.sendSms(mobile, action) == null ? Answer.fail("今日短信发送次数已达上限") : Answer.ok().msg("验证码已发送");
    }

    /** member.mobile, member.password (MD5), authCode: the same member store as the current version's login. */
    static Answer createMember(Req r) throws JSONException {
        String mobile = r.str("member.mobile");
        if (r.s.memberByMobile(mobile) != null) {
            return Answer.fail("该手机号已注册");
        }
        if (!r.has("member.password")) {
            return Answer.fail("请设置密码");
        }
        if (!r.s.useCode(mobile, REG, r.str("authCode"))) {
            return Answer.fail("验证码错误");
        }
        Store.Member m = MemberApi.create(r, mobile);
        m.password = r.str("member.password");
        return Answer.ok().put("memberId", m.id).msg("注册成功");
    }

    /** mobile, newPassword (MD5), authCode. */
    static Answer resetPassword(Req r) throws JSONException {
        Store.Member m = r.s.memberByMobile(r.str("mobile"));
        if (m == null) {
            return Answer.fail("该手机号未注册");
        }
        if (!r.has("newPassword")) {
            return Answer.fail("请设置新密码");
        }
        if (!r.s.useCode(m.mobile, RESET, r.str("authCode"))) {
            return Answer.fail("验证码错误");
        }
        m.password = r.str("newPassword");
        return Answer.ok().put("memberId", m.id).msg("密码已重置");
    }

    /**
     * meetingDemand.city (name), activityType (label), headCount, price (budget), linkman, phoneMob, source: the same
     * kind of demand as demandMember.add, owned by the member with that mobile when there is one.
     */
    static Answer createDemand(Req r) throws JSONException {
        Store s = r.s;
        String phone = r.str("meetingDemand.phoneMob");
        if (phone.isEmpty()) {
            return Answer.fail("请填写联系电话");
        }
        if (!r.has("meetingDemand.city")) {
            return Answer.fail("请选择城市");
        }
        Store.City city = s.city(r.str("meetingDemand.city"));
        Store.Member m = s.memberByMobile(phone);
        Store.Demand d = s.newDemand();
        d.memberId = m == null ? 0 : m.id;
        d.company = m == null ? "" : m.company;
        d.city = city == null ? r.str("meetingDemand.city") : city.name;
        d.cityId = city == null ? null : city.id;
        Store.Named use = s.use(r.str("meetingDemand.activityType"));
        d.eventTypeId = use == null ? null : use.id;
        d.eventType = use == null ? r.str("meetingDemand.activityType") : use.name;
        d.peopleMin = r.num("meetingDemand.headCount", 0);
        d.budgetMin = r.str("meetingDemand.price");
        d.budgetMax = r.str("meetingDemand.price");
        d.linkman = r.str("meetingDemand.linkman");
        d.phone = phone;
        d.source = r.has("meetingDemand.source") ? r.str("meetingDemand.source") : "ANDROID";
        d.counseling = true;
        s.enquire(d, new ArrayList<>(), true);
        return Answer.ok().put("demandId", d.id).msg("需求已提交");
    }
}
