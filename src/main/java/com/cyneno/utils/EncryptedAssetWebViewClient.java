package com.cyneno.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * WebViewClient customizado que intercepta requisições de assets
 * e descriptografa automaticamente arquivos .enc
 */
public class EncryptedAssetWebViewClient extends WebViewClient {

  private static final String TAG = "EncryptedAssetWVC";

  private final Context context;
  private final AssetCryptoManager cryptoManager;

  public EncryptedAssetWebViewClient(Context context) {
    this.context = context;
    this.cryptoManager = new AssetCryptoManager(context);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    String url = request.getUrl().toString();

    // Intercepta apenas requisições de assets locais
    if (url.startsWith("file:///android_asset/")) {

      // Remove o prefixo file:///android_asset/
      String assetPath = url.replace("file:///android_asset/", "");

      // assetPath keeps any query or fragment of the URL. The replace call removes every
      // occurrence of the prefix, not only the leading one.
      try {
        // Tenta carregar versão criptografada (.enc)
        String encryptedPath = assetPath + ".enc";

        // Verifica se o arquivo criptografado existe
        if (assetExists(encryptedPath)) {
          // The .enc variant takes precedence. The WebView serves the plain asset only when no
          // .enc file exists, when decryption returns null, or when an exception is thrown.
          Log.d(TAG, "Descriptografando asset: " + encryptedPath);

          // Descriptografa o conteúdo
          byte[] decryptedData = cryptoManager.decryptAssetBytes(encryptedPath);

          if (decryptedData != null) {
            // Determina o MIME type baseado na extensão original
            String mimeType = getMimeType(assetPath);

            // Cria InputStream do conteúdo descriptografado
            InputStream inputStream = new ByteArrayInputStream(decryptedData);

            // Retorna a resposta descriptografada
            return new WebResourceResponse(
              mimeType,
              "UTF-8",
              inputStream
            );
          } else {
            Log.e(TAG, "Falha ao descriptografar: " + encryptedPath);
          }
        } else {
          Log.d(TAG, "Asset não criptografado: " + assetPath);
        }

      } catch (Exception e) {
        Log.e(TAG, "Erro ao interceptar asset: " + assetPath, e);
      }
    }

    // Para outros assets (não criptografados) ou se falhou, deixa o WebView lidar normalmente
    return super.shouldInterceptRequest(view, request);
  }

  /**
   * Verifica se um asset existe
   */
  private boolean assetExists(String path) {
    // Existence is tested by opening the asset, so an existing .enc file is opened twice per
    // request.
    try {
      InputStream is = context.getAssets().open(path);
      is.close();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Determina o MIME type baseado na extensão do arquivo
   */
  private String getMimeType(String path) {
    // The MIME type comes from the name without .enc, so "app.js" gives application/javascript. A
    // name with no dot uses the whole path as the extension and falls through to octet-stream.
    String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();

    switch (extension) {
      case "html":
      case "htm":
        return "text/html";
      case "css":
        return "text/css";
      case "js":
        return "application/javascript";
      case "json":
        return "application/json";
      case "png":
        return "image/png";
      case "jpg":
      case "jpeg":
        return "image/jpeg";
      case "gif":
        return "image/gif";
      case "webp":
        return "image/webp";
      case "svg":
        return "image/svg+xml";
      case "mp3":
        return "audio/mpeg";
      case "wav":
        return "audio/wav";
      case "ogg":
        return "audio/ogg";
      case "mp4":
        return "video/mp4";
      case "webm":
        return "video/webm";
      case "xml":
        return "text/xml";
      case "txt":
        return "text/plain";
      default:
        return "application/octet-stream";
    }
  }
}
