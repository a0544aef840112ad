package appserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's server, which can't be had: a small working replacement of the endpoints that
 * app.quiz.AppAPI calls (login, call-cdb, update-user, roundcall, applink and the api.php actions),
 * on the JDK's HttpServer on a free loopback port. It keeps accounts (e-mail, password, token, nick),
 * scores per mode and month, ranks them, grades Book+ quests against their solutions and checks purchase
 * receipts. Remote values, links and quests come from data.txt beside it. start() points the app at it
 * through the system property tmshero.server.
 */
public final class AppServer {
    public static final String PROPERTY = "tmshero.server";
    /** Score boards: the Tagesquiz points summed per month, and the best MiniMedAT and Endlos run. */
    public static final String CHX = "chx", TOTAL = "modeTotal", DIE = "modeDie";
    /** Fields without which a request is refused with 400, by endpoint or api.php action. */
    static final Map<String, List<String>> REQUIRED = Map.of("login", List.of("email", "pw"), "call-cdb", List.of("email"),
            "update-user", List.of("username"), "roundcall", List.of("os"), "applink", List.of("quest"), "api.php", List.of("action"),
            "rank", List.of("mode", "points"), "chx", List.of("points"), "purchase", List.of("os", "receipt"));

    public static final class Account {
        public String email, password, token, nick;
        public boolean premium;
        public LocalDate lastChallenge;
    }

    public static final class Quest {
        public List<String> titles, solutions;
        public int startnr, time;
        public boolean explanations;
        final List<Float> percents = new ArrayList<>();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Quest> quests = new HashMap<>();
    public final Map<String, String> links = new LinkedHashMap<>();
    public int minAppVersion = 1;
    public long nextMedAt;
    /** The server's calendar month; null: the current one. */
    public YearMonth month;
    final Map<String, Map<Account, Integer>> boards = new HashMap<>();
    final Map<String, Account> receipts = new HashMap<>();
    final Gson gson = new Gson();
    HttpServer http;

    /** Starts a server with data.txt on a free loopback port and sets tmshero.server to its address. */
    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        Path data = Path.of("stubs/appserver/data.txt");
        for (String line : Files.exists(data) ? Files.readAllLines(data) : List.<String>of()) {
            String[] f = line.split(" ", 7);
            switch (line.startsWith("#") ? "" : f[0]) {
                case "minappversion": server.minAppVersion = Integer.parseInt(f[1]); break;
                case "nextmedat": server.nextMedAt = LocalDate.parse(f[1]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(); break;
                case "link": server.links.put(f[1], f[2]); break;
                case "quest": server.quest(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Boolean.parseBoolean(f[4]),
                        Arrays.asList(f[5].split(",")), Arrays.asList(f[6].split("\\|"))); break;
                default:
            }
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Quest quest(String id, int startnr, int time, boolean explanations, List<String> solutions, List<String> titles) {
        Quest quest = new Quest();
        quest.startnr = startnr;
        quest.time = time;
        quest.explanations = explanations;
        quest.solutions = solutions;
        quest.titles = titles;
        quests.put(id, quest);
        return quest;
    }

    /** Creates an account (nick may be null) with a new token. */
    public synchronized Account register(String email, String password, String nick) {
        Account account = new Account();
        account.email = email;
        account.password = password;
        account.nick = nick;
        account.token = UUID.randomUUID().toString().replace("-", "");
        accounts.put(email.toLowerCase(Locale.ROOT), account);
        return account;
    }

    public synchronized Account byToken(String token) {
        for (Account account : accounts.values()) if (account.token.equals(token)) return account;
        return null;
    }

    /** Records points as the api.php actions rank and chx do: chx adds to the month, the modes keep the best. */
    public synchronized boolean score(Account account, String board, int points, YearMonth month) {
        if (!board.equals(CHX) && !board.equals(TOTAL) && !board.equals(DIE)) return false;
        boards.computeIfAbsent(board + " " + month, k -> new HashMap<>())
                .merge(account, points, board.equals(CHX) ? Integer::sum : Integer::max);
        return true;
    }

    /** The board of a month, best first (equal scores by nick); players without a nick are left out. */
    public synchronized List<Map<String, Object>> ranking(String board, YearMonth month) {
        List<Map<String, Object>> list = new ArrayList<>();
        boards.getOrDefault(board + " " + month, Map.of()).entrySet().stream()
                .filter(e -> e.getKey().nick != null && !e.getKey().nick.isEmpty())
                .sorted(Comparator.comparing((Map.Entry<Account, Integer> e) -> -e.getValue()).thenComparing(e -> e.getKey().nick))
                .forEach(e -> list.add(Map.of("nick", e.getKey().nick, "score", e.getValue())));
        return list;
    }

    /** Place of the account on the board (1 + the players with more points), 0 without a place. */
    public synchronized int place(String board, YearMonth month, Account account) {
        List<Map<String, Object>> list = ranking(board, month);
        Integer mine = boards.getOrDefault(board + " " + month, Map.of()).get(account);
        if (mine == null || account.nick == null || account.nick.isEmpty()) return 0;
        return 1 + (int) list.stream().filter(r -> (Integer) r.get("score") > mine).count();
    }

    /** The receipt rule: a purchase token is NONCE.CRC, CRC being the CRC-32 of the nonce in lower-case hex. */
    public static boolean validReceipt(String receipt) {
        int dot = receipt == null ? -1 : receipt.lastIndexOf('.');
        if (dot <= 0) return false;
        CRC32 crc = new CRC32();
        crc.update(receipt.substring(0, dot).getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue()).equals(receipt.substring(dot + 1));
    }

    /** Grades answers ("0" = unanswered): the solution, upper case where the answer matched, lower case where not. */
    public synchronized Map<String, Object> grade(Quest quest, List<String> answers) {
        List<String> corrected = new ArrayList<>();
        int right = 0;
        for (int i = 0; i < quest.solutions.size(); i++) {
            String solution = quest.solutions.get(i);
            boolean ok = i < answers.size() && answers.get(i).trim().equalsIgnoreCase(solution);
            right += ok ? 1 : 0;
            corrected.add(ok ? solution.toUpperCase(Locale.ROOT) : solution.toLowerCase(Locale.ROOT));
        }
        quest.percents.add(100f * right / quest.solutions.size());
        double mean = quest.percents.stream().mapToDouble(Float::doubleValue).average().orElse(0);
        return Map.of("corrected", corrected, "perc", Math.round(mean * 10) / 10f);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                    .add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = new LinkedHashMap<>();
        int status;
        try {
            status = answer(path.substring(path.lastIndexOf('/') + 1), form, answer);
        } catch (RuntimeException e) {
            status = 400;
            answer.put("body", String.valueOf(e));
        }
        byte[] json = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    /** Fills the answer of one request and returns its HTTP status. */
    int answer(String endpoint, Map<String, List<String>> form, Map<String, Object> out) {
        Map<String, String> f = new HashMap<>();
        form.forEach((k, v) -> f.put(k, v.get(0)));
        String email = f.getOrDefault("email", "").trim();
        Account me = byToken(f.getOrDefault("auth", ""));
        YearMonth now = month != null ? month : YearMonth.now();
        for (String field : REQUIRED.getOrDefault(endpoint, List.of())) if (!f.containsKey(field)) return missing(field, out);
        for (String field : REQUIRED.getOrDefault(endpoint.equals("api.php") ? f.get("action") : "", List.of())) if (!f.containsKey(field)) return missing(field, out);
        boolean needsAccount = endpoint.equals("update-user") || (endpoint.equals("applink") && form.containsKey("answers[]"))
                || (endpoint.equals("api.php") && !List.of("geths", "gethsarch").contains(f.get("action")));
        if (needsAccount && me == null) {
            out.put("body", "Unbekanntes Konto");
            return 401;
        }
        switch (endpoint) {
            case "login": {
                Account account = accounts.get(email.toLowerCase(Locale.ROOT));
                boolean ok = account != null && account.password.equals(f.get("pw"));
                out.put("success", ok);
                if (ok) signedIn(account, out);
                return 200;
            }
            case "call-cdb": {
                Account account = accounts.get(email.toLowerCase(Locale.ROOT));
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    out.put("success", false);
                } else if (account == null && me != null) {
                    accounts.values().remove(me);
                    me.email = email;
                    accounts.put(email.toLowerCase(Locale.ROOT), me);
                    signedIn(me, out);
                } else if (account == null) {
                    signedIn(register(email, UUID.randomUUID().toString().substring(0, 8), null), out);
                } else if (account == me) {
                    signedIn(account, out);
                } else {
                    out.put("success", true);
                    out.put("idtoken", "");
                    out.put("email", account.email);
                }
                return 200;
            }
            case "update-user": {
                String nick = f.getOrDefault("username", "").trim();
                boolean ok = nick.matches("[\\p{L}\\p{N}_.-]{3,20}")
                        && accounts.values().stream().noneMatch(a -> a != me && nick.equalsIgnoreCase(a.nick));
                if (ok) me.nick = nick;
                out.put("success", ok);
                out.put("nick", me.nick);
                return 200;
            }
            case "roundcall":
                out.put("minappversion", minAppVersion);
                out.put("nextmedat", nextMedAt);
                out.put("links", links);
                out.put("signedout", me == null && !f.getOrDefault("auth", "").isEmpty());
                return 200;
            case "applink": {
                Quest quest = quests.get(f.get("quest"));
                if (quest == null) {
                    out.put("body", "Unbekannte Aufgabe");
                    return 404;
                }
                if (form.containsKey("answers[]")) {
                    out.putAll(grade(quest, form.get("answers[]")));
                } else {
                    out.put("title", quest.titles);
                    out.put("count", quest.solutions.size());
                    out.put("startnr", quest.startnr);
                    out.put("time", quest.time);
                    out.put("solution", quest.explanations);
                }
                return 200;
            }
            case "api.php":
                return action(f, me, now, out);
            default:
                out.put("body", "Unbekannter Endpunkt");
                return 404;
        }
    }

    int action(Map<String, String> f, Account me, YearMonth now, Map<String, Object> out) {
        switch (f.getOrDefault("action", "")) {
            case "geths":
                out.put("challange", ranking(CHX, now));
                out.put("total", ranking(TOTAL, now));
                out.put("die", ranking(DIE, now));
                return 200;
            case "myhs":
                for (String[] b : new String[][]{{CHX, "challange", "chxrank"}, {TOTAL, "total", "totalrank"}, {DIE, "die", "dierank"}}) {
                    out.put(b[1], boards.getOrDefault(b[0] + " " + now, Map.of()).getOrDefault(me, 0));
                    out.put(b[2], place(b[0], now, me));
                }
                return 200;
            case "gethsarch": {
                List<String> months = new ArrayList<>();
                List<Object> records = new ArrayList<>();
                boards.keySet().stream().filter(k -> k.startsWith(CHX + " ")).map(k -> YearMonth.parse(k.substring(CHX.length() + 1)))
                        .filter(m -> m.isBefore(now)).sorted(Comparator.reverseOrder()).forEach(m -> {
                            months.add(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY).format(m));
                            records.add(ranking(CHX, m));
                        });
                out.put("months", months);
                out.put("records", records);
                return 200;
            }
            case "rank":
                out.put("success", score(me, f.get("mode"), Integer.parseInt(f.get("points")), now));
                return 200;
            case "chx": {
                String month = f.getOrDefault("month", "");
                out.put("success", score(me, CHX, Integer.parseInt(f.get("points")), month.isEmpty() ? now : YearMonth.parse(month)));
                return 200;
            }
            case "chxinfo":
                out.put("success", true);
                out.put("available", !LocalDate.now().equals(me.lastChallenge));
                return 200;
            case "chxstart": {
                boolean available = !LocalDate.now().equals(me.lastChallenge);
                if (available && "true".equals(f.get("start"))) me.lastChallenge = LocalDate.now();
                out.put("success", true);
                out.put("available", available);
                out.put("month", now.toString());
                return 200;
            }
            case "purchase": {
                String receipt = f.get("receipt");
                boolean ok = "Android".equals(f.get("os")) && validReceipt(receipt) && receipts.getOrDefault(receipt, me) == me;
                if (ok) {
                    receipts.put(receipt, me);
                    me.premium = true;
                }
                out.put("success", ok);
                return 200;
            }
            default:
                out.put("body", "Unbekannte Aktion");
                return 400;
        }
    }

    static int missing(String field, Map<String, Object> out) {
        out.put("body", "Feld fehlt: " + field);
        return 400;
    }

    static void signedIn(Account account, Map<String, Object> out) {
        out.put("success", true);
        out.put("idtoken", account.token);
        out.put("nick", account.nick == null ? "" : account.nick);
        out.put("email", account.email);
    }
}
