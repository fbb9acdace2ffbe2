/*
 * Sends every API call through one encrypted POST endpoint and reports the outcome through
 * SecureCallback. executeSecureRequest packs the endpoint, method, headers and body into a JSON
 * object and encrypts it with AES-CBC, using a key and IV that are both derived from the current
 * timestamp. It signs the call through SecurityConfig and posts the ciphertext together with that
 * timestamp, a nonce and the signature. The reply is decrypted with the timestamp the server sends
 * back. One shared instance holds the OkHttp client and the bearer token, so a token set once
 * applies to every later request.
 */
package com.cyneno.security;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * SecureApiClient - Cliente HTTP que envia requisições criptografadas ao endpoint seguro
 */
public class SecureApiClient {
    private static final String TAG = "SecureApiClient";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    
    private static SecureApiClient instance;
    private OkHttpClient client;
    private Context context;
    private String authToken;
    private NativeSecurity nativeSecurity;
    
    public interface SecureCallback {
        void onSuccess(String data);
        void onError(String error);
    }
    
    /**
     * Synchronized so that two threads cannot each build an instance. Only the first caller's
     * context is used, and it is reduced to the application context so the singleton never holds
     * on to an Activity.
     */
    public static synchronized SecureApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new SecureApiClient(context.getApplicationContext());
        }
        return instance;
    }
    
    private SecureApiClient(Context context) {
        this.context = context;
        this.nativeSecurity = NativeSecurity.getInstance(context);
        
        // This one client, with 30-second connect, read and write limits, is reused for every
        // request, so all calls share its connection pool and dispatcher.
        this.client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
        
        Log.d(TAG, "SecureApiClient v2.0 inicializado (usando SecurityConfig nativo)");
    }
    
    /**
     * The token is read at the start of each executeSecureRequest, so a new value affects only
     * requests started afterwards; a null or empty token means no Authorization header is added.
     */
    public void setAuthToken(String token) {
        this.authToken = token;
    }
    
    private String generateRotatingKey(long timestamp) {
        return SecurityConfig.generateRotatingKey(timestamp);
    }
    
    /**
     * Hashes the native rotating key for this timestamp, followed by the rotation salt, with
     * SHA-256. That yields exactly 32 bytes, which SecretKeySpec uses as an AES-256 key, and the
     * same timestamp always gives the same key.
     */
    private byte[] deriveAESKey(long timestamp) {
        try {
            String rotatingKey = generateRotatingKey(timestamp);
            String combined = rotatingKey + SecurityConfig.getRotationSalt();
            
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(combined.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "Erro ao derivar chave AES", e);
            return new byte[32];
        }
    }
    
    /**
     * Unlike the key, the IV hashes the timestamp's decimal text directly. For timestamp 12345 the
     * input is "12345" followed by the salt, and the first 16 of the 32 hash bytes become the IV,
     * which is one AES block long.
     */
    private byte[] deriveIV(long timestamp) {
        try {
            String combined = timestamp + SecurityConfig.getRotationSalt();
            
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(combined.getBytes(StandardCharsets.UTF_8));
            
            byte[] iv = new byte[16];
            System.arraycopy(hash, 0, iv, 0, 16);
            return iv;
        } catch (Exception e) {
            Log.e(TAG, "Erro ao derivar IV", e);
            return new byte[16];
        }
    }
    
    /**
     * The text is encoded as UTF-8, padded with PKCS5 to a multiple of 16 bytes and returned as
     * single-line Base64 so it fits inside a JSON string. For example, 20 input bytes become 32
     * ciphertext bytes and 44 Base64 characters.
     */
    private String encrypt(String data, long timestamp) {
        try {
            byte[] key = deriveAESKey(timestamp);
            byte[] iv = deriveIV(timestamp);
            
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao criptografar", e);
            return "";
        }
    }
    
    /**
     * Must be given the same timestamp the data was encrypted with; any other timestamp gives a
     * different key and IV. Every failure, whether bad Base64, a wrong key or bad padding, ends in
     * null, which onResponse reports as DECRYPTION_ERROR.
     */
    private String decrypt(String encryptedData, long timestamp) {
        try {
            byte[] key = deriveAESKey(timestamp);
            byte[] iv = deriveIV(timestamp);
            
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            
            byte[] encrypted = Base64.decode(encryptedData, Base64.NO_WRAP);
            byte[] decrypted = cipher.doFinal(encrypted);
            
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "Erro ao descriptografar", e);
            return null;
        }
    }
    
    /**
     * The signature covers the plaintext body, not the encrypted request, and a null body is
     * signed as "", so GET and DELETE sign the same way as an empty body.
     */
    private String signRequest(String endpoint, String body, long timestamp, String nonce) {
        return SecurityConfig.signRequest(endpoint, body != null ? body : "", timestamp, nonce);
    }
    
    /**
     * Returns right after enqueuing. Network outcomes reach the callback later on an OkHttp
     * background thread, while PREPARE_ERROR is delivered on the caller's thread.
     */
    public void executeSecureRequest(String endpoint, String method, 
                                     Map<String, String> headers, String body,
                                     SecureCallback callback) {
        try {
            // This single millisecond value feeds the key, the IV, the signature and the payload,
            // so the receiver can rebuild the key and IV from the timestamp field.
            long timestamp = System.currentTimeMillis();
            // A fresh random UUID with its four hyphens removed, leaving 32 hex characters per
            // request.
            String nonce = UUID.randomUUID().toString().replace("-", "");
            
            // A map passed in by the caller is used as is, so the Authorization entry is written
            // into the caller's own map.
            Map<String, String> requestHeaders = headers != null ? headers : new HashMap<>();
            if (authToken != null && !authToken.isEmpty()) {
                requestHeaders.put("Authorization", "Bearer " + authToken);
            }
            
            // The real endpoint, method, headers and body travel only inside the encrypted blob;
            // the outer HTTP request shows just the secure endpoint.
            JSONObject requestObj = new JSONObject();
            requestObj.put("endpoint", endpoint);
            requestObj.put("method", method);
            requestObj.put("headers", new JSONObject(requestHeaders));
            requestObj.put("body", body != null ? body : "");
            
            String requestJson = requestObj.toString();
            String encryptedRequest = encrypt(requestJson, timestamp);
            String signature = signRequest(endpoint, body, timestamp, nonce);
            
            JSONObject payload = new JSONObject();
            payload.put("encrypted_request", encryptedRequest);
            payload.put("timestamp", timestamp);
            payload.put("nonce", nonce);
            payload.put("signature", signature);
            
            Log.d(TAG, "[SECURE] Enviando requisição criptografada para: " + endpoint);
            
            // Every call posts to this one URL, whatever endpoint or method the caller asked for.
            String secureEndpoint = SecurityConfig.getSecureEndpoint();
            
            RequestBody requestBody = RequestBody.create(payload.toString(), JSON);
            Request request = new Request.Builder()
                .url(secureEndpoint)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .build();
            
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "Erro na requisição: " + e.getMessage());
                    callback.onError("NETWORK_ERROR: " + e.getMessage());
                }
                
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // string() reads the whole body and closes it; a missing body is treated
                        // as "".
                        String responseBody = response.body() != null ? response.body().string() : "";
                        
                        // Non-2xx replies go to onError with the status and raw body and are never
                        // decrypted.
                        if (!response.isSuccessful()) {
                            Log.e(TAG, "Erro HTTP " + response.code() + ": " + responseBody);
                            callback.onError("HTTP_ERROR: " + response.code() + " - " + responseBody);
                            return;
                        }
                        
                        // Three reply shapes are handled: encrypted_response with a timestamp is
                        // decrypted, an error field is passed through as the error text, and any
                        // other JSON is passed on raw. A non-JSON body or a missing timestamp
                        // throws and becomes PARSE_ERROR.
                        JSONObject responseJson = new JSONObject(responseBody);
                        
                        if (responseJson.has("encrypted_response")) {
                            String encryptedResponse = responseJson.getString("encrypted_response");
                            // Decryption uses the reply's own timestamp, not the request's, so the
                            // reply may be encrypted under a different time than the request.
                            long responseTimestamp = responseJson.getLong("timestamp");
                            
                            String decryptedResponse = decrypt(encryptedResponse, responseTimestamp);
                            
                            if (decryptedResponse == null) {
                                callback.onError("DECRYPTION_ERROR: Failed to decrypt response");
                                return;
                            }
                            
                            Log.d(TAG, "[SECURE] Resposta descriptografada com sucesso");
                            callback.onSuccess(decryptedResponse);
                            
                        } else if (responseJson.has("error")) {
                            callback.onError(responseJson.getString("error"));
                        } else {
                            callback.onSuccess(responseBody);
                        }
                        
                    } catch (Exception e) {
                        Log.e(TAG, "Erro ao processar resposta", e);
                        callback.onError("PARSE_ERROR: " + e.getMessage());
                    }
                }
            });
            
        } catch (Exception e) {
            Log.e(TAG, "Erro ao preparar requisição", e);
            callback.onError("PREPARE_ERROR: " + e.getMessage());
        }
    }
    
    /**
     * These wrappers pass no headers, so executeSecureRequest builds a fresh map each time. GET
     * and DELETE pass no body, which is sent and signed as "".
     */
    public void get(String endpoint, SecureCallback callback) {
        executeSecureRequest(endpoint, "GET", null, null, callback);
    }
    
    public void post(String endpoint, String body, SecureCallback callback) {
        executeSecureRequest(endpoint, "POST", null, body, callback);
    }
    
    public void put(String endpoint, String body, SecureCallback callback) {
        executeSecureRequest(endpoint, "PUT", null, body, callback);
    }
    
    public void delete(String endpoint, SecureCallback callback) {
        executeSecureRequest(endpoint, "DELETE", null, null, callback);
    }
}
