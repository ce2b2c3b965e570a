/*
 * Stand-in for the app's backend server (its endpoints): not part of the app.
 * One handler per "_c&_a" pair the app sends, keyed in lower case; each answer is
 * computed from the store. Pages count from 1, except Journey&Search, Member&Search,
 * Journeypicture&GetPicturesByInterestId and Memberlove&GetLikePicturePageList (from 0).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.BackendServer.ApiError;
import standin.BackendServer.Handler;
import standin.BackendServer.P;
import standin.Store.Bind;
import standin.Store.Comment;
import standin.Store.Dest;
import standin.Store.Follow;
import standin.Store.Group;
import standin.Store.Invite;
import standin.Store.Ji;
import standin.Store.Journey;
import standin.Store.Love;
import standin.Store.Mark;
import standin.Store.Member;
import standin.Store.Pic;
import standin.Store.Poi;
import standin.Store.Region;

import static standin.BackendServer.page;
import static standin.Store.all;
import static standin.Store.count;
import static standin.Store.eq;
import static standin.Store.first;
import static standin.Store.m;
import static standin.Store.none;

final class Api {
    /** City page categories in the order the app reads them: scenic, lodging, food, fun, shopping, transport. */
    private static final int[] CITY_ITEM_TYPES = {1, 4, 2, 6, 3, 5};
    private static final String[] TYPE_NAMES = {"", "景点", "美食", "购物", "住宿", "交通", "娱乐"};

    private Api() {
    }

    private static ApiError err(int code, String msg) {
        return new ApiError(code, msg);
    }

    private static Member member(Store s, P p, String key) {
        Member u = s.member(p.req(key));
        if (u == null) throw err(2, "用户不存在，请重新登录");
        return u;
    }

    private static Journey journey(Store s, P p, String key) {
        Journey j = s.journey(p.req(key));
        if (j == null) throw err(3, "出游不存在");
        return j;
    }

    private static Poi poi(Store s, String id) {
        Poi poi = s.poi(id);
        if (poi == null) throw err(4, "兴趣点不存在");
        return poi;
    }

    private static Pic pic(Store s, P p, String key) {
        Pic pic = s.pic(p.req(key));
        if (pic == null) throw err(5, "图片不存在");
        return pic;
    }

    private static boolean inRegion(Poi p, String id) {
        return eq(p.cityid, id) || eq(p.provinceid, id);
    }

    private static String text(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) return e.getValue().getAsString();
        }
        return null;
    }

    static Map<String, Handler> routes() {
        Map<String, Handler> r = new HashMap<String, Handler>();

        // ---- Member ----------------------------------------------------------------------
        r.put("member&login", (s, p) -> {
            String email = p.req("email"), password = p.req("password");
            Member u = first(s.members, x -> x.email != null && x.email.equalsIgnoreCase(email));
            if (u == null || !password.equalsIgnoreCase(u.password)) throw err(10, "邮箱或密码错误");
            return s.user(u, u.id);
        });
        r.put("member&register", (s, p) -> {
            String email = p.req("email"), password = p.req("password"), nickname = p.req("nickname");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(11, "邮箱格式不正确");
            if (first(s.members, x -> x.email != null && x.email.equalsIgnoreCase(email)) != null) {
                throw err(12, "该邮箱已被注册");
            }
            Member u = new Member();
            u.id = s.newId(); u.email = email; u.password = password; u.nickname = nickname;
            u.headphoto = s.defaultAvatar; u.cover = s.defaultCover;
            s.members.add(u);
            return s.user(u, u.id);
        });
        r.put("member&saveuserinfo", (s, p) -> {
            Member u = member(s, p, "memberid");
            u.nickname = p.s("nickname", u.nickname);
            u.intro = p.s("intro", u.intro);
            u.sex = p.s("sex", u.sex);
            return u.id;
        });
        r.put("member&changedpassword", (s, p) -> {
            Member u = member(s, p, "memberid");
            if (u.password == null || !u.password.equalsIgnoreCase(p.s("oldpassword", ""))) throw err(13, "原密码错误");
            u.password = p.req("password");
            return s.user(u, u.id);
        });
        r.put("member&search", (s, p) -> {
            String viewer = p.s("memberid"), text = p.s("nickname", "").trim().toLowerCase(Locale.ROOT);
            List<Member> found = all(s.members, x -> !eq(x.id, viewer) && x.nickname != null
                    && x.nickname.toLowerCase(Locale.ROOT).contains(text));
            return page(p, found, true, x -> s.user(x, viewer));
        });

        // ---- MemberThirdpart -------------------------------------------------------------
        r.put("memberthirdpart&login", (s, p) -> {
            String type = p.s("platformtype", "1"), openid = p.req("openid");
            Bind b = first(s.binds, x -> eq(x.platformtype, type) && eq(x.openid, openid));
            Member u = b == null ? null : s.member(b.memberid);
            if (u == null) {
                u = new Member();
                u.id = s.newId(); u.nickname = p.s("nickname", "");
                u.headphoto = none(p.s("avatarurl")) ? s.defaultAvatar : p.s("avatarurl");
                u.cover = s.defaultCover; u.sex = p.s("sex", "2");
                s.members.add(u);
                bind(s, p, u.id, type, openid);
            }
            return s.user(u, u.id);
        });
        r.put("memberthirdpart&isbind", (s, p) -> {
            String id = member(s, p, "memberid").id;
            return m("QQIsBind", count(s.binds, x -> eq(x.memberid, id) && eq(x.platformtype, "1")),
                    "WXIsBind", count(s.binds, x -> eq(x.memberid, id) && eq(x.platformtype, "2")));
        });
        r.put("memberthirdpart&bindthird", (s, p) -> {
            String id = member(s, p, "memberid").id, type = p.s("platformtype", "1"), openid = p.req("openid");
            Bind other = first(s.binds, x -> eq(x.platformtype, type) && eq(x.openid, openid));
            if (other != null && !eq(other.memberid, id)) throw err(14, "该账号已绑定其他用户");
            s.binds.removeIf(x -> eq(x.memberid, id) && eq(x.platformtype, type));
            bind(s, p, id, type, openid);
            return id;
        });
        r.put("memberthirdpart&cancelthirdbind", (s, p) -> {
            String id = member(s, p, "memberid").id, type = p.req("platformtype");
            s.binds.removeIf(x -> eq(x.memberid, id) && eq(x.platformtype, type));
            return id;
        });

        // ---- Memberfans ------------------------------------------------------------------
        r.put("memberfans&add", (s, p) -> {
            String me = member(s, p, "memberid").id, to = member(s, p, "tomemberid").id;
            if (me.equals(to)) throw err(15, "不能关注自己");
            if (!s.follows(me, to)) {
                Follow f = new Follow();
                f.memberid = me; f.tomemberid = to; f.seq = s.seq();
                s.follows.add(f);
            }
            return to;
        });
        r.put("memberfans&cancelfan", (s, p) -> {
            String me = p.req("memberid"), to = p.req("tomemberid");
            s.follows.removeIf(f -> eq(f.memberid, me) && eq(f.tomemberid, to));
            return to;
        });
        r.put("memberfans&getmemberfanspagelist", (s, p) -> {
            String id = p.req("memberid");
            boolean fans = p.i("type", 1) == 1;
            List<Follow> list = all(s.follows, f -> eq(fans ? f.tomemberid : f.memberid, id));
            list.sort(Comparator.comparingLong((Follow f) -> f.seq).reversed());
            List<String> ids = new ArrayList<String>();
            for (Follow f : list) ids.add(fans ? f.memberid : f.tomemberid);
            return page(p, s.users(ids, id), false, x -> x);
        });

        // ---- Journey ---------------------------------------------------------------------
        r.put("journey&getjourneypagelist", (s, p) ->
                page(p, s.newestFirst(all(s.journeys, j -> j.pub)), false, s::journeyRow));
        r.put("journey&getmyjourneypagelist", (s, p) -> {
            String id = p.req("memberid");
            return page(p, s.newestFirst(all(s.journeys, j -> j.members.contains(id))), false, s::journeyRow);
        });
        r.put("journey&getfollowjourneylist", (s, p) -> {
            String me = p.req("memberid");
            return page(p, s.newestFirst(all(s.journeys, j -> j.pub && s.follows(me, j.memberid))), false, s::journeyRow);
        });
        r.put("journey&search", (s, p) -> {
            String me = p.s("memberid"), name = p.s("name", "").trim().toLowerCase(Locale.ROOT);
            List<String> cities = new ArrayList<String>();
            for (String c : p.s("cityid", "").split(",")) {
                if (!none(c.trim())) cities.add(c.trim());
            }
            List<Journey> found = all(s.journeys, j -> (j.pub || eq(j.memberid, me))
                    && ((!name.isEmpty() && j.name.toLowerCase(Locale.ROOT).contains(name))
                    || first(s.destsOf(j.id), d -> cities.contains(d.provinceid) || cities.contains(d.cityid)
                    || cities.contains(d.countyid)) != null));
            return page(p, s.newestFirst(found), true, s::journeyRow);
        });
        r.put("journey&getjourneyinfo", (s, p) -> {
            Journey j = journey(s, p, "journeyid");
            String viewer = p.s("memberid");
            List<Object> ds = new ArrayList<Object>();
            for (Dest d : s.destsOf(j.id)) ds.add(s.dest(d, false));
            return m("chuyouId", j.id, "startdate", j.startdate, "enddate", j.enddate, "name", j.name,
                    "description", j.description, "tag", j.tag, "ispublic", j.pub ? 1 : 0, "dests", ds,
                    "joinmembers", s.users(j.members, viewer), "memLoveThis", s.loves(viewer, 1, j.id) ? 1 : 0,
                    "lovenum", s.loveCount(1, j.id), "commentnum", count(s.comments, c -> c.type == 1 && eq(c.objectid, j.id)));
        });
        r.put("journey&newjourney", (s, p) -> {
            Member u = member(s, p, "memberid");
            Journey j = new Journey();
            j.id = s.newId(); j.memberid = u.id; j.seq = s.seq(); j.members.add(u.id); j.pub = true;
            j.name = p.req("name");
            editJourney(s, p, j);
            s.journeys.add(j);
            return s.journeyRow(j);
        });
        r.put("journey&editjourney", (s, p) -> {
            Journey j = journey(s, p, "id");
            if (p.s("name") != null && p.s("name").trim().isEmpty()) throw err(16, "请填写出游名称");
            j.name = p.s("name", j.name);
            editJourney(s, p, j);
            return j.id;
        });
        r.put("journey&delete", (s, p) -> {
            Journey j = journey(s, p, "id");
            for (Pic pic : all(s.pics, x -> eq(x.journeyid, j.id))) s.removePic(pic);
            s.dests.removeIf(d -> eq(d.journeyid, j.id));
            s.jis.removeIf(x -> eq(x.journeyid, j.id));
            s.groups.removeIf(g -> eq(g.journeyid, j.id));
            s.loves.removeIf(l -> l.type == 1 && eq(l.objectid, j.id));
            s.comments.removeIf(c -> c.type == 1 && eq(c.objectid, j.id));
            s.journeys.remove(j);
            return true;
        });
        r.put("journey&setjourneycover", (s, p) -> {
            Journey j = journey(s, p, "id");
            j.photo = p.s("photo", "");
            return m("Id", j.id, "Photo", j.photo);
        });
        r.put("journey&getjourneypicturesbyjourneyid", (s, p) -> {
            Journey j = journey(s, p, "journeyid");
            List<Object> days = new ArrayList<Object>();
            for (String day : Store.days(j.startdate, j.enddate)) {
                Map<String, List<Object>> byCity = new LinkedHashMap<String, List<Object>>();
                for (Ji x : scheduled(s, j.id, day)) {
                    Poi poi = s.poi(x.objectid);
                    if (poi == null) continue;
                    Map<String, Object> row = s.poiRow(poi);
                    row.putAll(m("Id", x.id, "JourneyId", j.id, "DestId", x.destid, "StartDate", day,
                            "Pics", m("data", s.picRows(all(s.pics, q -> eq(q.journeyid, j.id) && eq(q.objectid, poi.id)), null))));
                    byCity.computeIfAbsent(none(x.cityid) ? poi.cityid : x.cityid, k -> new ArrayList<Object>()).add(row);
                }
                List<Object> ds = new ArrayList<Object>();
                for (Map.Entry<String, List<Object>> e : byCity.entrySet()) {
                    ds.add(m("CityId", e.getKey(), "CityName", s.regionName(e.getKey()), "Interests", e.getValue()));
                }
                days.add(m("DayDate", day, "Dests", ds));
            }
            return m("Name", j.name, "alldata", days);
        });
        r.put("journey&getmyjourneysummary", (s, p) -> {
            String id = member(s, p, "infoid").id, viewer = p.s("relateid");
            return m("FanRes", s.follows(viewer, id) ? 1 : 0,
                    "JourneyNum", count(s.journeys, j -> j.members.contains(id)),
                    "FollowNum", count(s.follows, f -> eq(f.memberid, id)),
                    "FanNum", count(s.follows, f -> eq(f.tomemberid, id)),
                    "LoveNum", count(s.loves, l -> eq(l.memberid, id)),
                    "FavoriteNum", count(s.favorites, f -> eq(f.memberid, id)));
        });
        r.put("journey&getcommandmemlove", (s, p) -> {
            Journey j = journey(s, p, "journeyid");
            return likesAndComments(s, p, 1, j.id);
        });
        r.put("journey&getpointbycity", (s, p) -> {
            String city = p.req("cityid"), me = p.s("memberid");
            Region region = s.region(city);
            List<Object> pics = new ArrayList<Object>();
            for (Poi poi : all(s.pois, x -> inRegion(x, city))) pics.add(m("URL", poi.photo));
            List<Pic> uploaded = all(s.pics, x -> eq(x.cityid, city) || eq(x.provinceid, city));
            Collections.reverse(uploaded);
            for (Pic pic : uploaded) pics.add(m("URL", pic.url));
            List<Object> items = new ArrayList<Object>();
            for (int type : CITY_ITEM_TYPES) {
                items.add(m("Id", String.valueOf(type), "Name", TYPE_NAMES[type],
                        "Num", count(s.pois, x -> x.type == type && inRegion(x, city))));
            }
            Mark go = first(Store.marks(s.goes, city, null), x -> eq(x.memberid, me));
            Mark fav = first(Store.marks(s.favorites, city, null), x -> eq(x.memberid, me));
            return m("id", city, "cityid", city, "provinceid", region == null ? "" : region.type == 1 ? city : region.parent,
                    "place", s.regionName(city), "pics", pics.subList(0, Math.min(10, pics.size())), "items", items,
                    "joinnum", Store.marks(s.goes, city, null).size(), "favoritenum", Store.marks(s.favorites, city, null).size(),
                    "IsGo", go == null ? 0 : 1, "GoId", go == null ? "" : go.id,
                    "IsFavorite", fav == null ? 0 : 1, "FavoriteId", fav == null ? "" : fav.id);
        });
        r.put("journey&getpointbycitytype", (s, p) -> {
            String city = p.req("cityid");
            int type = p.i("typeid", 0);
            return page(p, all(s.pois, x -> x.type == type && inRegion(x, city)), false, s::poiRow);
        });

        // ---- JourneyDest -----------------------------------------------------------------
        r.put("journeydest&getjourneydestlist", (s, p) -> {
            Journey j = journey(s, p, "journeyid");
            return page(p, s.destsOf(j.id), false, d -> s.dest(d, true));
        });

        // ---- Journeyinterest -------------------------------------------------------------
        r.put("journeyinterest&addjourneyinterest", Api::addInterest);
        r.put("journeyinterest&addtojourney", Api::addInterest);
        r.put("journeyinterest&getjourneyinterestlistbyjourneyid", (s, p) -> {
            Journey j = journey(s, p, "journeyid");
            List<Ji> list = all(s.jis, x -> eq(x.journeyid, j.id) && x.startdate == null);
            list.sort(Comparator.comparingInt((Ji x) -> x.ordernum).thenComparingLong(x -> x.seq));
            return page(p, list, false, x -> jiRow(s, x));
        });
        r.put("journeyinterest&getjourneyinterestlistbystartdate", (s, p) -> {
            Journey j = journey(s, p, "journeyid");
            return page(p, scheduled(s, j.id, Store.sameDay(p.req("startdate"))), false, x -> jiRow(s, x));
        });
        r.put("journeyinterest&arrageinteresttojourney", (s, p) -> schedule(s, p, "startdate"));
        r.put("journeyinterest&moveinterest", (s, p) -> schedule(s, p, "todate"));
        r.put("journeyinterest&changearrangeorder", (s, p) -> {
            int n = 0;
            for (JsonElement e : p.arr("neworder")) {
                JsonObject o = e.getAsJsonObject();
                Ji x = s.ji(text(o, "id"));
                if (x != null) {
                    x.ordernum = Store.num(text(o, "ordernum"));
                    n++;
                }
            }
            return n;
        });
        r.put("journeyinterest&deletejourneyschedule", (s, p) -> {
            Ji x = ji(s, p);
            x.startdate = null;
            x.ordernum = poolEnd(s, x.journeyid);
            x.seq = s.seq();
            return true;
        });
        r.put("journeyinterest&deletejourneyinterest", (s, p) -> s.jis.remove(ji(s, p)));
        r.put("journeyinterest&getjourneyinterestinfo", (s, p) -> {
            String id = p.req("id"), me = p.s("memberid");
            Ji row = s.poi(id) == null ? s.ji(id) : null;
            Poi poi = poi(s, row != null ? row.objectid : id);
            List<Object> pics = new ArrayList<Object>();
            pics.add(m("URL", poi.photo));
            for (Pic pic : all(s.pics, x -> eq(x.objectid, poi.id))) pics.add(m("URL", pic.url));
            Mark go = first(Store.marks(s.goes, null, poi.id), x -> eq(x.memberid, me));
            Mark fav = first(Store.marks(s.favorites, null, poi.id), x -> eq(x.memberid, me));
            return m("Id", poi.id, "Name", poi.name, "Description", poi.description, "ProvinceId", poi.provinceid,
                    "CityId", poi.cityid, "Latitude", poi.latitude, "Longitude", poi.longitude, "JourneyType", poi.type,
                    "IsGo", go == null ? 0 : 1, "GoId", go == null ? "" : go.id,
                    "IsFavorite", fav == null ? 0 : 1, "FavoriteId", fav == null ? "" : fav.id, "Pics", pics);
        });

        // ---- Journeypicture --------------------------------------------------------------
        r.put("journeypicture&createphotogroup", (s, p) -> newGroup(s, p).id);
        r.put("journeypicture&updatepictureinfo", (s, p) -> {
            Group g = s.group(p.req("groupid"));
            if (g == null) throw err(6, "相册不存在");
            g.description = p.s("description", g.description);
            return true;
        });
        r.put("journeypicture&deletephoto", (s, p) -> {
            Pic pic = s.pic(p.req("id"));
            if (pic != null) s.removePic(pic);
            return p.req("id");
        });
        r.put("journeypicture&getallpicsbyjourneyid", (s, p) -> {
            Journey j = journey(s, p, "journeyid");
            List<Pic> list = all(s.pics, x -> eq(x.journeyid, j.id));
            list.sort(Comparator.comparing((Pic x) -> groupDate(s, x)).thenComparingLong(x -> x.seq));
            String img = p.s("imgid");
            int index = Math.max(0, list.indexOf(first(list, x -> eq(x.id, img))));
            Object rows = page(p, s.picRows(list, p.s("memberid")), false, x -> x).get("data");
            return m("JourneyId", j.id, "Name", j.name, "MemberId", j.memberid, "Imgindex", index, "Pics", rows);
        });
        r.put("journeypicture&getpicturesbyinterestid", (s, p) -> {
            String id = p.req("interestid");
            List<Pic> list = all(s.pics, x -> eq(x.objectid, id) && s.journey(x.journeyid) != null && s.journey(x.journeyid).pub);
            Collections.reverse(list);
            return page(p, list, true, x -> {
                Journey j = s.journey(x.journeyid);
                Member u = s.member(x.memberid);
                return m("Id", j.id, "ImgId", x.id, "Name", j.name, "StartDate", groupDate(s, x), "Photo", x.url,
                        "HeadPhoto", u == null ? "" : u.headphoto, "Width", x.width, "Height", x.height);
            });
        });
        r.put("journeypicture&getpictureinfo", (s, p) -> {
            Pic pic = pic(s, p, "pictureid");
            Group g = s.group(pic.groupid);
            Map<String, Object> out = likesAndComments(s, p, 4, pic.id);
            out.putAll(m("Id", pic.id, "URL", pic.url, "Description", g == null ? "" : g.description,
                    "CreateTime", Store.time(pic.created), "Width", pic.width, "Height", pic.height));
            return out;
        });
        r.put("journeypicture&uploadinterestphoto", Api::newPicture);
        r.put("journeypicture&uploaddestphoto", Api::newPicture);

        // ---- Memberlove ------------------------------------------------------------------
        r.put("memberlove&likejourney", (s, p) -> love(s, p, 1, journey(s, p, "journeyid").id, true));
        r.put("memberlove&dislikejourney", (s, p) -> love(s, p, 1, p.req("journeyid"), false));
        r.put("memberlove&likepicture", (s, p) -> love(s, p, 2, pic(s, p, "pictureid").id, true));
        r.put("memberlove&dislikepicture", (s, p) -> love(s, p, 2, p.req("pictureid"), false));
        r.put("memberlove&getlovejourneymembers", (s, p) -> page(p, likers(s, 1, p.req("journeyid"), p.s("memberid")), false, x -> x));
        r.put("memberlove&getlovepicturemembers", (s, p) -> page(p, likers(s, 2, p.req("pictureid"), p.s("memberid")), false, x -> x));
        r.put("memberlove&getlikejouneypagelist", (s, p) -> {
            String id = p.req("memberid");
            List<Journey> list = new ArrayList<Journey>();
            for (Love l : lovesOf(s, id, 1)) {
                Journey j = s.journey(l.objectid);
                if (j != null && (j.pub || eq(j.memberid, id))) list.add(j);
            }
            return page(p, list, false, s::journeyRow);
        });
        r.put("memberlove&getlikepicturepagelist", (s, p) -> {
            List<Pic> list = new ArrayList<Pic>();
            for (Love l : lovesOf(s, p.req("memberid"), 2)) {
                if (s.pic(l.objectid) != null) list.add(s.pic(l.objectid));
            }
            return page(p, list, true, x -> m("Id", x.id, "JourneyId", x.journeyid, "Url", x.url));
        });

        // ---- Favorite / Membergo ---------------------------------------------------------
        r.put("favorite&add", (s, p) -> mark(s, p, s.favorites));
        r.put("favorite&delete", (s, p) -> unmark(s, p, s.favorites, "收藏不存在"));
        r.put("favorite&getmyfavoriteinterests", (s, p) -> {
            String id = p.req("memberid");
            int type = p.i("journeytypeid", -1);
            List<Mark> list = all(s.favorites, x -> eq(x.memberid, id));
            list.sort(Comparator.comparingLong((Mark x) -> x.seq).reversed());
            if (type < 0) {
                return page(p, all(list, x -> none(x.objectid)), false, x -> {
                    Map<String, Object> row = m("Id", x.id, "CityId", x.cityid, "Place", s.regionName(x.cityid),
                            "Photo", s.cityPhoto(x.cityid), "JoinNum", Store.marks(s.goes, x.cityid, null).size(),
                            "FavoriteNum", Store.marks(s.favorites, x.cityid, null).size(), "MemberId", id);
                    Region region = s.region(x.cityid);
                    if (region != null) row.putAll(m("Longitude", region.lng, "Latitude", region.lat));
                    return row;
                });
            }
            String journeyId = p.s("journeyid");
            List<Poi> pois = new ArrayList<Poi>();
            for (Mark x : list) {
                Poi poi = s.poi(x.objectid);
                if (poi != null && poi.type == type) pois.add(poi);
            }
            return page(p, pois, false, x -> {
                Map<String, Object> row = s.poiRow(x);
                if (journeyId != null) row.put("JourneyId", journeyId);
                return row;
            });
        });
        r.put("membergo&add", (s, p) -> mark(s, p, s.goes));
        r.put("membergo&cancelgo", (s, p) -> unmark(s, p, s.goes, "记录不存在"));

        // ---- Comment ---------------------------------------------------------------------
        r.put("comment&savejourneycomment", (s, p) -> comment(s, p, 1, journey(s, p, "journeyid").id));
        r.put("comment&savepicturecomment", (s, p) -> comment(s, p, 4, pic(s, p, "pictureid").id));
        r.put("comment&canceljourneycomment", (s, p) -> uncomment(s, p, 1));
        r.put("comment&cancelpicturecomment", (s, p) -> uncomment(s, p, 4));

        // ---- InviteFriend ----------------------------------------------------------------
        r.put("invitefriend&add", (s, p) -> {
            Invite i = new Invite();
            i.memberid = member(s, p, "memberid").id; i.tomemberid = member(s, p, "tomemberid").id;
            i.type = p.s("type", "1");
            s.invites.add(i);
            return m("memberid", i.memberid, "tomemberid", i.tomemberid, "type", i.type);
        });

        // ---- Syscommon / Tags / Version --------------------------------------------------
        r.put("syscommon&getbannerlist", (s, p) -> {
            List<Object> list = new ArrayList<Object>();
            for (String url : s.banners) list.add(m("Url", url));
            return m("data", list);
        });
        r.put("syscommon&getqiniutoken", (s, p) -> {
            Member u = member(s, p, "memberid");
            String from = p.req("from_type");
            if (!from.equals("avatar") && !from.equals("cover")) throw err(7, "不支持的上传类型");
            String key = from + "/" + u.id + "-" + s.seq() + ".jpg";
            // Nothing reports the upload's end, so the member shows the picture from now on.
            if (from.equals("avatar")) u.headphoto = UploadServer.url(key); else u.cover = UploadServer.url(key);
            return m("file_key", key, "token", UploadServer.token(key));
        });
        r.put("syscommon&getinterestqntoken", (s, p) -> {
            Group g = s.group(p.req("groupid"));
            if (g == null) throw err(6, "相册不存在");
            Pic pic = addPicture(s, p, g);
            return m("file_key", pic.key, "token", UploadServer.token(pic.key));
        });
        r.put("tags&gettagslist", (s, p) -> s.tags);
        r.put("version&checkversion", (s, p) -> {
            double current;
            try {
                current = Double.parseDouble(p.s("num", "0"));
            } catch (NumberFormatException e) {
                current = 0;
            }
            if (current >= s.versionNum) throw err(40, "当前已是最新版本");
            return m("Path", s.versionUrl, "Num", s.versionNum);
        });
        return r;
    }

    // ---- shared steps ----------------------------------------------------------------------

    private static void bind(Store s, P p, String memberid, String type, String openid) {
        Bind b = new Bind();
        b.memberid = memberid; b.platformtype = type; b.openid = openid;
        b.nickname = p.s("nickname"); b.avatarurl = p.s("avatarurl"); b.sex = p.s("sex"); b.province = p.s("province");
        s.binds.add(b);
    }

    /** NewJourney/EditJourney fields; destinations are matched by region so kept ones keep their ids. */
    private static void editJourney(Store s, P p, Journey j) {
        j.description = p.s("description", j.description == null ? "" : j.description);
        j.tag = p.s("tag", j.tag == null ? "" : j.tag);
        j.startdate = Store.sameDay(p.s("startdate", j.startdate == null ? "" : j.startdate));
        j.enddate = Store.sameDay(p.s("enddate", j.enddate == null ? j.startdate : j.enddate));
        j.pub = !"0".equals(p.s("ispublic", j.pub ? "1" : "0").trim());
        if (p.s("dest") == null) return;
        List<Dest> old = s.destsOf(j.id), kept = new ArrayList<Dest>();
        for (JsonElement e : p.arr("dest")) {
            JsonObject o = e.getAsJsonObject();
            Dest d = new Dest();
            d.journeyid = j.id; d.memberid = j.memberid;
            d.countyid = none(text(o, "countyid")) ? "0" : text(o, "countyid");
            d.cityid = none(text(o, "cityid")) ? parentOf(s, d.countyid) : text(o, "cityid");
            d.provinceid = none(text(o, "provinceid")) ? parentOf(s, d.cityid) : text(o, "provinceid");
            d.latitude = text(o, "latitude"); d.longitude = text(o, "longitude");
            String region = Store.destRegion(d);
            if (none(region) || first(kept, x -> eq(Store.destRegion(x), region)) != null) continue;
            Dest same = first(old, x -> eq(Store.destRegion(x), region));
            if (same != null) {
                same.latitude = d.latitude; same.longitude = d.longitude;
                kept.add(same);
            } else {
                d.id = s.newId();
                s.dests.add(d);
                kept.add(d);
            }
        }
        for (Dest d : old) {
            if (!kept.contains(d)) {
                s.dests.remove(d);
                for (Ji x : s.jis) if (eq(x.destid, d.id)) x.destid = "";
            }
        }
        List<String> days = Store.days(j.startdate, j.enddate);
        for (Ji x : s.jis) {
            if (eq(x.journeyid, j.id) && x.startdate != null && !days.contains(x.startdate)) x.startdate = null;
        }
    }

    private static String parentOf(Store s, String id) {
        Region r = s.region(id);
        return r == null || none(id) ? "0" : r.parent;
    }

    private static Object addInterest(Store s, P p) {
        Journey j = journey(s, p, "journeyid");
        Poi poi = poi(s, p.req("interestid"));
        if (first(s.jis, x -> eq(x.journeyid, j.id) && eq(x.objectid, poi.id)) != null) {
            throw err(20, "该兴趣点已在此出游中");
        }
        Ji x = new Ji();
        x.id = s.newId(); x.journeyid = j.id; x.objectid = poi.id; x.seq = s.seq();
        x.memberid = p.s("memberid", j.memberid);
        x.provinceid = none(p.s("provinceid")) ? poi.provinceid : p.s("provinceid");
        x.cityid = none(p.s("cityid")) ? poi.cityid : p.s("cityid");
        Dest d = first(s.destsOf(j.id), y -> eq(y.cityid, x.cityid) || eq(y.countyid, x.cityid) || eq(Store.destRegion(y), x.cityid));
        x.destid = d == null ? "" : d.id;
        x.ordernum = poolEnd(s, j.id);
        s.jis.add(x);
        return x.id;
    }

    /** The order number after the last of a trip's unscheduled rows (the pool). */
    private static int poolEnd(Store s, String journeyid) {
        int last = -1;
        for (Ji y : all(s.jis, y -> eq(y.journeyid, journeyid) && y.startdate == null)) last = Math.max(last, y.ordernum);
        return last + 1;
    }

    private static Ji ji(Store s, P p) {
        Ji x = s.ji(p.req("id"));
        if (x == null) throw err(21, "行程不存在");
        return x;
    }

    private static List<Ji> scheduled(Store s, String journeyid, String day) {
        List<Ji> list = all(s.jis, x -> eq(x.journeyid, journeyid) && eq(x.startdate, day));
        list.sort(Comparator.comparingInt((Ji x) -> x.ordernum).thenComparingLong(x -> x.seq));
        return list;
    }

    /** Puts a journey-interest row on a day (last in that day's order). */
    private static Object schedule(Store s, P p, String dateKey) {
        Ji x = ji(s, p);
        String day = Store.sameDay(p.req(dateKey));
        int last = -1;
        for (Ji y : scheduled(s, x.journeyid, day)) if (y != x) last = Math.max(last, y.ordernum);
        x.startdate = day;
        x.ordernum = last + 1;
        x.seq = s.seq();
        return x.id;
    }

    /** EAnPaiXingChengXingqudian. */
    private static Object jiRow(Store s, Ji x) {
        Poi poi = s.poi(x.objectid);
        return m("Id", x.id, "ObjectId", x.objectid, "JourneyId", x.journeyid, "DestId", x.destid,
                "Name", poi == null ? "" : poi.name, "JourneyType", poi == null ? 0 : poi.type,
                "Photo", poi == null ? "" : poi.photo, "StartDate", x.startdate, "OrderNum", x.ordernum);
    }

    private static Group newGroup(Store s, P p) {
        Journey j = journey(s, p, "journeyid");
        Group g = new Group();
        g.id = s.newId(); g.memberid = member(s, p, "memberid").id; g.journeyid = j.id;
        g.destid = p.s("destid", ""); g.objectid = p.s("objectid", "");
        Poi poi = s.poi(g.objectid);
        g.provinceid = none(p.s("provinceid")) && poi != null ? poi.provinceid : p.s("provinceid", "0");
        g.cityid = none(p.s("cityid")) && poi != null ? poi.cityid : p.s("cityid", "0");
        g.description = p.s("description", "");
        g.startdate = Store.sameDay(p.s("startdate", ""));
        s.groups.add(g);
        return g;
    }

    private static Pic addPicture(Store s, P p, Group g) {
        Pic pic = new Pic();
        pic.id = s.newId(); pic.groupid = g.id; pic.journeyid = g.journeyid; pic.seq = s.seq();
        pic.memberid = p.s("memberid", g.memberid); pic.destid = g.destid; pic.objectid = g.objectid;
        pic.provinceid = g.provinceid; pic.cityid = g.cityid;
        pic.width = p.i("width", -1); pic.height = p.i("height", -1);
        pic.created = System.currentTimeMillis();
        pic.filedate = p.s("filedate", Store.time(pic.created));
        pic.key = "xingqudian/" + g.journeyid + "/" + pic.id + ".jpg";
        pic.url = UploadServer.url(pic.key);
        s.pics.add(pic);
        return pic;
    }

    /** UploadInterestPhoto/UploadDestPhoto (nothing in the app starts them): group (given or new) + picture + token. */
    private static Object newPicture(Store s, P p) {
        Group g = p.s("groupid") == null ? newGroup(s, p) : s.group(p.s("groupid"));
        if (g == null) throw err(6, "相册不存在");
        Pic pic = addPicture(s, p, g);
        return m("groupid", g.id, "id", pic.id, "file_key", pic.key, "token", UploadServer.token(pic.key));
    }

    private static String groupDate(Store s, Pic x) {
        Group g = s.group(x.groupid);
        return g == null || g.startdate == null ? "" : g.startdate;
    }

    private static Object love(Store s, P p, int type, String obj, boolean add) {
        String me = member(s, p, "memberid").id;
        s.loves.removeIf(l -> l.type == type && eq(l.memberid, me) && eq(l.objectid, obj));
        if (add) {
            Love l = new Love();
            l.memberid = me; l.type = type; l.objectid = obj; l.seq = s.seq();
            s.loves.add(l);
        }
        return s.loveCount(type, obj);
    }

    private static List<Love> lovesOf(Store s, String member, int type) {
        List<Love> list = all(s.loves, l -> l.type == type && eq(l.memberid, member));
        list.sort(Comparator.comparingLong((Love l) -> l.seq).reversed());
        return list;
    }

    /** EUser rows of who likes an object, newest like first. */
    private static List<Object> likers(Store s, int type, String obj, String viewer) {
        List<Love> list = all(s.loves, l -> l.type == type && eq(l.objectid, obj));
        list.sort(Comparator.comparingLong((Love l) -> l.seq).reversed());
        List<String> ids = new ArrayList<String>();
        for (Love l : list) ids.add(l.memberid);
        return s.users(ids, viewer);
    }

    /** ResLoveMembers (all likers) and ResCommets (one page, newest first). Comment type 1 journey, 4 picture. */
    private static Map<String, Object> likesAndComments(Store s, P p, int commentType, String obj) {
        List<Object> likers = likers(s, commentType == 1 ? 1 : 2, obj, p.s("memberid"));
        List<Comment> list = all(s.comments, c -> c.type == commentType && eq(c.objectid, obj));
        list.sort(Comparator.comparingLong((Comment c) -> c.seq).reversed());
        return m("ResLoveMembers", m("data", likers, "total_count", likers.size()),
                "ResCommets", page(p, list, false, s::commentRow));
    }

    /** Favorite&Add / Membergo&Add: an interest point (objectid) or a city (provinceid, cityid); returns the id. */
    private static Object mark(Store s, P p, List<Mark> list) {
        String me = member(s, p, "memberid").id, obj = p.s("objectid");
        Mark x = new Mark();
        x.memberid = me;
        if (!none(obj)) {
            x.objectid = poi(s, obj).id;
        } else {
            x.cityid = p.req("cityid");
            x.provinceid = none(p.s("provinceid")) ? parentOf(s, x.cityid) : p.s("provinceid");
        }
        Mark old = first(Store.marks(list, x.cityid, x.objectid), y -> eq(y.memberid, me));
        if (old != null) return old.id;
        x.id = s.newId(); x.seq = s.seq();
        list.add(x);
        return x.id;
    }

    private static Object unmark(Store s, P p, List<Mark> list, String missing) {
        String id = p.req("id"), me = p.s("memberid");
        Mark x = first(list, y -> eq(y.id, id) && (me == null || eq(y.memberid, me)));
        if (x == null) throw err(30, missing);
        list.remove(x);
        return id;
    }

    private static Object comment(Store s, P p, int type, String obj) {
        String content = p.s("content", "").trim();
        if (content.isEmpty()) throw err(31, "评论内容不能为空");
        Comment c = new Comment();
        c.id = s.newId(); c.memberid = member(s, p, "memberid").id; c.type = type; c.objectid = obj;
        c.content = content; c.createtime = System.currentTimeMillis() / 1000; c.seq = s.seq();
        s.comments.add(c);
        return c.id;
    }

    private static Object uncomment(Store s, P p, int type) {
        String id = p.req("id"), me = p.req("memberid");
        Comment c = first(s.comments, x -> x.type == type && eq(x.id, id));
        if (c == null) throw err(32, "评论不存在");
        if (!eq(c.memberid, me)) throw err(33, "只能删除自己的评论");
        s.comments.remove(c);
        return id;
    }
}
