// Stand-in for the Openfire XMPP server (plus its muc-manager and file-transfer plugins) the app logs
// into: c2s on 127.0.0.1, SASL PLAIN without TLS, roster, presence, offline store, vCard, MUC.
// Not Apache Vysper: it binds random resources, keys sessions by resource alone and strips
// subscription children, with no offline store, MUC owner form or destroy (see xmpp-notes.md).
package com.solveren.stubs.xmpp;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmppServer {
    static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl", STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas",
            ROSTER = "jabber:iq:roster", VCARD = "vcard-temp", INFO = "http://jabber.org/protocol/disco#info",
            ITEMS = "http://jabber.org/protocol/disco#items", ROOMS = "http://jabber.org/protocol/muc#rooms";

    private final String domain;
    private String pluginAddress;
    private ServerSocket serverSocket;
    private volatile boolean running;
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Set<Session> open = ConcurrentHashMap.newKeySet();
    // Everything below is touched by the stanza thread only.
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Item>> rosters = new HashMap<>();
    private final Map<String, List<El>> offline = new HashMap<>();
    private final Map<String, El> vcards = new HashMap<>();

    public XmppServer(String domain) {
        this.domain = domain;
        this.pluginAddress = "mucmgr." + domain;
    }

    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        daemon(() -> {
            while (running) {
                try {
                    queue.take().run();
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
        daemon(() -> {
            while (running) {
                try {
                    Session s = new Session(serverSocket.accept());
                    open.add(s);
                    daemon(() -> read(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getDomain() {
        return domain;
    }

    public void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public boolean hasAccount(String user) {
        return accounts.containsKey(user);
    }

    public void setPluginAddress(String jid) {
        pluginAddress = jid;
    }

    /** The backend pushes a raw stanza to a user: delivered now, or stored offline with a delay stamp. */
    public void send(String toBareJid, String stanzaXml) {
        El x = parse(stanzaXml);
        if (x.attr("to") == null) x.set("to", toBareJid);
        if (x.attr("from") == null) x.set("from", domain);
        queue.add(() -> {
            if ("presence".equals(x.name)) deliverPresence(x);
            else route(x);
        });
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : open) {
            s.write("</stream:stream>");
            s.close();
        }
        queue.add(() -> { });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "xmpp-stand-in");
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- stream and session
    final class Session {
        final Socket socket;
        final Writer out;
        final String id = UUID.randomUUID().toString().substring(0, 8);
        String user, resource;
        boolean authed, available, closed;
        El presence;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        String bare() {
            return user + "@" + domain;
        }

        String jid() {
            return bare() + "/" + resource;
        }

        synchronized void write(Object s) {
            if (closed) return;
            try {
                out.write(s.toString());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            closed = true;
            open.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void read(Session s) {
        try {
            MXParser p = new MXParser();
            p.setInput(new InputStreamReader(s.socket.getInputStream(), StandardCharsets.UTF_8));
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.END_TAG && "stream:stream".equals(p.getName())) break;
                if (e != XmlPullParser.START_TAG) continue;
                if ("stream:stream".equals(p.getName())) {
                    queue.add(() -> openStream(s));
                } else {
                    El x = parse(p);
                    queue.add(() -> handle(s, x));
                }
            }
        } catch (Exception ignored) {
        }
        queue.add(() -> drop(s, "</stream:stream>"));
    }

    private void openStream(Session s) {
        s.write("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' "
                + "xmlns:stream='http://etherx.jabber.org/streams' from='" + domain + "' id='" + s.id
                + "' version='1.0'><stream:features>" + (s.authed
                ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
                : "<mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms>") + "</stream:features>");
    }

    private void drop(Session s, String last) {
        if (s.closed) return;
        s.write(last);
        s.close();
        if (s.resource == null) return;
        sessions.remove(s.jid(), s);
        if (s.available) broadcast(s, new El("presence").set("type", "unavailable").set("from", s.jid()));
        leaveRooms(s);
    }

    private void handle(Session s, El x) {
        if (s.closed) return;
        if (!s.authed) {
            if ("auth".equals(x.name)) auth(s, x);
            return;
        }
        if (s.resource != null) x.set("from", s.jid());
        if ("iq".equals(x.name)) iq(s, x);
        else if (s.resource == null) return;
        else if ("message".equals(x.name)) message(s, x);
        else if ("presence".equals(x.name)) presence(s, x);
    }

    private void auth(Session s, El x) {
        String[] p = {};
        try {
            p = new String(Base64.getDecoder().decode(x.text().trim()), StandardCharsets.UTF_8).split("\0", -1);
        } catch (IllegalArgumentException ignored) {
        }
        String user = p.length == 3 ? local(p[1]) : "";
        if ("PLAIN".equals(x.attr("mechanism")) && p.length == 3 && p[2].equals(accounts.get(user))) {
            s.user = user;
            s.authed = true;
            s.write("<success xmlns='" + SASL + "'/>");
        } else {
            s.write("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
        }
    }

    // ---------------------------------------------------------------- IQ
    private void iq(Session s, El x) {
        String to = x.attr("to"), type = x.attr("type");
        El q = x.first();
        String ns = q == null ? "" : q.attr("xmlns");
        if (!"get".equals(type) && !"set".equals(type)) {
            Session t = to == null ? null : sessions.get(to);
            if (t != null) t.write(x);
            return;
        }
        if (s.resource == null) {
            if (!"urn:ietf:params:xml:ns:xmpp-bind".equals(ns)) {
                error(s, x, "not-authorized", "auth");
                return;
            }
            String res = q.text("resource");
            s.resource = res == null || res.isEmpty() ? s.id : res;
            Session old = sessions.put(s.jid(), s);
            if (old != null) {
                drop(old, "<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
                sessions.put(s.jid(), s);
            }
            reply(s, x, new El("bind").set("xmlns", ns).add(new El("jid").add(s.jid())));
            return;
        }
        String bare = to == null ? s.bare() : bare(to);
        if (ITEMS.equals(ns) && ROOMS.equals(q.attr("node")) && isUser(bare)) {
            reply(s, x, memberRooms(local(bare), q));
        } else if (VCARD.equals(ns) && isUser(bare) && (to == null || to.equals(bare))) {
            if ("get".equals(type)) {
                El v = vcards.get(bare);
                reply(s, x, v != null ? v : new El("vCard").set("xmlns", VCARD));
            } else if (bare.equals(s.bare())) {
                vcards.put(bare, q);
                reply(s, x, null);
            } else {
                error(s, x, "forbidden", "auth");
            }
        } else if (isRoomDomain(to)) {
            roomIq(s, x, q, ns);
        } else if (to != null && to.contains("/") && !to.equals(s.jid())) {
            Session t = sessions.get(to);
            if (t != null) t.write(x);
            else error(s, x, "service-unavailable", "cancel");
        } else if (to == null || to.equals(domain) || to.equals(s.bare())) {
            serverIq(s, x, q, ns, type);
        } else {
            error(s, x, "service-unavailable", "cancel");
        }
    }

    private void serverIq(Session s, El x, El q, String ns, String type) {
        if ("urn:ietf:params:xml:ns:xmpp-session".equals(ns)) {
            reply(s, x, null);
        } else if (INFO.equals(ns) && "get".equals(type)) {
            reply(s, x, new El("query").set("xmlns", INFO).set("node", q.attr("node")));
        } else if (ROSTER.equals(ns) && "get".equals(type)) {
            El r = new El("query").set("xmlns", ROSTER);
            for (Map.Entry<String, Item> e : roster(s.user).entrySet()) r.add(e.getValue().el(e.getKey()));
            reply(s, x, r);
        } else if (ROSTER.equals(ns) && q.child("item") != null) {
            El i = q.child("item");
            String c = bare(i.attr("jid"));
            if ("remove".equals(i.attr("subscription"))) {
                removeContact(s.user, c);
            } else {
                Item it = roster(s.user).computeIfAbsent(c, k -> new Item());
                it.name = i.attr("name");
                it.groups.clear();
                for (El g : i.all("group")) it.groups.add(g.text());
                push(s.user, c);
            }
            reply(s, x, null);
        } else {
            error(s, x, "service-unavailable", "cancel");
        }
    }

    private void reply(Session s, El x, El child) {
        El r = new El("iq").set("type", "result").set("id", x.attr("id")).set("from", x.attr("to")).set("to", x.attr("from"));
        s.write(child == null ? r : r.add(child));
    }

    /** Answers a stanza with an error of the same kind, from the address it was sent to. */
    private void error(Session s, El x, String condition, String type) {
        El r = new El(x.name).set("type", "error").set("id", x.attr("id")).set("from", x.attr("to")).set("to", x.attr("from"));
        if (!"iq".equals(x.name)) r.kids.addAll(x.kids);
        s.write(r.add(new El("error").set("type", type).add(new El(condition).set("xmlns", STANZAS))));
    }

    // ---------------------------------------------------------------- roster and presence
    static final class Item {
        String name, sub = "none", ask;
        final List<String> groups = new ArrayList<>();

        boolean to() {
            return sub.equals("to") || sub.equals("both");
        }

        boolean from() {
            return sub.equals("from") || sub.equals("both");
        }

        void set(boolean to, boolean from) {
            sub = to ? (from ? "both" : "to") : (from ? "from" : "none");
        }

        El el(String jid) {
            El e = new El("item").set("jid", jid).set("name", name).set("subscription", sub).set("ask", ask);
            for (String g : groups) e.add(new El("group").add(g));
            return e;
        }
    }

    private Map<String, Item> roster(String user) {
        return rosters.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private Item item(String ownerBare, String contact) {
        return isUser(ownerBare) ? roster(local(ownerBare)).computeIfAbsent(contact, k -> new Item()) : new Item();
    }

    /** Roster push of one item (or its removal) to every bound resource of the user. */
    private void push(String user, String contact) {
        Item it = roster(user).get(contact);
        El i = it != null ? it.el(contact) : new El("item").set("jid", contact).set("subscription", "remove");
        for (Session t : resources(user + "@" + domain, false)) {
            t.write(new El("iq").set("type", "set").set("id", "push" + System.nanoTime()).set("to", t.jid())
                    .add(new El("query").set("xmlns", ROSTER).add(i)));
        }
    }

    private void removeContact(String user, String c) {
        Item it = roster(user).remove(c);
        push(user, c);
        if (it == null) return;
        String me = user + "@" + domain;
        if (it.to()) subscription(me, new El("presence").set("type", "unsubscribe").set("to", c).set("from", me));
        if (it.from()) subscription(me, new El("presence").set("type", "unsubscribed").set("to", c).set("from", me));
    }

    private void presence(Session s, El x) {
        String to = x.attr("to"), type = x.attr("type");
        if (isRoomDomain(to)) {
            roomPresence(s, x);
        } else if (to != null && isSubscription(type)) {
            subscription(s.bare(), x.set("to", bare(to)).set("from", s.bare()));
        } else if (to != null) {
            if (type == null || "unavailable".equals(type)) deliverPresence(x);
        } else if (type == null || "unavailable".equals(type)) {
            boolean initial = type == null && !s.available;
            s.available = type == null;
            s.presence = s.available ? x : null;
            broadcast(s, x);
            if (!initial) return;
            for (Map.Entry<String, Item> e : roster(s.user).entrySet()) {
                if (!e.getValue().to()) continue;
                for (Session t : resources(e.getKey(), true)) s.write(t.presence.copy().set("to", s.jid()));
            }
            for (Session t : resources(s.bare(), true)) if (t != s) s.write(t.presence.copy().set("to", s.jid()));
            List<El> stored = offline.remove(s.bare());
            if (stored != null) for (El m : stored) s.write(m);
        }
    }

    /** Sends a session's presence to its own other resources and to contacts subscribed to it. */
    private void broadcast(Session s, El x) {
        List<Session> targets = new ArrayList<>(resources(s.bare(), true));
        for (Map.Entry<String, Item> e : roster(s.user).entrySet()) {
            if (e.getValue().from()) targets.addAll(resources(e.getKey(), true));
        }
        for (Session t : targets) if (t != s) t.write(x.copy().set("to", t.jid()));
    }

    /**
     * subscribe / subscribed / unsubscribe / unsubscribed between two users, forwarded with its
     * children. Accepting a request makes both sides friends ("both"): the app never sends the
     * reverse subscribe and shows only "both" entries as friends.
     */
    private void subscription(String from, El x) {
        String to = x.attr("to"), type = x.attr("type");
        Item mine = item(from, to), theirs = item(to, from);
        boolean mineChanged = true, theirsChanged = true;
        switch (type) {
            case "subscribe":
                theirsChanged = false;
                if (mine.to()) mineChanged = false;
                else mine.ask = "subscribe";
                break;
            case "subscribed":
                mine.set(true, true);
                theirs.set(true, true);
                theirs.ask = null;
                break;
            case "unsubscribe":
                mine.set(false, mine.from());
                mine.ask = null;
                theirs.set(theirs.to(), false);
                break;
            default:
                mine.set(mine.to(), false);
                theirs.set(false, theirs.from());
                theirs.ask = null;
        }
        if (mineChanged && isUser(from)) push(local(from), to);
        if (theirsChanged && isUser(to)) push(local(to), from);
        deliverPresence(x);
        if ("subscribed".equals(type)) {
            for (Session t : resources(from, true)) deliverPresence(t.presence.copy().set("to", to));
            for (Session t : resources(to, true)) deliverPresence(t.presence.copy().set("to", from));
        }
    }

    /** Presence to a user: its available resources (or the one full JID); subscriptions are kept offline. */
    private void deliverPresence(El x) {
        String to = x.attr("to");
        Session t = sessions.get(to);
        List<Session> targets = t != null ? List.of(t) : resources(bare(to), true);
        for (Session r : targets) r.write(x);
        String type = x.attr("type");
        if (targets.isEmpty() && isSubscription(type)) {
            offline.computeIfAbsent(bare(to), k -> new ArrayList<>()).add(x);
        }
    }

    private static boolean isSubscription(String type) {
        return type != null && type.matches("(un)?subscribed?");
    }

    private List<Session> resources(String bare, boolean availableOnly) {
        List<Session> r = new ArrayList<>();
        for (Session t : sessions.values()) if (t.bare().equals(bare) && (t.available || !availableOnly)) r.add(t);
        return r;
    }

    // ---------------------------------------------------------------- messages
    private void message(Session s, El x) {
        String to = x.attr("to");
        if (to == null || to.equals(domain)) return;
        if (bare(to).equals(pluginAddress)) command(s, x);
        else if (isRoomDomain(to)) roomMessage(s, x);
        else if (!isUser(bare(to))) error(s, x, "service-unavailable", "cancel");
        else route(fileAsk(x));
    }

    /** A message to a user: the full JID, else every available resource, else the offline store. */
    private void route(El x) {
        String to = x.attr("to"), type = x.attr("type");
        Session t = sessions.get(to);
        List<Session> targets = t != null ? List.of(t) : resources(bare(to), true);
        for (Session r : targets) r.write(x);
        if (!targets.isEmpty() || "groupchat".equals(type) || "error".equals(type)) return;
        Date now = new Date();
        El m = x.copy().add(new El("delay").set("xmlns", "urn:xmpp:delay").set("from", domain)
                .set("stamp", utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", now)));
        m.add(new El("x").set("xmlns", "jabber:x:delay").set("from", domain).set("stamp", utc("yyyyMMdd'T'HH:mm:ss", now)));
        offline.computeIfAbsent(bare(to), k -> new ArrayList<>()).add(m);
    }

    private static String utc(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    // ---------------------------------------------------------------- plugins (phase 2)
    private void command(Session s, El x) {
    }

    private El fileAsk(El x) {
        return x;
    }

    // ---------------------------------------------------------------- MUC (phase 2)
    private boolean isRoomDomain(String jid) {
        return jid != null && domainOf(jid).equals("conference." + domain);
    }

    private void roomIq(Session s, El x, El q, String ns) {
        error(s, x, "service-unavailable", "cancel");
    }

    private void roomPresence(Session s, El x) {
    }

    private void roomMessage(Session s, El x) {
    }

    private void leaveRooms(Session s) {
    }

    private El memberRooms(String user, El q) {
        return new El("query").set("xmlns", ITEMS).set("node", q.attr("node"));
    }

    // ---------------------------------------------------------------- JIDs and XML
    private boolean isUser(String bare) {
        return bare.endsWith("@" + domain) && accounts.containsKey(local(bare));
    }

    static String bare(String jid) {
        int i = jid.indexOf('/');
        return i < 0 ? jid : jid.substring(0, i);
    }

    static String local(String jid) {
        int i = jid.indexOf('@');
        return i < 0 ? jid : jid.substring(0, i);
    }

    static String domainOf(String jid) {
        String b = bare(jid);
        return b.substring(b.indexOf('@') + 1);
    }

    static El parse(String xml) {
        try {
            MXParser p = new MXParser();
            p.setInput(new StringReader(xml));
            p.nextTag();
            return parse(p);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Reads the element at the parser's start tag, keeping names and xmlns attributes as written. */
    static El parse(XmlPullParser p) throws Exception {
        El el = new El(p.getName());
        for (int i = 0; i < p.getAttributeCount(); i++) el.a.put(p.getAttributeName(i), p.getAttributeValue(i));
        for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
            if (e == XmlPullParser.START_TAG) el.kids.add(parse(p));
            else if (e == XmlPullParser.TEXT) el.kids.add(p.getText());
        }
        return el;
    }

    static final class El {
        final String name;
        final Map<String, String> a = new LinkedHashMap<>();
        final List<Object> kids = new ArrayList<>();

        El(String name) {
            this.name = name;
        }

        String attr(String k) {
            return a.get(k);
        }

        El set(String k, String v) {
            if (v == null) a.remove(k);
            else a.put(k, v);
            return this;
        }

        El add(Object kid) {
            kids.add(kid);
            return this;
        }

        El first() {
            for (Object k : kids) if (k instanceof El) return (El) k;
            return null;
        }

        El child(String n) {
            for (Object k : kids) if (k instanceof El && ((El) k).name.equals(n)) return (El) k;
            return null;
        }

        El child(String n, String ns) {
            for (El e : all(n)) if (ns.equals(e.attr("xmlns"))) return e;
            return null;
        }

        List<El> all(String n) {
            List<El> r = new ArrayList<>();
            for (Object k : kids) if (k instanceof El && ((El) k).name.equals(n)) r.add((El) k);
            return r;
        }

        String text() {
            StringBuilder b = new StringBuilder();
            for (Object k : kids) if (k instanceof String) b.append(k);
            return b.toString();
        }

        String text(String child) {
            El c = child(child);
            return c == null ? null : c.text();
        }

        El copy() {
            El c = new El(name);
            c.a.putAll(a);
            for (Object k : kids) c.kids.add(k instanceof El ? ((El) k).copy() : k);
            return c;
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> e : a.entrySet()) b.append(' ').append(e.getKey()).append("=\"").append(esc(e.getValue())).append('"');
            if (kids.isEmpty()) return b.append("/>").toString();
            b.append('>');
            for (Object k : kids) b.append(k instanceof El ? k.toString() : esc((String) k));
            return b.append("</").append(name).append('>').toString();
        }

        static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }
}
