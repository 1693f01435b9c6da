// Stand-in of the app's back end (a replacement, not the real server): the seed data it serves and the
// in-memory state (members, SMS codes, favourites, demands with their quotes, orders, invoices, bills)
// that every call reads and changes. One instance per server, guarded by the server (calls hold its lock).
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Store {
    public static final String[] PARTS = {"FULL_DAY", "FORENOON", "AFTERNOON"};
    public static final String[] PART_NAMES = {"全天", "上午", "下午"};

    // ---------------------------------------------------------------- seed
    final JSONObject seed;
    final Map<Integer, City> cities = new LinkedHashMap<>();
    final Map<Integer, District> districts = new HashMap<>();
    final Map<Integer, Poi> pois = new HashMap<>();
    final Map<Long, Shop> shops = new LinkedHashMap<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<Long, Named> uses = new LinkedHashMap<>();
    final Map<Long, Named> types = new LinkedHashMap<>();
    final Map<Long, Named> assorts = new LinkedHashMap<>();
    final Map<Long, Named> facilities = new LinkedHashMap<>();
    final Map<Long, Named> features = new LinkedHashMap<>();
    final Map<Long, Combo> combos = new LinkedHashMap<>();
    final List<JSONObject> ads = new ArrayList<>();
    final List<JSONObject> counselors = new ArrayList<>();
    final List<String> remarks = new ArrayList<>();
    final JSONObject layoutNames;
    int latestCode;
    String latestName;
    String latestId;
    String latestDescription;
    final double startingBalance;

    // ---------------------------------------------------------------- state
    final Map<Long, Member> members = new LinkedHashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<Long, Favorite> favorites = new LinkedHashMap<>();
    final Map<Long, Demand> demands = new LinkedHashMap<>();
    final Map<Long, Enquiry> enquiries = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, Invoice> invoices = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextMember, nextFavorite, nextDemand, nextEnquiry, nextOrder, nextInvoice, nextBill;

    static Store load() throws IOException, JSONException {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/standin-seed.json")) {
            text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : new String(Files.readAllBytes(Paths.get("stubs/server/data/standin-seed.json")), StandardCharsets.UTF_8);
        }
        return new Store(new JSONObject(text));
    }

    private Store(JSONObject seed) throws JSONException {
        this.seed = seed;
        startingBalance = seed.getDouble("startingBalance");
        layoutNames = seed.getJSONObject("layouts");
        named(seed.getJSONArray("venueUses"), uses);
        named(seed.getJSONArray("storeTypes"), types);
        named(seed.getJSONArray("assorts"), assorts);
        named(seed.getJSONArray("facilities"), facilities);
        named(seed.getJSONArray("features"), features);
        for (Object o : list(seed.getJSONArray("counselors"))) {
            counselors.add((JSONObject) o);
        }
        for (Object o : list(seed.getJSONArray("remarks"))) {
            remarks.add((String) o);
        }
        for (Object o : list(seed.getJSONArray("ads"))) {
            ads.add((JSONObject) o);
        }
        for (Object o : list(seed.getJSONArray("cities"))) {
            City c = new City((JSONObject) o);
            cities.put(c.id, c);
        }
        for (Object o : list(seed.getJSONArray("stores"))) {
            Shop s = new Shop((JSONObject) o);
            shops.put(s.id, s);
        }
        for (Object o : list(seed.getJSONArray("combos"))) {
            Combo c = new Combo((JSONObject) o);
            combos.put(c.id, c);
        }
        clearState();
    }

    /** The latest version the update check offers: code N is version "N.0", downloaded with id N. */
    void setLatest(int code) {
        latestCode = code;
        latestName = code + ".0";
        latestId = String.valueOf(code);
        latestDescription = "淘会场 " + latestName + " 版本更新";
    }

    /** Back to the seed: no members, codes, favourites, demands, orders or invoices; the seed's latest version. */
    void clearState() {
        JSONObject v = seed.optJSONObject("latestVersion");
        latestCode = v.optInt("code");
        latestName = v.optString("name");
        latestId = v.optString("id");
        latestDescription = v.optString("description");
        members.clear();
        sms.clear();
        lastSms.clear();
        favorites.clear();
        demands.clear();
        enquiries.clear();
        orders.clear();
        invoices.clear();
        nextMember = 10001;
        nextFavorite = 20001;
        nextDemand = 30001;
        nextEnquiry = 40001;
        nextOrder = 50001;
        nextInvoice = 60001;
        nextBill = 70001;
    }

    private static void named(JSONArray a, Map<Long, Named> into) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            Named n = new Named(a.getJSONObject(i));
            into.put(n.id, n);
        }
    }

    static List<Object> list(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.opt(i));
        }
        return l;
    }

    static List<Long> longs(JSONArray a) throws JSONException {
        List<Long> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.getLong(i));
        }
        return l;
    }

    /** Names of the ids in a dictionary (assorts, facilities, features, uses). */
    static List<String> names(Map<Long, Named> dict, List<Long> ids) {
        List<String> l = new ArrayList<>();
        for (Long id : ids) {
            Named n = dict.get(id);
            if (n != null) {
                l.add(n.name);
            }
        }
        return l;
    }

    // ---------------------------------------------------------------- seed model

    static final class Named {
        final long id;
        final String name;
        final String code;
        final String group;

        Named(JSONObject o) throws JSONException {
            id = o.getLong("id");
            name = o.getString("name");
            code = o.optString("code");
            group = o.optString("group");
        }
    }

    final class City {
        final int id;
        final int parentId;
        final String name, firstPinyin, shortPinyin;
        final boolean hot;
        final double lat, lng;
        final List<District> districts = new ArrayList<>();
        /** Groups of points of interest: code (BUSINESS, SUBWAY, TRAFFIC, SCENIC, COLLEGE), name, items. */
        final List<Poi> groups = new ArrayList<>();

        City(JSONObject o) throws JSONException {
            id = o.getInt("id");
            parentId = o.getInt("parentId");
            name = o.getString("name");
            firstPinyin = o.getString("firstPinyin");
            shortPinyin = o.getString("shortPinyin");
            hot = o.getBoolean("hot");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
            for (Object d : list(o.getJSONArray("districts"))) {
                District dd = new District((JSONObject) d, this);
                districts.add(dd);
                Store.this.districts.put(dd.id, dd);
            }
            for (Object g : list(o.optJSONArray("pois"))) {
                JSONObject go = (JSONObject) g;
                Poi group = new Poi(0, go.getString("name"), go.getString("code"), this);
                for (Object item : list(go.getJSONArray("items"))) {
                    group.children.add(poi((JSONObject) item, group.code, group));
                }
                groups.add(group);
            }
        }

        private Poi poi(JSONObject o, String code, Poi parent) throws JSONException {
            Poi p = new Poi(o.getInt("id"), o.getString("name"), code, this);
            p.parent = parent;
            p.districtId = o.optInt("district");
            for (Object c : list(o.optJSONArray("items"))) {
                p.children.add(poi((JSONObject) c, code, p));
            }
            if (o.has("lat")) {
                p.lat = o.getDouble("lat");
                p.lng = o.getDouble("lng");
            } else if (!p.children.isEmpty()) {
                for (Poi c : p.children) {
                    p.lat += c.lat / p.children.size();
                    p.lng += c.lng / p.children.size();
                }
            }
            pois.put(p.id, p);
            return p;
        }
    }

    static final class District {
        final int id;
        final String name;
        final double lat, lng;
        final City city;

        District(JSONObject o, City city) throws JSONException {
            id = o.getInt("id");
            name = o.getString("name");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
            this.city = city;
        }
    }

    static final class Poi {
        final int id;
        final String name, code;
        final City city;
        final List<Poi> children = new ArrayList<>();
        Poi parent;
        int districtId;
        double lat, lng;

        Poi(int id, String name, String code, City city) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.city = city;
        }

        /** This point and everything under it. */
        Set<Integer> ids() {
            Set<Integer> s = new LinkedHashSet<>();
            s.add(id);
            for (Poi c : children) {
                s.addAll(c.ids());
            }
            return s;
        }
    }

    final class Shop {
        final long id;
        final String name, address, phone, serviceTel, linkman, setup, renovated, description;
        final District district;
        final City city;
        final List<Integer> pois = new ArrayList<>();
        final Named type;
        final int star, deposit, images;
        final double score, lat, lng;
        final List<Long> assorts, features;
        final List<String> services = new ArrayList<>();
        final Double stay, meal;
        final List<Room> rooms = new ArrayList<>();

        Shop(JSONObject o) throws JSONException {
            id = o.getLong("id");
            name = o.getString("name");
            district = districts.get(o.getInt("district"));
            city = district.city;
            for (Long p : longs(o.getJSONArray("pois"))) {
                pois.add(p.intValue());
            }
            type = types.get(o.getLong("type"));
            star = o.getInt("star");
            score = o.getDouble("score");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
            address = o.getString("address");
            phone = o.getString("phone");
            serviceTel = o.getString("serviceTel");
            linkman = o.getString("linkman");
            setup = o.getString("setup");
            renovated = o.getString("renovated");
            description = o.getString("description");
            assorts = longs(o.getJSONArray("assorts"));
            features = longs(o.getJSONArray("features"));
            for (Object s : list(o.getJSONArray("services"))) {
                services.add((String) s);
            }
            deposit = o.getInt("deposit");
            images = o.getInt("images");
            stay = o.has("stay") ? o.getDouble("stay") : null;
            meal = o.has("meal") ? o.getDouble("meal") : null;
            for (Object r : list(o.getJSONArray("rooms"))) {
                Room room = new Room((JSONObject) r, this);
                this.rooms.add(room);
                Store.this.rooms.put(room.id, room);
            }
        }

        String group() {
            return type.group;
        }

        /** Lowest price of any day part of any room, or null when every room is priced on request. */
        Double minPrice() {
            Double min = null;
            for (Room r : rooms) {
                Double p = r.minPrice();
                if (p != null && (min == null || p < min)) {
                    min = p;
                }
            }
            return min;
        }

        double maxArea() {
            double a = 0;
            for (Room r : rooms) {
                a = Math.max(a, r.area);
            }
            return a;
        }

        int mostNum() {
            int n = 0;
            for (Room r : rooms) {
                n = Math.max(n, r.maxPeople);
            }
            return n;
        }

        int minNum() {
            int n = Integer.MAX_VALUE;
            for (Room r : rooms) {
                n = Math.min(n, r.minPeople);
            }
            return n;
        }

        boolean matchesPoi(int poiId) {
            Poi p = Store.this.pois.get(poiId);
            Set<Integer> ids = p == null ? Collections.singleton(poiId) : p.ids();
            for (Integer mine : pois) {
                if (ids.contains(mine)) {
                    return true;
                }
            }
            return false;
        }

        List<String> roomFacilities() {
            Set<Long> ids = new LinkedHashSet<>();
            for (Room r : rooms) {
                ids.addAll(r.facilities);
            }
            return names(facilities, new ArrayList<>(ids));
        }

        /** Up to three labels: its features, then its assorts. */
        List<String> tags() {
            List<String> t = names(Store.this.features, features);
            t.addAll(names(Store.this.assorts, assorts));
            return t.size() > 3 ? new ArrayList<>(t.subList(0, 3)) : t;
        }

        String starName() {
            return star >= 45 ? "五星级" : star >= 35 ? "四星级" : star >= 25 ? "三星级" : "hotel".equals(group()) && star > 0 ? "经济型" : "";
        }

        String starCode() {
            return star >= 45 ? "FIVE_STAR" : star >= 35 ? "FOUR_STAR" : star >= 25 ? "THREE_STAR" : "hotel".equals(group()) && star > 0 ? "ECONOMY" : "NONE";
        }

        String image(int n) {
            return "/img/store/" + id + "/" + n + ".png";
        }

        long created() {
            return LocalDate.of(Integer.parseInt(setup), 1, 1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
    }

    final class Room {
        final long id;
        final Shop shop;
        final String name, height, size;
        final double area;
        final int minPeople, maxPeople;
        /** Layout code (a placeholder image name in the app) to the number of people it seats. */
        final Map<String, Integer> layouts = new LinkedHashMap<>();
        /** FULL_DAY, FORENOON, AFTERNOON prices, or null when priced on request. */
        final double[] prices;
        final List<Long> uses, facilities, features;
        final boolean fullview;

        Room(JSONObject o, Shop shop) throws JSONException {
            this.shop = shop;
            id = o.getLong("id");
            name = o.getString("name");
            area = o.getDouble("area");
            height = o.getString("height");
            size = o.getString("size");
            minPeople = o.getJSONArray("people").getInt(0);
            maxPeople = o.getJSONArray("people").getInt(1);
            JSONObject l = o.getJSONObject("layouts");
            for (java.util.Iterator<String> it = l.keys(); it.hasNext(); ) {
                String code = it.next();
                layouts.put(code, l.getInt(code));
            }
            JSONArray p = o.optJSONArray("prices");
            prices = p == null ? null : new double[]{p.getDouble(0), p.getDouble(1), p.getDouble(2)};
            uses = longs(o.getJSONArray("uses"));
            facilities = longs(o.getJSONArray("facilities"));
            features = longs(o.getJSONArray("features"));
            fullview = o.optBoolean("fullview");
        }

        Double minPrice() {
            return prices == null ? null : Math.min(prices[0], Math.min(prices[1], prices[2]));
        }

        String image(int n) {
            return "/img/room/" + id + "/" + n + ".png";
        }

        String peopleDisplay() {
            return minPeople + "-" + maxPeople + "人";
        }
    }

    final class Combo {
        final long id;
        final Shop shop;
        final String name, theme, summary;
        final double duration, price, perPrice;
        final int people;
        final boolean recommend;
        final List<String> details = new ArrayList<>();

        Combo(JSONObject o) throws JSONException {
            id = o.getLong("id");
            shop = shops.get(o.getLong("store"));
            name = o.getString("name");
            theme = o.getString("theme");
            summary = o.getString("summary");
            duration = o.getDouble("duration");
            price = o.getDouble("price");
            perPrice = o.getDouble("perPrice");
            people = o.getInt("people");
            recommend = o.getBoolean("recommend");
            for (Object d : list(o.getJSONArray("details"))) {
                details.add((String) d);
            }
        }

        String image() {
            return "/img/combo/" + id + ".png";
        }
    }

    // ---------------------------------------------------------------- state model

    static final class Member {
        long id;
        String mobile, password = "", name, email = "", company = "", portrait = "", payPassword = "";
        String realName = "", aliPayAccount = "";
        double balance, hongbao;
        long created = System.currentTimeMillis();
        final List<Bill> bills = new ArrayList<>();
    }

    static final class Bill {
        long id, created = System.currentTimeMillis();
        String type, typeName, status, statusName, memo;
        double amount, balance;
    }

    static final class Sms {
        String code;
        boolean verified;
        int sentToday;
        LocalDate day;
    }

    static final class Favorite {
        long id, memberId, businessId, created = System.currentTimeMillis();
        String type;
    }

    final class Demand {
        long id, memberId, created = System.currentTimeMillis();
        String source = "ANDROID", city = "", eventType = "", memo = "", linkman = "", phone = "", company = "";
        Integer cityId;
        Long eventTypeId;
        LocalDate begin, end;
        String beginPart = "", endPart = "";
        int peopleMin, peopleMax;
        String budgetMin = "", budgetMax = "", service = "";
        boolean dining, room, tellMetting, closed, deleted, counseling;
        Long tellMettingMemberId;
        String tellMettingPhone = "";
        final List<Enquiry> enquiries = new ArrayList<>();

        int people() {
            return Math.max(peopleMin, peopleMax);
        }

        int days() {
            return begin != null && end != null && end.isAfter(begin) ? (int) ChronoUnit.DAYS.between(begin, end) + 1 : 1;
        }

        List<Enquiry> live() {
            List<Enquiry> l = new ArrayList<>();
            for (Enquiry e : enquiries) {
                if (!e.deleted) {
                    l.add(e);
                }
            }
            return l;
        }

        int quoted() {
            int n = 0;
            for (Enquiry e : live()) {
                n += e.quoted() ? 1 : 0;
            }
            return n;
        }

        /** UNCLAIMED, CONFIRMED (it has quotes), EXPIRED (its event has passed) or CLOSED. */
        String status() {
            LocalDate last = end != null ? end : begin;
            if (closed) {
                return "CLOSED";
            }
            if (last != null && last.isBefore(LocalDate.now())) {
                return "EXPIRED";
            }
            return quoted() > 0 ? "CONFIRMED" : "UNCLAIMED";
        }

        String statusName() {
            switch (status()) {
                case "CLOSED": return "已关闭";
                case "EXPIRED": return "已过期";
                case "CONFIRMED": return "已确认";
                default: return "未认领";
            }
        }

        JSONObject counselor() {
            return counselors.get((int) (id % counselors.size()));
        }

        String demandNo() {
            return "XQ" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE).substring(0, 6) + id;
        }
    }

    final class Enquiry {
        long id, created = System.currentTimeMillis();
        Demand demand;
        Shop shop;
        boolean assigned, deleted;
        final List<Room> rooms = new ArrayList<>();
        int roomCount, nights, tables, meals;
        double roomSum, diningSum;

        boolean quoted() {
            return !rooms.isEmpty();
        }

        double venueSum(Room r) {
            Double p = price(r, demand.begin, demand.beginPart, demand.end, demand.endPart);
            return p == null ? 0 : p;
        }

        double total(Room r) {
            return venueSum(r) + roomSum + diningSum;
        }
    }

    static final class Order {
        long id, memberId, created = System.currentTimeMillis();
        String code, source, payType, linkman, telphone, status = "WAIT_PAY", beginPart, endPart = "", eventType = "";
        Room room;
        Enquiry enquiry;
        LocalDate begin, end;
        double sum, deposit;
        int people;
        JSONObject invoice;

        LocalDate last() {
            return end != null ? end : begin;
        }

        /** WAIT_PAY and CLOSED as stored; an order whose days have passed is FINISHED. */
        String status() {
            if (!"CLOSED".equals(status) && last() != null && last().isBefore(LocalDate.now())) {
                return "FINISHED";
            }
            return status;
        }

        String statusName() {
            switch (status()) {
                case "CLOSED": return "已取消";
                case "FINISHED": return "已完成";
                case "CONFIRM_ORDER": return "待确认";
                case "CONFIRM_PAYMENT": return "待确认打款";
                default: return "待支付";
            }
        }
    }

    static final class Invoice {
        long id, memberId, created = System.currentTimeMillis(), modified = created;
        String invoiceName = "", invoiceTitle = "", recipient = "", city = "", phone = "", address = "", type = "ORDINARY_INVOICE";
    }

    // ---------------------------------------------------------------- lookups and rules

    City city(String idOrName) {
        if (idOrName == null || idOrName.isEmpty()) {
            return null;
        }
        String name = idOrName.endsWith("市") ? idOrName.substring(0, idOrName.length() - 1) : idOrName;
        for (City c : cities.values()) {
            if (String.valueOf(c.id).equals(name) || c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    Named use(String idCodeOrName) {
        for (Named n : uses.values()) {
            if (String.valueOf(n.id).equals(idCodeOrName) || n.code.equals(idCodeOrName) || n.name.equals(idCodeOrName)) {
                return n;
            }
        }
        return null;
    }

    Member memberByMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    Member createMember(String mobile) {
        Member m = new Member();
        m.id = nextMember++;
        m.mobile = mobile;
        m.name = "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile);
        m.balance = startingBalance;
        bill(m, "GIFT", "新会员礼金", startingBalance, "SUCCESS", "已到账", "注册赠送");
        members.put(m.id, m);
        return m;
    }

    Bill bill(Member m, String type, String typeName, double amount, String status, String statusName, String memo) {
        Bill b = new Bill();
        b.id = nextBill++;
        b.type = type;
        b.typeName = typeName;
        b.amount = amount;
        b.balance = m.balance;
        b.status = status;
        b.statusName = statusName;
        b.memo = memo;
        m.bills.add(b);
        return b;
    }

    static boolean samePassword(String a, String b) {
        return a != null && !a.isEmpty() && a.equalsIgnoreCase(b);
    }

    /** Sends a code: a new random six digits for this mobile and action, logged; null when over the daily limit. */
    String sendSms(String mobile, String action) {
        Sms s = sms.computeIfAbsent(mobile + "|" + action, k -> new Sms());
        if (!LocalDate.now().equals(s.day)) {
            s.day = LocalDate.now();
            s.sentToday = 0;
        }
        if (s.sentToday >= 10) {
            return null;
        }
        s.sentToday++;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.verified = false;
        lastSms.put(mobile, s.code);
        System.out.println("[standin] SMS to " + mobile + " (" + action + "): " + s.code);
        return s.code;
    }

    /** Compares a code; a match marks the mobile verified for that action. */
    boolean checkSms(String mobile, String action, String code) {
        Sms s = sms.get(mobile + "|" + action);
        if (s == null || s.code == null || !s.code.equals(code)) {
            return false;
        }
        s.verified = true;
        return true;
    }

    /** True once after a successful check of this mobile and action (the code is used up). */
    boolean useVerified(String mobile, String action) {
        Sms s = sms.get(mobile + "|" + action);
        if (s == null || !s.verified) {
            return false;
        }
        sms.remove(mobile + "|" + action);
        return true;
    }

    /** A code used once: login by SMS and the old version's authCode. */
    boolean useCode(String mobile, String action, String code) {
        if (!checkSms(mobile, action, code)) {
            return false;
        }
        sms.remove(mobile + "|" + action);
        return true;
    }

    Favorite favorite(long memberId, String type, long businessId) {
        for (Favorite f : favorites.values()) {
            if (f.memberId == memberId && f.type.equals(type) && f.businessId == businessId) {
                return f;
            }
        }
        return null;
    }

    Favorite addFavorite(long memberId, String type, long businessId) {
        Favorite f = favorite(memberId, type, businessId);
        if (f == null) {
            f = new Favorite();
            f.id = nextFavorite++;
            f.memberId = memberId;
            f.type = type;
            f.businessId = businessId;
            favorites.put(f.id, f);
        }
        return f;
    }

    /** Parses yyyyMMdd, yyyy-MM-dd, yyyy.MM.dd or epoch milliseconds; null when blank or not a date. */
    static LocalDate date(String s) {
        if (s == null || s.trim().isEmpty() || s.equals("null")) {
            return null;
        }
        String t = s.trim();
        try {
            if (t.matches("\\d{10,}")) {
                return java.time.Instant.ofEpochMilli(Long.parseLong(t)).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
            }
            t = t.replace("-", "").replace(".", "").replace("/", "");
            return LocalDate.parse(t.length() > 8 ? t.substring(0, 8) : t, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long millis(LocalDate d) {
        return d == null ? 0 : d.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static String iso(LocalDate d) {
        return d == null ? "" : d.toString();
    }

    static String basic(LocalDate d) {
        return d == null ? "" : d.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    static String time(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.systemDefault()).toLocalDateTime()
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static int part(String p) {
        for (int i = 0; i < PARTS.length; i++) {
            if (PARTS[i].equals(p)) {
                return i;
            }
        }
        return 0;
    }

    static JSONObject partEnum(String p) {
        int i = part(p);
        return StandInServer.en(PARTS[i], PART_NAMES[i]);
    }

    /**
     * The price of using a room from one day part to another: the first day is the afternoon only when it starts
     * in the afternoon, the last day the forenoon only when it ends in the forenoon, the days between are full
     * days. No dates: one full day. Null when the room is priced on request.
     */
    Double price(Room r, LocalDate begin, String beginPart, LocalDate end, String endPart) {
        if (r.prices == null) {
            return null;
        }
        if (begin == null) {
            return r.prices[0];
        }
        if (end == null || !end.isAfter(begin)) {
            return r.prices[part(beginPart)];
        }
        double sum = "AFTERNOON".equals(beginPart) ? r.prices[2] : r.prices[0];
        sum += "FORENOON".equals(endPart) ? r.prices[1] : r.prices[0];
        sum += r.prices[0] * (ChronoUnit.DAYS.between(begin, end) - 1);
        return sum;
    }

    /** Days on which the room is held by an order that is not cancelled. */
    Set<LocalDate> booked(Room r) {
        Set<LocalDate> days = new java.util.TreeSet<>();
        for (Order o : orders.values()) {
            if (o.room == r && !"CLOSED".equals(o.status) && o.begin != null) {
                for (LocalDate d = o.begin; !d.isAfter(o.last()); d = d.plusDays(1)) {
                    days.add(d);
                }
            }
        }
        return days;
    }

    boolean free(Room r, LocalDate begin, LocalDate end) {
        if (begin == null) {
            return true;
        }
        Set<LocalDate> held = booked(r);
        LocalDate last = end != null && end.isAfter(begin) ? end : begin;
        for (LocalDate d = begin; !d.isAfter(last); d = d.plusDays(1)) {
            if (held.contains(d)) {
                return false;
            }
        }
        return true;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** 3000 for a whole number, 3000.5 otherwise. */
    static String plain(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    // ---------------------------------------------------------------- demands and their quotes

    Demand newDemand() {
        Demand d = new Demand();
        d.id = nextDemand++;
        demands.put(d.id, d);
        return d;
    }

    /** Rooms of a shop that can hold the demand (and, when asked, its activity type), smallest first, at most two. */
    List<Room> fitting(Shop s, Demand d, boolean checkUse) {
        List<Room> l = new ArrayList<>();
        for (Room r : s.rooms) {
            if (r.prices != null && r.maxPeople >= d.people() && (!checkUse || d.eventTypeId == null || r.uses.contains(d.eventTypeId))) {
                l.add(r);
            }
        }
        l.sort(Comparator.comparingInt(r -> r.maxPeople));
        return l.size() > 2 ? new ArrayList<>(l.subList(0, 2)) : l;
    }

    /**
     * Sends the demand to the shops the member named (they quote when a room fits, else stay unquoted) and,
     * when recommend is set (a new demand), to the three best-rated other shops of its city that fit it.
     */
    void enquire(Demand d, List<Shop> named, boolean recommend) {
        for (Shop s : named) {
            addEnquiry(d, s, true, fitting(s, d, false));
        }
        if (!recommend) {
            return;
        }
        List<Shop> candidates = new ArrayList<>();
        for (Shop s : shops.values()) {
            if (d.cityId != null && s.city.id == d.cityId && !named.contains(s) && !fitting(s, d, true).isEmpty()) {
                candidates.add(s);
            }
        }
        candidates.sort(Comparator.comparingDouble((Shop s) -> -s.score).thenComparingLong(s -> s.id));
        for (Shop s : candidates.subList(0, Math.min(3, candidates.size()))) {
            addEnquiry(d, s, false, fitting(s, d, true));
        }
    }

    private void addEnquiry(Demand d, Shop s, boolean assigned, List<Room> quoteRooms) {
        for (Enquiry e : d.enquiries) {
            if (e.shop == s && !e.deleted) {
                return;
            }
        }
        Enquiry e = new Enquiry();
        e.id = nextEnquiry++;
        e.demand = d;
        e.shop = s;
        e.assigned = assigned;
        e.rooms.addAll(quoteRooms);
        int people = Math.max(1, d.people());
        if (e.quoted() && d.room && s.stay != null) {
            e.roomCount = (people + 1) / 2;
            e.nights = Math.max(1, d.days() - 1);
            e.roomSum = s.stay * e.roomCount * e.nights;
        }
        if (e.quoted() && d.dining && s.meal != null) {
            e.tables = (people + 9) / 10;
            e.meals = d.days();
            e.diningSum = s.meal * e.tables * e.meals * 2;
        }
        d.enquiries.add(e);
        enquiries.put(e.id, e);
    }

    // ---------------------------------------------------------------- orders

    Order addOrder(Order o) {
        o.id = nextOrder++;
        o.code = "DD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + o.id;
        orders.put(o.id, o);
        return o;
    }

    Invoice newInvoice() {
        Invoice i = new Invoice();
        i.id = nextInvoice++;
        invoices.put(i.id, i);
        return i;
    }

    // ---------------------------------------------------------------- images and pages the data names

    boolean knownImage(String path) {
        String[] p = path.split("/");
        try {
            if (p.length == 5 && p[2].equals("store")) {
                Shop s = shops.get(Long.parseLong(p[3]));
                int n = Integer.parseInt(p[4].replace(".png", ""));
                return s != null && n >= 1 && n <= s.images;
            }
            if (p.length == 5 && p[2].equals("room")) {
                int n = Integer.parseInt(p[4].replace(".png", ""));
                return rooms.containsKey(Long.parseLong(p[3])) && n >= 1 && n <= 3;
            }
            if (p.length == 4 && p[2].equals("combo")) {
                return combos.containsKey(Long.parseLong(p[3].replace(".png", "")));
            }
            if (p.length == 4 && p[2].equals("ad")) {
                return ad(Long.parseLong(p[3].replace(".png", ""))) != null;
            }
            if (p.length == 4 && p[2].equals("portrait")) {
                return members.containsKey(Long.parseLong(p[3].replace(".png", "")));
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    JSONObject ad(long id) {
        for (JSONObject a : ads) {
            if (a.optLong("id") == id) {
                return a;
            }
        }
        return null;
    }

    /** The banner pages (/page/ad/N) and the two pages the app's web screen opens. */
    String page(String path) {
        String title, text;
        if (path.startsWith("/page/ad/")) {
            JSONObject a;
            try {
                a = ad(Long.parseLong(path.substring("/page/ad/".length())));
            } catch (NumberFormatException e) {
                a = null;
            }
            if (a == null) {
                return null;
            }
            title = a.optString("title");
            text = a.optString("text");
        } else if (path.endsWith("/venueaccord.html")) {
            title = "场地预订协议";
            text = "预订场地须按约定支付订金或全款；使用前3天可免费取消。";
        } else if (path.endsWith("/aboutUS.html")) {
            title = "关于淘会场";
            text = "淘会场帮助您查找、比较和预订会议与活动场地。";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }
}
