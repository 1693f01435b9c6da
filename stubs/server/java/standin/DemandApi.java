// Stand-in of the app's back end (a replacement, not the real server): demands (inquiries) and the quotes
// the stand-in makes for them from the stores of the demand's city.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import standin.StandInServer.Answer;
import standin.StandInServer.Op;
import standin.StandInServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.en;
import static standin.StandInServer.obj;
import static standin.StandInServer.page;

final class DemandApi {
    private DemandApi() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("demandMember.add", r -> add(r, false));
        ops.put("demandMember.quickAdd", r -> add(r, true));
        ops.put("demandMember.page", DemandApi::list);
        ops.put("demandMember.batchenquiry", DemandApi::batchenquiry);
        ops.put("demandMember.detail", DemandApi::detail);
        ops.put("demandMember.enquiry.changestate", DemandApi::changestate);
        ops.put("demandMember.delete", DemandApi::delete);
        ops.put("demandMember.enquiry.page", DemandApi::enquiryPage);
        ops.put("demandMember.enquiry.delete", DemandApi::enquiryDelete);
        ops.put("demandMember.enquiry.info", DemandApi::enquiryInfo);
    }

    /** Stores named in eventProducts: a JSON array [{productType:"STORE", productId}]. */
    static List<Store.Shop> products(Req r) throws JSONException {
        List<Store.Shop> l = new ArrayList<>();
        if (!r.has("eventProducts")) {
            return l;
        }
        JSONArray a = new JSONArray(r.str("eventProducts"));
        for (int i = 0; i < a.length(); i++) {
            Store.Shop s = r.s.shops.get(a.getJSONObject(i).optLong("productId"));
            if (s != null && !l.contains(s)) {
                l.add(s);
            }
        }
        return l;
    }

    /** A demand (detailed, or quick: city, phone and memo only); the stores it names and the city's best fits quote for it. */
    static Answer add(Req r, boolean quick) throws JSONException {
        Store s = r.s;
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        Store.City city = s.city(r.has("cityId") ? r.str("cityId") : r.str("city"));
        String cityName = city != null ? city.name : r.str("city");
        if (cityName.isEmpty()) {
            return Answer.fail("请选择活动城市");
        }
        if (!r.has("phone")) {
            return Answer.fail("请填写联系电话");
        }
        Store.Demand d = s.newDemand();
        d.memberId = m.id;
        d.city = cityName;
        d.cityId = city == null ? null : city.id;
        d.phone = r.str("phone");
        d.linkman = r.has("linkman") ? r.str("linkman") : m.name;
        d.company = m.company;
        d.memo = r.str("memo");
        d.source = r.has("source") ? r.str("source") : "ANDROID";
        d.tellMetting = "T".equals(r.str("isTellMetting"));
        d.tellMettingMemberId = r.has("tellMettingMemberId") ? r.longNum("tellMettingMemberId", 0) : null;
        d.tellMettingPhone = r.str("tellMettingPhone");
        d.counseling = quick || d.tellMetting;
        if (!quick) {
            d.begin = Store.date(r.str("gmtEventBegin"));
            d.end = Store.date(r.str("gmtEventEnd"));
            if (d.begin == null) {
                s.demands.remove(d.id);
                return Answer.fail("请选择活动时间");
            }
            if (d.end != null && d.end.isBefore(d.begin)) {
                s.demands.remove(d.id);
                return Answer.fail("结束日期不能早于开始日期");
            }
            d.end = d.end != null && d.end.isAfter(d.begin) ? d.end : null;
            d.beginPart = r.has("gmtEventOperatingBegin") ? r.str("gmtEventOperatingBegin") : "FULL_DAY";
            d.endPart = d.end == null ? "" : r.has("gmtEventOperatingEnd") ? r.str("gmtEventOperatingEnd") : "FULL_DAY";
            d.peopleMin = r.num("peopleMinCount", 0);
            d.peopleMax = r.num("peopleMaxCount", 0);
            Store.Named use = r.has("eventType") && !"-1".equals(r.str("eventType")) ? s.use(r.str("eventType")) : null;
            d.eventTypeId = use == null ? null : use.id;
            d.eventType = use != null ? use.name : "-1".equals(r.str("eventType")) ? "" : r.str("eventType");
            d.budgetMin = r.str("budgetMin");
            d.budgetMax = r.str("budgetMax");
            d.dining = "T".equals(r.str("isDining"));
            d.room = "T".equals(r.str("isRoom"));
            d.service = r.str("service");
        }
        if (!d.status().equals("EXPIRED")) {
            s.enquire(d, products(r), true);
        }
        return Answer.ok(obj("demandId", d.id, "demandNo", d.demandNo(), "quote", d.quoted())).id(d.id).msg("发布成功");
    }

    static JSONObject row(Store.Demand d) throws JSONException {
        JSONObject c = d.counselor();
        JSONObject o = obj("id", d.id, "demandNo", d.demandNo(), "city", d.city, "cityId", d.cityId == null ? "" : d.cityId,
                "gmtEventBegin", Store.iso(d.begin), "gmtEventEnd", Store.iso(d.end), "peopleMinCount", d.peopleMin,
                "peopleMaxCount", d.peopleMax, "eventType", d.eventType, "status", en(d.status(), d.statusName()),
                "quote", String.valueOf(d.quoted()), "days", d.end == null ? "" : d.days() + "天",
                "counselorId", c.getLong("id"), "counselorName", c.getString("name"), "counselorPhone", c.getString("phone"),
                "isCounseling", d.counseling ? en("T", "是") : en("F", "否"), "isTender", en("F", "否"),
                "gmtCreate", d.created, "memo", d.memo, "source", d.source, "isTellMetting", d.tellMetting ? "T" : "F",
                "tellMettingMemberId", d.tellMettingMemberId == null ? "" : String.valueOf(d.tellMettingMemberId),
                "tellMettingPhone", d.tellMettingPhone);
        if (!d.beginPart.isEmpty()) {
            o.put("gmtEventOperatingBegin", Store.partEnum(d.beginPart));
        }
        if (!d.endPart.isEmpty()) {
            o.put("gmtEventOperatingEnd", Store.partEnum(d.endPart));
        }
        return o;
    }

    /** memberId's demands, newest first; filters isQuoted "T", statuses (comma-separated), valid "1" (still open). */
    static Answer list(Req r) throws JSONException {
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        Set<String> statuses = new LinkedHashSet<>(Arrays.asList(r.str("statuses").split(",")));
        statuses.remove("");
        List<Store.Demand> list = new ArrayList<>(r.s.demands.values());
        list.sort(Comparator.comparingLong((Store.Demand d) -> -d.id));
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Demand d : list) {
            String st = d.status();
            if (d.memberId != m.id || d.deleted
                    || "T".equals(r.str("isQuoted")) && d.quoted() == 0
                    || !statuses.isEmpty() && !statuses.contains(st)
                    || "1".equals(r.str("valid")) && (st.equals("CLOSED") || st.equals("EXPIRED"))) {
                continue;
            }
            rows.add(row(d));
        }
        JSONObject page = page(rows, r.page(), r.size(20));
        return rows.isEmpty() ? Answer.none("您还没有询价单").put("page", page) : Answer.ok().put("page", page);
    }

    static Store.Demand demand(Req r, String key) {
        Store.Demand d = r.s.demands.get(r.longNum(key, 0));
        return d == null || d.deleted ? null : d;
    }

    /** demandId, eventProducts: sends an open demand to more stores. */
    static Answer batchenquiry(Req r) throws JSONException {
        Store.Demand d = demand(r, "demandId");
        if (d == null) {
            return Answer.none("询价单不存在");
        }
        if (d.status().equals("CLOSED") || d.status().equals("EXPIRED")) {
            return Answer.fail("询价单已关闭");
        }
        int before = d.live().size();
        r.s.enquire(d, products(r), false);
        return Answer.ok(obj("demandId", d.id, "added", d.live().size() - before)).id(d.id).msg("询价已发送");
    }

    /** id: every field of the demand (dates as epoch milliseconds in text; no lodging or dining rows are kept, so those lists are empty). */
    static Answer detail(Req r) throws JSONException {
        Store s = r.s;
        Store.Demand d = demand(r, "id");
        if (d == null) {
            return Answer.none("询价单不存在");
        }
        List<String> needs = new ArrayList<>();
        if (d.dining) {
            needs.add("用餐");
        }
        if (d.room) {
            needs.add("住宿");
        }
        if (!d.service.isEmpty()) {
            needs.add(d.service.replace(",", "、"));
        }
        Set<String> types = new LinkedHashSet<>();
        Set<String> districts = new LinkedHashSet<>();
        for (Store.Enquiry e : d.live()) {
            if (e.assigned) {
                types.add(e.shop.type.name);
                districts.add(e.shop.district.name);
            }
        }
        JSONObject o = row(d);
        o.put("gmtCreate", String.valueOf(d.created));
        o.put("gmtQuoteEnd", String.valueOf(d.created + 3L * 24 * 3600 * 1000));
        o.put("gmtEventBegin", d.begin == null ? "" : String.valueOf(Store.millis(d.begin)));
        o.put("gmtEventEnd", d.end == null ? "" : String.valueOf(Store.millis(d.end)));
        o.put("budgetMax", d.budgetMax);
        o.put("budgetMin", d.budgetMin);
        o.put("actDemand", String.join("、", needs));
        o.put("venuesType", String.join("、", types));
        o.put("district", String.join("、", districts));
        o.put("facility", "");
        o.put("venuesLayout", "");
        o.put("venueMemo", "");
        o.put("roomMemo", "");
        o.put("diningMemo", "");
        o.put("company", d.company);
        o.put("linkman", d.linkman);
        o.put("phone", d.phone);
        o.put("isDining", d.dining ? "T" : "F");
        o.put("isRoom", d.room ? "T" : "F");
        o.put("service", d.service);
        o.put("rooms", new JSONArray());
        o.put("dinings", new JSONArray());
        return Answer.ok(o).id(d.id);
    }

    /** demandId, action CLOSED: withdraws an open demand. */
    static Answer changestate(Req r) {
        Store.Demand d = demand(r, "demandId");
        if (d == null) {
            return Answer.none("询价单不存在");
        }
        if (!"CLOSED".equals(r.str("action"))) {
            return Answer.fail("不支持的操作: " + r.str("action"));
        }
        if (d.status().equals("CLOSED") || d.status().equals("EXPIRED")) {
            return Answer.fail("询价单已关闭");
        }
        d.closed = true;
        return Answer.ok(obj("status", en(d.status(), d.statusName()))).id(d.id).msg("已撤销");
    }

    /** id: deletes a closed or expired demand. */
    static Answer delete(Req r) {
        Store.Demand d = demand(r, "id");
        if (d == null) {
            return Answer.none("询价单不存在");
        }
        if (!d.status().equals("CLOSED") && !d.status().equals("EXPIRED")) {
            return Answer.fail("只能删除已关闭或已过期的询价单");
        }
        d.deleted = true;
        return Answer.ok().id(d.id).msg("已删除");
    }

    static JSONObject status(Store.Enquiry e) {
        return e.quoted() ? en("QUOTED", "已报价") : en("UNCLAIMED", "未认领");
    }

    /** demandId: its quotes, quoted first. */
    static Answer enquiryPage(Req r) {
        Store.Demand d = demand(r, "demandId");
        if (d == null) {
            return Answer.none("询价单不存在");
        }
        List<Store.Enquiry> list = d.live();
        list.sort(Comparator.comparing((Store.Enquiry e) -> !e.quoted()).thenComparingLong(e -> e.id));
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Enquiry e : list) {
            double min = Double.MAX_VALUE, max = 0;
            for (Store.Room room : e.rooms) {
                min = Math.min(min, e.total(room));
                max = Math.max(max, e.total(room));
            }
            rows.add(obj("enquiryId", e.id, "id", e.id, "type", e.assigned ? en("ASSIGN", "指定询价") : en("RECOMMEND", "平台推荐"),
                    "status", status(e), "minSum", e.quoted() ? Store.plain(min) : "", "maxSum", e.quoted() ? Store.plain(max) : "",
                    "storeId", e.shop.id, "storeName", e.shop.name, "storeScore", String.valueOf(e.shop.score),
                    "storeDistrict", e.shop.district.name, "storeCategoryName", e.shop.type.name,
                    "storeGallery", r.img(e.shop.image(1)), "gmtCreate", e.created));
        }
        JSONObject page = page(rows, r.page(), r.size(10));
        return rows.isEmpty() ? Answer.none("暂无报价").put("page", page) : Answer.ok().put("page", page);
    }

    /** hadnoverIds[0..n] (quote ids), operatorId: removes those quotes of the operator's demands. */
    static Answer enquiryDelete(Req r) {
        Store.Member m = r.member("operatorId");
        int n = 0;
        for (Map.Entry<String, String> p : r.p.entrySet()) {
            if (p.getKey().startsWith("hadnoverIds")) {
                Store.Enquiry e = r.s.enquiries.get(r.longNum(p.getKey(), 0));
                if (e != null && !e.deleted && (m == null || e.demand.memberId == m.id)) {
                    e.deleted = true;
                    n++;
                }
            }
        }
        return n == 0 ? Answer.none("报价不存在") : Answer.ok(obj("deleted", n)).msg("已删除");
    }

    /** id (the quote): the store, its rooms with prices for the demand's days, and lodging and dining when asked (else empty lists). */
    static Answer enquiryInfo(Req r) throws JSONException {
        Store s = r.s;
        Store.Enquiry e = s.enquiries.get(r.longNum("id", 0));
        if (e == null || e.deleted) {
            return Answer.none("报价不存在");
        }
        Store.Demand d = e.demand;
        Store.Shop shop = e.shop;
        JSONArray venues = new JSONArray();
        for (Store.Room room : e.rooms) {
            venues.put(obj("id", room.id, "productId", room.id, "productName", room.name, "gallery", r.img(room.image(1)),
                    "area", Store.plain(room.area), "accommodateNumberPeople", room.maxPeople, "venueHigh", room.height,
                    "price", Store.plain(room.prices[0]), "amount", d.days(), "subtotal", Store.plain(e.venueSum(room))));
        }
        JSONObject o = obj("id", e.id, "demandId", d.id, "hadnoverId", e.id, "storeId", shop.id, "storeName", shop.name,
                "storeGallery", r.img(shop.image(1)), "storeScore", String.valueOf(shop.score), "storeDistrict", shop.district.name,
                "storeCategoryName", shop.type.name, "handlerPhone", shop.phone, "depositRate", String.valueOf(shop.deposit / 100.0),
                "useBeginTime", Store.basic(d.begin), "useEndTime", Store.basic(d.end), "resGmtCreate", Store.time(e.created),
                "venueResMemo", shop.services.isEmpty() ? "" : "含" + String.join("、", shop.services),
                "roomResMemo", e.roomCount > 0 ? "标准间含双早" : "", "diningResMemo", e.tables > 0 ? "中式桌餐，每桌10人" : "",
                "roomSum", Store.plain(e.roomSum), "diningSum", Store.plain(e.diningSum),
                "status", status(e), "venuesResInfos", venues);
        if (!d.beginPart.isEmpty()) {
            o.put("gmtEventOperatingBegin", Store.partEnum(d.beginPart));
        }
        if (!d.endPart.isEmpty()) {
            o.put("gmtEventOperatingEnd", Store.partEnum(d.endPart));
        }
        o.put("roomResInfos", new JSONArray());
        o.put("diningResInfos", new JSONArray());
        if (e.roomCount > 0) {
            o.put("roomResInfos", new JSONArray().put(obj("demandRoomId", d.id, "roomType", "标准间", "inAmount", e.nights,
                    "price", Store.plain(shop.stay), "Total", e.roomCount * e.nights, "amount", e.roomCount, "subtotal", Store.plain(e.roomSum))));
        }
        if (e.tables > 0) {
            JSONArray dining = new JSONArray();
            for (String[] meal : new String[][]{{"LUNCH", "午餐"}, {"DINNER", "晚餐"}}) {
                dining.put(obj("diningType", en(meal[0], meal[1]), "diningUseType", en("CHINA_TABLE", "中式桌餐"),
                        "price", Store.plain(shop.meal), "amount", e.tables, "inAmount", e.meals, "subtotal", Store.plain(shop.meal * e.tables * e.meals)));
            }
            o.put("diningResInfos", dining);
        }
        return Answer.ok(o).id(e.id);
    }
}
