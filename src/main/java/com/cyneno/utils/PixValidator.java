package com.cyneno.utils;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * Serviço de validação centralizado para chaves PIX
 *
 * Tipos de chave suportados:
 * - CPF (formato obrigatório)
 * - Email (validação de formato)
 * - Telefone (validação de formato)
 * - Chave Aleatória (validação de UUID)
 */
public class PixValidator {

  private static final String TAG = "PixValidator";

  // Tipos de chave PIX em português
  public static final String TYPE_CPF = "CPF";
  /**
   * Each display name, once lowercased, is one of the accepted type strings, so normalizePixType
   * output passes the validators again.
   */
  public static final String TYPE_EMAIL = "Email";
  public static final String TYPE_PHONE = "Telefone";
  public static final String TYPE_RANDOM = "Chave Aleatória";

  // Padrões de validação
  private static final Pattern CPF_PATTERN =
    Pattern.compile("^\\d{11}$");

  private static final Pattern EMAIL_PATTERN =
    Pattern.compile("^[A-Za-z0-9+_.-]+@(.+)$");

  /**
   * This has the same shape as CPF_PATTERN. The DDD and first-digit rules are applied in
   * isValidPhone.
   */
  private static final Pattern PHONE_PATTERN =
    Pattern.compile("^\\d{11}$"); // 11 dígitos: DDD + 9 números (celular)

  private static final Pattern UUID_PATTERN =
    Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$",
      Pattern.CASE_INSENSITIVE);

  /**
   * Valida se o tipo de chave PIX é aceito pelo app
   *
   * @param type Tipo de chave (CPF, Email, Telefone, Chave Aleatória)
   * @return true se o tipo é válido
   */
  public static boolean isValidPixType(String type) {
    if (type == null || type.isEmpty()) {
      Log.w(TAG, "Tipo de chave PIX vazio ou nulo");
      return false;
    }

    String normalizedType = type.toLowerCase().trim();
    boolean isValid = normalizedType.equals("cpf") ||
      normalizedType.equals("email") ||
      normalizedType.equals("phone") ||
      normalizedType.equals("telefone") ||
      normalizedType.equals("random") ||
      normalizedType.equals("chave aleatória");

    if (!isValid) {
      Log.w(TAG, "Tipo de chave inválido: " + type);
    }

    return isValid;
  }

  /**
   * Valida o formato de uma chave PIX baseado em seu tipo
   *
   * @param type Tipo de chave PIX
   * @param key Chave PIX a validar
   * @return true se a chave corresponde ao formato esperado
   */
  public static boolean isValidPixKey(String type, String key) {
    if (key == null || key.isEmpty()) {
      Log.w(TAG, "Chave PIX vazia ou nula");
      return false;
    }

    // Unlike isValidPixType, this method throws on a null type instead of returning false.
    String normalizedType = type.toLowerCase().trim();
    String normalizedKey = key.trim();

    switch (normalizedType) {
      case "cpf":
        // Formatting is stripped before the check, so "123.456.789-01" is checked as
        // "12345678901".
        String cpfOnlyDigits = normalizedKey.replaceAll("[^0-9]", "");
        return isValidCPF(cpfOnlyDigits);

      case "email":
        return isValidEmail(normalizedKey);

      case "phone":
      case "telefone":
        String phoneOnlyDigits = normalizedKey.replaceAll("[^0-9]", "");
        return isValidPhone(phoneOnlyDigits);

      case "random":
      case "chave aleatória":
        // Case is ignored in the match but the key is not lowercased here. normalizePixKey does
        // the lowercasing.
        return isValidUUID(normalizedKey);

      default:
        Log.w(TAG, "Tipo de chave desconhecido: " + type);
        return false;
    }
  }

  /**
   * Valida CPF
   * Espera exatamente 11 dígitos (sem formatação)
   * Ex: "12345678901"
   */
  private static boolean isValidCPF(String cpf) {
    // Only the 11-digit shape and the case of all-equal digits, such as "11111111111", are checked
    // here.
    if (!CPF_PATTERN.matcher(cpf).matches()) {
      Log.w(TAG, "CPF inválido: " + cpf);
      return false;
    }

    // Rejeita CPF com todos os dígitos iguais
    if (cpf.matches("^(\\d)\\1{10}$")) {
      Log.w(TAG, "CPF com dígitos repetidos: " + cpf);
      return false;
    }

    Log.d(TAG, "✅ CPF válido: " + cpf);
    return true;
  }

  /**
   * Valida Email
   * Verifica formato padrão: usuario@dominio.com
   */
  private static boolean isValidEmail(String email) {
    // The regex needs only letters, digits or + _ . - before the @ and any non-empty text after
    // it. The 254-character limit is checked after the pattern.
    if (!EMAIL_PATTERN.matcher(email).matches()) {
      Log.w(TAG, "Email inválido: " + email);
      return false;
    }

    // Verifica tamanho máximo
    if (email.length() > 254) {
      Log.w(TAG, "Email muito longo: " + email);
      return false;
    }

    Log.d(TAG, "✅ Email válido: " + email);
    return true;
  }

  /**
   * Valida Telefone
   * Espera exatamente 11 dígitos: DDD (11 a 99) + número iniciando com 6 a 9
   * Ex: "11987654321"
   */
  private static boolean isValidPhone(String phone) {
    if (!PHONE_PATTERN.matcher(phone).matches()) {
      Log.w(TAG, "Telefone inválido: " + phone);
      return false;
    }

    // Valida DDD (11 a 99)
    int ddd = Integer.parseInt(phone.substring(0, 2));
    // The pattern already guarantees 11 digits, so parseInt cannot fail. A DDD of 00 to 10 is
    // rejected. For example, "11987654321" has DDD 11 and first digit 9.
    if (ddd < 11 || ddd > 99) {
      Log.w(TAG, "DDD inválido: " + ddd);
      return false;
    }

    // Valida primeiro dígito após DDD (6 a 9)
    int firstDigit = Integer.parseInt(phone.substring(2, 3));
    if (firstDigit < 6 || firstDigit > 9) {
      Log.w(TAG, "Primeiro dígito do telefone inválido: " + firstDigit);
      return false;
    }

    Log.d(TAG, "✅ Telefone válido: " + phone);
    return true;
  }

  /**
   * Valida UUID para Chave Aleatória
   * Formato esperado: 8-4-4-4-12 (36 caracteres)
   * Ex: 550e8400-e29b-41d4-a716-446655440000
   */
  private static boolean isValidUUID(String uuid) {
    if (!UUID_PATTERN.matcher(uuid).matches()) {
      Log.w(TAG, "UUID inválido: " + uuid);
      return false;
    }

    Log.d(TAG, "✅ UUID válido: " + uuid);
    return true;
  }

  /**
   * Normaliza uma chave PIX para o formato esperado
   *
   * @param type Tipo de chave PIX
   * @param key Chave PIX a normalizar
   * @return Chave normalizada ou vazia se nula
   */
  public static String normalizePixKey(String type, String key) {
    // A null key gives "", but a null type throws on the next line.
    if (key == null) {
      return "";
    }

    String normalizedType = type.toLowerCase().trim();
    String normalizedKey = key.trim();

    switch (normalizedType) {
      case "cpf":
      case "phone":
      case "telefone":
        // Remove formatação, mantém apenas dígitos
        return normalizedKey.replaceAll("[^0-9]", "");

      case "email":
        // Converte para lowercase
        return normalizedKey.toLowerCase();

      case "random":
      case "chave aleatória":
        // Converte para lowercase (padrão UUID)
        return normalizedKey.toLowerCase();

      // An unknown type is only trimmed.
      default:
        return normalizedKey;
    }
  }

  /**
   * Converte o tipo de chave para o nome padrão (CPF, Email, Telefone, Chave Aleatória)
   *
   * @param type Tipo de chave PIX
   * @return Tipo normalizado ou vazio se desconhecido
   */
  public static String normalizePixType(String type) {
    if (type == null || type.isEmpty()) {
      return "";
    }

    String normalizedType = type.toLowerCase().trim();

    switch (normalizedType) {
      case "cpf":
        return TYPE_CPF;

      case "email":
        return TYPE_EMAIL;

      case "phone":
      case "telefone":
        return TYPE_PHONE;

      case "random":
      case "chave aleatória":
        return TYPE_RANDOM;

      default:
        Log.w(TAG, "Tipo desconhecido: " + type);
        return "";
    }
  }

  /**
   * Valida completamente uma chave PIX (tipo + formato)
   * Retorna true SOMENTE se ambas as validações passarem
   *
   * @param type Tipo de chave PIX
   * @param key Chave PIX a validar
   * @return true se a chave é completamente válida
   */
  public static boolean validateAndNormalize(String type, String key) {
    // Primeiro valida o tipo
    if (!isValidPixType(type)) {
      // Only a boolean is returned. The normalized key has to come from normalizePixKey.
      Log.e(TAG, "❌ Tipo de chave inválido: " + type);
      return false;
    }

    // Depois valida o formato da chave
    if (!isValidPixKey(type, key)) {
      Log.e(TAG, "❌ Chave PIX inválida: " + key);
      return false;
    }

    Log.d(TAG, "✅ Chave PIX válida e normalizada");
    return true;
  }

  /**
   * Retorna mensagem de erro para validação falha
   *
   * @param type Tipo de chave
   * @param key Chave a validar
   * @return Mensagem de erro apropriada
   */
  public static String getErrorMessage(String type, String key) {
    // The message depends only on the type, not on which key check failed, so it fits only after
    // validation has failed.
    if (type == null || type.isEmpty()) {
      return "Selecione um tipo de chave PIX";
    }

    if (key == null || key.isEmpty()) {
      return "Digite a chave PIX";
    }

    String normalizedType = type.toLowerCase().trim();

    switch (normalizedType) {
      case "cpf":
        return "CPF deve ter 11 dígitos (ex: 12345678901)";

      case "email":
        return "Email inválido (ex: user@example.com)";

      case "phone":
      case "telefone":
        return "Telefone deve ter 11 dígitos com DDD (ex: 11987654321)";

      case "random":
      case "chave aleatória":
        return "Chave aleatória inválida (UUID)";

      default:
        return "Tipo de chave inválido";
    }
  }

  /**
   * Retorna lista de tipos de chaves aceitas
   */
  public static String[] getAcceptedTypes() {
    // A new array is built on each call, so a caller that changes it does not affect others.
    return new String[]{
      TYPE_CPF,
      TYPE_EMAIL,
      TYPE_PHONE,
      TYPE_RANDOM
    };
  }
}
