package com.elberex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The company's configuration, branding and module list, and the app's update check. */
final class ConfigurationEndpoints {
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
            return builds.get(channel);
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
