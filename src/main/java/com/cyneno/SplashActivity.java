/*
 * Shows an HTML splash animation in a WebView and holds the user there until three independent
 * checks finish: a security and install-source check on a worker thread, a Play in-app update
 * check, and a JavaScript callback saying the animation ended. Each check records its result in a
 * flag and then calls tryProceedToMain. That method opens MainActivity only when every flag is set
 * and the source is allowed, so whichever check finishes last triggers navigation. The update
 * check starts only after the source check passes or throws. A failed security check goes to
 * SecurityErrorActivity, and a cancelled or failed update flow shows a countdown dialog that ends
 * the process.
 */
package com.cyneno;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.cyneno.security.NativeSecurity;
import com.cyneno.security.SecurityConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen that leaves either by finishing into MainActivity or by handing off to an error
 * activity or dialog.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /**
     * SEGURANÇA: Obtém o código de request para atualização
     * via SecurityConfig. Em caso de erro, usa valor padrão.
     */
    private static int getUpdateRequestCode() {
        // Used both to start the update flow and to match the result in onActivityResult, so both
        // calls must return the same value. If SecurityConfig throws or its native library fails
        // to link (UnsatisfiedLinkError is an Error, hence the multi-catch), both sides fall back
        // to 1001 and still agree.
        try {
            return SecurityConfig.getUpdateRequestCode();
        } catch (Exception | UnsatisfiedLinkError e) {
            return 1001; // Fallback seguro
        }
    }

    /**
     * Created in onCreate before any check and shared by the state listener, onResume and
     * onDestroy.
     */
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * The four flags are the gate conditions read by tryProceedToMain; they start false, so
     * nothing navigates until each check reports.
     */
    private boolean updateCheckCompleted = false;
    private boolean splashCompleted = false;
    private boolean installSourceChecked = false;
    /**
     * Written once from the worker thread in checkInstallSource; every other write and every read
     * happens on the main thread.
     */
    private boolean installSourceAllowed = false;
    private WebView webView;
    private NativeSecurity nativeSecurity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup skips every check and goes straight to MainActivity.
        try {
            // Define barra de status com cor de fundo (SEM transparência)
            getWindow().setStatusBarColor(0xFF0A0E27);
            // Remove flag de layout fullscreen para não sobrepor status bar
            getWindow().getDecorView().setSystemUiVisibility(0);

            setContentView(R.layout.activity_splash);

            webView = findViewById(R.id.splash_webview);
            Log.i(TAG, "SplashActivity iniciada");

            // SEGURANÇA: Inicializa NativeSecurity via singleton
            nativeSecurity = NativeSecurity.getInstance(this);

            // The manager must exist before setupInstallStateListener registers on it, and before
            // onResume, which runs after onCreate and uses it.
            appUpdateManager = AppUpdateManagerFactory.create(this);
            setupInstallStateListener();

            setupWebView();
            if (webView != null) {
                // Loading starts before the checks so the animation plays while they run; the page
                // later reports its end through the Android bridge.
                webView.loadUrl("file:///android_asset/splash/index.html");
            }

            // PRIMEIRO: Verifica origem de instalação
            checkInstallSource();

        } catch (Exception e) {
            Log.e(TAG, "Erro fatal ao inicializar SplashActivity", e);
            goToMainActivity();
        }

    }

    /**
     * Verifica se o app foi instalado de uma origem permitida
     * usando o NativeSecurity.
     * 
     * A lista de instaladores é buscada dinamicamente do servidor
     * e repassada ao SecurityConfig.
     */
    private void checkInstallSource() {
        Log.i(TAG, "🔍 Verificando origem de instalação e segurança...");
        updateStatusInWebView("Verificando segurança...");

        // Executa verificação em thread separada para buscar lista do servidor
        new Thread(() -> {
            // Runs off the main thread because the installer fetch does blocking network I/O. The
            // fetch runs first, so any update it makes to SecurityConfig is in place before the
            // native check.
            try {
                // Primeiro, busca a lista de instaladores permitidos do servidor
                fetchAllowedInstallersFromServer();

                // SEGURANÇA: Executa as verificações via código nativo
                int securityErrorCode = nativeSecurity.performSecurityCheckWithCode();

                // Se houver qualquer erro de segurança, mostra tela de erro
                if (securityErrorCode != 0) {
                    Log.e(TAG, "❌ Segurança comprometida - Código: " + securityErrorCode);

                    // Flags are set on the main thread. Leaving installSourceAllowed false means
                    // tryProceedToMain can never navigate, even if other callbacks arrive later.
                    runOnUiThread(() -> {
                        installSourceChecked = true;
                        installSourceAllowed = false;
                        showSecurityErrorDialog(securityErrorCode);
                    });
                    return;
                }

                // Se passou em TODAS verificações, verifica a origem
                installSourceAllowed = nativeSecurity.isInstallSourceAllowed();
                String sourceInfo = nativeSecurity.getInstallSourceInfo();

                Log.i(TAG, "📦 Origem de instalação: " + sourceInfo);
                Log.i(TAG, "✅ Instalação permitida: " + installSourceAllowed);

                runOnUiThread(() -> {
                    installSourceChecked = true;

                    if (installSourceAllowed) {
                        Log.i(TAG, "✅ Origem de instalação válida: " + sourceInfo);
                        checkForUpdates();
                    } else {
                        Log.w(TAG, "❌ Origem de instalação NÃO permitida: " + sourceInfo);
                        // 9001 is the code this method sends for a disallowed source; it goes to
                        // the same error screen as the native failure codes.
                        showSecurityErrorDialog(9001);
                    }
                });
            } catch (Exception e) {
                // An Exception from the native calls is treated as a pass: both flags become true
                // and the update check proceeds. The fetch swallows its own exceptions, so it
                // never reaches this catch.
                Log.e(TAG, "❌ Erro ao verificar segurança", e);
                // Em caso de erro na verificação, permite continuar
                runOnUiThread(() -> {
                    installSourceChecked = true;
                    installSourceAllowed = true;
                    checkForUpdates();
                });
            }
        }).start();
    }

    /**
     * SEGURANÇA: Busca lista de instaladores permitidos do servidor via HTTP
     * e a repassa ao SecurityConfig.
     */
    private void fetchAllowedInstallersFromServer() {
        // Runs synchronously on the caller's worker thread. Any failure is only logged, and the
        // previous allowed-installer cache stays in effect.
        try {
            // Verifica se precisa atualizar a cache
            if (!SecurityConfig.needsCacheRefresh()) {
                Log.i(TAG, "Cache de instaladores ainda válido");
                return;
            }

            String adminUrl = SecurityConfig.getAdminPanelUrl();
            Log.i(TAG, "Buscando instaladores permitidos de: " + adminUrl);

            URL url = new URL(adminUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // The timeouts bound how long the splash can wait on the server: up to 5 s to connect
            // and 5 s per blocking read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            int responseCode = conn.getResponseCode();
            // Only a 200 response is parsed; any other status leaves the cache untouched.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String line;
                // Lines are joined without separators. This is harmless for JSON, where line
                // breaks outside strings carry no meaning.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();

                String jsonStr = response.toString();
                Log.i(TAG, "Resposta do servidor: " + jsonStr);

                // Parse simples do JSON: {"installers":["com.android.vending", ...]}
                List<String> installers = parseInstallersFromJson(jsonStr);

                // An empty result is not written, so a response without installers never clears an
                // existing cache.
                if (!installers.isEmpty()) {
                    // SEGURANÇA: Atualiza a cache de instaladores
                    String[] installersArray = installers.toArray(new String[0]);
                    SecurityConfig.updateAllowedInstallers(installersArray);
                    Log.i(TAG, "Cache de instaladores atualizado com " + installers.size() + " entradas");
                }
            } else {
                Log.w(TAG, "Erro ao buscar instaladores: HTTP " + responseCode);
            }

            conn.disconnect();

        } catch (Exception e) {
            Log.w(TAG, "Erro ao buscar instaladores do servidor: " + e.getMessage());
            // Não bloqueia o app
        }
    }

    /**
     * Parse simples do JSON para extrair lista de instaladores.
     * Procura por "installers":["...", "..."]
     */
    private List<String> parseInstallersFromJson(String json) {
        // A minimal extractor, not a JSON parser. It takes the text between the first '[' after
        // the "installers": key and the next ']', splits it on commas and strips every double
        // quote. Example: {"installers":["a.b", "c.d"]} gives the substring "a.b", "c.d", which
        // becomes [a.b, c.d].
        List<String> installers = new ArrayList<>();

        try {
            // Procura por "installers": [
            int start = json.indexOf("\"installers\":");
            if (start == -1)
                return installers;

            // Encontra o início do array
            start = json.indexOf("[", start);
            int end = json.indexOf("]", start);

            if (start == -1 || end == -1)
                return installers;

            // Extrai o conteúdo do array
            String arrayContent = json.substring(start + 1, end);

            // Separa por vírgula e remove aspas
            String[] parts = arrayContent.split(",");
            for (String part : parts) {
                String cleaned = part.trim().replace("\"", "");
                // An empty array "[]" yields one blank part, which is dropped here, so the result
                // is empty.
                if (!cleaned.isEmpty()) {
                    installers.add(cleaned);
                }
            }

        } catch (Exception e) {
            Log.w(TAG, "Erro ao parsear JSON: " + e.getMessage());
        }

        // Never null: the parse error and missing-key paths both return the list as built so far,
        // possibly empty.
        return installers;
    }

    /**
     * Mostra tela de erro de segurança fullscreen imersiva
     * 
     * @param errorCode Código do erro de segurança
     */
    private void showSecurityErrorDialog(int errorCode) {
        // Replaces the splash with a full-screen activity rather than a dialog. finish() removes
        // the splash from the back stack; if starting the activity fails, the splash still
        // finishes.
        try {
            Intent intent = SecurityErrorActivity.createIntent(this, errorCode);
            startActivity(intent);
            finish();

            Log.d(TAG, "SecurityErrorActivity iniciada - Código: " + errorCode);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao mostrar diálogo de erro", e);
            // Fallback: fecha o app se não conseguir mostrar a Activity
            finish();
        }
    }

    /**
     * Replaces the splash with UnauthorizedInstallActivity, passing the source description through
     * its intent.
     */
    private void showUnauthorizedInstallDialog(String sourceInfo) {
        // Redireciona para tela de installer incorreto
        Intent intent = UnauthorizedInstallActivity.createIntent(this, sourceInfo);
        startActivity(intent);
        finish();
    }

    /**
     * Tracks the background download of a flexible update. DOWNLOADED triggers completeUpdate,
     * which installs and restarts the app. INSTALLED detaches the listener. FAILED marks the
     * update check done so navigation can go ahead. Other statuses such as downloading or pending
     * are ignored.
     */
    private void setupInstallStateListener() {
        installStateUpdatedListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                Log.i(TAG, "📦 Atualização baixada, completando instalação...");
                completeUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                Log.i(TAG, "✅ Atualização instalada com sucesso!");
                unregisterInstallStateListener();
            } else if (state.installStatus() == InstallStatus.FAILED) {
                Log.e(TAG, "❌ Falha na atualização");
                updateCheckCompleted = true;
                tryProceedToMain();
            }
        };
        appUpdateManager.registerListener(installStateUpdatedListener);
    }

    private void unregisterInstallStateListener() {
        // Guards the case where setup failed before the listener was created.
        if (installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    /**
     * Asynchronous: Play Core task listeners run on the main thread. Branches that finish the
     * check set updateCheckCompleted and call tryProceedToMain. The immediate and in-progress
     * branches do not; they wait for onActivityResult or the app restart.
     */
    private void checkForUpdates() {
        Log.i(TAG, "🔍 Verificando atualizações na Play Store...");
        updateStatusInWebView("Verificando atualizações...");

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            Log.i(TAG, "📊 UpdateAvailability: " + appUpdateInfo.updateAvailability());
            Log.i(TAG, "📊 AvailableVersionCode: " + appUpdateInfo.availableVersionCode());

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                int availableVersion = appUpdateInfo.availableVersionCode();
                Log.i(TAG, "🆕 Atualização disponível! Versão: " + availableVersion);

                // Se a atualização é IMEDIATA
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.i(TAG, "⚡ Iniciando atualização IMEDIATA (obrigatória)...");
                    startImmediateUpdate(appUpdateInfo);
                }
                // Se a atualização é FLEXÍVEL
                else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    Log.i(TAG, "📥 Iniciando atualização FLEXÍVEL (em background)...");
                    startFlexibleUpdate(appUpdateInfo);
                } else {
                    Log.w(TAG, "⚠️ Nenhum tipo de atualização permitido");
                    updateCheckCompleted = true;
                    tryProceedToMain();
                }
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                Log.i(TAG, "✅ App está atualizado!");
                updateCheckCompleted = true;
                tryProceedToMain();
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                Log.i(TAG, "🔄 Atualização em progresso, continuando...");
                startImmediateUpdate(appUpdateInfo);
            } else {
                Log.i(TAG, "ℹ️ Status de atualização: " + appUpdateInfo.updateAvailability());
                updateCheckCompleted = true;
                tryProceedToMain();
            }
        }).addOnFailureListener(e -> {
            // A failure, for example when the Play service is unreachable, does not block entry to
            // the app.
            Log.e(TAG, "❌ Erro ao verificar atualizações: " + e.getMessage());
            // Não é crítico, continua mesmo sem conseguir verificar
            updateCheckCompleted = true;
            tryProceedToMain();
        });
    }

    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        // updateCheckCompleted stays false on success, so the splash waits behind Play's
        // full-screen flow; the result comes back to onActivityResult under the same request code.
        try {
            updateStatusInWebView("Atualizando app...");
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    this,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    getUpdateRequestCode());
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "❌ Erro ao iniciar atualização imediata", e);
            updateCheckCompleted = true;
            tryProceedToMain();
        }
    }

    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {
        // Marks the check done right after launching the prompt, so the user can reach
        // MainActivity while the download continues. Completion is then handled by the
        // install-state listener.
        try {
            updateStatusInWebView("Baixando atualização...");
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    this, // activity
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build(),
                    getUpdateRequestCode());
            // No fluxo flexível, a atualização continua em background
            updateCheckCompleted = true;
            tryProceedToMain();
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "❌ Erro ao iniciar atualização flexível", e);
            updateCheckCompleted = true;
            tryProceedToMain();
        }
    }

    private void completeUpdate() {
        // Conclui a instalação de uma atualização já baixada
        appUpdateManager.completeUpdate();
    }

    private void updateStatusInWebView(String status) {
        // runOnUiThread runs at once when already on the main thread, so callers on any thread can
        // use it. The typeof guard silently drops calls made before the page has defined
        // updateStatus, such as the one issued right after loadUrl.
        runOnUiThread(() -> {
            if (webView != null) {
                String js = "if(typeof updateStatus === 'function') { updateStatus('" + status + "'); }";
                webView.evaluateJavascript(js, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the update flow are handled. RESULT_OK needs no action, because Play
        // finishes the install itself. A cancel or any other code shows the forced-update dialog,
        // which ends the process; updateCheckCompleted stays false, so the splash never navigates.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == getUpdateRequestCode()) {
            if (resultCode == RESULT_OK) {
                Log.i(TAG, "✅ Atualização aceita pelo usuário");
                // Aguarda o download e instalação
            } else if (resultCode == RESULT_CANCELED) {
                Log.w(TAG, "⚠️ Atualização cancelada pelo usuário - fechando app");
                // Usuário cancelou diálogo de atualização - mostra botão atualizar
                showUpdateRequiredDialog();
            } else {
                Log.e(TAG, "❌ Erro na atualização, resultCode: " + resultCode + " - fechando app");
                // Erro durante atualização - mostra botão atualizar
                showUpdateRequiredDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including the first one after onCreate. It
        // resumes an interrupted immediate update, or installs a flexible update that finished
        // downloading while the app was away.
        super.onResume();

        // Verifica se há atualização em andamento ou já baixada
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                Log.i(TAG, "🔄 Retomando atualização em progresso...");
                startImmediateUpdate(appUpdateInfo);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                Log.i(TAG, "📦 Completando atualização baixada...");
                completeUpdate();
            }
        });
    }

    private void setupWebView() {
        // JavaScript is needed for the page's animation and callbacks, and file access for loading
        // it from android_asset.
        try {
            if (webView == null) {
                Log.e(TAG, "WebView eh null");
                return;
            }

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // The zero alpha byte in the background colour makes the view fully transparent, so
            // the window shows through until the page paints.
            settings.setAllowFileAccess(true);

            // Otimização para hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Cor de fundo do WebView (canal alfa zerado)
            webView.setBackgroundColor(0x000A0E27);

            // Adiciona interface JS para comunicação
            webView.addJavascriptInterface(new WebAppInterface(), "Android");

            // onPageFinished runs after the page has loaded, so the version element exists when
            // the script looks it up.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Injeta a versão do app
                    injectVersion();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Erro ao configurar WebView", e);
        }
    }

    /**
     * Injeta a versão do app na tela de splash
     */
    private void injectVersion() {
        // Fills the page element with id 'version'; for example, versionName 1.2 becomes "v1.2".
        // If the element is missing, the script fails inside the page and the result is ignored.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;

            String js = "document.getElementById('version').textContent = 'v" + versionName + "';";
            webView.evaluateJavascript(js, null);

            Log.i(TAG, "📱 Versão injetada: " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "❌ Erro ao obter versão", e);
        }
    }

    /**
     * Normal-flow navigation point, called after each flag change. It may be called any number of
     * times and only logs until all four conditions hold.
     */
    private void tryProceedToMain() {
        // Só prossegue quando: splash completou, verificação de atualização completou,
        // verificação de origem completou E origem está autorizada
        if (splashCompleted && updateCheckCompleted && installSourceChecked && installSourceAllowed) {
            goToMainActivity();
        } else {
            Log.d(TAG, "⏳ Aguardando... splashCompleted=" + splashCompleted +
                    ", updateCheckCompleted=" + updateCheckCompleted +
                    ", installSourceChecked=" + installSourceChecked +
                    ", installSourceAllowed=" + installSourceAllowed);
        }
    }

    /**
     * Also reached directly from onCreate's catch, bypassing every check. finish() keeps Back from
     * returning to the splash.
     */
    private void goToMainActivity() {
        Log.i(TAG, "➡️ Indo para MainActivity");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the update listener so the manager stops calling into this finished activity,
        // and destroys the WebView to free its native resources.
        super.onDestroy();
        unregisterInstallStateListener();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Mostra diálogo que força atualização quando usuário cancelou ou houve erro.
     * Ao clicar no botão, abre a Play Store e fecha o app; sem clique, o app
     * é fechado ao fim da contagem regressiva.
     */
    private void showUpdateRequiredDialog() {
        // Non-cancelable full-screen dialog that ends the process either way: a click opens the
        // store listing first, otherwise the countdown expires.
        updateStatusInWebView("Atualização obrigatória");

        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);

        View dialogView = android.view.LayoutInflater.from(this)
                .inflate(R.layout.dialog_update_required, null);

        dialog.setContentView(dialogView);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.getWindow().setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }

        TextView btnUpdate = dialogView.findViewById(R.id.btn_update);

        // Timer de 10 segundos antes de fechar o aplicativo
        final int[] countdown = { 10 };
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

        final Runnable[] countdownRunnable = new Runnable[1];
        countdownRunnable[0] = new Runnable() {
            @Override
            public void run() {
                // The first tick runs immediately and shows 10; each tick decrements and reposts
                // itself a second later. The run that finds 0, about ten seconds after the first,
                // exits.
                if (countdown[0] > 0) {
                    if (btnUpdate != null) {
                        btnUpdate.setText("ATUALIZAR (" + countdown[0] + ")");
                    }
                    countdown[0]--;
                    handler.postDelayed(this, 1000);
                } else {
                    // Time's up! Force exit if they didn't click
                    dialog.dismiss();
                    // finishAffinity closes every activity of this task before System.exit ends
                    // the process.
                    finishAffinity();
                    System.exit(0);
                }
            }
        };

        // Start the countdown immediately when shown
        handler.post(countdownRunnable[0]);

        if (btnUpdate != null) {
            btnUpdate.setOnClickListener(v -> {
                // Removing the pending tick keeps the timer from exiting a second time after the
                // click handler does.
                handler.removeCallbacks(countdownRunnable[0]); // Stop the auto-close timer
                try {
                    // Tenta abrir Play Store
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    // NEW_TASK puts the store in its own task, so it survives finishAffinity on
                    // this one.
                    playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(playStoreIntent);
                } catch (Exception e) {
                    // Se não tiver Play Store, abre no navegador
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    // Reached when starting the market: intent throws, for example when no app
                    // handles that scheme; the same listing is opened over https instead.
                    startActivity(browserIntent);
                }
                dialog.dismiss();
                finishAffinity();
                System.exit(0);
            });
        }

        dialog.show();
    }

    /**
     * Bridge de comunicação JavaScript → Android
     */
    public class WebAppInterface {
        /**
         * JavaScript bridge calls arrive on a WebView background thread, so the flag is set on the
         * main thread like the others before the gate is checked.
         */
        @android.webkit.JavascriptInterface
        public void onSplashComplete() {
            runOnUiThread(() -> {
                splashCompleted = true;
                tryProceedToMain();
            });
        }
    }
}
