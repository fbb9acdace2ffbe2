/*
 * Gathers a one-time snapshot of build, display, locale and identifier values for the running
 * Android device, and exposes it through getters, a JSON string and a short text form. The
 * constructor runs collectDeviceInfo, which fills every field in turn and computes uniqueDeviceId
 * last, because that id is built from fields set earlier in the same pass. The id is the SHA-256
 * hex of eight values joined with '|', so it stays the same across instances as long as those
 * eight values do. Nothing is refreshed after construction.
 */
package com.cyneno.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Classe utilitária para coletar informações do dispositivo Android
 *
 * Informações coletadas:
 * - Android ID (identificador do sistema)
 * - Fingerprint (impressão digital do dispositivo)
 * - Modelo, fabricante, versão Android
 * - Serial number (quando disponível)
 * - Tela, idioma, timezone, CPU ABI, bootloader, rádio e patch de segurança
 */
public class DeviceInfo {

  /**
   * Set from getApplicationContext() in the constructor, so the instance does not keep a passed
   * Activity alive.
   */
  private final Context context;

  // Informações básicas do dispositivo
  private String androidId;
  private String deviceFingerprint;
  private String deviceModel;
  private String deviceManufacturer;
  private String deviceBrand;
  private String deviceProduct;
  private String deviceHardware;
  private String deviceBoard;
  private String androidVersion;
  /**
   * The only numeric field; toJson writes it as an unquoted JSON number.
   */
  private int sdkVersion;

  // Informações de build
  private String buildId;
  private String buildDisplay;
  /**
   * Holds "unknown" only when reading the serial fails with an exception other than
   * SecurityException.
   */
  private String buildSerial;

  // Informações de hardware
  private String screenResolution;
  /**
   * Both display fields stay null if no WindowManager is returned; toJson then writes empty
   * strings for them.
   */
  private String screenDensity;
  private String language;
  private String timezone;
  private String cpuAbi;
  private String bootloader;
  private String radioVersion;
  private String securityPatch;

  // Identificador único gerado
  private String uniqueDeviceId;

  public DeviceInfo(Context context) {
    // A null context throws NullPointerException here, before any collection runs.
    this.context = context.getApplicationContext();
    // Values are read once, so a later change of locale, timezone or display is not reflected in
    // this instance.
    collectDeviceInfo();
  }

  /**
   * Coleta todas as informações do dispositivo
   */
  private void collectDeviceInfo() {
    // Android ID
    androidId = Settings.Secure.getString(
      context.getContentResolver(),
      Settings.Secure.ANDROID_ID
    );

    // Fingerprint do dispositivo
    deviceFingerprint = Build.FINGERPRINT;

    // Informações do modelo
    deviceModel = Build.MODEL;
    deviceManufacturer = Build.MANUFACTURER;
    deviceBrand = Build.BRAND;
    deviceProduct = Build.PRODUCT;
    deviceHardware = Build.HARDWARE;
    deviceBoard = Build.BOARD;

    // Versão Android
    androidVersion = Build.VERSION.RELEASE;
    sdkVersion = Build.VERSION.SDK_INT;

    // Informações de build
    buildId = Build.ID;
    buildDisplay = Build.DISPLAY;

    // Serial number (pode requerer permissão)
    buildSerial = getSerialNumber();

    // Resolução da tela
    DisplayMetrics displayMetrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (wm != null) {
      wm.getDefaultDisplay().getMetrics(displayMetrics);
      // Width comes first, e.g. widthPixels 1080 and heightPixels 2400 give "1080x2400".
      screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
      screenDensity = String.valueOf(displayMetrics.densityDpi);
    }

    // Idioma e timezone
    language = Locale.getDefault().toString();
    // Stores the zone ID, such as "America/Sao_Paulo", rather than an offset.
    timezone = TimeZone.getDefault().getID();

    // CPU ABI
    cpuAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "unknown";

    // Bootloader
    bootloader = Build.BOOTLOADER;

    // Radio version
    radioVersion = Build.getRadioVersion();

    // Security patch
    securityPatch = Build.VERSION.SECURITY_PATCH;

    // Gera identificador único combinando múltiplos fatores
    uniqueDeviceId = generateUniqueDeviceId();
  }

  /**
   * Obtém o serial number do dispositivo
   * Nota: sem permissão, recorre a Build.SERIAL
   */
  private String getSerialNumber() {
    // Kept as the result if a non-security exception is thrown before either assignment.
    String serial = "unknown";

    try {
      // On API 26 and above Build.getSerial() can throw SecurityException without permission; the
      // catch below then falls back to Build.SERIAL.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Android 8.0+ (API 26+)
        serial = Build.getSerial();
      } else {
        // Android < 8.0
        serial = Build.SERIAL;
      }
    } catch (SecurityException e) {
      // Sem permissão ou restrição de privacidade
      serial = Build.SERIAL;
    } catch (Exception e) {
      // Mantém o valor atual
    }

    return serial;
  }

  /**
   * Gera um identificador único combinando múltiplos fatores
   * Baseado em: Android ID + Fingerprint + Serial + Hardware info
   */
  private String generateUniqueDeviceId() {
    // The order of the appended fields is fixed; reordering, adding or removing one changes every
    // generated id.
    StringBuilder sb = new StringBuilder();

    // Concatena informações únicas
    sb.append(androidId != null ? androidId : "");
    // Separators keep fields apart and mark nulls as empty slots, e.g. a null androidId gives a
    // string starting with "|".
    sb.append("|");
    sb.append(deviceFingerprint != null ? deviceFingerprint : "");
    sb.append("|");
    sb.append(buildSerial != null ? buildSerial : "");
    sb.append("|");
    sb.append(deviceModel != null ? deviceModel : "");
    sb.append("|");
    sb.append(deviceManufacturer != null ? deviceManufacturer : "");
    sb.append("|");
    sb.append(deviceBoard != null ? deviceBoard : "");
    sb.append("|");
    sb.append(deviceHardware != null ? deviceHardware : "");
    sb.append("|");
    // Language, timezone, screen, radio version and security patch are not part of the id, so
    // changes to them leave it unchanged.
    sb.append(bootloader != null ? bootloader : "");

    // Cria hash SHA-256 do identificador combinado
    return sha256(sb.toString());
  }

  /**
   * Gera hash SHA-256 de uma string
   */
  private String sha256(String input) {
    // If hashing throws, the fallback returns a 32-character hex string from a name-based UUID
    // with dashes removed, instead of 64 characters.
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      // SHA-256 always yields 32 bytes, which become 64 hex characters below.
      byte[] hash = md.digest(input.getBytes("UTF-8"));

      StringBuilder hexString = new StringBuilder();
      for (byte b : hash) {
        // Masking with 0xff turns the signed byte into 0 to 255, e.g. byte -1 becomes "ff" rather
        // than a negative value.
        String hex = Integer.toHexString(0xff & b);
        // Single-digit values are padded so every byte takes two characters, e.g. 10 becomes "0a".
        if (hex.length() == 1) {
          hexString.append('0');
        }
        hexString.append(hex);
      }

      return hexString.toString();
    } catch (Exception e) {
      // Fallback: retorna UUID se hash falhar
      return UUID.nameUUIDFromBytes(input.getBytes()).toString().replace("-", "");
    }
  }

  // ============================================
  // GETTERS
  // ============================================

  public String getAndroidId() {
    return androidId;
  }

  public String getDeviceFingerprint() {
    return deviceFingerprint;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getDeviceManufacturer() {
    return deviceManufacturer;
  }

  public String getDeviceBrand() {
    return deviceBrand;
  }

  public String getDeviceProduct() {
    return deviceProduct;
  }

  public String getDeviceHardware() {
    return deviceHardware;
  }

  public String getDeviceBoard() {
    return deviceBoard;
  }

  public String getAndroidVersion() {
    return androidVersion;
  }

  public int getSdkVersion() {
    return sdkVersion;
  }

  public String getBuildId() {
    return buildId;
  }

  public String getBuildDisplay() {
    return buildDisplay;
  }

  public String getBuildSerial() {
    return buildSerial;
  }

  public String getScreenResolution() {
    return screenResolution;
  }

  public String getScreenDensity() {
    return screenDensity;
  }

  public String getLanguage() {
    return language;
  }

  public String getTimezone() {
    return timezone;
  }

  public String getCpuAbi() {
    return cpuAbi;
  }

  public String getBootloader() {
    return bootloader;
  }

  public String getRadioVersion() {
    return radioVersion;
  }

  public String getSecurityPatch() {
    return securityPatch;
  }

  /**
   * Normally a 64-character lowercase hex string computed once in the constructor.
   */
  public String getUniqueDeviceId() {
    return uniqueDeviceId;
  }

  /**
   * Retorna todas as informações do dispositivo em formato JSON
   */
  public String toJson() {
    // Builds the JSON by hand with a fixed key order; every string value passes through
    // escapeJson, so a null field appears as "" rather than JSON null.
    StringBuilder json = new StringBuilder();
    json.append("{");
    json.append("\"unique_device_id\":\"").append(escapeJson(uniqueDeviceId)).append("\",");
    json.append("\"android_id\":\"").append(escapeJson(androidId)).append("\",");
    json.append("\"fingerprint\":\"").append(escapeJson(deviceFingerprint)).append("\",");
    json.append("\"model\":\"").append(escapeJson(deviceModel)).append("\",");
    json.append("\"manufacturer\":\"").append(escapeJson(deviceManufacturer)).append("\",");
    json.append("\"brand\":\"").append(escapeJson(deviceBrand)).append("\",");
    json.append("\"product\":\"").append(escapeJson(deviceProduct)).append("\",");
    json.append("\"hardware\":\"").append(escapeJson(deviceHardware)).append("\",");
    json.append("\"board\":\"").append(escapeJson(deviceBoard)).append("\",");
    json.append("\"android_version\":\"").append(escapeJson(androidVersion)).append("\",");
    // Written without quotes, unlike all other values.
    json.append("\"sdk_version\":").append(sdkVersion).append(",");
    json.append("\"build_id\":\"").append(escapeJson(buildId)).append("\",");
    json.append("\"build_display\":\"").append(escapeJson(buildDisplay)).append("\",");
    json.append("\"serial\":\"").append(escapeJson(buildSerial)).append("\",");
    json.append("\"screen_resolution\":\"").append(escapeJson(screenResolution)).append("\",");
    json.append("\"screen_density\":\"").append(escapeJson(screenDensity)).append("\",");
    json.append("\"language\":\"").append(escapeJson(language)).append("\",");
    json.append("\"timezone\":\"").append(escapeJson(timezone)).append("\",");
    json.append("\"cpu_abi\":\"").append(escapeJson(cpuAbi)).append("\",");
    json.append("\"bootloader\":\"").append(escapeJson(bootloader)).append("\",");
    json.append("\"radio_version\":\"").append(escapeJson(radioVersion)).append("\",");
    // The last entry has no trailing comma, so adding a key after it needs one added here.
    json.append("\"security_patch\":\"").append(escapeJson(securityPatch)).append("\"");
    json.append("}");
    return json.toString();
  }

  /**
   * Escapa caracteres especiais em JSON
   */
  private String escapeJson(String value) {
    // Null maps to the empty string, which toJson then wraps in quotes.
    if (value == null) return "";
    // Backslashes are replaced first; doing it later would double the backslashes added for quotes
    // and control characters, e.g. a"b correctly becomes a\"b.
    return value
      .replace("\\", "\\\\")
      .replace("\"", "\\\"")
      .replace("\n", "\\n")
      .replace("\r", "\\r")
      .replace("\t", "\\t");
  }

  @Override
  public String toString() {
    // Includes only five fields; null values print as the text null.
    return "DeviceInfo{" +
      "uniqueDeviceId='" + uniqueDeviceId + '\'' +
      ", androidId='" + androidId + '\'' +
      ", model='" + deviceModel + '\'' +
      ", manufacturer='" + deviceManufacturer + '\'' +
      ", androidVersion='" + androidVersion + '\'' +
      '}';
  }
}
