// Small working replacement of the gatemgr server, which can't be had: JDK HttpServer, Gson, state in memory.
package com.gatemgr.app.server;

import com.gatemgr.app.dto.*;
import com.gatemgr.app.dto.data.*;
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.*;

public class GateServer implements HttpHandler {
    private static class User {
        int uid, type;
        String loginName, password, name, idNo;
    }

    private static class Data {
        List<User> users;
        List<String> dorms;
        List<PassRecord> passes;
    }

    public static class Apply {
        public int type, owner, visitee;
        public ApplyRecord record;
        public byte[] photo;
    }

    public final List<Apply> applies = new ArrayList<>();
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Data data;
    private int nextId = 1;
    private HttpServer server;

    public GateServer(String dataFile) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8), Data.class);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new GateServer("stubs/gatemgr.json").start(Integer.parseInt(args[0]));
        System.out.println("GateServer listening on http://127.0.0.1:" + args[0] + "/");
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        Object r;
        try {
            r = route(ex);
        } catch (RuntimeException e) {
            r = 400;
        }
        boolean e = r instanceof Integer;
        byte[] b = gson.toJson(r).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(e ? (Integer) r : 200, e ? -1 : b.length);
        if (!e) ex.getResponseBody().write(b);
        ex.close();
    }

    private Object route(HttpExchange ex) throws IOException {
        String[] s = ex.getRequestURI().getPath().split("/", 3);
        String k = ex.getRequestMethod() + " " + s[1] + (s.length > 2 ? "/" : ""), raw = ex.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) q.put(kv.replaceAll("=.*", ""), URLDecoder.decode(kv.replaceAll("^[^=]*=?", ""), "UTF-8"));
        byte[] in = ex.getRequestBody().readAllBytes();
        String body = new String(in, UTF_8);
        switch (k) {
            case "POST login":
                User l = gson.fromJson(body, User.class);
                for (User u : data.users)
                    if (u.loginName.equals(l.loginName) && u.password.equals(l.password) && u.type == l.type) {
                        String t = UUID.randomUUID().toString();
                        tokens.put(t, u.uid);
                        JsonObject o = gson.toJsonTree(new UserInfo(u.uid, u.name)).getAsJsonObject();
                        o.addProperty("token", t);
                        return o;
                    }
                return 401;
            case "GET users":
                List<UserInfo> us = new ArrayList<>();
                for (User u : data.users)
                    if (u.name.contains(q.getOrDefault("key", ""))) us.add(new UserInfo(u.uid, u.name));
                return us;
            case "GET dorms":
                return data.dorms;
            case "POST guest":
                byte[] photo = null;
                GuestApplyRequest r = null;
                for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + ex.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
                    int h = part.indexOf("\r\n\r\n");
                    if (h < 0) continue;
                    String name = part.substring(0, h).replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                    byte[] c = part.substring(h + 4, part.lastIndexOf("\r\n")).getBytes(ISO_8859_1);
                    if (name.equals("photo")) photo = c;
                    if (name.equals("request")) r = gson.fromJson(new String(c, UTF_8), GuestApplyRequest.class);
                }
                if (!String.valueOf(r.getIdNo()).matches("\\d{17}[\\dXx]") || !String.valueOf(r.getContact()).matches("1\\d{10}")) return 401;
                User g = user(r.getVisitee());
                return g == null ? 400 : store(3, 0, g, r.getName(), r.getIdNo(), r.getStart(), r.getEnd(), r.getReason(), photo);
        }
        Integer uid = tokens.get(ex.getRequestHeaders().getFirst("token"));
        if (uid == null) return 401;
        User me = user(uid);
        switch (k) {
            case "POST password":
                JsonObject p = gson.fromJson(body, JsonObject.class);
                if (!me.password.equals(p.get("oldPassword").getAsString())) return 401;
                me.password = p.get("newPassword").getAsString();
                return new JsonObject();
            case "POST apply/":
                int t = Integer.parseInt(s[2]);
                ApplyRequest a = gson.fromJson(body, ApplyRequest.class);
                User v = t == 2 ? user(a.getVisitee()) : me;
                if (t < 0 || t > 2 || v == null) return 400;
                return store(t, uid, t == 2 ? v : null, me.name, v.idNo, a.getStart(), a.getEnd(), a.getReason(), null);
            case "GET apply/":
                return records(false, Integer.parseInt(s[2]), uid, Integer.parseInt(q.getOrDefault("start", "0")), Integer.parseInt(q.getOrDefault("count", "2147483647")));
            case "GET verify":
                return records(true, 0, uid, 0, Integer.MAX_VALUE);
            case "POST verify/":
                int id = Integer.parseInt(s[2]), n = Integer.parseInt(q.get("state"));
                if (n != 1 && n != 2) return 400;
                for (Apply x : applies)
                    if (x.record.getId() == id && x.visitee == uid) {
                        x.record.setState(n);
                        return new JsonObject();
                    }
                return 404;
            case "GET passes":
                List<PassRecord> ps = new ArrayList<>();
                for (PassRecord x : data.passes)
                    if (x.getUid() == uid) ps.add(x);
                Collections.sort(ps, new Comparator<PassRecord>() {
                    public int compare(PassRecord a, PassRecord b) {
                        return b.getTime().compareTo(a.getTime());
                    }
                });
                return ps;
        }
        return 404;
    }

    private Object store(int type, int owner, User v, String name, String idNo, Date start, Date end, String reason, byte[] photo) {
        Apply a = new Apply();
        a.type = type;
        a.owner = owner;
        a.visitee = v == null ? 0 : v.uid;
        a.record = new ApplyRecord(nextId++, name, v == null ? null : v.name, idNo, new Date(), start, end, reason, 0);
        a.photo = photo;
        applies.add(a);
        return new JsonObject();
    }

    private ApplyRecordsResponse records(boolean verify, int type, int uid, int skip, int count) {
        List<ApplyRecord> l = new ArrayList<>();
        for (int i = applies.size() - 1; i >= 0; i--) {
            Apply x = applies.get(i);
            if ((verify ? x.type > 1 && x.visitee == uid && x.record.getState() == 0 : x.type == type && x.owner == uid) && skip-- <= 0 && l.size() < count)
                l.add(x.record);
        }
        return new ApplyRecordsResponse(l);
    }

    private User user(int uid) {
        for (User u : data.users)
            if (u.uid == uid) return u;
        return null;
    }
}
