/*
 * Stand-in for the game's server, which can't be had here. It answers the paths under /warwarwar
 * that the Retrofit interfaces in com.peldaren.leaders.services call, as JSON written by Gson from
 * the vo.server classes. State is held in memory only and is lost on stop(). For the tests and
 * the start: tests run it on a free port of 127.0.0.1 and point RemoteService.SERVER_ADDRESS at
 * that port. It speaks HTTPS only, with a self-signed certificate for 127.0.0.1 that the JDK's
 * keytool makes at start; this JVM's HTTPS connections are set to trust that certificate.
 *
 * Rules kept here (the real server's own rules are not known):
 * - rank of an army = its place by worth among all armies (1 = highest; ties keep creation order);
 *   rank of a clan the same by clan worth = sum of its members' worth.
 * - attack strength = sum of amount*worth*health/100 over the attacker's matching attack units;
 *   defence strength = sum of amount*worth over the defender's matching defence units. SUCCESS
 *   when attack > defence; then each matching defence unit with amount > 0 loses half its amount
 *   rounded up when attack >= 2*defence, else a quarter rounded up (so at least 1), and the
 *   defender's stored worth drops by what was lost.
 * - attacks wait for the defender's next update, which hands them over once.
 * - errors: 400 bad input, 401 wrong token, 403 not a clan member, 404 unknown, 409 conflict,
 *   each with a JSON body {"error": "..."}.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.peldaren.leaders.vo.server.Army;
import com.peldaren.leaders.vo.server.ArmyItem;
import com.peldaren.leaders.vo.server.Attack;
import com.peldaren.leaders.vo.server.AttackUnit;
import com.peldaren.leaders.vo.server.Clan;
import com.peldaren.leaders.vo.server.ClanItem;
import com.peldaren.leaders.vo.server.DefenceUnit;
import com.peldaren.leaders.vo.server.Message;
import com.peldaren.leaders.vo.server.MessageCount;
import com.peldaren.leaders.vo.server.Unit;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServer implements HttpHandler {

    private static final int CLAN_LIMIT = 20;
    private static final String[] ATTACK_KINDS = {"LAND", "AIR", "WATER"};

    private final Gson gson = new Gson();
    private final HttpServer http;
    // All state below is guarded by this server's lock.
    private final Map<String, Army> armies = new LinkedHashMap<String, Army>();
    private final Map<String, List<Attack>> unseenAttacks = new HashMap<String, List<Attack>>();
    private final Map<String, String> linkedAccounts = new HashMap<String, String>();
    private final Map<String, Long> bonuses = new HashMap<String, Long>();
    private final Map<String, Set<String>> bonusClaims = new HashMap<String, Set<String>>();
    private final Map<String, Clan> clans = new LinkedHashMap<String, Clan>();
    private final List<Message> messages = new ArrayList<Message>();

    private GameServer(HttpServer http) {
        this.http = http;
        http.createContext("/warwarwar", this);
        http.start();
    }

    public static GameServer start() throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        return new GameServer(https);
    }

    /** A key and certificate for 127.0.0.1, trusted by this JVM's HTTPS connections. */
    private static SSLContext tls() throws Exception {
        File file = File.createTempFile("gameserver", ".p12");
        file.delete();
        file.deleteOnExit();
        String password = UUID.randomUUID().toString();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "gameserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", password, "-keypass", password)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), "UTF-8");
        if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + output);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }

    public String getAddress() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Links a sign-in account's social token to an army, for PUT /warwarwar/army/restore. */
    public synchronized void linkAccount(String socialToken, String armyId) {
        linkedAccounts.put(socialToken, armyId);
    }

    /** An answer other than 200, thrown from anywhere below handle(). */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            synchronized (this) {
                body = route(exchange);
            }
        } catch (Fail fail) {
            code = fail.code;
            body = gson.toJson(Collections.singletonMap("error", fail.getMessage()));
        } catch (JsonParseException | NumberFormatException e) {
            code = 400;
            body = gson.toJson(Collections.singletonMap("error", "bad input: " + e.getMessage()));
        } catch (RuntimeException e) {
            code = 500;
            body = gson.toJson(Collections.singletonMap("error", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String route(HttpExchange exchange) throws IOException {
        List<String> path = new ArrayList<String>();
        for (String part : exchange.getRequestURI().getRawPath().split("/")) {
            if (!part.isEmpty()) path.add(URLDecoder.decode(part, "UTF-8"));
        }
        if (path.size() < 2 || path.size() > 3 || !"warwarwar".equals(path.get(0))) throw new Fail(404, "no such path");
        String id = path.size() == 3 ? path.get(2) : null;
        String route = exchange.getRequestMethod() + " " + path.get(1) + (id == null ? "" : "/{id}");
        if (route.equals("PUT army/{id}") && id.equals("restore")) route = "PUT army/restore";
        if (route.equals("GET messages/{id}") && id.equals("count")) route = "GET messages/count";
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        switch (route) {
            case "POST army": return createArmy(read(exchange, Army.class));
            case "PUT army/restore": return armyAnswer(army(linkedAccounts.get(auth)), new ArrayList<Attack>());
            case "PUT army/{id}": return updateArmy(id, auth, read(exchange, Army.class));
            case "GET ranks": return gson.toJson(ranks());
            case "PUT attack/{id}": return attack(id, q.get("attackerId"), Integer.parseInt(need(q, "type")), auth);
            case "POST bonus": return createBonus(need(q, "name"), Long.parseLong(need(q, "crystals")));
            case "GET bonus": return claimBonus(need(q, "name"), auth);
            case "POST clans": return createClan(q, auth);
            case "GET clans": return gson.toJson(clanItems());
            case "GET clans/{id}": return clanAnswer(clan(id));
            case "PUT clans/{id}": return updateClan(clan(id), q.get("action"), read(exchange, Clan.class), auth);
            case "POST messages": return sendMessage(q, read(exchange, String.class), auth);
            case "GET messages": return gson.toJson(messagesOf(need(q, "id"), isClan(q)));
            case "GET messages/count": return gson.toJson(new MessageCount(messagesOf(need(q, "id"), isClan(q)).size()));
            default: throw new Fail(404, "no such path: " + route);
        }
    }

    // ---- armies and ranks

    private String createArmy(Army army) {
        if (army == null) throw new Fail(400, "no army sent");
        army.setId(UUID.randomUUID().toString());
        army.setAccessToken(UUID.randomUUID().toString());
        army.setLastUpdate(System.currentTimeMillis());
        armies.put(army.getId(), army);
        return armyAnswer(army, new ArrayList<Attack>());
    }

    private String updateArmy(String id, String auth, Army sent) {
        Army stored = army(id);
        checkToken(stored, auth);
        if (sent == null) throw new Fail(400, "no army sent");
        sent.setId(id);
        sent.setAccessToken(stored.getAccessToken());
        sent.setLastUpdate(System.currentTimeMillis());
        armies.put(id, sent);
        List<Attack> unseen = unseenAttacks.remove(id);
        return armyAnswer(sent, unseen != null ? unseen : new ArrayList<Attack>());
    }

    /** The army as JSON with its rank and the given attacks; the stored army keeps no attacks. */
    private String armyAnswer(Army army, List<Attack> attacks) {
        army.setRank(armiesByWorth().indexOf(army) + 1);
        army.setAttacks(attacks);
        String json = gson.toJson(army);
        army.setAttacks(null);
        return json;
    }

    private List<Army> armiesByWorth() {
        List<Army> sorted = new ArrayList<Army>(armies.values());
        Collections.sort(sorted, (a, b) -> Long.compare(b.getWorth(), a.getWorth()));
        return sorted;
    }

    private List<ArmyItem> ranks() {
        List<ArmyItem> items = new ArrayList<ArmyItem>();
        for (Army army : armiesByWorth()) {
            items.add(new ArmyItem(army.getId(), army.getName(), items.size() + 1, army.getWorth()));
        }
        return items;
    }

    private ArmyItem item(Army army) {
        return new ArmyItem(army.getId(), army.getName(), armiesByWorth().indexOf(army) + 1, army.getWorth());
    }

    private Army army(String id) {
        Army army = id == null ? null : armies.get(id);
        if (army == null) throw new Fail(404, "no such army: " + id);
        return army;
    }

    private void checkToken(Army army, String auth) {
        if (auth == null || !auth.equals(army.getAccessToken())) throw new Fail(401, "wrong token");
    }

    private Army armyByToken(String auth) {
        for (Army army : armies.values()) {
            if (army.getAccessToken().equals(auth)) return army;
        }
        throw new Fail(401, "wrong token");
    }

    // ---- attacks

    private String attack(String defenderId, String attackerId, int type, String auth) {
        Army defender = army(defenderId);
        Army attacker = army(attackerId);
        checkToken(attacker, auth);
        if (type < 1 || type > 4) throw new Fail(400, "no such attack type: " + type);
        if (attacker == defender) throw new Fail(400, "an army can't attack itself");
        String kind = type == 4 ? null : ATTACK_KINDS[type - 1];
        double attack = 0;
        double defence = 0;
        if (attacker.getAttackUnits() != null) {
            for (AttackUnit unit : attacker.getAttackUnits()) {
                if (matches(unit, kind)) attack += unit.getAmount() * unit.getWorth() * unit.getHealth() / 100.0;
            }
        }
        List<DefenceUnit> hit = new ArrayList<DefenceUnit>();
        if (defender.getDefenceUnits() != null) {
            for (DefenceUnit unit : defender.getDefenceUnits()) {
                if (matches(unit, kind)) {
                    defence += unit.getAmount() * unit.getWorth();
                    hit.add(unit);
                }
            }
        }
        LinkedHashMap<String, Long> destroyed = new LinkedHashMap<String, Long>();
        if (attack > defence) {
            long share = attack >= 2 * defence ? 2 : 4;
            for (DefenceUnit unit : hit) {
                if (unit.getAmount() <= 0) continue;
                long lost = (unit.getAmount() + share - 1) / share;
                unit.setAmount(unit.getAmount() - lost);
                defender.setWorth(Math.max(0, defender.getWorth() - lost * unit.getWorth()));
                destroyed.put(unit.getName(), lost);
            }
        }
        Attack result = new Attack();
        result.setId(UUID.randomUUID().toString());
        result.setType(type);
        result.setAttackerId(attacker.getId());
        result.setAttackerName(attacker.getName());
        result.setDefenderId(defender.getId());
        result.setTime(System.currentTimeMillis());
        result.setAttackResult(attack > defence ? Attack.AttackResult.SUCCESS : Attack.AttackResult.FAILURE);
        result.setUnits(destroyed);
        result.setUpdated(false);
        if (!unseenAttacks.containsKey(defender.getId())) unseenAttacks.put(defender.getId(), new ArrayList<Attack>());
        unseenAttacks.get(defender.getId()).add(result);
        return gson.toJson(result);
    }

    private static boolean matches(Unit unit, String kind) {
        return kind == null || kind.equalsIgnoreCase(unit.getType());
    }

    // ---- bonus codes

    private String createBonus(String name, long crystals) {
        if (bonuses.containsKey(name)) throw new Fail(409, "bonus exists: " + name);
        bonuses.put(name, crystals);
        bonusClaims.put(name, new HashSet<String>());
        return gson.toJson(name);
    }

    private String claimBonus(String name, String auth) {
        Army army = armyByToken(auth);
        if (!bonuses.containsKey(name)) throw new Fail(404, "no such bonus: " + name);
        if (!bonusClaims.get(name).add(army.getId())) throw new Fail(409, "bonus already claimed");
        return gson.toJson(String.valueOf(bonuses.get(name)));
    }

    // ---- clans

    private String createClan(Map<String, String> q, String auth) {
        String name = q.get("name");
        if (name == null || name.trim().isEmpty()) throw new Fail(400, "empty clan name");
        Army founder = army(q.get("founder"));
        checkToken(founder, auth);
        Clan clan = new Clan();
        clan.setId(UUID.randomUUID().toString());
        clan.setName(name);
        clan.setAbout(q.get("about"));
        clan.setSymbolId(q.containsKey("symbolId") ? Integer.parseInt(q.get("symbolId")) : 0);
        clan.setFounder(founder.getName());
        clan.setFounderId(founder.getId());
        clan.setMembers(new ArrayList<ArmyItem>(Collections.singletonList(item(founder))));
        clan.setManagers(new ArrayList<ArmyItem>());
        clans.put(clan.getId(), clan);
        founder.setClanId(clan.getId());
        founder.setJoinedClanDate(System.currentTimeMillis());
        return clanAnswer(clan);
    }

    private String updateClan(Clan clan, String action, Clan sent, String auth) {
        if (sent == null || sent.getMembers() == null || sent.getMembers().size() != 1) throw new Fail(400, "send one member");
        Army member = army(sent.getMembers().get(0).getId());
        if (!member.getAccessToken().equals(auth)) checkToken(army(clan.getFounderId()), auth);
        int at = memberIndex(clan, member.getId());
        if ("JOIN".equals(action)) {
            if (at < 0) {
                if (clan.getMembers().size() >= CLAN_LIMIT) throw new Fail(409, "clan is full");
                clan.getMembers().add(item(member));
                member.setClanId(clan.getId());
                member.setJoinedClanDate(System.currentTimeMillis());
            }
        } else if ("LEAVE".equals(action)) {
            if (at >= 0) clan.getMembers().remove(at);
            if (clan.getId().equals(member.getClanId())) member.setClanId(null);
        } else {
            throw new Fail(400, "no such action: " + action);
        }
        return clanAnswer(clan);
    }

    /** The clan as JSON, with members, worth and rank taken from the armies as they are now. */
    private String clanAnswer(Clan clan) {
        List<ArmyItem> members = new ArrayList<ArmyItem>();
        for (ArmyItem member : clan.getMembers()) members.add(item(army(member.getId())));
        clan.setMembers(members);
        clan.setWorth(clanWorth(clan));
        clan.setRank(clansByWorth().indexOf(clan) + 1);
        return gson.toJson(clan);
    }

    private long clanWorth(Clan clan) {
        long worth = 0;
        for (ArmyItem member : clan.getMembers()) worth += army(member.getId()).getWorth();
        return worth;
    }

    private List<Clan> clansByWorth() {
        List<Clan> sorted = new ArrayList<Clan>(clans.values());
        Collections.sort(sorted, (a, b) -> Long.compare(clanWorth(b), clanWorth(a)));
        return sorted;
    }

    private List<ClanItem> clanItems() {
        List<ClanItem> items = new ArrayList<ClanItem>();
        for (Clan clan : clansByWorth()) {
            items.add(new ClanItem(clan.getId(), clan.getName(), items.size() + 1, clan.getMembers().size(),
                    clan.getSymbolId(), clanWorth(clan)));
        }
        return items;
    }

    private Clan clan(String id) {
        Clan clan = id == null ? null : clans.get(id);
        if (clan == null) throw new Fail(404, "no such clan: " + id);
        return clan;
    }

    private static int memberIndex(Clan clan, String armyId) {
        for (int i = 0; i < clan.getMembers().size(); i++) {
            if (armyId.equals(clan.getMembers().get(i).getId())) return i;
        }
        return -1;
    }

    // ---- messages

    private String sendMessage(Map<String, String> q, String text, String auth) {
        Army from = army(q.get("from"));
        checkToken(from, auth);
        if (text == null) throw new Fail(400, "no message sent");
        boolean isClan = isClan(q);
        String to;
        if (isClan) {
            Clan clan = clan(q.get("to"));
            if (memberIndex(clan, from.getId()) < 0) throw new Fail(403, "not a member of the clan");
            to = clan.getName();
        } else {
            to = army(q.get("to")).getName();
        }
        Message message = new Message(UUID.randomUUID().toString(), from.getName(), from.getId(), to, q.get("to"),
                text, System.currentTimeMillis(), isClan);
        messages.add(message);
        return gson.toJson(message);
    }

    /** For an army its direct messages, to or from it; for a clan the messages to it; oldest first. */
    private List<Message> messagesOf(String id, boolean isClan) {
        List<Message> found = new ArrayList<Message>();
        for (Message message : messages) {
            if (message.getIsClan() == isClan
                    && (id.equals(message.getToId()) || (!isClan && id.equals(message.getFromId())))) {
                found.add(message);
            }
        }
        return found;
    }

    // ---- request parts

    private static boolean isClan(Map<String, String> q) {
        return Boolean.parseBoolean(q.get("isClan"));
    }

    private static String need(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null) throw new Fail(400, "missing " + name);
        return value;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), "UTF-8");
        try {
            return gson.fromJson(reader, type);
        } finally {
            reader.close();
        }
    }
}
