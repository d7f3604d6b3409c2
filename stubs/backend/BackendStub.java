/*
 * Stand-in for the app's backend (CommunityConstants.ROOT_URL), which can't be had here. It serves
 * only the endpoints the app calls, keeps users by phone number in memory, and answers the JSON
 * {"status", "message"} that the app reads. Its SMS gateway is a stand-in too: each SMS, number and
 * text, is written to standard output.
 *
 * Run: java stubs/backend/BackendStub.java [port]   (default 8080; root URL http://127.0.0.1:PORT/api/)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {
    /** A registered phone: its last OTP and whether it is active ("N" or "Y"). */
    static class User {
        String otp;
        String active = "N";
    }

    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Pattern CONTACT = Pattern.compile(
            "\\{\\s*\"name\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*\"contact\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\}");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", BackendStub::handle);
        server.start();
        System.out.println("Backend stand-in at http://127.0.0.1:" + port + "/api/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer;
        switch (endpoint) {
            case "InsUserDetail":
                answer = register(form);
                break;
            case "VerifyPhoneNumber":
                answer = resendOtp(form);
                break;
            case "ActivateUserAfterVerifaction":
                answer = activate(form);
                break;
            case "SendSMS":
                answer = sendAlert(form);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String register(Map<String, String> form) {
        String phone = form.getOrDefault("phonenumber", "");
        String otp = form.getOrDefault("OTP", "");
        if (phone.isEmpty() || otp.isEmpty()) {
            return reply(0, "Phone number and OTP are required.");
        }
        User user = users.computeIfAbsent(phone, p -> new User());
        user.otp = otp;
        user.active = "N";
        sms(phone, "Your Community Security OTP is " + otp);
        return reply(1, "User registered. OTP sent.");
    }

    static String resendOtp(Map<String, String> form) {
        String phone = form.getOrDefault("phonenumber", "");
        User user = users.get(phone);
        if (user == null) {
            return reply(0, "Phone number is not registered.");
        }
        user.otp = form.getOrDefault("OTP", "");
        sms(phone, "Your Community Security OTP is " + user.otp);
        return reply(1, "OTP sent.");
    }

    static String activate(Map<String, String> form) {
        User user = users.get(form.getOrDefault("phonenumber", ""));
        if (user == null) {
            return reply(0, "Phone number is not registered.");
        }
        user.active = form.getOrDefault("uactive", "Y");
        return reply(1, "User activated.");
    }

    static String sendAlert(Map<String, String> form) {
        if (!users.containsKey(form.getOrDefault("senderphonenumber", ""))) {
            return reply(0, "Sender is not registered.");
        }
        String text = form.getOrDefault("subject", "") + " https://www.openstreetmap.org/?mlat="
                + form.get("latitude") + "&mlon=" + form.get("longitude");
        Matcher contact = CONTACT.matcher(form.getOrDefault("reciverphonenumber", ""));
        int sent = 0;
        while (contact.find()) {
            sms(unescape(contact.group(2)), text);
            sent++;
        }
        return reply(1, "Alert sent to " + sent + " contacts.");
    }

    static void sms(String number, String text) {
        System.out.println("SMS to " + number + ": " + text);
    }

    static String reply(int status, String message) {
        return "{\"status\":" + status + ",\"message\":\"" + message.replace("\"", "\\\"") + "\"}";
    }

    static String unescape(String json) {
        return json.replaceAll("\\\\(.)", "$1");
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
