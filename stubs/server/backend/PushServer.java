/*
 * Stand-in for PubNub's network, which the app reaches through the served PubNub Java client 3.7.10
 * (com.pubnub.api.Pubnub, common/push/PubnubProxy): the REST calls that client makes, served on the backend
 * stand-in's own port (Backend registers it; the app's PushConstant.PUSH_ORIGIN points the client there):
 * - GET /time/0 → [timetoken]
 * - GET /publish/<pub>/<sub>/<sig>/<channel>/<callback>/<message as URL-encoded JSON> → [1,"Sent","timetoken"]
 * - GET /v2/subscribe/<sub>/<channel,channel...>/<callback>?tt=<timetoken> → {"t":{"t":..,"r":1},"m":[...]}, a long
 *   poll: tt=0 answers at once with the current timetoken; otherwise the messages published on those channels after
 *   tt, waiting up to HOLD_MILLIS for one
 * - GET /v2/presence/... (leave, heartbeat) → {"status":200,...}
 * One key set: the keys in the paths are not checked. Messages are kept in memory; a test can publish as another
 * user (the doctor) and read what was published on a channel.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushServer {
    private static final long HOLD_MILLIS = 60_000;

    /** Every message published: {channel, timetoken, payload}, oldest first. */
    private final List<Object[]> published = new ArrayList<>();
    /** channel → the timetoken up to which its subscriber has had every message. */
    private final Map<String, Long> seen = new HashMap<>();
    private long lastToken;
    private boolean stopped;

    void register(HttpServer server) {
        for (String context : new String[]{"/time/", "/publish/", "/v2/"}) {
            server.createContext(context, this::serve);
        }
    }

    synchronized void stop() {
        stopped = true;
        notifyAll();
    }

    /** Publishes message (a JSON value, e.g. a quoted string as the app's client sends) on channel, as another user's client would. */
    public synchronized String publish(String channel, Object message) {
        String token = nextToken();
        published.add(new Object[]{channel, token, message});
        notifyAll();
        return token;
    }

    /** The payloads published on channel so far, oldest first. */
    public synchronized List<Object> messages(String channel) {
        List<Object> list = new ArrayList<>();
        for (Object[] message : published) {
            if (message[0].equals(channel)) {
                list.add(message[2]);
            }
        }
        return list;
    }

    /**
     * Whether a client subscribes on channel and has had every message published there up to timetoken token
     * ("0": is subscribed, so a message published now reaches it).
     */
    public synchronized boolean hasSeen(String channel, String token) {
        return seen.containsKey(channel) && seen.get(channel) >= Long.parseLong(token);
    }

    /** PubNub's timetoken: 10-ns units since the epoch, rising with each message. */
    private String nextToken() {
        lastToken = Math.max(lastToken + 1, System.currentTimeMillis() * 10_000);
        return String.valueOf(lastToken);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
            Object reply;
            if (path[0].equals("time")) {
                synchronized (this) {
                    reply = new JSONArray().put(Long.parseLong(nextToken()));
                }
            } else if (path[0].equals("publish") && path.length == 7) {
                Object message = new JSONTokener(decode(path[6])).nextValue();
                reply = new JSONArray().put(1).put("Sent").put(publish(decode(path[4]), message));
            } else if (path.length >= 4 && path[1].equals("subscribe")) {
                reply = subscribe(path[2], Arrays.asList(decode(path[3]).split(",")), query(exchange, "tt"));
            } else if (path[1].equals("presence")) {
                reply = new JSONObject().put("status", 200).put("message", "OK").put("service", "Presence");
            } else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/javascript; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        } catch (RuntimeException | JSONException | InterruptedException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The messages on channels after timetoken since, waiting for one unless since is "0" or missing. */
    private synchronized JSONObject subscribe(String subKey, List<String> channels, String since)
            throws JSONException, InterruptedException {
        JSONArray messages = new JSONArray();
        String token;
        if (since == null || since.equals("0")) {
            token = nextToken();
            for (String channel : channels) {
                seen.put(channel, Long.parseLong(token));
            }
        } else {
            long end = System.currentTimeMillis() + HOLD_MILLIS;
            long after = Long.parseLong(since);
            token = since;
            for (String channel : channels) {
                seen.put(channel, after);
            }
            while (messages.length() == 0 && !stopped && System.currentTimeMillis() < end) {
                for (Object[] message : published) {
                    if (channels.contains(message[0]) && Long.parseLong((String) message[1]) > after) {
                        messages.put(new JSONObject().put("a", "1").put("f", 0).put("k", subKey)
                                .put("c", message[0]).put("d", message[2])
                                .put("p", new JSONObject().put("t", message[1]).put("r", 1)));
                        token = (String) message[1];
                    }
                }
                if (messages.length() == 0) {
                    wait(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        }
        return new JSONObject().put("t", new JSONObject().put("t", token).put("r", 1)).put("m", messages);
    }

    private static String query(HttpExchange exchange, String key) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith(key + "=")) {
                return decode(part.substring(key.length() + 1));
            }
        }
        return null;
    }

    /** A path segment's text: %XX decoded, a literal '+' kept. */
    private static String decode(String segment) throws IOException {
        return URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8");
    }
}
