package com.elberex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Results: certificates and KPI. A certificate is issued for each test or training that
 * certificate_items names, once the user has passed it by the statistics AttestationEndpoints and
 * LearnEndpoints store (a test's percent at its pass mark, unless an open answer waits for a check;
 * a training's final test at its barrier). Once issued it stays with the user, and it is written
 * into the stored statistic too, so the app's statistics carry it. Certificate files are pictures
 * made here. KPI points are the seeded kpi categories and each user's seeded kpi_transactions.
 */
final class ResultsEndpoints {
    private static final String TESTS = "tests";
    private static final String TRAININGS = "trainings";

    private final Store store;
    private final AttestationEndpoints attestation;
    private final LearnEndpoints learn;

    ResultsEndpoints(Store store) {
        this.store = store;
        this.attestation = new AttestationEndpoints(store);
        this.learn = new LearnEndpoints(store);
    }

    void register(Router router) {
        router.get("certificates", r -> certificates(r.userId()));
        router.get("certificates/tests/{testId}", r -> certificateFile(r.userId(), TESTS, r.paramInt("testId")));
        router.get("certificates/trainings/{trainingId}", r -> certificateFile(r.userId(), TRAININGS, r.paramInt("trainingId")));
        router.get("kpi", r -> kpi(r.userId()));
        router.get("kpi/transactions", r -> transactions(r.userId(), r.query("kpi_id"),
                r.queryInt("page", 1), r.queryInt("per_page", Json.PER_PAGE)));
    }

    // ---- certificates ----

    /** [ModuleCertificatesDto {entity_type, module_id, module_name, items: [CertificateDto]}], one per kind that has any. */
    private JsonArray certificates(int userId) {
        JsonObject issued = issue(userId);
        JsonArray groups = new JsonArray();
        for (String kind : new String[]{TESTS, TRAININGS}) {
            JsonArray items = new JsonArray();
            for (var entry : issued.entrySet()) {
                JsonObject certificate = entry.getValue().getAsJsonObject();
                if (kind.equals(Json.str(certificate, "entity_type"))) {
                    items.add(dto(certificate));
                }
            }
            if (items.size() == 0) {
                continue;
            }
            JsonObject module = module(kind.equals(TESTS) ? "evaluations" : TRAININGS);
            JsonObject group = new JsonObject();
            group.addProperty("entity_type", kind);
            group.add("module_id", module == null ? null : module.get("id"));
            group.add("module_name", module == null ? null : module.get("title"));
            group.add("items", items);
            groups.add(group);
        }
        return groups;
    }

    /**
     * Issues the certificates the user has earned since the last call and writes every issued one
     * into its statistic (a later attempt stores the statistic anew, without it). Returns the
     * user's certificates by "kind:id".
     */
    private JsonObject issue(int userId) {
        JsonObject issued = issued(userId);
        JsonObject testStats = attestation.testStatistics(userId);
        JsonObject trainingStats = learn.trainingStatistics(userId);
        for (JsonElement e : store.list("certificate_items")) {
            JsonObject item = e.getAsJsonObject();
            String kind = Json.str(item, "entity_type");
            int id = Json.integer(item, "id", 0);
            String key = kind + ":" + id;
            if (issued.has(key)) {
                continue;
            }
            long passedAt = TESTS.equals(kind) ? testPassedAt(testStats, id)
                    : TRAININGS.equals(kind) ? trainingPassedAt(trainingStats, id) : 0;
            if (passedAt > 0) {
                JsonObject entity = store.byId(TESTS.equals(kind) ? "evaluation_tests" : TRAININGS, id);
                JsonObject certificate = new JsonObject();
                certificate.addProperty("id", nextCertificateId());
                certificate.addProperty("name", Json.str(entity, "name"));
                certificate.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + StubServer.PREFIX + "certificates/" + kind + "/" + id);
                certificate.addProperty("date", passedAt);
                certificate.addProperty("order", Json.integer(item, "order", 0));
                certificate.addProperty("entity_type", kind);
                certificate.addProperty("entity_id", id);
                issued.add(key, certificate);
            }
        }
        for (var entry : issued.entrySet()) {
            JsonObject certificate = entry.getValue().getAsJsonObject();
            JsonObject stats = TESTS.equals(Json.str(certificate, "entity_type")) ? testStats : trainingStats;
            JsonElement stat = stats.get(String.valueOf(Json.integer(certificate, "entity_id", 0)));
            if (stat != null && stat.isJsonObject()) {
                stat.getAsJsonObject().add("certificate", dto(certificate));
            }
        }
        return issued;
    }

    /** When the stored attempt passed the test (its statistic's timestamp), or 0. */
    private long testPassedAt(JsonObject stats, int testId) {
        JsonObject test = store.byId("evaluation_tests", testId);
        JsonElement element = stats.get(String.valueOf(testId));
        if (test == null || element == null || !element.isJsonObject()) {
            return 0;
        }
        JsonObject stat = element.getAsJsonObject();
        int passMark = test.has("percent_good") ? Json.integer(test, "percent_good", 0)
                : Json.integer(test.getAsJsonObject("custom_settings"), "test_barrier", 0);
        boolean passed = Json.integer(stat, "current_turn", 0) > 0 && Json.integer(stat, "is_checking", 0) == 0
                && Json.integer(stat, "percent", 0) >= passMark;
        return passed ? stat.get("timestamp").getAsLong() : 0;
    }

    /** When the stored final test attempt passed the training (its timestamp), or 0. */
    private long trainingPassedAt(JsonObject stats, int trainingId) {
        JsonObject training = store.byId(TRAININGS, trainingId);
        JsonElement element = stats.get(String.valueOf(trainingId));
        if (training == null || element == null || !element.isJsonObject()) {
            return 0;
        }
        JsonElement finalTest = element.getAsJsonObject().get("final_test");
        if (finalTest == null || !finalTest.isJsonObject()) {
            return 0;
        }
        JsonObject attempt = finalTest.getAsJsonObject();
        JsonObject settings = training.has("custom_settings") && training.get("custom_settings").isJsonObject()
                ? training.getAsJsonObject("custom_settings") : new JsonObject();
        boolean passed = Json.integer(attempt, "current_turn", 0) > 0
                && Json.integer(attempt, "percent", 0) >= Json.integer(settings, "final_test_barrier", 0);
        return passed ? attempt.get("timestamp").getAsLong() : 0;
    }

    /** GET certificates/{kind}/{id}: the picture of the user's certificate, or 404 when none was issued. */
    private Response certificateFile(int userId, String kind, int id) throws IOException {
        JsonElement element = issue(userId).get(kind + ":" + id);
        if (element == null) {
            return Response.json(404, Json.error(404, "No certificate for " + kind + " " + id, null));
        }
        byte[] bytes = picture(element.getAsJsonObject(), store.user(userId));
        Response response = new Response(200, "image/png", " ".repeat(bytes.length));
        System.arraycopy(bytes, 0, response.body, 0, bytes.length);
        return response;
    }

    /** A landscape certificate: a frame in the kind's colour, with the name, the user and the date where fonts allow. */
    private static byte[] picture(JsonObject certificate, JsonObject user) throws IOException {
        BufferedImage image = new BufferedImage(800, 566, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(TESTS.equals(Json.str(certificate, "entity_type")) ? new Color(0x1565C0) : new Color(0x2E7D32));
        graphics.setStroke(new BasicStroke(16));
        graphics.drawRect(24, 24, image.getWidth() - 48, image.getHeight() - 48);
        try {
            graphics.setFont(graphics.getFont().deriveFont(28f));
            graphics.drawString("Certificate", 80, 160);
            graphics.drawString(String.valueOf(Json.str(certificate, "name")), 80, 240);
            graphics.drawString(user == null ? "" : Json.str(user, "first_name") + " " + Json.str(user, "last_name"), 80, 300);
            graphics.drawString(new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date(certificate.get("date").getAsLong() * 1000)), 80, 360);
        } catch (RuntimeException | Error noFonts) {
            // A machine without fonts gets the frame alone.
        }
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** CertificateDto {id, name, url, date (seconds), order}. */
    private static JsonObject dto(JsonObject certificate) {
        JsonObject dto = new JsonObject();
        for (String field : new String[]{"id", "name", "url", "date", "order"}) {
            dto.add(field, certificate.get(field));
        }
        return dto;
    }

    private JsonObject issued(int userId) {
        JsonObject data = store.userData(userId);
        if (!data.has("certificates")) {
            data.add("certificates", new JsonObject());
        }
        return data.getAsJsonObject("certificates");
    }

    /** Certificate ids are the app's primary key: one sequence for every user and kind. */
    private int nextCertificateId() {
        JsonObject state = store.object("results_state");
        int id = Json.integer(state, "next_certificate_id", 1);
        state.addProperty("next_certificate_id", id + 1);
        return id;
    }

    private JsonObject module(String type) {
        for (JsonElement e : store.list("modules")) {
            if (type.equals(Json.str(e.getAsJsonObject(), "type"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- KPI ----

    /** KpiList {kpi_start_date, kpi_end_date, total_amount, kpi: [KpiCategoryDto], info}. */
    private JsonObject kpi(int userId) {
        JsonObject settings = store.object("kpi");
        List<JsonObject> own = transactions(userId);
        JsonArray categories = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            int id = category.get("id").getAsInt();
            float total = 0;
            JsonObject last = null;
            for (JsonObject transaction : own) {
                if (Json.integer(transaction, "kpi_id", 0) == id) {
                    total += transaction.get("amount").getAsFloat();
                    if (last == null || transaction.get("date").getAsLong() > last.get("date").getAsLong()) {
                        last = transaction;
                    }
                }
            }
            JsonObject dto = new JsonObject();
            dto.addProperty("id", id);
            dto.add("name", category.get("name"));
            dto.addProperty("total_amount", total);
            dto.add("order", category.get("order"));
            dto.addProperty("last_amount", last == null ? 0 : last.get("amount").getAsFloat());
            dto.addProperty("last_update", last == null ? 0 : last.get("date").getAsLong());
            dto.add("total_amount_unit", category.get("unit"));
            dto.add("last_amount_unit", category.get("unit"));
            categories.add(dto);
        }
        JsonObject list = new JsonObject();
        list.add("kpi_start_date", settings.get("start_date"));
        list.add("kpi_end_date", settings.get("end_date"));
        list.addProperty("total_amount", total(own));
        list.add("kpi", categories);
        list.add("info", info(own));
        return list;
    }

    /** KpiTransactionsList of the user (of one KPI when kpiId is given), newest first, one 1-based page. */
    private JsonObject transactions(int userId, String kpiId, int page, int perPage) {
        List<JsonObject> own = transactions(userId);
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject transaction : own) {
            if (kpiId == null || kpiId.isEmpty() || String.valueOf(Json.integer(transaction, "kpi_id", 0)).equals(kpiId)) {
                shown.add(transaction);
            }
        }
        int size = Math.max(perPage, 1);
        int from = (Math.max(page, 1) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(shown.size(), from + size); i++) {
            items.add(transactionDto(shown.get(i)));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("pages_count", (shown.size() + size - 1) / size);
        meta.addProperty("per_page", size);
        meta.addProperty("total_count", shown.size());
        JsonObject list = new JsonObject();
        list.addProperty("total_amount", total(shown));
        list.add("transactions", items);
        list.add("info", info(own));
        list.add("meta", meta);
        return list;
    }

    /** KpiInformation: the seeded info text, the user's last transaction and the totals per KPI. */
    private JsonObject info(List<JsonObject> own) {
        JsonObject settings = store.object("kpi");
        JsonObject last = own.isEmpty() ? null : own.get(0);
        JsonArray kpis = new JsonArray();
        for (JsonElement e : settings.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            float total = 0;
            for (JsonObject transaction : own) {
                if (Json.integer(transaction, "kpi_id", 0) == category.get("id").getAsInt()) {
                    total += transaction.get("amount").getAsFloat();
                }
            }
            JsonObject kpi = new JsonObject();
            kpi.add("name", category.get("name"));
            kpi.addProperty("total_amount", total);
            kpi.add("unit", category.get("unit"));
            kpis.add(kpi);
        }
        JsonObject info = new JsonObject();
        info.add("info_string", settings.get("info_string"));
        info.addProperty("last_transaction_date", last == null ? 0 : last.get("date").getAsLong());
        info.addProperty("last_transaction_amount", last == null ? 0 : last.get("amount").getAsFloat());
        info.addProperty("last_transaction_amount_unit", last == null ? "" : Json.str(category(last), "unit"));
        info.add("kpis", kpis);
        info.add("kpi_settings", null);
        return info;
    }

    /** KpiTransactionDto {id, kpi_id, kpi_name, amount, date, comment, unit}. */
    private JsonObject transactionDto(JsonObject transaction) {
        JsonObject category = category(transaction);
        JsonObject dto = new JsonObject();
        dto.add("id", transaction.get("id"));
        dto.add("kpi_id", transaction.get("kpi_id"));
        dto.addProperty("kpi_name", Json.str(category, "name"));
        dto.add("amount", transaction.get("amount"));
        dto.add("date", transaction.get("date"));
        dto.add("comment", transaction.get("comment"));
        dto.addProperty("unit", Json.str(category, "unit"));
        return dto;
    }

    /** The user's transactions of the KPIs there are, newest first. */
    private List<JsonObject> transactions(int userId) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement e : store.list("kpi_transactions")) {
            JsonObject transaction = e.getAsJsonObject();
            if (Json.integer(transaction, "user_id", 0) == userId && category(transaction).size() > 0) {
                own.add(transaction);
            }
        }
        own.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
        return own;
    }

    private JsonObject category(JsonObject transaction) {
        for (JsonElement e : store.object("kpi").getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == Json.integer(transaction, "kpi_id", 0)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static float total(List<JsonObject> transactions) {
        float total = 0;
        for (JsonObject transaction : transactions) {
            total += transaction.get("amount").getAsFloat();
        }
        return total;
    }
}
