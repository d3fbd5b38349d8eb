/*
 * Answers the paths of the four services that the app reads, from local data files, on a loopback
 * port chosen by the system, with one handler for all paths. The constructor reads the files once,
 * sorts the keywords newest first and builds the title list that search matches against. handle
 * then dispatches on the path and checks the over18 cookie before any adult board page.
 */
package com.evsafen.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the four web services the app reads (www.ptt.cc, disp.cc, trends.google.com and
 * Google web search), for tests and the start. Serves their paths on 127.0.0.1 from the text files
 * of a data folder: boards.txt, categories.txt, articles.txt, keywords.txt, hot.txt (the sample in
 * stubs/data gives each format in its # lines). Links are paths, or the real https://www.ptt.cc
 * form where the real sites give full addresses.
 */
public class PttStandInServer {

    static final int PAGE = 5, DISP_PAGE = 5, SEARCH_PAGE = 10;
    static final String PTT = "https://www.ptt.cc", SITE = " - 批踢踢實業坊";
    static final String AGE_NOTICE = "本網站已依台灣網站內容分級規定處理。此區域為限制級，未滿十八歲者不得瀏覽。";

    private final List<String[]> boards, cats, articles, keywords, hot;
    private final List<String[]> pages = new ArrayList<>(); // searchable pages: url, title
    private final HttpServer server;

    public static PttStandInServer start(String dataDir) throws IOException {
        return new PttStandInServer(Paths.get(dataDir));
    }

    private PttStandInServer(Path dir) throws IOException {
        boards = read(dir.resolve("boards.txt"), 5);       // name|category|users|class|title
        cats = read(dir.resolve("categories.txt"), 4);     // id|parent|name|title
        articles = read(dir.resolve("articles.txt"), 7);   // board|id|time|push|author|title|body
        keywords = read(dir.resolve("keywords.txt"), 3);   // time|traffic|keyword
        hot = read(dir.resolve("hot.txt"), 4);             // bi|ti|board|id
        keywords.sort((a, b) -> b[0].compareTo(a[0]));
        for (String[] b : boards) pages.add(new String[]{PTT + "/bbs/" + b[0] + "/index.html", "看板 " + b[0] + " 文章列表" + SITE});
        for (String[] a : articles) {
            if (!a[1].equals("-")) pages.add(new String[]{PTT + "/bbs/" + a[0] + "/" + a[1] + ".html", a[5] + " - 看板 " + a[0] + SITE});
        }
        // Port 0 lets the system pick a free port, which origin reads back; the real sites are
        // reached over https on their own hosts, while this one speaks plain http on loopback.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ptt-stand-in");
            t.setDaemon(true); // a server left running does not keep the JVM alive
            return t;
        }));
        server.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Lines split on "|" (the last field keeps any further "|"); blank and # lines skipped; no file, no rows. */
    static List<String[]> read(Path file, int fields) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.exists(file) ? Files.readAllLines(file, UTF_8) : List.<String>of()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", fields);
            if (f.length < fields) throw new IOException(file + ": " + fields + " fields expected: " + line);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            rows.add(f);
        }
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), raw = ex.getRequestURI().getRawQuery();
            Map<String, String> q = params(raw);
            if (ex.getRequestMethod().equals("POST")) q.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            String[] seg = path.split("/");
            boolean bbs = seg.length == 4 && seg[1].equals("bbs");
            if (path.equals("/bbs/hotboards.html")) hotBoards(ex);
            else if (seg.length == 3 && seg[1].equals("cls")) category(ex, seg[2]);
            else if (path.equals("/ask/over18")) over18(ex, q);
            else if (bbs && isAdult(seg[2]) && !hasOver18(ex)) {
                redirect(ex, "/ask/over18?from=" + URLEncoder.encode(path + (raw == null ? "" : "?" + raw), UTF_8), null);
            } else if (bbs && seg[3].matches("index\\d*\\.html")) boardPage(ex, seg[2], seg[3].replaceAll("\\D", ""));
            else if (bbs) article(ex, seg[2], seg[3]);
            else if (path.equals("/api/board.php") || path.equals("/api/tread.php")) disp(ex, q, path.contains("board"));
            else if (path.equals("/trending/rss")) rss(ex);
            else if (path.equals("/search")) search(ex, q);
            else if (path.equals("/")) html(ex, 200, "批踢踢實業坊", "");
            else notFound(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", "500 - " + e);
        } finally {
            ex.close();
        }
    }

    // ---- www.ptt.cc

    private void hotBoards(HttpExchange ex) throws IOException {
        List<String[]> list = new ArrayList<>(boards);
        list.sort(Comparator.comparingInt(b -> -Integer.parseInt(b[2])));
        StringBuilder sb = new StringBuilder();
        for (String[] b : list) {
            int n = Integer.parseInt(b[2]); // under 100 plain, else in a coloured span
            String users = n < 100 ? b[2] : "<span class=\"hl " + (n < 1000 ? "f3" : "f6") + "\">" + n + "</span>";
            sb.append(entry("/bbs/" + b[0] + "/index.html", b[0], users, b[3], b[4]));
        }
        html(ex, 200, "熱門看板" + SITE, sb.toString());
    }

    private void category(HttpExchange ex, String id) throws IOException {
        boolean known = id.equals("1");
        StringBuilder sb = new StringBuilder();
        for (String[] c : cats) {
            known |= c[0].equals(id);
            if (c[1].equals(id)) sb.append(entry("/cls/" + c[0], c[2], "", "分類", c[3]));
        }
        for (String[] b : boards) if (b[1].equals(id)) sb.append(entry("/bbs/" + b[0] + "/index.html", b[0], b[2], b[3], b[4]));
        if (known) html(ex, 200, "分類看板" + SITE, sb.toString());
        else notFound(ex);
    }

    static String entry(String href, String name, String users, String cls, String title) {
        return """
                <div class="b-ent">
                <a class="board" href="%s"><div class="board-name">%s</div><div class="board-nuser">%s</div>\
                <div class="board-class">%s</div><div class="board-title">%s</div></a>
                </div>
                """.formatted(href, esc(name), users, esc(cls), esc(title));
    }

    /** indexK.html, K from 1 (oldest); index.html (k "") is the last K. Pages are cut from the newest end. */
    private void boardPage(HttpExchange ex, String board, String k) throws IOException {
        List<String[]> posts = new ArrayList<>();
        for (String[] a : articles) if (a[0].equals(board)) posts.add(a);
        int n = posts.size(), last = Math.max(1, (n + PAGE - 1) / PAGE), page = k.isEmpty() ? last : Integer.parseInt(k);
        if (boards.stream().noneMatch(b -> b[0].equals(board)) || page < 1 || page > last) {
            notFound(ex);
            return;
        }
        String base = "/bbs/" + board + "/index";
        StringBuilder sb = new StringBuilder("<div class=\"btn-group btn-group-paging\">\n").append(button(base + "1.html", "最舊"))
                .append(button(page > 1 ? base + (page - 1) + ".html" : null, "‹ 上頁"))
                .append(button(page < last ? base + (page + 1) + ".html" : null, "下頁 ›"))
                .append(button(base + ".html", "最新")).append("</div>\n");
        int to = n - (last - page) * PAGE;
        for (String[] a : posts.subList(Math.max(0, to - PAGE), to)) {
            boolean gone = a[1].equals("-"); // a deleted post: no link, author "-"
            String color = a[3].matches("爆|X.*") ? "f1" : a[3].length() > 1 ? "f3" : "f2";
            LocalDateTime t = time(a[2]);
            sb.append("""
                    <div class="r-ent">
                    <div class="nrec">%s</div>
                    <div class="title">
                    %s
                    </div>
                    <div class="meta"><div class="date">%2d/%02d</div><div class="author">%s</div></div>
                    </div>
                    """.formatted(a[3].isEmpty() ? "" : "<span class=\"hl " + color + "\">" + esc(a[3]) + "</span>",
                    gone ? "(本文已被刪除) [" + esc(a[4]) + "]" : "<a href=\"/bbs/" + board + "/" + a[1] + ".html\">" + esc(a[5]) + "</a>",
                    t.getMonthValue(), t.getDayOfMonth(), gone ? "-" : esc(a[4])));
        }
        html(ex, 200, "看板 " + board + " 文章列表" + SITE, sb.toString());
    }

    static String button(String href, String text) {
        return "<a class=\"btn wide" + (href == null ? " disabled\">" : "\" href=\"" + href + "\">") + text + "</a>\n";
    }

    private void article(HttpExchange ex, String board, String file) throws IOException {
        String[] a = find(board, file.replaceFirst("\\.html$", ""));
        if (a == null || !file.endsWith(".html")) {
            notFound(ex);
            return;
        }
        String url = PTT + "/bbs/" + board + "/" + file;
        html(ex, 200, esc(a[5]) + " - 看板 " + board + SITE, """
                <div id="topbar-container">批踢踢實業坊 › <a class="board" href="/bbs/%1$s/index.html">看板 %1$s</a></div>
                <div id="navigation-container"><a class="board" href="/bbs/%1$s/index.html">返回看板</a></div>
                <div id="main-content" class="bbs-screen bbs-content">%2$s%3$s
                --
                ※ 發信站: 批踢踢實業坊(ptt.cc)
                ※ 文章網址: <a href="%4$s">%4$s</a>
                </div>
                %5$s""".formatted(board, meta("", "作者", a[4]) + meta("-right", "看板", board) + meta("", "標題", a[5])
                + meta("", "時間", time(a[2]).format(DateTimeFormatter.ofPattern("EEE MMM d HH:mm:ss yyyy", Locale.US))),
                esc(a[6].replace("\\n", "\n")), url, isAdult(board) ? "<div class=\"over18-notice\">" + AGE_NOTICE + "</div>" : ""));
    }

    static String meta(String side, String tag, String value) {
        return "<div class=\"article-metaline" + side + "\"><span class=\"article-meta-tag\">" + tag
                + "</span><span class=\"article-meta-value\">" + esc(value) + "</span></div>\n";
    }

    /** GET shows the gate; POST with yes=yes sets the cookie and goes to "from" (a path), else to "/". */
    private void over18(HttpExchange ex, Map<String, String> q) throws IOException {
        String from = q.getOrDefault("from", "/");
        if (!from.startsWith("/") || from.startsWith("//")) from = "/";
        boolean yes = "yes".equals(q.get("yes"));
        if (ex.getRequestMethod().equals("POST")) redirect(ex, yes ? from : "/", yes ? "over18=1; Path=/" : null);
        else html(ex, 200, "批踢踢實業坊", """
                <div class="over18-notice"><p>本網站已依網站內容分級規定處理</p><p>警告︰您即將進入之看板內容需滿十八歲方可瀏覽。</p></div>
                <form action="/ask/over18" method="post"><input type="hidden" name="from" value="%s">
                <button class="btn-big" type="submit" name="yes" value="yes">我同意，我已年滿十八歲<br><small>進入</small></button>
                <button class="btn-big" type="submit" name="no" value="no">未滿十八歲或不同意本條款<br><small>離開</small></button>
                </form>""".formatted(esc(from)));
    }

    // ---- disp.cc

    /**
     * board.php?act=tlist&bi=B&pageNum=N: the hot threads of B, five a page from N = 0. tread.php?bi=B&ti=T:
     * the thread, whose content links the PTT article as 文章網址: <a href=\"https:\/\/www.ptt.cc\/bbs\/...html\".
     */
    private void disp(HttpExchange ex, Map<String, String> q, boolean list) throws IOException {
        List<String> rows = new ArrayList<>();
        for (String[] h : hot) {
            String[] a = find(h[2], h[3]);
            if (a == null || !h[0].equals(q.get("bi"))) continue;
            String url = PTT + "/bbs/" + h[2] + "/" + h[3] + ".html", body = esc(a[6].replace("\\n", "\n"));
            if (list) {
                rows.add(obj("ti", h[1], "title", a[5], "author", a[4], "time", a[2] + ":00", "desc", a[6].split("\\\\n")[0]));
            } else if (!list && h[1].equals(q.get("ti"))) {
                rows.add(obj("bi", h[0], "ti", h[1], "title", a[5], "author", a[4], "content",
                        body.replace("\n", "<br>") + "<br>※ 文章網址: <a href=\"" + url + "\" target=\"_blank\">" + url + "</a>"));
            }
        }
        int from = Math.min(rows.size(), num(q.get("pageNum")) * DISP_PAGE);
        send(ex, 200, "application/json", list
                ? "{\"err\":0,\"data\":{\"tlist\":[" + String.join(",", rows.subList(from, Math.min(rows.size(), from + DISP_PAGE))) + "]}}"
                : rows.isEmpty() ? "{\"err\":1,\"errMsg\":\"no such thread\"}" : "{\"err\":0,\"data\":" + rows.get(0) + "}");
    }

    /** A JSON object of string values, escaped as PHP's json_encode does with unescaped unicode ("/" as "\/"). */
    static String obj(String... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) {
            StringBuilder sb = new StringBuilder();
            for (char c : kv[i + 1].toCharArray()) {
                if (c == '"' || c == '\\' || c == '/') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(c == '\n' ? "\\n" : String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            j.add("\"" + kv[i] + "\":\"" + sb + "\"");
        }
        return j.toString();
    }

    // ---- trends.google.com and Google web search

    private void rss(HttpExchange ex) throws IOException {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        StringBuilder sb = new StringBuilder("""
                <?xml version="1.0" encoding="UTF-8"?>
                <rss xmlns:ht="https://trends.google.com/trending/rss" version="2.0">
                <channel>
                <title>Daily Search Trends</title>
                """);
        // Each item carries only a title, the approximate traffic and the publication time,
        // whereas the real trends feed also gives pictures and news items for each keyword.
        for (String[] k : keywords) {
            sb.append("<item>\n<title>%s</title>\n<ht:approx_traffic>%s</ht:approx_traffic>\n<pubDate>%s</pubDate>\n</item>\n"
                    .formatted(esc(k[2]), esc(k[1]), time(k[0]).atOffset(ZoneOffset.ofHours(8)).format(f)));
        }
        send(ex, 200, "application/rss+xml", sb.append("</channel>\n</rss>\n").toString());
    }

    /** Pages whose title holds every word of q (any case; "site:" words ignored), ten from "start". */
    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        // Only the titles of the local pages are matched, and site: words are skipped, whereas
        // Google's site: operator limits results to that site; every page here is on the PTT host
        // anyway.
        String query = q.getOrDefault("q", "");
        List<String[]> hits = new ArrayList<>();
        for (String[] p : pages) {
            boolean all = true;
            for (String w : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                all &= w.startsWith("site:") || p[1].toLowerCase(Locale.ROOT).contains(w);
            }
            if (all) hits.add(p);
        }
        int start = Math.min(hits.size(), num(q.get("start")));
        StringBuilder sb = new StringBuilder();
        for (String[] p : hits.subList(start, Math.min(hits.size(), start + SEARCH_PAGE))) {
            sb.append("<div class=\"g\"><a href=\"").append(p[0]).append("\"><h3>").append(esc(p[1])).append("</h3></a></div>\n");
        }
        html(ex, 200, esc(query) + " - Google 搜尋", sb.toString());
    }

    // ---- helpers

    /** As the app's JiePTTAgeChecker.isAdultBoard. */
    static boolean isAdult(String board) {
        return board.equals("Gossiping") || board.contains("sex");
    }

    static boolean hasOver18(HttpExchange ex) {
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : h.split(";")) if (c.trim().equals("over18=1")) return true;
        }
        return false;
    }

    private String[] find(String board, String id) {
        for (String[] a : articles) if (a[0].equals(board) && a[1].equals(id) && !id.equals("-")) return a;
        return null;
    }

    static LocalDateTime time(String s) {
        return LocalDateTime.parse(s.replace(' ', 'T'));
    }

    static int num(String s) {
        return s != null && s.matches("\\d{1,6}") ? Integer.parseInt(s) : 0;
    }

    static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String kv : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] p = kv.split("=", 2);
            map.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        return map;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void notFound(HttpExchange ex) throws IOException {
        html(ex, 404, "404", "<div class=\"bbs-screen bbs-content\">404 - Not Found.</div>");
    }

    /** Location is absolute, on this server's origin. */
    private void redirect(HttpExchange ex, String location, String cookie) throws IOException {
        if (cookie != null) ex.getResponseHeaders().add("Set-Cookie", cookie);
        ex.getResponseHeaders().set("Location", origin() + location);
        send(ex, 302, "text/html", "");
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        send(ex, status, "text/html", "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + title
                + "</title>\n</head>\n<body>\n" + body + "\n</body>\n</html>\n");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
