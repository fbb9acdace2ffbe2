/*
 * Reads a parsed reply without ever throwing. Missing keys fall back to defaults, and a null reply
 * becomes an empty object, which reads as a failure with the default error.
 */
package com.cyneno.api;

import org.json.JSONObject;

/**
 * Envelope of a server answer: {"success": true, "data": {...}} or {"success": false, "error": "..."}.
 * The check-in endpoint answers {"status": "success"}, which counts as success too.
 */
public class ApiResponse {
    private final JSONObject json;

    public ApiResponse(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public boolean isSuccess() {
        return json.optBoolean("success", false) || "success".equals(json.optString("status"));
    }

    public boolean hasData() {
        return json.optJSONObject("data") != null;
    }

    public JSONObject getData() {
        return json.optJSONObject("data");
    }

    public String getError() {
        // Tries "error", then "message", then a fixed text; {"message":"x"} gives "x".
        return json.optString("error", json.optString("message", "Erro desconhecido"));
    }
}
