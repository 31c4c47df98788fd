// Stands in for the app's backend at userapi.example: the in-memory state behind UserApiServer, seeded from seed.json.
package userapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps the backend's state in memory: the constructor parses the seed JSON once into city,
 * category, service-type and service maps, plus cards, workers and one account, and later calls
 * change users, codes and orders in place. Refusals are raised through fail as ApiError with
 * status 0 and a Chinese message. An order moves from state 0 or 1 to 2 in confirmOrder, which
 * stamps confirmedAt for orderList's guarantee days, then to 3 in evaluate. Only BankType 04
 * debits the balance; 01 and 02 return pay data and mark nothing paid. Order numbers, address ids
 * and image paths all draw on seq.
 */
class Store {
    static final String SITE = "http://userapi.example";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final long DAY = 24 * 3600 * 1000L;

    /** A failed call: Status (0 generic, -1 not logged in, -2 logged in elsewhere) and StatusMessage. */
    static class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    // Field names are the JSON keys the app reads.
    static class Address {
        String RecordID, LinkMan, Mobile, PositionAddress, HouseNumber, LanY, LatX, CityCode, CityName, AreaCode, AreaName;
        boolean Checked;
    }
    static class Ledger { String IO_DIR, Amount, CreateDate, CardName, CardDesc, RMB; }
    static class PointRow { String SourceInfo, GetDate, Point; }
    static class Recommend { String Type, Name, RecommendDate; }
    static class Card { String Code, CardName, CardDesc, RMB, Amount, ValidityDate, PayType; }
    /** State: 0 unpaid, 1 paid (in progress), 2 completion confirmed, 3 evaluated. */
    static class Order {
        String OrderNo, OrderDate, ServiceName, Icon, SignCode, ServiceAddress;
        String WorkNo = "", WorkName = "", WorkMobile = "", WorkID = "", AlreadyAmount = "0.00", YetAmount = "0", Evaluate = "";
        int State, Point;
        BigDecimal GuaranteeDay;
        transient long confirmedAt;
    }
    static class User {
        String Mobile, PassWord, UserName, RecommendCode, HeadImage;
        BigDecimal Balance = BigDecimal.ZERO;
        List<Address> Addresses = new ArrayList<>();
        List<Card> Recharges = new ArrayList<>();
        List<Ledger> Ledger = new ArrayList<>();
        transient String uid, token, boundCode;
        transient List<Order> orders = new ArrayList<>();
        transient List<PointRow> points = new ArrayList<>();
        transient List<Recommend> recommends = new ArrayList<>();
        transient List<String[]> suggestions = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject seed;
    private final Map<String, JsonObject> cities = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            types = new LinkedHashMap<>(), services = new LinkedHashMap<>();
    private final List<Card> cards;
    private final JsonArray workers;
    private final Map<String, User> byMobile = new HashMap<>(), byUid = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // kind+mobile -> {code, expiry millis}
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, byte[]> headImages = new HashMap<>();
    private long seq = 100;
    private int nextWorker;

    Store(InputStream in) {
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : seed.getAsJsonArray("Cities")) cities.put(s(c, "CityCode"), c.getAsJsonObject());
        for (JsonElement c : seed.getAsJsonArray("Categorys")) {
            categories.put(s(c, "Type"), c.getAsJsonObject());
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("ServiceTypes")) types.put(s(t, "Code"), t.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("Services")) services.put(s(e, "ServiceCode"), e.getAsJsonObject());
        cards = gson.fromJson(seed.get("RecargeCards"), new TypeToken<List<Card>>() {}.getType());
        workers = seed.getAsJsonArray("Workers");
        add(gson.fromJson(seed.get("Account"), User.class));
    }

    static String s(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String v(Map<String, String> p, String key) { return p.getOrDefault(key, ""); }

    private static BigDecimal dec(String text) {
        try { return new BigDecimal(text.trim()); } catch (RuntimeException e) { return null; }
    }

    private static int toInt(String text, int otherwise) {
        try { return Integer.parseInt(text.trim()); } catch (RuntimeException e) { return otherwise; }
    }

    static String money(BigDecimal amount) { return amount.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private static String now() { return LocalDateTime.now().format(DATE); }

    private static ApiError fail(String message) { return new ApiError(0, message); }

    private void add(User u) {
        u.uid = String.valueOf(10001 + byUid.size());
        byMobile.put(u.Mobile, u);
        byUid.put(u.uid, u);
    }

    User user(String uid) { return uid == null ? null : byUid.get(uid); }

    // ---- Account/* ----

    void sendCode(String kind, String mobile) {
        mobile = mobile.trim();
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        boolean known = byMobile.containsKey(mobile);
        if (kind.equals("register") && known) throw fail("该手机号已注册");
        if (kind.equals("reset") && !known) throw fail("该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000)});
        lastCodes.put(mobile, code);
        System.out.println("[userapi.example] " + (kind.equals("register") ? "注册" : "找回密码") + "验证码 " + mobile + ": " + code);
    }

    private void useCode(String kind, String mobile, String code) {
        String[] c = codes.get(kind + mobile);
        if (c == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw fail("验证码错误或已过期");
        }
        codes.remove(kind + mobile);
    }

    void register(String mobile, String code, String password) {
        mobile = mobile.trim();
        if (byMobile.containsKey(mobile)) throw fail("该手机号已注册");
        useCode("register", mobile, code);
        User u = new User();
        u.Mobile = mobile;
        u.UserName = mobile;
        u.PassWord = password;
        do {
            u.RecommendCode = "RC" + (1000 + random.nextInt(9000));
        } while (owner(u.RecommendCode) != null);
        add(u);
    }

    Map<String, String> login(String mobile, String password) {
        User u = byMobile.get(mobile);
        if (u == null || !u.PassWord.equals(password)) throw fail("手机号或密码错误");
        u.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> r = new LinkedHashMap<>();
        r.put("Uid", u.uid);
        r.put("AppToken", u.token);
        return r;
    }

    void findPassword(String mobile, String code, String password) {
        mobile = mobile.trim();
        User u = byMobile.get(mobile);
        if (u == null) throw fail("该手机号尚未注册");
        useCode("reset", mobile, code);
        u.PassWord = password;
    }

    JsonObject home(String cityCode) {
        JsonObject city = cities.get(cityCode);
        if (city == null) throw fail("该城市暂未开通服务");
        JsonObject r = new JsonObject();
        JsonArray cates = new JsonArray(), hots = new JsonArray();
        for (JsonElement c : city.getAsJsonArray("Categorys")) cates.add(categories.get(c.getAsString()));
        for (JsonElement h : city.getAsJsonArray("Hots")) {
            JsonObject svc = services.get(h.getAsString()), type = types.get(s(svc, "TypeNo")), hot = new JsonObject();
            hot.addProperty("TypeCode", s(type, "Code"));
            hot.addProperty("CateCode", s(type, "Type"));
            hot.addProperty("Code", s(svc, "ServiceCode"));
            hot.addProperty("HotName", s(svc, "ServiceName"));
            hot.addProperty("Price", s(svc, "Price"));
            hot.addProperty("Unit", s(svc, "Unit"));
            hot.addProperty("HotDesc", s(type, "ServiceTypeDesc"));
            hot.addProperty("Icon", s(svc, "ServiceImg"));
            hot.add("PriceList", svc.get("PriceList"));
            hots.add(hot);
        }
        r.add("Categorys", cates);
        r.add("Hots", hots);
        r.add("Pictrues", city.get("Pictrues"));
        return r;
    }

    List<JsonObject> serviceList(String typeNo) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject svc : services.values()) if (typeNo.equals(s(svc, "TypeNo"))) r.add(svc);
        return r;
    }

    List<JsonObject> search(String keyword) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject svc : services.values()) {
            JsonObject type = types.get(s(svc, "TypeNo"));
            if (keyword.isEmpty() || !(s(svc, "ServiceName").contains(keyword) || s(type, "ServiceTypeName").contains(keyword))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("ItemName", s(svc, "ServiceName"));
            item.addProperty("ItemImg", s(svc, "ServiceImg"));
            item.addProperty("ClassCode", s(type, "Type"));
            item.addProperty("ServiceCode", s(svc, "ServiceCode"));
            item.addProperty("Price", s(svc, "Price"));
            item.addProperty("Unit", s(svc, "Unit"));
            item.add("PriceList", svc.get("PriceList"));
            r.add(item);
        }
        return r;
    }

    List<JsonObject> cityList() {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : cities.values()) {
            JsonObject item = new JsonObject();
            item.add("CityCode", c.get("CityCode"));
            item.add("CityName", c.get("CityName"));
            item.add("Areas", c.get("Areas"));
            r.add(item);
        }
        return r;
    }

    // ---- Service/* (the caller is signed in) ----

    Map<String, Object> accountInfo(User u) {
        List<Address> list = new ArrayList<>(u.Addresses);
        list.sort((a, b) -> Boolean.compare(b.Checked, a.Checked));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("UserName", u.UserName);
        r.put("HeadImage", u.HeadImage);
        r.put("Balance", money(u.Balance));
        r.put("Mobile", u.Mobile);
        r.put("Point", String.valueOf(u.points.stream().mapToInt(p -> Integer.parseInt(p.Point)).sum()));
        r.put("RecommendCode", u.RecommendCode);
        r.put("CommonAddress", list);
        return r;
    }

    List<Address> addresses(User u) { return u.Addresses; }

    void updateAddress(User u, Map<String, String> p) {
        int flag = toInt(v(p, "Flag"), 0);
        if (flag < 1 || flag > 4) throw fail("未知的地址操作");
        Address a = null;
        for (Address x : u.Addresses) if (x.RecordID.equals(v(p, "RecordID"))) a = x;
        if (flag == 1) {
            a = new Address();
            a.RecordID = "A" + (++seq);
            u.Addresses.add(a);
        } else if (a == null) {
            throw fail("地址不存在");
        }
        if (flag == 1 || flag == 2) {
            a.LanY = field(p, "LanY", a.LanY);
            a.LatX = field(p, "LatX", a.LatX);
            a.PositionAddress = field(p, "PositionAddress", a.PositionAddress);
            a.HouseNumber = field(p, "HouseNumber", a.HouseNumber);
            a.LinkMan = field(p, "LinkMan", a.LinkMan);
            a.Mobile = field(p, "Mobile", a.Mobile);
            a.CityCode = field(p, "CityCode", a.CityCode);
            a.CityName = field(p, "CityName", a.CityName);
            a.AreaCode = field(p, "AreaCode", a.AreaCode);
            a.AreaName = field(p, "AreaName", a.AreaName);
        }
        if (flag == 3) {
            u.Addresses.remove(a);
            if (a.Checked && !u.Addresses.isEmpty()) u.Addresses.get(0).Checked = true;
        } else if (flag == 4 || "true".equals(p.get("Checked")) || u.Addresses.size() == 1) {
            for (Address x : u.Addresses) x.Checked = x == a;
        }
    }

    /** A sent value, or the old one when the app sent none (a Java null goes out as "null"). */
    private static String field(Map<String, String> p, String key, String old) {
        String value = p.get(key);
        return value == null || value.equals("null") ? old : value;
    }

    JsonObject visitFee() { return seed.getAsJsonObject("VisitFee"); }

    Map<String, String> fileFee(String km) {
        BigDecimal d = dec(km);
        if (d == null) throw fail("距离无效");
        return Collections.singletonMap("Amount", money(courierFee(d)));
    }

    /** Start fee covers StartKm; each further started kilometre costs PerKm. */
    private BigDecimal courierFee(BigDecimal km) {
        JsonObject rule = seed.getAsJsonObject("CourierFee");
        BigDecimal extra = km.subtract(rule.get("StartKm").getAsBigDecimal()).max(BigDecimal.ZERO).setScale(0, RoundingMode.CEILING);
        return rule.get("Start").getAsBigDecimal().add(rule.get("PerKm").getAsBigDecimal().multiply(extra));
    }

    private static BigDecimal km(Map<String, String> p) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(p.get("LatX"))), lo1 = Math.toRadians(Double.parseDouble(p.get("LanY")));
            double la2 = Math.toRadians(Double.parseDouble(p.get("StartLatX"))), lo2 = Math.toRadians(Double.parseDouble(p.get("StartLanY")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return BigDecimal.valueOf(2 * 6371.0 * Math.asin(Math.sqrt(h))).setScale(3, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw fail("请选择取货和收货地址");
        }
    }

    Object submitOrder(User u, Map<String, String> p) {
        String bank = v(p, "BankType"), code = v(p, "Code");
        if (!bank.matches("0[124]")) throw fail("未知的支付方式");
        Order o = new Order();
        BigDecimal total;
        if (toInt(v(p, "Type"), 1) == 2) {
            JsonObject type = types.get(code);
            if (type == null) throw fail("服务不存在");
            o.ServiceName = s(type, "ServiceTypeName");
            o.Icon = s(type, "Icon");
            total = courierFee(km(p));
        } else {
            JsonObject svc = services.get(code);
            if (svc == null) throw fail("服务不存在");
            o.ServiceName = s(svc, "ServiceName");
            o.Icon = s(svc, "ServiceImg");
            BigDecimal price = dec(v(p, "Price"));
            total = (price != null ? price : dec(s(svc, "Price"))).multiply(BigDecimal.valueOf(Math.max(1, toInt(v(p, "Qty"), 1))));
        }
        JsonObject rule = visitFee();
        if (rule.get("State").getAsInt() == 1 && total.compareTo(rule.get("Rule").getAsBigDecimal()) < 0) {
            total = total.add(rule.get("Amount").getAsBigDecimal());
        }
        o.OrderNo = "D" + LocalDateTime.now().format(STAMP) + (++seq);
        o.OrderDate = now();
        o.SignCode = String.format("%04d", random.nextInt(10000));
        o.ServiceAddress = (v(p, "PositionAddress") + " " + v(p, "HouseNumber")).trim();
        if (bank.equals("04")) {
            payFromBalance(u, total, o.OrderNo, "订单支付");
            o.State = 1;
            o.AlreadyAmount = money(total);
            JsonObject w = workers.get(nextWorker++ % workers.size()).getAsJsonObject();
            o.WorkID = s(w, "WorkID");
            o.WorkNo = s(w, "WorkNo");
            o.WorkName = s(w, "WorkName");
            o.WorkMobile = s(w, "WorkMobile");
        }
        u.orders.add(o);
        return bank.equals("04") ? null : payInfo(bank, o.OrderNo, total, o.ServiceName);
    }

    Object differenceOrder(User u, Map<String, String> p) {
        String bank = v(p, "BankType");
        if (!bank.matches("0[124]")) throw fail("未知的支付方式");
        Order o = order(u, v(p, "OrderNo"));
        if (o.State != 1) throw fail("该订单不能补差");
        BigDecimal amount = dec(v(p, "Amount"));
        if (amount == null || amount.signum() <= 0) throw fail("请输入正确的金额");
        if (!bank.equals("04")) return payInfo(bank, o.OrderNo + "B" + (++seq), amount, "补差 " + o.ServiceName);
        payFromBalance(u, amount, o.OrderNo, "补差支付");
        o.AlreadyAmount = money(new BigDecimal(o.AlreadyAmount).add(amount));
        o.YetAmount = money(new BigDecimal(o.YetAmount).add(amount));
        return null;
    }

    /** Debits the balance, writes a "-1" ledger row and earns one point per whole yuan. */
    private void payFromBalance(User u, BigDecimal amount, String orderNo, String what) {
        if (u.Balance.compareTo(amount) < 0) throw fail("余额不足，请先充值");
        u.Balance = u.Balance.subtract(amount);
        Ledger l = new Ledger();
        l.IO_DIR = "-1";
        l.Amount = money(amount);
        l.CreateDate = now();
        l.CardName = what + " " + orderNo;
        u.Ledger.add(l);
        int points = amount.setScale(0, RoundingMode.DOWN).intValue();
        if (points > 0) {
            PointRow row = new PointRow();
            row.SourceInfo = what + " 订单" + orderNo;
            row.GetDate = now();
            row.Point = String.valueOf(points);
            u.points.add(row);
        }
    }

    /** WeChat (01) or Alipay (02) app-pay data; no payment completes here, so nothing is marked paid. */
    private Object payInfo(String bank, String tradeNo, BigDecimal amount, String subject) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        if (bank.equals("02")) {
            return Collections.singletonMap("PayContext", "app_id=userapi.example&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + ts
                    + "&biz_content={\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + money(amount) + "\",\"subject\":\"" + subject + "\"}");
        }
        Map<String, String> w = new LinkedHashMap<>();
        w.put("Appid", "wxuserapiexample");
        w.put("Partnerid", "1000000001");
        w.put("Prepayid", "wx" + tradeNo);
        w.put("Package", "Sign=WXPay");
        w.put("NonceStr", UUID.randomUUID().toString().replace("-", ""));
        w.put("TimeStamp", ts);
        w.put("Sign", UserApiServer.md5("appid=" + w.get("Appid") + "&noncestr=" + w.get("NonceStr") + "&package=Sign=WXPay&partnerid="
                + w.get("Partnerid") + "&prepayid=" + w.get("Prepayid") + "&timestamp=" + ts).toUpperCase());
        return w;
    }

    private Order order(User u, String orderNo) {
        for (Order o : u.orders) if (o.OrderNo.equals(orderNo)) return o;
        throw fail("订单不存在");
    }

    /** Status 0 all, 1 paid and not confirmed, 2 guarantee days left, 3 confirmed and not evaluated; newest first, pages of 10. */
    List<Order> orderList(User u, Map<String, String> p) {
        int status = toInt(v(p, "Status"), 0), page = Math.max(1, toInt(v(p, "Page"), 1));
        long guarantee = seed.get("GuaranteeDays").getAsLong() * DAY;
        List<Order> hits = new ArrayList<>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Order o = u.orders.get(i);
            if (o.State >= 2) {
                double left = Math.max(0, o.confirmedAt + guarantee - System.currentTimeMillis()) / (double) DAY;
                o.GuaranteeDay = BigDecimal.valueOf(left).setScale(2, RoundingMode.HALF_UP);
            }
            if (status == 0 || status == 1 && o.State == 1 || status == 3 && o.State == 2
                    || status == 2 && o.State >= 2 && o.GuaranteeDay.signum() > 0) hits.add(o);
        }
        int from = Math.min((page - 1) * 10, hits.size());
        return new ArrayList<>(hits.subList(from, Math.min(from + 10, hits.size())));
    }

    void confirmOrder(User u, Map<String, String> p) {
        Order o = order(u, v(p, "OrderNo"));
        if (o.State != 1) throw fail("该订单不能确认完工");
        rate(o, p);
        o.State = 2;
        o.confirmedAt = System.currentTimeMillis();
    }

    void evaluate(User u, Map<String, String> p) {
        Order o = order(u, v(p, "OrderNo"));
        if (o.State != 2) throw fail("该订单不能评价");
        rate(o, p);
        o.State = 3;
    }

    private static void rate(Order o, Map<String, String> p) {
        BigDecimal point = dec(v(p, "Point"));
        o.Point = point == null ? 0 : point.setScale(0, RoundingMode.HALF_UP).intValue();
        o.Evaluate = v(p, "Remark");
    }

    List<Ledger> balanceList(User u) { return reversed(u.Ledger); }

    List<PointRow> pointList(User u) { return reversed(u.points); }

    List<Card> cardList() { return cards; }

    List<Card> rechargeList(User u) { return reversed(u.Recharges); }

    private static <T> List<T> reversed(List<T> list) {
        List<T> r = new ArrayList<>(list);
        Collections.reverse(r);
        return r;
    }

    /** Buying a card: answers the pay data only; the card is credited once paid, which never happens here. */
    Object rechargePay(Map<String, String> p) {
        String bank = v(p, "PayType");
        if (!bank.matches("0[12]")) throw fail("请选择支付方式");
        for (Card c : cards) {
            if (c.Code.equals(v(p, "Code"))) return payInfo(bank, "R" + LocalDateTime.now().format(STAMP) + (++seq), dec(c.RMB), c.CardName);
        }
        throw fail("充值卡不存在");
    }

    private User owner(String recommendCode) {
        for (User x : byUid.values()) if (x.RecommendCode.equals(recommendCode)) return x;
        return null;
    }

    void recommend(User u, Map<String, String> p) {
        User owner = owner(v(p, "Code").trim());
        if (owner == null) throw fail("推荐码不存在");
        if (owner == u) throw fail("不能绑定自己的推荐码");
        if (u.boundCode != null) throw fail("您已绑定过推荐码");
        u.boundCode = owner.RecommendCode;
        Recommend r = new Recommend();
        r.Type = v(p, "Type").isEmpty() ? "01" : v(p, "Type");
        r.Name = u.UserName;
        r.RecommendDate = now();
        owner.recommends.add(r);
    }

    List<Recommend> recommendList(User u) { return reversed(u.recommends); }

    void suggest(User u, Map<String, String> p) {
        if (v(p, "Title").isEmpty() || v(p, "Content").isEmpty()) throw fail("请填写标题和内容");
        u.suggestions.add(new String[]{v(p, "Title"), v(p, "Content"), now()});
    }

    void headImage(User u, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw fail("图片数据无效");
        }
        if (bytes.length == 0) throw fail("图片数据无效");
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        String path = "/head/" + u.uid + "_" + (++seq) + (png ? ".png" : ".jpg");
        if (u.HeadImage != null) headImages.remove(u.HeadImage.substring(SITE.length()));
        headImages.put(path, bytes);
        u.HeadImage = SITE + path;
    }

    void changePassword(User u, Map<String, String> p) {
        if (!u.PassWord.equals(v(p, "OldPassWord"))) throw fail("原密码错误");
        u.PassWord = v(p, "NewPassWord");
    }

    // ---- web pages ----

    String serviceContent(String code) {
        JsonObject svc = services.get(code), type = types.get(svc != null ? s(svc, "TypeNo") : code);
        if (type == null) return "<p>暂无该服务的说明</p>";
        StringBuilder b = new StringBuilder("<h3>").append(s(svc != null ? svc : type, svc != null ? "ServiceName" : "ServiceTypeName"))
                .append("</h3><p>").append(s(type, "ServiceTypeDesc")).append("</p>");
        if (svc != null) {
            for (JsonElement e : svc.getAsJsonArray("PriceList")) b.append("<p>").append(s(e, "Price")).append("元/").append(s(e, "Unit")).append("</p>");
        }
        return b.toString();
    }

    String pictrueInfo(String code) {
        for (JsonObject c : cities.values()) {
            for (JsonElement e : c.getAsJsonArray("Pictrues")) if (s(e, "Code").equals(code)) return "<h3>" + s(e, "Title") + "</h3>";
        }
        return "<p>活动已结束</p>";
    }

    String page(String lowerPath) { return seed.has("Pages") ? s(seed.get("Pages"), lowerPath) : null; }
}
