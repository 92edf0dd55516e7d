// Stands in for the state of the app's backends: essay-service users, SMS codes, sessions, VIP, history, favourites and orders; arena users and scores; and the data files they serve.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;

/** In-memory state of the stand-in server. Tests may read it; nothing here makes a user VIP. */
public class Store {

    public static class User {
        public final String phone;
        public String nickName, vipEnd;
        public boolean expired;
        public final List<Map<String, Object>> history = new ArrayList<>(), favourites = new ArrayList<>(), orders = new ArrayList<>();

        User(String phone) {
            this.phone = phone;
            nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        }
    }

    final Map<String, User> users = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), sessions = new HashMap<>();
    final Map<String, Integer> arenaIds = new HashMap<>();   // device reg code -> arena user id
    final Map<Integer, String> arenaNames = new HashMap<>();
    final List<Map<String, Object>> scores = new ArrayList<>();
    final List<Map<String, Object>> samples = new ArrayList<>();
    final Map<Integer, String> texts = new HashMap<>();
    final JsonObject app, chat, animals, arena;
    final Random random = new Random();
    int seq;

    Store() {
        String dir = System.getProperty("standin.data", "stubs/server/data");
        app = read(dir, "app.json").getAsJsonObject();
        chat = read(dir, "chat.json").getAsJsonObject();
        animals = read(dir, "animals.json").getAsJsonObject();
        arena = read(dir, "arena.json").getAsJsonObject();
        for (JsonElement e : read(dir, "samples.json").getAsJsonArray()) {
            int id = samples.size() + 1;
            String text = e.getAsJsonArray().get(3).getAsString();
            texts.put(id, text);
            samples.add(StandInServer.map("id", id, "title", e.getAsJsonArray().get(0).getAsString(), "grade", e.getAsJsonArray().get(1).getAsInt(),
                    "count", text.length(), "type", e.getAsJsonArray().get(2).getAsString(), "contentUrl", "res/fanwen/" + id + ".txt"));
        }
    }

    private static JsonElement read(String dir, String name) {
        try (Reader r = Files.newBufferedReader(Paths.get(dir, name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, JsonElement.class);   // lenient: the first line is a // comment
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + name + " not found in " + dir + " (system property standin.data)", e);
        }
    }

    /** The last SMS code made for that phone (also printed on the console). */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    /** The user with that phone, or null. */
    public synchronized User user(String phone) { return users.get(phone); }

    String newCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[stand-in SMS] code for " + phone + ": " + code);
        return code;
    }

    /** 0 when VIP, 2020 when never VIP, 2021 when expired. */
    static int vipCode(User u) {
        if (u.vipEnd == null && !u.expired) return 2020;
        return u.expired || u.vipEnd.compareTo(LocalDate.now().toString()) < 0 ? 2021 : 0;
    }

    static Map<String, Object> info(User u) {
        return StandInServer.map("phone", u.phone, "nickName", u.nickName, "vip", vipCode(u) == 0,
                "endDate", u.vipEnd == null ? null : u.vipEnd + "T00:00:00");
    }
}
