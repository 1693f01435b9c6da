// Stand-in of the app's back end (a replacement, not the real server): start-up dictionaries, areas,
// banners and the update check.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import standin.StandInServer.Answer;
import standin.StandInServer.Op;
import standin.StandInServer.Req;

import java.util.Map;

import static standin.StandInServer.obj;

final class StartApi {
    private StartApi() {
    }

    static void register(Map<String, Op> ops) {
        ops.put("member.hotpoi", StartApi::hotpoi);
        ops.put("member.poi", r -> {
            Store.City c = r.s.city(r.str("cityId"));
            return c == null ? Answer.none("城市不存在").put("spois", new JSONArray()) : Answer.ok().put("spois", spois(c));
        });
        ops.put("adv", StartApi::adv);
        ops.put("member.versionupdate", StartApi::versionUpdate);
    }

    /** Dictionaries for the city named: activity types, cities, its three levels of areas, store types, filter conditions. */
    static Answer hotpoi(Req r) throws JSONException {
        Store s = r.s;
        Store.City city = s.city(r.str("cityName"));
        JSONArray uses = new JSONArray();
        for (Store.Named u : s.uses.values()) {
            uses.put(obj("id", u.id, "code", u.code, "displayName", u.name));
        }
        JSONArray all = new JSONArray();
        JSONArray hot = new JSONArray();
        for (Store.City c : s.cities.values()) {
            JSONObject o = obj("id", c.id, "parentId", c.parentId, "name", c.name, "firstPinyin", c.firstPinyin, "shortPinyin", c.shortPinyin);
            all.put(o);
            if (c.hot) {
                hot.put(o);
            }
        }
        return Answer.ok()
                .put("venueUseList", uses)
                .put("allCities", all)
                .put("hotCities", hot)
                .put("spois", city == null ? new JSONArray() : spois(city))
                .put("storeTypesList", dict(s.types))
                .put("assortsCondition", dict(s.assorts))
                .put("facilityCondition", dict(s.facilities))
                .put("featureCondition", dict(s.features));
    }

    static JSONArray dict(Map<Long, Store.Named> d) {
        JSONArray a = new JSONArray();
        for (Store.Named n : d.values()) {
            a.put(obj("id", n.id, "displayName", n.name));
        }
        return a;
    }

    /**
     * The three levels of a city's areas. Level 1 is a group (NEARBY, DISTRICTS, then the city's groups of points
     * such as BUSINESS or SUBWAY), level 2 its entries (parentCode = the group's code), level 3 the entries under a
     * level-2 entry (parentCode = that entry's code). NEARBY ids are distances in metres; every node of levels 1
     * and 2 has a "spois" array. Each group's level 2 begins with 不限 (empty id and code): any area.
     */
    static JSONArray spois(Store.City c) throws JSONException {
        JSONArray first = new JSONArray();
        JSONArray near = new JSONArray();
        for (int m : new int[]{1000, 3000, 5000, 10000}) {
            near.put(node(c, m, m / 1000 + "千米", "NEARBY", "NEARBY_" + m, c.lat, c.lng).put("spois", new JSONArray()));
        }
        first.put(group(c, 1, "NEARBY", "附近", near));
        JSONArray districts = new JSONArray();
        for (Store.District d : c.districts) {
            districts.put(node(c, d.id, d.name, "DISTRICTS", "D" + d.id, d.lat, d.lng).put("spois", new JSONArray()));
        }
        first.put(group(c, 2, "DISTRICTS", "行政区", districts));
        int i = 3;
        for (Store.Poi g : c.groups) {
            JSONArray second = new JSONArray();
            for (Store.Poi p : g.children) {
                JSONArray third = new JSONArray();
                for (Store.Poi t : p.children) {
                    third.put(node(c, t.id, t.name, "P" + p.id, "P" + t.id, t.lat, t.lng));
                }
                second.put(node(c, p.id, p.name, g.code, "P" + p.id, p.lat, p.lng).put("spois", third));
            }
            first.put(group(c, i++, g.code, g.name, second));
        }
        return first;
    }

    private static JSONObject group(Store.City c, int n, String code, String name, JSONArray entries) throws JSONException {
        JSONArray children = new JSONArray().put(obj("id", "", "cityId", c.id, "parentCode", code, "name", "不限", "lat", "", "lng", "", "code", "", "spois", new JSONArray()));
        for (int i = 0; i < entries.length(); i++) {
            children.put(entries.get(i));
        }
        return obj("id", c.id * 100 + n, "cityId", c.id, "parentCode", code, "name", name, "code", code, "spois", children);
    }

    private static JSONObject node(Store.City c, int id, String name, String parentCode, String code, double lat, double lng) {
        return obj("id", id, "cityId", c.id, "parentCode", parentCode, "name", name, "lat", String.valueOf(lat), "lng", String.valueOf(lng), "code", code);
    }

    /** Banners of a location: imgs [{id, title, imgLink, originalImgUrl}]. */
    static Answer adv(Req r) throws JSONException {
        JSONArray imgs = new JSONArray();
        for (JSONObject a : r.s.ads) {
            if (a.getString("location").equals(r.str("location"))) {
                long id = a.getLong("id");
                imgs.put(obj("id", id, "title", a.getString("title"), "imgLink", r.img("/page/ad/" + id), "originalImgUrl", r.img("/img/ad/" + id + ".png")));
            }
        }
        return Answer.ok().put("imgs", imgs);
    }

    /** extend "-4" with info {id, description, url} when the stand-in's latest version code is above versionNo, else "0". */
    static Answer versionUpdate(Req r) throws JSONException {
        Store s = r.s;
        if (r.num("versionNo", 0) < s.latestCode) {
            String url = "http://" + r.host + "/app/versionDownload?id=" + s.latestId;
            return Answer.ok().extend("-4").msg("发现新版本")
                    .put("info", obj("id", s.latestId, "versionCode", s.latestCode, "versionName", s.latestName, "description", s.latestDescription, "url", url));
        }
        return Answer.ok().extend("0").msg("当前已是最新版本");
    }
}
