package com.cyneno.utils;

import android.content.Context;
import android.util.Log;

import com.cyneno.security.SecurityConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gerenciador de criptografia para assets
 * Usa AES-CBC com IV aleatório por arquivo
 */
public class AssetCryptoManager {

  private static final String TAG = "AssetCryptoManager";

  // Configurações de criptografia obtidas do SecurityConfig, com fallback
  private static String getAlgorithm() {
    // Any exception from SecurityConfig falls back to a fixed transformation. It must stay in line
    // with the one used to encrypt the assets.
    try {
      return SecurityConfig.getCipherAlgorithm();
    } catch (Exception | UnsatisfiedLinkError e) {
      return "AES/CBC/PKCS5Padding";
    }
  }

  private static String getKeyAlgorithm() {
    try {
      return SecurityConfig.getKeyAlgorithm();
    } catch (Exception | UnsatisfiedLinkError e) {
      return "AES";
    }
  }

  /**
   * This is the AES block size. encrypt writes exactly this many leading bytes and decrypt reads
   * exactly this many.
   */
  private static final int IV_SIZE = 16;     // IV necessário para AES-CBC

  // Chave mestra obtida do SecurityConfig
  private static String getMasterKey() {
    try {
      return SecurityConfig.getAssetMasterKey();
    } catch (Exception | UnsatisfiedLinkError e) {
      return "";
    }
  }

  private final Context context;
  private SecretKeySpec secretKey;

  public AssetCryptoManager(Context context) {
    this.context = context;
    initializeKey();
  }

  /**
   * Inicializa a chave de criptografia a partir do hash SHA-256 da chave mestra
   */
  private void initializeKey() {
    // The key is the 32-byte SHA-256 digest of the UTF-8 master key, so a master key of any length
    // gives an AES-256 key. If this step fails, secretKey stays null and every later cipher init
    // throws.
    try {
      // Gera a chave com SHA-256
      MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
      byte[] key = sha256.digest(getMasterKey().getBytes(StandardCharsets.UTF_8));

      // Cria chave AES a partir do hash SHA-256
      this.secretKey = new SecretKeySpec(key, getKeyAlgorithm());

    } catch (Exception e) {
      Log.e(TAG, "Erro ao inicializar chave", e);
    }
  }

  /**
   * Descriptografa um asset e retorna como String
   *
   * @param assetPath Caminho do asset criptografado
   * @return Conteúdo descriptografado como String
   */
  public String decryptAsset(String assetPath) {
    // Any failure is logged and returned as null, whether a missing asset, a wrong key, bad
    // padding or a too-short file, so callers must check for null.
    try {
      // Carrega o arquivo criptografado
      InputStream is = context.getAssets().open(assetPath);
      byte[] encryptedData = readInputStream(is);
      is.close();

      // Descriptografa
      byte[] decryptedData = decrypt(encryptedData);

      // Retorna como String
      return new String(decryptedData, StandardCharsets.UTF_8);

    } catch (Exception e) {
      Log.e(TAG, "Erro ao descriptografar asset: " + assetPath, e);
      return null;
    }
  }

  /**
   * Descriptografa um asset e retorna como byte array (para imagens, arquivos binários)
   *
   * @param assetPath Caminho do asset criptografado
   * @return Conteúdo descriptografado como byte[]
   */
  public byte[] decryptAssetBytes(String assetPath) {
    // This keeps the same contract as decryptAsset but skips UTF-8 decoding, so binary assets come
    // back byte for byte.
    try {
      // Carrega o arquivo criptografado
      InputStream is = context.getAssets().open(assetPath);
      byte[] encryptedData = readInputStream(is);
      is.close();

      // Retorna descriptografado
      return decrypt(encryptedData);

    } catch (Exception e) {
      Log.e(TAG, "Erro ao descriptografar asset bytes: " + assetPath, e);
      return null;
    }
  }

  /**
   * Descriptografa dados usando AES-CBC
   *
   * FORMATO DOS DADOS CRIPTOGRAFADOS:
   * [IV (16 bytes)] + [DADOS CRIPTOGRAFADOS]
   *
   * @param encryptedData Dados criptografados com IV no início
   * @return Dados descriptografados
   */
  private byte[] decrypt(byte[] encryptedData) throws Exception {
    // Extrai o IV (primeiros 16 bytes)
    byte[] iv = new byte[IV_SIZE];
    // The first 16 bytes are always read as the IV. Input shorter than IV_SIZE throws here, and
    // the callers turn that into null.
    System.arraycopy(encryptedData, 0, iv, 0, IV_SIZE);

    // Extrai os dados criptografados (resto)
    byte[] encrypted = new byte[encryptedData.length - IV_SIZE];
    System.arraycopy(encryptedData, IV_SIZE, encrypted, 0, encrypted.length);

    // Inicializa cipher
    Cipher cipher = Cipher.getInstance(getAlgorithm());
    IvParameterSpec ivSpec = new IvParameterSpec(iv);
    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

    // Descriptografa
    return cipher.doFinal(encrypted);
  }

  /**
   * Criptografa dados
   *
   * @param data Dados a serem criptografados
   * @return Dados criptografados com IV no início
   */
  public byte[] encrypt(byte[] data) throws Exception {
    // Gera IV aleatório
    byte[] iv = new byte[IV_SIZE];
    // A fresh random IV per call means encrypting the same data twice gives different output. The
    // IV travels in the clear as the first 16 bytes.
    SecureRandom random = new SecureRandom();
    random.nextBytes(iv);

    // Inicializa cipher
    Cipher cipher = Cipher.getInstance(getAlgorithm());
    IvParameterSpec ivSpec = new IvParameterSpec(iv);
    cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

    // Criptografa
    byte[] encrypted = cipher.doFinal(data);

    // Concatena IV + dados criptografados
    byte[] result = new byte[IV_SIZE + encrypted.length];
    // The layout must match decrypt: IV first, then ciphertext. With the default PKCS5 padding, 20
    // bytes of data pad to 32, giving a 48-byte result.
    System.arraycopy(iv, 0, result, 0, IV_SIZE);
    System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);

    return result;
  }

  /**
   * Lê InputStream completo para byte array
   */
  private byte[] readInputStream(InputStream is) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] data = new byte[8192];
    int nRead;
    while ((nRead = is.read(data, 0, data.length)) != -1) {
      buffer.write(data, 0, nRead);
    }
    return buffer.toByteArray();
  }

  /**
   * Verifica se um asset é criptografado
   */
  public static boolean isEncrypted(String assetPath) {
    // Only the suffix is checked, and case-sensitively, so ".ENC" does not count. A null path
    // throws.
    return assetPath.endsWith(".enc");
  }

  /**
   * Adiciona sufixo .enc ao caminho se necessário
   */
  public static String getEncryptedPath(String assetPath) {
    // A path that already ends in .enc is returned unchanged, so the suffix is never doubled.
    if (isEncrypted(assetPath)) {
      return assetPath;
    }
    return assetPath + ".enc";
  }

  /**
   * Remove sufixo .enc do caminho
   */
  public static String getDecryptedPath(String assetPath) {
    if (isEncrypted(assetPath)) {
      // Here 4 is the length of ".enc", so "a/b.js.enc" becomes "a/b.js".
      return assetPath.substring(0, assetPath.length() - 4);
    }
    return assetPath;
  }
}
