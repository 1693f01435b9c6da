// Stand-in of the app's back end (a replacement, not the real server): venue search, store and room
// detail with prices, favourites.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import standin.StandInServer.Answer;
import standin.StandInServer.Op;
import standin.StandInServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.arr;
import static standin.StandInServer.en;
import static standin.StandInServer.obj;
import static standin.StandInServer.page;

final class VenueApi {
    private VenueApi() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("member.venuelist", VenueApi::venuelist);
        ops.put("member.storesuggest", VenueApi::storesuggest);
        ops.put("member.storedetail", VenueApi::storedetail);
        ops.put("member.venuedetail", VenueApi::venuedetail);
        ops.put("member.favoritecreate", VenueApi::favoritecreate);
        ops.put("member.favoritedelete", VenueApi::favoritedelete);
        ops.put("member.storequery", r -> favorites(r, "STORE"));
        ops.put("member.productquery", r -> favorites(r, "PRODUCT"));
    }

    static List<Long> ids(String csv) {
        List<Long> l = new ArrayList<>();
        for (String s : csv.split(",")) {
            try {
                if (!s.trim().isEmpty()) {
                    l.add(Long.parseLong(s.trim()));
                }
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return l;
    }

    static Store.City city(Req r) {
        Store.City c = r.s.city(r.str("cityId"));
        return c != null ? c : r.s.city(r.has("cityNam") ? r.str("cityNam") : r.str("city"));
    }

    /**
     * Stores of a city filtered by activity type, people, price, store type, assorts, facilities, features, area
     * (districtId, poi, or distance in metres from lat/lng), free dates and excluded stores; sorted by sortType;
     * paged. Nothing matching (and no excludeStores): the city's best-rated stores with isRecommendVenues "T".
     */
    static Answer venuelist(Req r) throws JSONException {
        Store s = r.s;
        Store.City city = city(r);
        boolean unknownCity = city == null && (r.has("cityId") || r.has("cityNam") || r.has("city"));
        Store.Named use = r.has("venueUse") && !"-1".equals(r.str("venueUse")) ? s.use(r.str("venueUse")) : null;
        Integer nBegin = r.has("numberBegin") ? r.num("numberBegin", 0) : null;
        Integer nEnd = r.has("numberEnd") ? r.num("numberEnd", 0) : null;
        Double mBegin = r.dbl("moneyBegin");
        Double mEnd = r.dbl("moneyEnd");
        List<Long> assorts = ids(r.str("assorts"));
        List<Long> facilities = ids(r.str("facilitys"));
        List<Long> features = ids(r.str("features"));
        List<Long> exclude = ids(r.str("excludeStores"));
        LocalDate begin = Store.date(r.str("useBeginTime"));
        LocalDate end = Store.date(r.str("useEndTime"));
        double[] origin = origin(r, city);
        List<Store.Shop> found = new ArrayList<>();
        for (Store.Shop shop : s.shops.values()) {
            if (unknownCity || city != null && shop.city != city || exclude.contains(shop.id)) {
                continue;
            }
            if (r.has("storeType") && shop.type.id != r.longNum("storeType", 0)
                    || r.has("districtId") && shop.district.id != r.num("districtId", 0)
                    || r.has("poi") && !shop.matchesPoi(r.num("poi", 0))
                    || r.has("distance") && Store.distance(origin[0], origin[1], shop.lat, shop.lng) > r.longNum("distance", 0)
                    || !shop.assorts.containsAll(assorts)) {
                continue;
            }
            boolean roomFits = false;
            for (Store.Room room : shop.rooms) {
                List<Long> feats = new ArrayList<>(shop.features);
                feats.addAll(room.features);
                Double min = room.minPrice();
                roomFits |= (use == null || room.uses.contains(use.id))
                        && (nBegin == null || room.maxPeople >= nBegin) && (nEnd == null || room.minPeople <= nEnd)
                        && room.facilities.containsAll(facilities) && feats.containsAll(features)
                        && (mBegin == null || min != null && min >= mBegin) && (mEnd == null || min != null && min <= mEnd)
                        && s.free(room, begin, end);
            }
            if (roomFits) {
                found.add(shop);
            }
        }
        boolean recommend = found.isEmpty() && exclude.isEmpty();
        if (recommend) {
            for (Store.Shop shop : s.shops.values()) {
                if (city == null || shop.city == city) {
                    found.add(shop);
                }
            }
            found.sort(Comparator.comparingDouble((Store.Shop x) -> -x.score).thenComparingLong(x -> x.id));
        } else {
            sort(found, r.str("sortType"), origin);
        }
        Store.Member m = r.member("memberId");
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Shop shop : found) {
            rows.add(row(r, shop, origin, m));
        }
        return Answer.ok()
                .put("page", page(rows, r.page(), r.size(20)))
                .put("isRecommendVenues", recommend ? en("T", "是") : en("F", "否"));
    }

    /** Where distances are measured from: lat/lng when given, else the city's centre. */
    static double[] origin(Req r, Store.City city) {
        Double lat = r.dbl("lat");
        Double lng = r.dbl("lng");
        if (lat != null && lng != null) {
            return new double[]{lat, lng};
        }
        Store.City c = city != null ? city : r.s.cities.values().iterator().next();
        return new double[]{c.lat, c.lng};
    }

    static void sort(List<Store.Shop> l, String sortType, double[] o) {
        Comparator<Store.Shop> byScore = Comparator.comparingDouble((Store.Shop x) -> -x.score).thenComparingLong(x -> x.id);
        Comparator<Store.Shop> byPrice = Comparator.comparing((Store.Shop x) -> x.minPrice() == null)
                .thenComparingDouble(x -> x.minPrice() == null ? 0 : x.minPrice());
        switch (sortType) {
            case "sortAscMoney":
                l.sort(byPrice.thenComparing(byScore));
                break;
            case "sortDescMoney":
                l.sort(Comparator.comparing((Store.Shop x) -> x.minPrice() == null)
                        .thenComparingDouble(x -> x.minPrice() == null ? 0 : -x.minPrice()).thenComparing(byScore));
                break;
            case "sortAscDistance":
                l.sort(Comparator.comparingDouble((Store.Shop x) -> Store.distance(o[0], o[1], x.lat, x.lng)));
                break;
            default:
                l.sort(byScore);
        }
    }

    static String minPriceDisplay(Double min) {
        return min == null ? "面议" : Store.plain(min) + "起";
    }

    /** One store in a list (search results, nearby, same type). */
    static JSONObject row(Req r, Store.Shop shop, double[] origin, Store.Member m) {
        Store.Favorite f = m == null ? null : r.s.favorite(m.id, "STORE", shop.id);
        Double min = shop.minPrice();
        boolean fullview = false;
        for (Store.Room room : shop.rooms) {
            fullview |= room.fullview;
        }
        boolean combo = false;
        for (Store.Combo c : r.s.combos.values()) {
            combo |= c.shop == shop;
        }
        return obj("id", shop.id, "isDeleted", "F", "gmtCreate", shop.created(), "gmtModify", shop.created(),
                "storeNo", "S" + shop.id, "merchantId", 800000 + shop.id, "name", shop.name,
                "cityId", shop.city.id, "city", shop.city.name, "districtId", shop.district.id, "district", shop.district.name,
                "latitude", String.valueOf(shop.lat), "longitude", String.valueOf(shop.lng), "address", shop.address,
                "categoryId", shop.type.id, "categoryName", shop.type.name, "starLevel", shop.starName(),
                "originalImgUrl", r.img(shop.image(1)), "venueNum", shop.rooms.size(), "isCombo", combo ? "T" : "F",
                "dist", String.valueOf(Math.round(Store.distance(origin[0], origin[1], shop.lat, shop.lng))),
                "minPriceDisplay", minPriceDisplay(min), "unit", "元/天", "minPrice", min == null ? "" : Store.money(min),
                "totalScore", String.valueOf(shop.score), "isFullview", fullview ? en("T", "是") : en("F", "否"),
                "isPromotion", "F", "favoriteId", f == null ? "" : String.valueOf(f.id),
                "isFavorite", f == null ? en("F", "否") : en("T", "是"), "tags", arr(shop.tags()),
                "maxArea", Store.plain(shop.maxArea()), "minPeople", shop.minNum(), "maxPeople", shop.mostNum(),
                "peopleDisplay", shop.minNum() + "-" + shop.mostNum() + "人");
    }

    /** Stores whose name, address, district or type holds the keyword, in the city when cityId is given; none: an empty list. */
    static Answer storesuggest(Req r) throws JSONException {
        String k = r.str("keyword").toLowerCase();
        Store.City city = r.s.city(r.str("cityId"));
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Shop shop : r.s.shops.values()) {
            String text = (shop.name + " " + shop.address + " " + shop.district.name + " " + shop.type.name).toLowerCase();
            if (!k.isEmpty() && text.contains(k) && (city == null ? !r.has("cityId") : shop.city == city)) {
                rows.add(obj("id", shop.id, "isDeleted", "F", "gmtCreate", shop.created(), "gmtModify", shop.created(),
                        "name", shop.name, "cityId", shop.city.id, "city", shop.city.name, "districtId", shop.district.id,
                        "district", shop.district.name, "venueNum", shop.rooms.size()));
            }
        }
        JSONArray stores = page(rows, r.page(), r.size(20)).getJSONArray("content");
        return Answer.ok().put("stores", stores);
    }

    /** A store with its rooms (venues: priced online, venues1: priced on request) and related stores. */
    static Answer storedetail(Req r) throws JSONException {
        Store s = r.s;
        Store.Shop shop = s.shops.get(r.longNum("Id", r.longNum("id", 0)));
        if (shop == null) {
            return Answer.none("商铺不存在");
        }
        Store.Member m = r.member("memberId");
        Store.Favorite f = m == null ? null : s.favorite(m.id, "STORE", shop.id);
        List<Store.Shop> sameDis = new ArrayList<>();
        List<Store.Shop> sameType = new ArrayList<>();
        for (Store.Shop o : s.shops.values()) {
            if (o != shop && o.district == shop.district) {
                sameDis.add(o);
            }
            if (o != shop && o.city == shop.city && o.type == shop.type) {
                sameType.add(o);
            }
        }
        sort(sameDis, "", null);
        sort(sameType, "", null);
        JSONArray images = new JSONArray();
        for (int i = 1; i <= shop.images; i++) {
            images.put(r.img(shop.image(i)));
        }
        Double min = shop.minPrice();
        JSONObject detail = obj("id", shop.id, "name", shop.name, "starLevelCode", shop.starCode(), "starLevel", shop.starName(),
                "categoryId", shop.type.id, "categoryName", shop.type.name, "originalImgUrl", r.img(shop.image(1)),
                "imagesList", images, "imgNum", shop.images, "address", shop.address, "description", shop.description,
                "linkman", shop.linkman, "phone", shop.phone, "mobile", "", "serviceTel", shop.serviceTel,
                "setupDate", shop.setup, "lastfitmentDate", shop.renovated, "businessDate", s.seed.getString("businessHours"),
                "mostNum", shop.mostNum(), "minNum", shop.minNum(), "venueNum", shop.rooms.size(),
                "maxArea", Store.plain(shop.maxArea()), "minPrice", min == null ? "" : Store.money(min), "minPriceDisplay", minPriceDisplay(min),
                "cityId", shop.city.id, "city", shop.city.name, "districtId", shop.district.id, "district", shop.district.name,
                "favoriteId", f == null ? "" : String.valueOf(f.id), "favorite", f == null ? "F" : "T",
                "longitude", String.valueOf(shop.lng), "latitude", String.valueOf(shop.lat),
                "nearbyHotVenueNum", sameDis.size(), "sameTypeHotVenueNum", sameType.size(), "score", String.valueOf(shop.score),
                "wife", shop.assorts.contains(304L) ? "T" : "F", "park", shop.assorts.contains(301L) ? "FREE" : "NONE",
                "facilities", arr(Store.names(s.assorts, shop.assorts)), "roomFacilities", arr(shop.roomFacilities()),
                "serviceItems", arr(shop.services), "feats", arr(Store.names(s.features, shop.features)), "tags", arr(shop.tags()));
        JSONArray venues = new JSONArray();
        JSONArray venues1 = new JSONArray();
        for (Store.Room room : shop.rooms) {
            Double full = room.prices == null ? null : room.prices[0];
            JSONObject v = obj("id", room.id, "productName", room.name, "mostMinNum", room.minPeople, "mostNum", room.maxPeople,
                    "area", Store.plain(room.area), "height", room.height, "size", room.size, "originalImgUrl", r.img(room.image(1)),
                    "fullViews", room.fullview ? "T" : "F", "minPriceDisplay", minPriceDisplay(room.minPrice()),
                    "sumPrice", full == null ? "" : Store.money(full),
                    "depositPrice", full == null ? "" : Store.money(full * shop.deposit / 100),
                    "peopleDisplay", room.peopleDisplay(), "description", layouts(s, room));
            (room.prices == null ? venues1 : venues).put(v);
        }
        return Answer.ok().put("storeDetail", detail).put("venues", venues).put("venues1", venues1)
                .put("sameDis", related(r, sameDis)).put("sameType", related(r, sameType));
    }

    static String layouts(Store s, Store.Room room) {
        StringBuilder sb = new StringBuilder();
        for (String code : room.layouts.keySet()) {
            sb.append(sb.length() == 0 ? "" : " / ").append(s.layoutNames.optString(code, code)).append(room.layouts.get(code)).append("人");
        }
        return sb.toString();
    }

    private static JSONArray related(Req r, List<Store.Shop> shops) {
        JSONArray a = new JSONArray();
        for (Store.Shop o : shops) {
            a.put(obj("id", o.id, "name", o.name, "maxArea", Store.plain(o.maxArea()), "maxNum", o.mostNum(), "minNum", o.minNum(),
                    "categoryName", o.type.name, "categoryId", o.type.id, "originalImgUrl", r.img(o.image(1)), "starLevel", o.starName(),
                    "district", o.district.name, "districtId", o.district.id, "city", o.city.name, "cityId", o.city.id,
                    "minPriceDisplay", minPriceDisplay(o.minPrice())));
        }
        return a;
    }

    /** A room; with gmtBeginTime/gmtBeginTimePart (and gmtEndTime/gmtEndTimePart) its sumPrice and depositPrice are for that use. */
    static Answer venuedetail(Req r) throws JSONException {
        Store s = r.s;
        Store.Room room = s.rooms.get(r.longNum("Id", r.longNum("id", 0)));
        if (room == null) {
            return Answer.none("场地不存在");
        }
        Store.Shop shop = room.shop;
        LocalDate begin = Store.date(r.str("gmtBeginTime"));
        LocalDate end = Store.date(r.str("gmtEndTime"));
        Double sum = s.price(room, begin, r.str("gmtBeginTimePart"), end, r.str("gmtEndTimePart"));
        Store.Member m = r.member("memberId");
        Store.Favorite f = m == null ? null : s.favorite(m.id, "PRODUCT", room.id);
        JSONArray layouts = new JSONArray();
        for (String code : room.layouts.keySet()) {
            layouts.put(obj("layout", s.layoutNames.optString(code, code), "peopleNum", room.layouts.get(code), "layoutCode", code));
        }
        JSONArray gallerys = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            gallerys.put(obj("title", room.name + " " + i, "imgUrl", r.img(room.image(i))));
        }
        JSONArray goods = new JSONArray();
        JSONArray noBook = new JSONArray();
        for (LocalDate d : s.booked(room)) {
            if (!d.isBefore(LocalDate.now())) {
                noBook.put(d.toString());
            }
        }
        JSONArray hours = s.seed.getJSONArray("partHours");
        for (int i = 0; room.prices != null && i < 3; i++) {
            goods.put(obj("id", room.id * 10 + i, "useBeginTime", s.seed.getString("priceValidFrom"), "useEndTime", s.seed.getString("priceValidUntil"),
                    "description", Store.PART_NAMES[i] + " " + hours.getString(i), "memeberPriceShow", Store.plain(room.prices[i]),
                    "dayPart", en(Store.PARTS[i], Store.PART_NAMES[i]), "noBookTime", noBook));
        }
        JSONObject detail = obj("id", room.id, "storeId", shop.id, "name", shop.name, "productName", room.name,
                "address", shop.address, "longitude", String.valueOf(shop.lng), "latitude", String.valueOf(shop.lat),
                "area", Store.plain(room.area), "height", room.height, "longWidht", room.size, "sizeShow", room.size.isEmpty() ? "" : room.size + "m",
                "square", Store.plain(room.area), "facilitys", String.join("、", Store.names(s.facilities, room.facilities)),
                "categroyName", shop.type.name, "originalImgUrl", r.img(room.image(1)), "district", shop.district.name,
                "score", String.valueOf(shop.score), "deposit", String.valueOf(shop.deposit),
                "sumPrice", sum == null ? "" : Store.money(sum), "depositPrice", sum == null ? "" : Store.money(sum * shop.deposit / 100),
                "peopleNum", room.maxPeople, "minPeople", room.minPeople, "phone", shop.phone, "serviceTel", shop.serviceTel,
                "layouts", layouts, "gallerys", gallerys, "remark", arr(s.remarks),
                "features", arr(Store.names(s.features, room.features)), "actType", arr(Store.names(s.uses, room.uses)),
                "goods", goods, "favoriteId", f == null ? "" : String.valueOf(f.id), "favorite", f == null ? "F" : "T");
        return Answer.ok().put("venueDetail", detail);
    }

    /** memberFavoriteInfoDTO.memberId/businessId/type (STORE, or PRODUCT for a room): id = the favourite's id. */
    static Answer favoritecreate(Req r) throws JSONException {
        Store.Member m = r.member("memberFavoriteInfoDTO.memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        String type = r.str("memberFavoriteInfoDTO.type").isEmpty() || "STORE".equals(r.str("memberFavoriteInfoDTO.type")) ? "STORE" : "PRODUCT";
        long id = r.longNum("memberFavoriteInfoDTO.businessId", 0);
        if ("STORE".equals(type) ? !r.s.shops.containsKey(id) : !r.s.rooms.containsKey(id)) {
            return Answer.none("STORE".equals(type) ? "商铺不存在" : "场地不存在");
        }
        Store.Favorite f = r.s.addFavorite(m.id, type, id);
        return Answer.ok().id(f.id).msg("收藏成功").put("favoriteId", f.id);
    }

    /** memberId with favoriteId (one id or several, comma-separated). */
    static Answer favoritedelete(Req r) throws JSONException {
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        int n = 0;
        for (Long id : ids(r.str("favoriteId"))) {
            Store.Favorite f = r.s.favorites.get(id);
            if (f != null && f.memberId == m.id) {
                r.s.favorites.remove(id);
                n++;
            }
        }
        return n == 0 ? Answer.none("收藏不存在") : Answer.ok().msg("已取消收藏").put("deleted", n);
    }

    /** The member's favourite stores (STORE) or rooms (PRODUCT), newest first, paged. */
    static Answer favorites(Req r, String type) throws JSONException {
        Store s = r.s;
        Store.Member m = r.member("memberId");
        if (m == null) {
            return Answer.fail("请先登录");
        }
        List<JSONObject> rows = new ArrayList<>();
        List<Store.Favorite> favs = new ArrayList<>(s.favorites.values());
        favs.sort(Comparator.comparingLong((Store.Favorite f) -> -f.id));
        for (Store.Favorite f : favs) {
            if (f.memberId != m.id || !f.type.equals(type)) {
                continue;
            }
            if (type.equals("STORE")) {
                Store.Shop shop = s.shops.get(f.businessId);
                rows.add(obj("id", f.id, "storeId", shop.id, "name", shop.name, "gmtCreate", f.created, "starLevel", shop.type.name,
                        "district", shop.district.name, "city", shop.city.name, "score", String.valueOf(shop.score),
                        "productCnt", String.valueOf(shop.rooms.size()), "originalImgUrl", r.img(shop.image(1)),
                        "labels", arr(shop.tags()), "minPriceDisplay", minPriceDisplay(shop.minPrice())));
            } else {
                Store.Room room = s.rooms.get(f.businessId);
                rows.add(obj("id", f.id, "productName", room.name, "storeId", room.shop.id,
                        "storeName", room.shop.name, "gmtCreate", f.created, "area", Store.plain(room.area), "height", room.height,
                        "maxSeating", room.maxPeople, "originalImgUrl", r.img(room.image(1)), "minPriceDisplay", minPriceDisplay(room.minPrice())));
            }
        }
        JSONObject page = page(rows, r.page(), r.size(20));
        return rows.isEmpty() ? Answer.none("暂无收藏").put("page", page) : Answer.ok().put("page", page);
    }
}
