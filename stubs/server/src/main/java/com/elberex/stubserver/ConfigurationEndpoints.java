package com.elberex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The company's configuration, branding and module list, and the app's update check with the
 * builds' files (build_files, served under application/builds/).
 */
final class ConfigurationEndpoints {
    private static final String BUILDS_PATH = "application/builds/";
    private final Store store;

    ConfigurationEndpoints(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.get("companies/{companyId}/configuration", r -> {
            checkCompany(r.paramInt("companyId"));
            JsonObject configuration = store.object("configuration").deepCopy();
            // the patterns of the password rules stay on the server
            for (JsonElement rule : configuration.getAsJsonArray("password_policy_collection")) {
                rule.getAsJsonObject().remove("pattern");
            }
            // which account the stand-in OAuth provider signs in is the server's business too
            for (JsonElement type : configuration.getAsJsonArray("auth_types")) {
                type.getAsJsonObject().remove("account_login");
            }
            return configuration;
        });
        router.get("branding", r -> {
            JsonObject branding = store.object("configuration").getAsJsonObject("branding");
            String domain = r.query("domain");
            if (domain != null && !domain.isEmpty() && !domain.equalsIgnoreCase(Json.str(branding, "domain"))) {
                throw new ApiError(3012, "Unknown domain " + domain);
            }
            return branding;
        });
        router.get("modules", r -> store.list("modules"));
        router.get("application/last-build", r -> {
            checkCompany(r.queryInt("company_id", companyId()));
            // builds are listed per channel: "market", "united" or "direct" (outside any store)
            String channel = "true".equals(r.query("is_united")) ? "united"
                    : "true".equals(r.query("is_market")) ? "market" : "direct";
            JsonObject builds = store.object("builds");
            if (!builds.has(channel)) {
                throw new ApiError(1007, "No build for channel " + channel);
            }
            if (!builds.get(channel).isJsonObject()) {
                return builds.get(channel);
            }
            // a build served from build_files reports the real size of its apk
            JsonObject build = builds.getAsJsonObject(channel).deepCopy();
            String url = Json.str(build, "url");
            int at = url == null ? -1 : url.indexOf(BUILDS_PATH);
            JsonObject spec = at < 0 ? null : store.object("build_files").getAsJsonObject(url.substring(at + BUILDS_PATH.length()));
            if (spec != null) {
                build.addProperty("filesize", InfoEndpoints.bytes(spec).length);
            }
            return build;
        });
        router.get("application/builds/{name}", r -> {
            // GET application/builds/{name}: the apk of a build, made from its build_files description
            JsonObject spec = store.object("build_files").getAsJsonObject(r.param("name"));
            if (spec == null) {
                return Response.json(404, Json.error(404, "No such build: " + r.param("name"), null));
            }
            return InfoEndpoints.binary(Json.str(spec, "content_type"), InfoEndpoints.bytes(spec));
        });
    }

    private int companyId() {
        return Json.integer(store.object("configuration").getAsJsonObject("branding"), "company_id", 1);
    }

    private void checkCompany(int companyId) {
        if (companyId != companyId()) {
            throw new ApiError(3012, "Unknown company " + companyId);
        }
    }
}
