// Stand-in for the Openfire XMPP server (plus its muc-manager and file-transfer plugins) the app logs
// into: c2s on 127.0.0.1, SASL PLAIN without TLS, roster, presence, offline store, vCard, MUC.
// Not Apache Vysper: it ignores the requested resource, mixes up users on one resource, strips
// subscription children and has no offline store, MUC owner form or destroy (xmpp-notes.md).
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

/**
 * Runs a small XMPP server on loopback with one accept thread, one reader thread per socket and a
 * single stanza thread that runs every queued task, so rosters, sessions, offline messages, vCards
 * and rooms need no locks. Readers parse each top-level element into an El tree and queue it, and
 * handle passes it to IQ, message or presence logic after SASL PLAIN and resource binding. Backend
 * calls such as send go through the same queue, while accounts, names and stored files sit in
 * concurrent maps shared with other threads.
 */
public class XmppServer {
    static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl", STANZAS = "urn:ietf:params:xml:ns:xmpp-stanzas",
            ROSTER = "jabber:iq:roster", VCARD = "vcard-temp", INFO = "http://jabber.org/protocol/disco#info",
            ITEMS = "http://jabber.org/protocol/disco#items", ROOMS = "http://jabber.org/protocol/muc#rooms",
            MUC = "http://jabber.org/protocol/muc", MUC_USER = MUC + "#user", MUC_OWNER = MUC + "#owner", MUC_ADMIN = MUC + "#admin",
            XDATA = "jabber:x:data", MUCMGR = "http://wwww.solveren.com/muc-manager", FILE = "http://wwww.solveren.com/file-transfer",
            USER_INFO = "http://wwww.solveren.com/user-info";

    private final String domain;
    private volatile String pluginAddress, uploadUrl, downloadUrl;
    private ServerSocket serverSocket;
    private volatile boolean running;
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String[]> names = new ConcurrentHashMap<>();
    private final Set<String> fileKeys = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> fileStore = new ConcurrentHashMap<>();
    private final Set<Session> open = ConcurrentHashMap.newKeySet();
    // Everything below is touched by the stanza thread only.
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Item>> rosters = new HashMap<>();
    private final Map<String, List<El>> offline = new HashMap<>();
    private final Map<String, El> vcards = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();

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

    /** An account's nick and name, which the server stamps on the messages the user sends. */
    public void setNames(String user, String nick, String name) {
        names.put(user, new String[] {nick, name});
    }

    public void setPluginAddress(String jid) {
        pluginAddress = jid;
    }

    /** Where the file-transfer plugin tells clients to POST files and to GET them from (prefix + key). */
    public void setFileStoreUrls(String uploadUrl, String downloadUrlPrefix) {
        this.uploadUrl = uploadUrl;
        this.downloadUrl = downloadUrlPrefix;
    }

    /** The file-transfer plugin's store: takes the file for a key it handed out in an ask. */
    public boolean storeFile(String key, byte[] content) {
        if (key == null || !fileKeys.contains(key)) return false;
        fileStore.put(key, content);
        return true;
    }

    /** A stored file by its key (what GET downloadURL + key serves), or null. */
    public byte[] file(String key) {
        return fileStore.get(key);
    }

    /** The backend pushes a raw stanza to a user: delivered now, or stored offline with a delay stamp. */
    public void send(String toBareJid, String stanzaXml) {
        El x = parse(stanzaXml);
        if (x.attr("to") == null || !bare(x.attr("to")).equals(toBareJid)) x.set("to", toBareJid);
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
        // The first PLAIN field (the authorization identity) is never read and only the local part
        // of the second is used, where RFC 4616 has the server check that the client may act as
        // the authorization identity it presents.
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
            // Any disco#info to the server or the user's bare JID gets an empty query with no
            // identity or features, whereas XEP-0030 requires at least one identity.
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

        void set(boolean to, boolean from, String ask) {
            sub = to ? (from ? "both" : "to") : (from ? "from" : "none");
            this.ask = ask;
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

    /** The owner's roster entry for a contact (created if asked); null for non-users. */
    private Item entry(String ownerBare, String contact, boolean create) {
        if (!isUser(ownerBare)) return null;
        Map<String, Item> r = roster(local(ownerBare));
        return create ? r.computeIfAbsent(contact, k -> new Item()) : r.get(contact);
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
            if (!s.available) leaveRooms(s);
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
        boolean subscribed = type.equals("subscribed");
        Item mine = entry(from, to, !type.startsWith("un")), theirs = entry(to, from, subscribed);
        if (type.equals("subscribe")) {
            if (mine != null && mine.to()) mine = null;
            else if (mine != null) mine.ask = "subscribe";
            theirs = null;
        } else if (subscribed) {
            if (mine != null) mine.set(true, true, null);
            if (theirs != null) theirs.set(true, true, null);
        } else if (type.equals("unsubscribe")) {
            if (mine != null) mine.set(false, mine.from(), null);
            if (theirs != null) theirs.set(theirs.to(), false, theirs.ask);
        } else {
            if (mine != null) mine.set(mine.to(), false, mine.ask);
            if (theirs != null) theirs.set(false, theirs.from(), null);
        }
        if (mine != null) push(local(from), to);
        if (theirs != null) push(local(to), from);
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
        else if (isRoomDomain(to)) roomMessage(s, userInfo(s, x));
        else if (!isUser(bare(to))) error(s, x, "service-unavailable", "cancel");
        else route(userInfo(s, fileAsk(x)));
    }

    /** A message to a user: the full JID, else every available resource, else the offline store. */
    private void route(El x) {
        String to = x.attr("to"), type = x.attr("type");
        Session t = sessions.get(to);
        // Messages to a bare JID go to every available resource regardless of presence priority,
        // while RFC 6121 never delivers them to a negative-priority resource.
        List<Session> targets = t != null ? List.of(t) : resources(bare(to), true);
        for (Session r : targets) r.write(x);
        if (!targets.isEmpty() || "groupchat".equals(type) || "error".equals(type)) return;
        offline.computeIfAbsent(bare(to), k -> new ArrayList<>()).add(stamp(x.copy(), new Date(), domain));
    }

    /** Adds urn:xmpp:delay and the legacy jabber:x:delay stamp (yyyyMMddTHH:mm:ss UTC, read by Smack 4.0.7). */
    private static El stamp(El m, Date d, String from) {
        m.add(new El("delay").set("xmlns", "urn:xmpp:delay").set("from", from).set("stamp", utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", d)));
        return m.add(new El("x").set("xmlns", "jabber:x:delay").set("from", from).set("stamp", utc("yyyyMMdd'T'HH:mm:ss", d)));
    }

    private static String utc(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    // ---------------------------------------------------------------- server plugins
    /** The muc-manager plugin: getPresence / removeRoomMember, answered with a type normal mucmgr. */
    private void command(Session s, El x) {
        El c = x.child("mucmgr", MUCMGR);
        if (c == null) return;
        String cmd = c.text("command"), users = c.text("userJID"), roomJid = c.text("roomJID"), status = "success", error = null;
        Room r = roomJid == null ? null : rooms.get(bare(roomJid));
        List<String> list = new ArrayList<>();
        if (users != null && !users.isEmpty()) list.addAll(List.of(users.split(",")));
        else if (r != null) list.addAll(r.aff.keySet());
        List<String> states = new ArrayList<>();
        if ("getPresence".equals(cmd)) {
            for (String u : list) states.add(u + ":" + (resources(bare(u), true).isEmpty() ? "unavailable" : "available"));
        } else if ("removeRoomMember".equals(cmd) && r != null) {
            for (String u : list) setAffiliation(r, bare(u), "none", s.jid(), null, true);
        } else {
            status = "failure";
            error = r == null ? "room not found" : "unknown command";
        }
        El m = new El("mucmgr").set("xmlns", MUCMGR).add(new El("command").add(cmd == null ? "" : cmd));
        if (users != null) m.add(new El("userJID").add(users));
        if (roomJid != null) m.add(new El("roomJID").add(roomJid));
        m.add(new El("status").add(status));
        if (!states.isEmpty()) m.add(new El("presence").add(String.join(",", states)));
        if (error != null) m.add(new El("errorInfo").add(error));
        s.write(new El("message").set("type", "normal").set("from", pluginAddress).set("to", s.jid()).add(m));
    }

    /** The file-transfer plugin: store key, key2 and the store URLs in an ask before it is relayed. */
    private El fileAsk(El x) {
        El f = x.child("file", FILE);
        if (f == null || !"ask".equals(f.text("status"))) return x;
        String key = UUID.randomUUID().toString().replace("-", "");
        fill(f, "key", key);
        fill(f, "key2", key + "_thumb");
        fileKeys.add(f.text("key"));
        fill(f, "uploadURL", uploadUrl);
        fill(f, "downloadURL", downloadUrl);
        return x;
    }

    /** Stamps a relayed message with the sender's nick and name from its account (userinfo). */
    private El userInfo(Session s, El x) {
        String[] n = names.get(s.user);
        if (n == null) return x;
        El u = new El("userinfo").set("xmlns", USER_INFO);
        if (n[0] != null) u.add(new El("nickName").add(n[0]));
        if (n[1] != null) u.add(new El("name").add(n[1]));
        return x.add(u);
    }

    private static void fill(El f, String name, String value) {
        El c = f.child(name);
        if (c == null) f.add(c = new El(name));
        if (c.text().isEmpty() && value != null) c.kids.add(value);
    }

    // ---------------------------------------------------------------- MUC on conference.<domain>
    private static final String[][] FIELDS = {
            {"muc#roomconfig_roomname", "text-single", "", null},
            {"muc#roomconfig_roomdesc", "text-single", "", null},
            {"muc#roomconfig_changesubject", "boolean", "0", null},
            {"muc#roomconfig_maxusers", "list-single", "30", "10,20,30,40,50,0"},
            {"muc#roomconfig_presencebroadcast", "list-multi", "moderator,participant,visitor", "moderator,participant,visitor"},
            {"muc#roomconfig_publicroom", "boolean", "1", null},
            {"muc#roomconfig_persistentroom", "boolean", "0", null},
            {"muc#roomconfig_moderatedroom", "boolean", "0", null},
            {"muc#roomconfig_membersonly", "boolean", "0", null},
            {"muc#roomconfig_allowinvites", "boolean", "0", null},
            {"muc#roomconfig_passwordprotectedroom", "boolean", "0", null},
            {"muc#roomconfig_roomsecret", "text-private", "", null},
            {"muc#roomconfig_whois", "list-single", "moderators", "moderators,anyone"},
            {"muc#roomconfig_enablelogging", "boolean", "0", null},
            {"x-muc#roomconfig_reservednick", "boolean", "0", null},
            {"x-muc#roomconfig_canchangenick", "boolean", "1", null},
            {"x-muc#roomconfig_registration", "boolean", "1", null},
            {"muc#roomconfig_roomadmins", "jid-multi", "", null},
            {"muc#roomconfig_roomowners", "jid-multi", "", null},
            {"muc#roomconfig_roomtype", "text-single", "0", null},
            {"muc#roomconfig_groupportrait", "text-single", "", null}};

    record Hist(long time, El message) {
    }

    static final class Occupant {
        final Session s;
        String nick, role;
        El presence;

        Occupant(Session s, String nick) {
            this.s = s;
            this.nick = nick;
        }
    }

    static final class Room {
        final String jid, created = utc("yyyyMMdd'T'HH:mm:ss", new Date());
        boolean locked = true;
        String subject = "";
        final Map<String, List<String>> config = new LinkedHashMap<>();
        final Map<String, String> aff = new LinkedHashMap<>();
        final Map<String, Occupant> occupants = new LinkedHashMap<>();
        final List<Hist> history = new ArrayList<>();

        Room(String jid) {
            this.jid = jid;
            for (String[] f : FIELDS) config.put(f[0], f[2].isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(f[2].split(","))));
            config.put(FIELDS[0][0], new ArrayList<>(List.of(local(jid))));
        }

        String cfg(String var) {
            List<String> v = config.get("muc#roomconfig_" + var);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        boolean on(String var) {
            return cfg(var).equals("1") || cfg(var).equals("true");
        }

        String aff(String bare) {
            return aff.getOrDefault(bare, "none");
        }

        Occupant find(Session s) {
            for (Occupant o : occupants.values()) if (o.s == s) return o;
            return null;
        }

        void setRole(Occupant o) {
            String a = aff(o.s.bare());
            // Every occupant who is not an owner or admin becomes a participant, never a visitor,
            // even in a moderated room, and maxusers is never enforced, unlike XEP-0045.
            o.role = a.equals("owner") || a.equals("admin") ? "moderator" : "participant";
        }
    }

    private boolean isRoomDomain(String jid) {
        return jid != null && domainOf(jid).equals("conference." + domain);
    }

    /** An occupant's presence as the room sends it to one occupant: real JID, affiliation, role, status codes. */
    private El occPresence(Room r, Occupant o, El base, Session to, String... codes) {
        El p = base.copy().set("from", r.jid + "/" + o.nick).set("to", to.jid()), given = p.child("x", MUC_USER);
        p.kids.removeIf(k -> k instanceof El && ((El) k).attr("xmlns") != null && ((El) k).attr("xmlns").startsWith(MUC));
        // The occupant's real JID goes to every recipient whatever the whois setting is, while in
        // XEP-0045 a semi-anonymous room shows it only to moderators.
        El item = new El("item").set("affiliation", r.aff(o.s.bare())).set("role", o.role).set("jid", o.s.jid());
        if (given != null && given.child("item") != null) item.kids.addAll(given.child("item").kids);
        El x = new El("x").set("xmlns", MUC_USER).add(item);
        if (to == o.s) x.add(new El("status").set("code", "110"));
        for (String c : codes) x.add(new El("status").set("code", c));
        return p.add(x);
    }

    private void toOccupants(Room r, Occupant o, El base, String... codes) {
        for (Occupant t : r.occupants.values()) t.s.write(occPresence(r, o, base, t.s, codes));
    }

    private void roomPresence(Session s, El x) {
        String to = x.attr("to"), type = x.attr("type"), nick = to.contains("/") ? to.substring(to.indexOf('/') + 1) : "";
        Room r = rooms.get(bare(to));
        Occupant me = r == null ? null : r.find(s);
        if ("unavailable".equals(type)) {
            if (me != null) leave(r, me, x);
            return;
        }
        if (type != null || nick.isEmpty()) return;
        if (me != null && me.nick.equals(nick)) {
            toOccupants(r, me, me.presence = x);
            return;
        }
        Occupant other = r == null ? null : r.occupants.get(nick);
        boolean created = r == null;
        String a = created ? "owner" : r.aff(s.bare()), cond = null, etype = "cancel";
        if (other != null && other.s != s) cond = "conflict";
        else if (a.equals("outcast")) cond = "forbidden";
        else if (!created && r.locked && !a.equals("owner")) cond = "item-not-found";
        else if (!created && me == null && r.on("membersonly") && a.equals("none")) cond = "registration-required";
        else if (!created && me == null && r.on("passwordprotectedroom") && !r.cfg("roomsecret").equals(password(x))) cond = "not-authorized";
        if (cond != null) {
            if (!cond.equals("conflict") && !cond.equals("item-not-found")) etype = "auth";
            error(s, x, cond, etype);
            return;
        }
        if (me != null) {
            for (Occupant t : r.occupants.values()) {
                El p = occPresence(r, me, new El("presence").set("type", "unavailable"), t.s, "303");
                p.child("x", MUC_USER).child("item").set("nick", nick);
                t.s.write(p);
            }
            r.occupants.remove(me.nick);
            me.nick = nick;
            r.occupants.put(nick, me);
            toOccupants(r, me, me.presence = x);
            return;
        }
        if (created) {
            r = new Room(bare(to));
            rooms.put(r.jid, r);
            r.aff.put(s.bare(), "owner");
        }
        Occupant o = new Occupant(s, nick);
        o.presence = x;
        r.setRole(o);
        for (Occupant t : r.occupants.values()) s.write(occPresence(r, t, t.presence, s));
        r.occupants.put(nick, o);
        if (created) toOccupants(r, o, x, "201");
        else toOccupants(r, o, x);
        El muc = x.child("x", MUC), h = muc == null ? null : muc.child("history");
        int max = h != null && h.attr("maxstanzas") != null ? Integer.parseInt(h.attr("maxstanzas")) : 25;
        long since = 0;
        if (h != null && h.attr("seconds") != null) since = System.currentTimeMillis() - 1000L * Long.parseLong(h.attr("seconds"));
        if (h != null && h.attr("since") != null) since = java.time.OffsetDateTime.parse(h.attr("since")).toInstant().toEpochMilli();
        List<Hist> sent = new ArrayList<>();
        for (Hist m : r.history) if (m.time() > since) sent.add(m);
        for (Hist m : sent.subList(Math.max(0, sent.size() - max), sent.size())) s.write(m.message().copy().set("to", s.jid()));
        s.write(new El("message").set("type", "groupchat").set("from", r.jid).set("to", s.jid()).add(new El("subject").add(r.subject)));
    }

    private static String password(El x) {
        El muc = x.child("x", MUC);
        String p = muc == null ? null : muc.text("password");
        return p == null ? "" : p;
    }

    /** An occupant leaves (or is removed): unavailable to all occupants with the given item details and codes. */
    private void leave(Room r, Occupant o, El base, String... codes) {
        o.role = "none";
        for (Occupant t : r.occupants.values()) t.s.write(occPresence(r, o, base, t.s, codes));
        r.occupants.remove(o.nick);
        if (r.occupants.isEmpty() && !r.on("persistentroom")) rooms.remove(r.jid);
    }

    private void leaveRooms(Session s) {
        for (Room r : new ArrayList<>(rooms.values())) {
            Occupant o = r.find(s);
            if (o != null) leave(r, o, new El("presence").set("type", "unavailable"));
        }
    }

    private El removal(String actor, String reason) {
        El p = new El("presence").set("type", "unavailable");
        El item = new El("item");
        if (actor != null) item.add(new El("actor").set("jid", actor));
        if (reason != null) item.add(new El("reason").add(reason));
        return p.add(new El("x").set("xmlns", MUC_USER).add(item));
    }

    /** Changes a user's affiliation; removed or banned occupants leave the room (321 / 301). */
    private void setAffiliation(Room r, String jid, String a, String actor, String reason, boolean removeOccupant) {
        if (a.equals("none")) r.aff.remove(jid);
        else r.aff.put(jid, a);
        for (Occupant o : new ArrayList<>(r.occupants.values())) {
            if (!o.s.bare().equals(jid)) continue;
            if (a.equals("outcast")) leave(r, o, removal(actor, reason), "301");
            else if (a.equals("none") && (removeOccupant || r.on("membersonly"))) leave(r, o, removal(actor, reason), "321");
            else {
                r.setRole(o);
                toOccupants(r, o, o.presence);
            }
        }
    }

    private void roomMessage(Session s, El x) {
        String to = x.attr("to");
        Room r = rooms.get(bare(to));
        Occupant me = r == null ? null : r.find(s);
        El mu = x.child("x", MUC_USER), inv = mu == null ? null : mu.child("invite"), dec = mu == null ? null : mu.child("decline");
        if (r == null) {
            error(s, x, "item-not-found", "cancel");
        } else if (!to.contains("/") && (inv != null || dec != null)) {
            El e = inv != null ? inv : dec;
            String who = e.attr("to");
            if (who == null) return;
            if (inv != null && r.on("membersonly") && r.aff(bare(who)).equals("none")) {
                String a = r.aff(s.bare());
                if (r.on("allowinvites") || a.equals("owner") || a.equals("admin")) r.aff.put(bare(who), "member");
            }
            e.set("to", null).set("from", inv != null ? s.jid() : s.bare());
            x.set("from", r.jid).set("to", who);
            route(x);
        } else if (me == null) {
            error(s, x, "not-acceptable", "cancel");
        } else if (to.contains("/")) {
            Occupant t = r.occupants.get(to.substring(to.indexOf('/') + 1));
            if (t == null) error(s, x, "item-not-found", "cancel");
            else t.s.write(x.set("from", r.jid + "/" + me.nick).set("to", t.s.jid()));
        } else if (!"groupchat".equals(x.attr("type"))) {
            error(s, x, "bad-request", "modify");
        } else if (fileAsk(x).child("file", FILE) != null && "ask".equals(x.child("file", FILE).text("status"))) {
            // The room's plugin accepts the ask for the room; occupants get the sender's later "download".
            El st = x.child("file", FILE).child("status");
            st.kids.clear();
            st.add("accept");
            s.write(x.set("from", r.jid).set("to", s.jid()));
        } else {
            if (x.child("subject") != null) r.subject = x.text("subject");
            x.set("from", r.jid + "/" + me.nick);
            for (Occupant t : r.occupants.values()) t.s.write(x.set("to", t.s.jid()));
            Date now = new Date();
            r.history.add(new Hist(now.getTime(), stamp(x.copy(), now, r.jid)));
            if (r.history.size() > 50) r.history.remove(0);
        }
    }

    private void roomIq(Session s, El x, El q, String ns) {
        String to = x.attr("to"), type = x.attr("type");
        Room r = rooms.get(bare(to));
        String a = r == null ? "none" : r.aff(s.bare());
        if (!to.contains("@") && INFO.equals(ns)) {
            reply(s, x, new El("query").set("xmlns", INFO).add(new El("identity").set("category", "conference").set("type", "text"))
                    .add(new El("feature").set("var", MUC)));
        } else if (r == null || to.contains("/")) {
            error(s, x, "item-not-found", "cancel");
        } else if (INFO.equals(ns) && "get".equals(type)) {
            reply(s, x, roomInfo(r));
        } else if (MUC_OWNER.equals(ns) && !a.equals("owner")) {
            error(s, x, "forbidden", "auth");
        } else if (MUC_OWNER.equals(ns) && "get".equals(type)) {
            reply(s, x, new El("query").set("xmlns", MUC_OWNER).add(configForm(r)));
        } else if (MUC_OWNER.equals(ns) && q.child("destroy") != null) {
            destroy(r, q.child("destroy"));
            reply(s, x, null);
        } else if (MUC_OWNER.equals(ns)) {
            El f = q.child("x", XDATA);
            if (f != null && "cancel".equals(f.attr("type")) && r.locked) rooms.remove(r.jid);
            else if (f != null) submit(r, f);
            r.locked = false;
            reply(s, x, null);
        } else if (MUC_ADMIN.equals(ns) && "get".equals(type) && q.child("item") != null && (!a.matches("none|outcast") || r.find(s) != null)) {
            El item = q.child("item"), res = new El("query").set("xmlns", MUC_ADMIN);
            String wantedAffiliation = item.attr("affiliation"), wantedRole = item.attr("role");
            for (Map.Entry<String, String> e : r.aff.entrySet()) {
                if (e.getValue().equals(wantedAffiliation)) res.add(new El("item").set("affiliation", wantedAffiliation).set("jid", e.getKey()));
            }
            for (Occupant o : r.occupants.values()) {
                if (o.role.equals(wantedRole)) res.add(new El("item").set("role", wantedRole).set("nick", o.nick).set("jid", o.s.jid()).set("affiliation", r.aff(o.s.bare())));
            }
            reply(s, x, res);
        } else if (MUC_ADMIN.equals(ns) && "set".equals(type) && a.matches("owner|admin")) {
            for (El i : q.all("item")) {
                Occupant o = i.attr("nick") == null ? null : r.occupants.get(i.attr("nick"));
                if (i.attr("affiliation") != null && i.attr("jid") != null) {
                    setAffiliation(r, bare(i.attr("jid")), i.attr("affiliation"), s.jid(), i.text("reason"), false);
                } else if (o != null && "none".equals(i.attr("role"))) {
                    leave(r, o, removal(s.jid(), i.text("reason")), "307");
                } else if (o != null && i.attr("role") != null) {
                    o.role = i.attr("role");
                    toOccupants(r, o, o.presence);
                }
            }
            reply(s, x, null);
        } else if (MUC_ADMIN.equals(ns)) {
            error(s, x, "forbidden", "auth");
        } else {
            error(s, x, "service-unavailable", "cancel");
        }
    }

    private static El field(String var, String type, List<String> values) {
        El f = new El("field").set("var", var).set("type", type);
        for (String v : values) f.add(new El("value").add(v));
        return f;
    }

    private El configForm(Room r) {
        El x = new El("x").set("xmlns", XDATA).set("type", "form").add(new El("title").add("Room configuration"))
                .add(field("FORM_TYPE", "hidden", List.of(MUC + "#roomconfig")));
        for (String[] f : FIELDS) {
            El e = field(f[0], f[1], f[0].endsWith("roomowners") ? affiliated(r, "owner")
                    : f[0].endsWith("roomadmins") ? affiliated(r, "admin") : r.config.get(f[0]));
            if (f[3] != null) for (String o : f[3].split(",")) e.add(new El("option").set("label", o).add(new El("value").add(o)));
            x.add(e);
        }
        return x;
    }

    private static List<String> affiliated(Room r, String a) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, String> e : r.aff.entrySet()) if (e.getValue().equals(a)) l.add(e.getKey());
        return l;
    }

    private void submit(Room r, El form) {
        for (El f : form.all("field")) {
            String var = f.attr("var");
            List<String> v = new ArrayList<>();
            for (El e : f.all("value")) v.add(e.text());
            if (var == null || !r.config.containsKey(var)) continue;
            if (var.endsWith("roomowners") || var.endsWith("roomadmins")) {
                for (String j : v) if (!j.isEmpty()) setAffiliation(r, bare(j), var.endsWith("roomowners") ? "owner" : "admin", null, null, false);
            } else {
                r.config.put(var, v);
            }
        }
    }

    private El roomInfo(Room r) {
        El q = new El("query").set("xmlns", INFO)
                .add(new El("identity").set("category", "conference").set("name", r.cfg("roomname")).set("type", "text"));
        String[] features = {MUC, r.on("membersonly") ? "muc_membersonly" : "muc_open", r.on("moderatedroom") ? "muc_moderated" : "muc_unmoderated",
                r.cfg("whois").equals("anyone") ? "muc_nonanonymous" : "muc_semianonymous",
                r.on("passwordprotectedroom") ? "muc_passwordprotected" : "muc_unsecured", r.on("persistentroom") ? "muc_persistent" : "muc_temporary",
                r.on("publicroom") ? "muc_public" : "muc_hidden"};
        for (String f : features) q.add(new El("feature").set("var", f));
        int members = 0;
        for (String a : r.aff.values()) if (!a.equals("outcast")) members++;
        return q.add(new El("x").set("xmlns", XDATA).set("type", "result")
                .add(field("FORM_TYPE", "hidden", List.of(MUC + "#roominfo")))
                .add(field("muc#roominfo_description", "text-single", List.of(r.cfg("roomdesc"))))
                .add(field("muc#roominfo_subject", "text-single", List.of(r.subject)))
                .add(field("muc#roominfo_occupants", "text-single", List.of(String.valueOf(r.occupants.size()))))
                .add(field("x-muc#roominfo_creationdate", "text-single", List.of(r.created)))
                .add(field("muc#roomconfig_roomtype", "text-single", List.of(r.cfg("roomtype"))))
                .add(field("muc#roomconfig_groupportrait", "text-single", List.of(r.cfg("groupportrait"))))
                .add(field("muc#roominfo_roommembers", "text-single", List.of(String.valueOf(members)))));
    }

    /** Destroys a room: occupants get a muc#user destroy, absent members the presence-extra 10001 notice. */
    private void destroy(Room r, El d) {
        rooms.remove(r.jid);
        d.set("xmlns", null);
        for (Occupant o : r.occupants.values()) {
            o.role = "none";
            El p = occPresence(r, o, new El("presence").set("type", "unavailable"), o.s);
            El x = p.child("x", MUC_USER);
            x.child("item").set("affiliation", "none").set("jid", null);
            x.kids.removeIf(k -> k instanceof El && ((El) k).name.equals("status"));
            x.add(d);
            o.s.write(p);
        }
        for (String member : r.aff.keySet()) {
            for (Session t : resources(member, true)) {
                if (r.find(t) != null) continue;
                El extra = new El("extra").set("xmlns", "http://www.solveren.com/presence-extra")
                        .add(new El("actionType").add("10001")).add(new El("desc").add(r.cfg("roomname")));
                if (d.text("reason") != null) extra.add(new El("reason").add(d.text("reason")));
                t.write(new El("presence").set("type", "unavailable").set("from", r.jid).set("to", t.jid()).add(extra));
            }
        }
    }

    /** disco#items node muc#rooms: the rooms the user is a member (or admin / owner) of. */
    private El memberRooms(String user, El q) {
        El res = new El("query").set("xmlns", ITEMS).set("node", q.attr("node"));
        String bare = user + "@" + domain;
        for (Room r : rooms.values()) {
            if (r.aff(bare).matches("owner|admin|member")) res.add(new El("item").set("jid", r.jid).set("name", r.cfg("roomname")));
        }
        return res;
    }

    // ---------------------------------------------------------------- JIDs and XML
    private boolean isUser(String bare) {
        // JIDs are compared exactly as written here and throughout, with none of the case folding
        // or stringprep that RFC 6122 prescribes.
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
