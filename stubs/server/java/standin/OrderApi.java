// Stand-in of the app's back end (a replacement, not the real server): orders and invoice titles.
package standin;

import org.json.JSONException;
import org.json.JSONObject;
import standin.StandInServer.Answer;
import standin.StandInServer.Op;
import standin.StandInServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.en;
import static standin.StandInServer.obj;
import static standin.StandInServer.page;

final class OrderApi {
    private OrderApi() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("member.ordercreate", OrderApi::create);
        ops.put("member.orderlist", OrderApi::list);
        ops.put("member.changeorderstate", OrderApi::changeState);
        ops.put("member.orderdetail", OrderApi::detail);
        ops.put("member.invoicepage", OrderApi::invoicePage);
        ops.put("member.invoicecreate", r -> saveInvoice(r, null));
        ops.put("member.invoiceupdate", r -> {
            Store.Invoice i = invoice(r, r.has("invoiceId") ? "invoiceId" : "id");
            return i == null ? Answer.none("发票不存在") : saveInvoice(r, i);
        });
        ops.put("member.invoicedelete", r -> {
            Store.Invoice i = invoice(r, "id");
            if (i == null) {
                return Answer.none("发票不存在");
            }
            r.s.invoices.remove(i.id);
            return Answer.ok().id(i.id).msg("已删除");
        });
    }

    static String payTypeName(String t) {
        return "PAY_OFF".equals(t) ? "全款" : "订金";
    }

    static String invoiceTypeName(String t) {
        return "PAY_TAXES_INVOICE".equals(t) ? "增值税专用发票" : "普通发票";
    }

    /** An invoice type sent as the plain value or as its {value, displayName} JSON text. */
    static String invoiceType(String v) throws JSONException {
        return v.startsWith("{") ? new JSONObject(v).optString("value") : v;
    }

    /**
     * Books a room. VENUE_ORDER: sourceId is the room, orderUseStart/orderUseEnd (yyyyMMdd) with startTimePart/
     * endTimePart its use, priced from its day parts. DEMAND: sourceId is the quote (hadnoverId), product the quoted
     * room; the days sent the same way (else the demand's) and the quote the price. A booked day or a room priced on
     * request fails.
     */
    static Answer create(Req r) throws JSONException {
        Store s = r.s;
        Store.Member m = r.member("buyerId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        if (!r.has("linkman") || !r.has("telphone")) {
            return Answer.fail("请填写联系人和联系电话");
        }
        Store.Order o = new Store.Order();
        o.source = "DEMAND".equals(r.str("source")) ? "DEMAND" : "VENUE_ORDER";
        if (o.source.equals("DEMAND")) {
            Store.Enquiry e = s.enquiries.get(r.longNum("sourceId", 0));
            if (e == null || e.deleted || !e.quoted()) {
                return Answer.fail("报价不存在");
            }
            Store.Room room = s.rooms.get(r.longNum("product", 0));
            o.room = e.rooms.contains(room) ? room : e.rooms.get(0);
            o.enquiry = e;
            o.begin = e.demand.begin;
            o.beginPart = e.demand.beginPart.isEmpty() ? "FULL_DAY" : e.demand.beginPart;
            o.end = e.demand.end;
            o.endPart = e.demand.endPart;
            o.eventType = e.demand.eventType;
            o.people = e.demand.people();
            if (r.has("orderUseStart")) {
                o.begin = Store.date(r.str("orderUseStart"));
                o.beginPart = r.has("startTimePart") ? r.str("startTimePart") : "FULL_DAY";
                o.end = Store.date(r.str("orderUseEnd"));
                o.end = o.end != null && o.begin != null && o.end.isAfter(o.begin) ? o.end : null;
                o.endPart = o.end == null ? "" : r.has("endTimePart") ? r.str("endTimePart") : "FULL_DAY";
            }
            o.sum = e.total(o.room);
        } else {
            o.room = s.rooms.get(r.longNum("sourceId", 0));
            if (o.room == null) {
                return Answer.fail("场地不存在");
            }
            o.begin = Store.date(r.str("orderUseStart"));
            o.beginPart = r.has("startTimePart") ? r.str("startTimePart") : "FULL_DAY";
            o.end = Store.date(r.str("orderUseEnd"));
            if (o.end != null && !o.end.isAfter(o.begin == null ? o.end : o.begin)) {
                o.end = null;
            }
            o.endPart = o.end == null ? "" : r.has("endTimePart") ? r.str("endTimePart") : "FULL_DAY";
            o.eventType = o.room.name;
            o.people = o.room.maxPeople;
            Double sum = s.price(o.room, o.begin, o.beginPart, o.end, o.endPart);
            if (sum == null) {
                return Answer.fail("该场地需询价，不能直接预订");
            }
            o.sum = sum;
        }
        if (o.begin == null) {
            return Answer.fail("请选择使用时间");
        }
        if (o.begin.isBefore(LocalDate.now())) {
            return Answer.fail("使用日期已过");
        }
        if (!s.free(o.room, o.begin, o.end)) {
            return Answer.fail("所选日期该场地已被预订");
        }
        o.memberId = m.id;
        o.payType = "PAY_OFF".equals(r.str("payType")) ? "PAY_OFF" : "DOWN_PAYMENT";
        o.linkman = r.str("linkman");
        o.telphone = r.str("telphone");
        o.deposit = o.sum * o.room.shop.deposit / 100;
        if ("T".equals(r.str("invoiceEnums"))) {
            String type = invoiceType(r.str("invoiceType"));
            o.invoice = obj("invoiceId", r.str("invoiceId"), "invoiceType", en(type, invoiceTypeName(type)),
                    "invoiceName", r.str("invoiceName"), "invoiceTitle", r.str("invoiceTitle"), "recipient", r.str("recipient"),
                    "phone", r.str("phone"), "address", r.str("address"));
        }
        s.addOrder(o);
        return Answer.ok(detail(r, o)).id(o.id).msg("订单提交成功");
    }

    static JSONObject row(Req r, Store.Order o) {
        Store.Shop shop = o.room.shop;
        return obj("orderId", o.id, "id", o.id, "code", o.code, "cityId", String.valueOf(shop.city.id), "city", shop.city.name,
                "eventType", o.eventType, "peopleMaxCount", String.valueOf(o.people), "orderSumPrice", Store.money(o.sum),
                "depositPrice", Store.money(o.deposit), "gmtEventBegin", Store.iso(o.begin), "gmtEventEnd", Store.iso(o.end),
                "gmtEventOperatingBegin", Store.partEnum(o.beginPart),
                "gmtEventOperatingEnd", Store.partEnum(o.end == null ? o.beginPart : o.endPart),
                "status", en(o.status(), o.statusName()), "storeId", shop.id, "storeName", shop.name,
                "productId", o.room.id, "productName", o.room.name, "payType", en(o.payType, payTypeName(o.payType)),
                "gmtCreate", o.created, "originalImgUrl", r.img(o.room.image(1)));
    }

    static JSONObject detail(Req r, Store.Order o) throws JSONException {
        Store.Shop shop = o.room.shop;
        JSONObject d = row(r, o);
        d.put("source", o.source);
        d.put("sourceId", o.enquiry != null ? o.enquiry.id : o.room.id);
        d.put("demandId", o.enquiry != null ? String.valueOf(o.enquiry.demand.id) : "");
        d.put("linkman", o.linkman);
        d.put("telphone", o.telphone);
        d.put("address", shop.address);
        d.put("district", shop.district.name);
        d.put("serviceTel", shop.serviceTel);
        d.put("depositRate", String.valueOf(shop.deposit));
        d.put("payPrice", Store.money("PAY_OFF".equals(o.payType) ? o.sum : o.deposit));
        d.put("orderUseStart", Store.basic(o.begin));
        d.put("orderUseEnd", Store.basic(o.end));
        d.put("invoiceEnums", o.invoice == null ? "F" : "T");
        if (o.invoice != null) {
            d.put("invoice", o.invoice);
        }
        return d;
    }

    /** buyerId's orders, newest first; orderStatus ING (waiting), END (finished) or CANCEL (cancelled). */
    static Answer list(Req r) throws JSONException {
        Store.Member m = r.member("buyerId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        List<String> wanted;
        switch (r.str("orderStatus")) {
            case "ING":
                wanted = Arrays.asList("WAIT_PAY", "CONFIRM_ORDER", "CONFIRM_PAYMENT");
                break;
            case "END":
                wanted = Arrays.asList("FINISHED");
                break;
            case "CANCEL":
                wanted = Arrays.asList("CLOSED");
                break;
            default:
                wanted = null;
        }
        List<Store.Order> orders = new ArrayList<>(r.s.orders.values());
        orders.sort(Comparator.comparingLong((Store.Order o) -> -o.id));
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Order o : orders) {
            if (o.memberId == m.id && (wanted == null || wanted.contains(o.status()))) {
                rows.add(row(r, o));
            }
        }
        JSONObject page = page(rows, r.page(), r.size(10));
        return rows.isEmpty() ? Answer.none("暂无订单").put("page", page) : Answer.ok().put("page", page);
    }

    /** id, action USER_CLOSE: cancels an order that is still waiting. */
    static Answer changeState(Req r) throws JSONException {
        Store.Order o = r.s.orders.get(r.longNum("id", r.longNum("orderId", 0)));
        if (o == null) {
            return Answer.none("订单不存在");
        }
        if (!"USER_CLOSE".equals(r.str("action"))) {
            return Answer.fail("不支持的操作: " + r.str("action"));
        }
        if (!o.status().equals("WAIT_PAY") && !o.status().equals("CONFIRM_ORDER")) {
            return Answer.fail("订单当前状态不能取消");
        }
        o.status = "CLOSED";
        return Answer.ok(row(r, o)).id(o.id).msg("订单已取消");
    }

    /** orderId: the order's fields (for the order detail screen). */
    static Answer detail(Req r) throws JSONException {
        Store.Order o = r.s.orders.get(r.longNum("orderId", r.longNum("id", 0)));
        return o == null ? Answer.none("订单不存在") : Answer.ok(detail(r, o)).id(o.id);
    }

    static Store.Invoice invoice(Req r, String key) {
        Store.Invoice i = r.s.invoices.get(r.longNum(key, 0));
        Store.Member m = r.member("memberId");
        return i == null || m == null || i.memberId != m.id ? null : i;
    }

    static JSONObject invoiceRow(Store.Invoice i) {
        return obj("id", i.id, "memberId", i.memberId, "gmtCreate", i.created, "gmtModify", i.modified,
                "invoiceName", i.invoiceName, "invoiceTitle", i.invoiceTitle, "recipient", i.recipient, "city", i.city,
                "phone", i.phone, "address", i.address, "invoiceType", en(i.type, invoiceTypeName(i.type)));
    }

    /** memberId: all its invoice titles, newest first (an empty list is still code 0). */
    static Answer invoicePage(Req r) throws JSONException {
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        List<Store.Invoice> list = new ArrayList<>(r.s.invoices.values());
        list.sort(Comparator.comparingLong((Store.Invoice i) -> -i.id));
        org.json.JSONArray infos = new org.json.JSONArray();
        for (Store.Invoice i : list) {
            if (i.memberId == m.id) {
                infos.put(invoiceRow(i));
            }
        }
        return Answer.ok().put("infos", infos);
    }

    /** Creates (i null) or updates an invoice title: invoiceName, invoiceTitle, recipient, phone, address, invoiceType, city. */
    static Answer saveInvoice(Req r, Store.Invoice i) throws JSONException {
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        String type = invoiceType(r.str("invoiceType"));
        if (!type.equals("ORDINARY_INVOICE") && !type.equals("PAY_TAXES_INVOICE")) {
            return Answer.fail("请选择发票类型");
        }
        if (!r.has("invoiceTitle") || !r.has("recipient") || !r.has("phone") || !r.has("address")) {
            return Answer.fail("请填写发票抬头、收票人、电话和地址");
        }
        boolean created = i == null;
        if (created) {
            i = r.s.newInvoice();
            i.memberId = m.id;
        }
        i.invoiceName = r.has("invoiceName") ? r.str("invoiceName") : "会务费";
        i.invoiceTitle = r.str("invoiceTitle");
        i.recipient = r.str("recipient");
        i.phone = r.str("phone");
        i.address = r.str("address");
        i.city = r.str("city");
        i.type = type;
        i.modified = System.currentTimeMillis();
        return Answer.ok(invoiceRow(i)).id(i.id).msg(created ? "发票已创建" : "发票已修改");
    }
}
