package com.selsalio.chartsprite;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** For tests only: marks a user or an order paid in the backend stand-in's store, which no request can do. */
public class Paywall {

    /** Gives the user of this device access until 2099 ("-1" as date: permanent). */
    public static void markUserPaid(String deviceId, String date) {
        edit("users.json", deviceId, "access", "Y", "date", date);
    }

    public static void markOrderPaid(String orderId) {
        edit("orders.json", orderId, "status", "1");
    }

    public static JsonObject read(String file) {
        try {
            File f = new File(Remote.store(), file);
            return f.exists() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static synchronized void edit(String file, String key, String... pairs) {
        JsonObject all = read(file);
        JsonObject o = all.getAsJsonObject(key);
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        try {
            Files.write(new File(Remote.store(), file).toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
