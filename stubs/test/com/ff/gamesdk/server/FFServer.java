/*
 * Stand-in for the FF SDK's server, for tests and the demo's start only: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver). It speaks the SDK's protocol: the RSA public key, the
 * handshake that hands out a token for the client's random DES3 key, then DES3 bodies, each answer
 * {"code","msg","data"}; an unknown token gets code 1001. It serves the SDK config, an upgrade
 * answer, the splash picture, and package files for the download library with HTTP Range
 * (GET and POST alike).
 */
package com.ff.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class FFServer {
    private final HttpServer http;
    private final Map<String, byte[]> packages = new ConcurrentHashMap<String, byte[]>();
    /** The Range header of each package request, in order ("" for none). */
    public final List<String> ranges = new CopyOnWriteArrayList<String>();
    /** Bytes a package response sends each second; 0 sends at once. */
    public volatile int bytesPerSecond;
    /** When set, package requests answer this status and nothing else. */
    public volatile int failStatus;
    /** When set, package requests get the whole file with 200, as from a server without ranges. */
    public volatile boolean ignoreRange;
    /** The SDK config the configs call hands out; a test may change it first. */
    public JSONObject config;
    /** When set, the pay order calls refuse every order with this message. */
    public volatile String refuseOrders;
    /** Each SDK call as "path body", the body decrypted, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<String>();

    private final KeyPair rsa;
    private final Map<String, String> sessionKeys = new ConcurrentHashMap<String, String>();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final byte[] splash;
    private volatile int offeredVercode;
    private volatile String offeredVersion;
    private volatile String offeredContent;
    private volatile String offeredUrl;

    /** One SDK call: the form fields of its (decrypted) body, its session and device in, the answer out. */
    interface Endpoint {
        Answer answer(Map<String, String> form, String token, String device) throws Exception;
    }

    /** An account the server keeps, with its sub accounts (user game ids) as {id, title}. */
    static final class Account {
        final String digital;
        final String account;
        final String passwd;
        final String phone;
        final String autokey = UUID.randomUUID().toString();
        final List<String[]> subs = new CopyOnWriteArrayList<String[]>();

        Account(String digital, String account, String passwd, String phone) {
            this.digital = digital;
            this.account = account;
            this.passwd = passwd;
            this.phone = phone;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> loggedIn = new ConcurrentHashMap<String, Account>();
    private final Map<String, List<String>> histories = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private int nextDigital = 10001;

    /** An answer's code, message and data; data is DES3-encrypted when encrypt is set. */
    static final class Answer {
        final String code;
        final String msg;
        final String data;
        final boolean encrypt;

        Answer(String code, String msg, String data, boolean encrypt) {
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.encrypt = encrypt;
        }
    }

    static Answer ok(String data) {
        return new Answer("0", "", data, false);
    }

    static Answer okEncrypted(String data) {
        return new Answer("0", "", data, true);
    }

    static Answer fail(String code, String msg) {
        return new Answer(code, msg, "", false);
    }

    public FFServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
        BufferedImage image = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, new Color(0xE0, 0x8A, 0x1E).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        splash = png.toByteArray();

        endpoints.put("/sdk/basic/pubkey", (form, token, device) -> ok(new JSONObject()
                .put("pubkey", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())).toString()));
        endpoints.put("/sdk/basic/active", (form, token, device) -> ok(""));
        endpoints.put("/sdk/basic/configs", (form, token, device) -> ok(this.config.toString()));
        endpoints.put("/sdk/basic/errorlog", (form, token, device) -> ok(""));
        endpoints.put("/sdk/basic/upgrade", (form, token, device) -> {
            int vercode = Integer.parseInt(form.getOrDefault("vercode", "0"));
            if (offeredUrl == null || offeredVercode <= vercode) {
                return ok(new JSONObject().put("upgrade", "0").toString());
            }
            return ok(new JSONObject().put("upgrade", "1").put("url", offeredUrl)
                    .put("version", offeredVersion).put("content", offeredContent).toString());
        });

        endpoints.put("/sdk/user/login", (form, token, device) -> {
            Account account = find(form.get("account"));
            boolean pass = account != null && (account.passwd.equals(form.get("passwd"))
                    || md5(account.passwd).equals(form.get("passwdmd5")));
            return pass ? logIn(account, token, device, false) : fail("1", "账号或密码错误");
        });
        endpoints.put("/sdk/user/fregister", (form, token, device) -> {
            String name = form.getOrDefault("account", "");
            if (name.isEmpty() || form.getOrDefault("passwd", "").isEmpty()) {
                return fail("2", "账号和密码不能为空");
            }
            if (find(name) != null) {
                return fail("3", "账号已存在");
            }
            return logIn(create(name, form.get("passwd"), ""), token, device, false);
        });
        endpoints.put("/sdk/user/tryplay", (form, token, device) -> {
            String digital = "" + nextDigital;
            return logIn(create("ff" + digital, UUID.randomUUID().toString().substring(0, 6), ""), token, device, true);
        });
        endpoints.put("/sdk/user/sendsms", (form, token, device) -> {
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            smsCodes.put(form.getOrDefault("phone", ""), code);
            return ok("");
        });
        endpoints.put("/sdk/user/phone", (form, token, device) -> {
            String phone = form.getOrDefault("phone", "");
            if (!form.getOrDefault("vcode", "").equals(smsCodes.get(phone))) {
                return fail("4", "验证码错误");
            }
            smsCodes.remove(phone);
            Account account = find(phone);
            return logIn(account != null ? account : create("", UUID.randomUUID().toString(), phone), token, device, false);
        });
        endpoints.put("/sdk/user/autologin", (form, token, device) -> {
            for (Account account : accounts.values()) {
                if (account.autokey.equals(form.get("autokey"))) {
                    return logIn(account, token, device, false);
                }
            }
            return fail("5", "自动登录已失效");
        });
        endpoints.put("/sdk/user/accounts", (form, token, device) -> {
            JSONArray list = new JSONArray();
            for (String digital : histories.getOrDefault(device, new CopyOnWriteArrayList<String>())) {
                Account account = accounts.get(digital);
                list.put(new JSONObject().put("account", account.account).put("digital", account.digital)
                        .put("phone", account.phone).put("phone_flag", account.phone.isEmpty() ? "0" : "1")
                        .put("passwdmd5", md5(account.passwd)).put("gname", "xxqy").put("area", ""));
            }
            return okEncrypted(list.toString());
        });
        endpoints.put("/sdk/user/delaccout", (form, token, device) -> {
            histories.getOrDefault(device, new CopyOnWriteArrayList<String>()).remove(form.get("digital"));
            return ok("");
        });
        endpoints.put("/sdk/user/xiaohaobind", (form, token, device) -> {
            Account account = loggedIn.get(token);
            for (String[] sub : account == null ? new CopyOnWriteArrayList<String[]>() : account.subs) {
                if (sub[0].equals(form.get("ugid"))) {
                    return ok("");
                }
            }
            return fail("6", "小号不存在");
        });
        endpoints.put("/sdk/user/areabind", (form, token, device) -> loggedIn.containsKey(token) ? ok("") : fail("7", "未登录"));
        endpoints.put("/sdk/user/logout", (form, token, device) -> {
            loggedIn.remove(form.getOrDefault("token", ""));
            return ok("");
        });

        endpoints.put("/sdk/pay/coin", (form, token, device) -> loggedIn.containsKey(token)
                ? okEncrypted(new JSONObject().put("coin", "120").put("bonus", "30").toString()) : fail("7", "未登录"));
        Endpoint order = (form, token, device) -> {
            if (refuseOrders != null) {
                return fail("8", refuseOrders);
            }
            JSONObject gdata = new JSONObject(form.getOrDefault("gdata", "{}"));
            String orderNo = "FF" + gdata.optString("gorderNo");
            return okEncrypted(new JSONObject().put("orderInfo", "mhtOrderNo=" + orderNo + "&mhtOrderAmt="
                    + gdata.optString("gorderAmt") + "&payChannelType=" + gdata.optString("payChannelType"))
                    .put("orderData", new JSONObject().put("orderNo", orderNo).put("ext", gdata.optString("gorderExt")).toString())
                    .toString());
        };
        endpoints.put("/sdk/pay/ipaynow", order);
        endpoints.put("/sdk/pay/ipaynow_js", order);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/download/", this::servePackage);
        http.createContext("/img/splash.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, splash.length);
            exchange.getResponseBody().write(splash);
            exchange.close();
        });
        http.createContext("/sdk/basic/handshake", this::handshake);
        http.createContext("/sdk/", this::serveCall);
        http.start();
        String web = root() + "/web/";
        config = new JSONObject()
                .put("conf0", new JSONArray().put("127.0.0.1").toString())
                .put("conf1", new JSONObject().put("l_url", web + "lost").put("a_url", web + "agreement").toString())
                .put("conf2", new JSONArray()
                        .put(new JSONObject().put("name", "礼包").put("icon", "1").put("link", web + "gift"))
                        .put(new JSONObject().put("name", "客服").put("icon", "2").put("link", web + "service")).toString())
                .put("conf3", new JSONObject().put("c_url", web + "manage").toString())
                .put("conf4", "alipay,weixin,bankcard,qq,custom")
                .put("conf5", root() + "/img/splash.png")
                .put("conf6", new JSONObject().put("e_url", web + "exit").put("e_pic", root() + "/img/splash.png").toString())
                .put("dtime", "1");
    }


    /** Adds an account; with sub account titles it has those sub accounts, else one untitled. */
    public synchronized String addAccount(String name, String passwd, String... subTitles) {
        Account account = create(name, passwd, "");
        for (int i = 0; i < subTitles.length; i++) {
            if (i == 0) {
                account.subs.clear();
            }
            account.subs.add(new String[] {account.digital + "0" + (i + 1), subTitles[i]});
        }
        return account.digital;
    }

    /** The sub account ids of an account, in order. */
    public List<String> subAccounts(String name) {
        List<String> ids = new java.util.ArrayList<String>();
        for (String[] sub : find(name).subs) {
            ids.add(sub[0]);
        }
        return ids;
    }

    /** The code last sent to a phone, as the phone would receive it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private synchronized Account create(String name, String passwd, String phone) {
        String digital = "" + nextDigital++;
        Account account = new Account(digital, name, passwd, phone);
        account.subs.add(new String[] {digital + "01", ""});
        accounts.put(digital, account);
        return account;
    }

    private Account find(String name) {
        for (Account account : accounts.values()) {
            if (account.digital.equals(name) || (!account.account.isEmpty() && account.account.equals(name))
                    || (!account.phone.isEmpty() && account.phone.equals(name))) {
                return account;
            }
        }
        return null;
    }

    /** The session logs in as the account, which goes first in the device's history. */
    private Answer logIn(Account account, String token, String device, boolean withPasswd) throws JSONException {
        loggedIn.put(token, account);
        List<String> history = histories.computeIfAbsent(device, d -> new CopyOnWriteArrayList<String>());
        history.remove(account.digital);
        history.add(0, account.digital);
        JSONArray subs = new JSONArray();
        for (String[] sub : account.subs) {
            subs.put(new JSONObject().put("id", sub[0]).put("title", sub[1]));
        }
        JSONObject json = new JSONObject().put("userid", "u" + account.digital).put("digital", account.digital)
                .put("account", account.account).put("phone", account.phone).put("autokey", account.autokey)
                .put("username", account.account).put("user_game_id", "").put("user_game_info", subs.toString());
        if (withPasswd) {
            json.put("passwd", account.passwd);
        }
        return okEncrypted(json.toString());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** From now on the upgrade call offers this package to clients older than vercode. */
    public void offerUpgrade(int vercode, String version, String content, String url) {
        offeredVercode = vercode;
        offeredVersion = version;
        offeredContent = content;
        offeredUrl = url;
    }

    private static String des3(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
        byte[] out = cipher.doFinal(data);
        return mode == Cipher.ENCRYPT_MODE ? Base64.getEncoder().encodeToString(out)
                : new String(out, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String json(String code, String msg, String data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The body is the RSA-encrypted "randkey=KEY"; the answer carries a token for that key. */
    private void handshake(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
            String key = form(plain).get("randkey");
            String token = UUID.randomUUID().toString().replace("-", "");
            sessionKeys.put(token, key);
            calls.add("/sdk/basic/handshake ");
            reply(exchange, json("0", "", des3(Cipher.ENCRYPT_MODE, key, new JSONObject().put("token", token)
                    .put("timestamp", System.currentTimeMillis() / 1000).toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            reply(exchange, json("1002", "handshake failed", ""));
        }
    }

    /** Forgets every session, as a server restart would: the next calls get code 1001. */
    public void dropSessions() {
        sessionKeys.clear();
    }

    private void serveCall(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String token = exchange.getRequestHeaders().getFirst("X-TOKEN");
            String key = token == null ? null : sessionKeys.get(token);
            boolean encrypted = !path.startsWith("/sdk/basic/") && !path.equals("/sdk/user/logout");
            if (encrypted && key == null) {
                calls.add(path + " 1001");
                reply(exchange, json("1001", "session expired", ""));
                return;
            }
            if (encrypted && !body.isEmpty()) {
                body = des3(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(body));
            }
            calls.add(path + " " + body);
            Answer answer = endpoint.answer(form(body), token, exchange.getRequestHeaders().getFirst("X-DEVICE"));
            String data = answer.encrypt ? des3(Cipher.ENCRYPT_MODE, key, answer.data.getBytes(StandardCharsets.UTF_8)) : answer.data;
            reply(exchange, json(answer.code, answer.msg, data));
        } catch (Exception e) {
            reply(exchange, json("500", String.valueOf(e), ""));
        }
    }

    /** The server's root, e.g. http://127.0.0.1:40123, for Config.WEB_DOMAIN. */
    public String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves data under /download/NAME and returns its URL. */
    public String putPackage(String name, byte[] data) {
        packages.put("/download/" + name, data);
        return root() + "/download/" + name;
    }

    public void stop() {
        http.stop(0);
    }

    private void servePackage(HttpExchange exchange) throws IOException {
        byte[] data = packages.get(exchange.getRequestURI().getPath());
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (failStatus != 0) {
            exchange.sendResponseHeaders(failStatus, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int start = 0;
        int end = data.length - 1;
        int status = 200;
        if (range != null && range.startsWith("bytes=") && !ignoreRange) {
            String[] parts = range.substring(6).split("-", -1);
            start = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) {
                end = Math.min(end, Integer.parseInt(parts[1]));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        int length = end - start + 1;
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            int step = bytesPerSecond > 0 ? Math.max(1, bytesPerSecond / 20) : length;
            for (int sent = 0; sent < length; sent += step) {
                out.write(data, start + sent, Math.min(step, length - sent));
                out.flush();
                if (bytesPerSecond > 0) {
                    Thread.sleep(50);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
        exchange.close();
    }
}
