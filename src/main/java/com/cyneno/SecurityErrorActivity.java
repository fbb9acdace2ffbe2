package com.cyneno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyneno.security.NativeSecurity;

/**
 * Activity para exibir erros de segurança
 * Layout customizado para exibir mensagens de segurança
 */
public class SecurityErrorActivity extends Activity {

    /**
     * When the extra is missing, onCreate reads 0, which falls into the generic branch of
     * initialize.
     */
    private static final String EXTRA_ERROR_CODE = "error_code";
    private static final int ERROR_CLONING_START = 10001;
    /**
     * The range is inclusive at both ends, checked in initialize.
     */
    private static final int ERROR_CLONING_END = 10999;

    private int currentErrorCode;
    private CountDownTimer countDownTimer;
    private TextView btnOk;

    /**
     * Cria um Intent para iniciar esta activity
     */
    public static Intent createIntent(Context context, int errorCode) {
        Intent intent = new Intent(context, SecurityErrorActivity.class);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        // NEW_TASK lets callers start this from a non-Activity context. CLEAR_TOP removes
        // activities above an existing instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's button id is btn_retry, but initializeLogic labels it "OK" and it always
        // exits.
        setContentView(R.layout.dialog_connection_error);

        // Obter código de erro do intent
        currentErrorCode = getIntent().getIntExtra(EXTRA_ERROR_CODE, 0);

        // initialize assigns btnOk, so it must run before initializeLogic.
        initialize(currentErrorCode);
        initializeLogic();
    }

    /**
     * Inicializa os componentes e configura a exibição do erro
     */
    private void initialize(int errorCode) {
        // Any exception while looking up descriptions shows the generic fallback text with the
        // numeric code.
        try {
            // Usar NativeSecurity para obter descrição
            NativeSecurity nativeSecurity = NativeSecurity.getInstance(this);

            // Configurar texto do código de erro com cor customizada (fundo escuro)
            // Código em vermelho claro para destaque: [XXXX]
            TextView tvErrorCode = findViewById(R.id.tv_error_code);
            if (tvErrorCode != null) {
                // errorCode is an int, so only digits are placed inside the HTML markup.
                String colorCode = "<font color='#FFFFFF'>[</font>" +
                        "<font color='#FF5555'>" + errorCode + "</font>" +
                        "<font color='#FFFFFF'>]</font>";
                tvErrorCode.setText(Html.fromHtml(colorCode, Html.FROM_HTML_MODE_LEGACY));
            }

            // Determinar tipo de erro e ajustar mensagens
            boolean isAppError = (errorCode >= ERROR_CLONING_START && errorCode <= ERROR_CLONING_END);

            // Configurar descrição do erro e mensagem específica
            TextView tvErrorDescription = findViewById(R.id.tv_error_description);
            TextView tvMessage = findViewById(R.id.tv_message);

            // The range check comes first. 9001 lies outside it, so the order of the branches does
            // not matter for that code.
            if (isAppError) {
                // Obter nome(s) do(s) app(s) detectado(s) via NativeSecurity
                String detectedApps = nativeSecurity.getDetectedToolName();
                
                if (tvErrorDescription != null) {
                    tvErrorDescription.setText("Apps detectados");
                }
                if (tvMessage != null) {
                    // Mensagem para erros de apps detectados
                    if (detectedApps != null && !detectedApps.isEmpty()) {
                        tvMessage.setText(detectedApps + "\n\nDesinstale esses apps para continuar.");
                    } else {
                        tvMessage.setText("Apps de modificação detectados.\n\nDesinstale esses apps para continuar.");
                    }
                }
            } else if (errorCode == 9001) {
                // Erro 9001: Instruir instalação via Play Store
                if (tvErrorDescription != null) {
                    tvErrorDescription.setText("Instale o aplicativo na Play Store");
                }
                if (tvMessage != null) {
                    tvMessage.setText("Não foi possível conectar ao servidor.\nA aplicação será encerrada.");
                }
            } else {
                // Para outros erros de segurança, mostrar a descrição do NativeSecurity
                String errorDescription = nativeSecurity.getSecurityErrorDescription(errorCode);
                if (tvErrorDescription != null) {
                    tvErrorDescription.setText(errorDescription);
                }
                if (tvMessage != null) {
                    tvMessage.setText("Não foi possível conectar ao servidor.\nA aplicação será encerrada.");
                }
            }

        } catch (Exception e) {
            // Fallback em caso de erro
            TextView tvErrorDescription = findViewById(R.id.tv_error_description);
            if (tvErrorDescription != null) {
                tvErrorDescription.setText("Erro de segurança");
            }

            TextView tvMessage = findViewById(R.id.tv_message);
            if (tvMessage != null) {
                tvMessage.setText("Não foi possível conectar ao servidor.\nCódigo: " + errorCode);
            }
        }

        // Configurar botão OK - SEMPRE FECHA O APP
        btnOk = findViewById(R.id.btn_retry);
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    
                    // Para erro 9001, abrir Play Store antes de fechar
                    if (currentErrorCode == 9001) {
                        openPlayStoreAndClose();
                    } else {
                        closeApp();
                    }
                }
            });
        }
    }

    /**
     * Lógica adicional após inicialização
     */
    private void initializeLogic() {
        if (btnOk != null) {
            btnOk.setText("OK");
        }
    }

    /**
     * Abre a Play Store na página do app e fecha
     */
    private void openPlayStoreAndClose() {
        // The market: scheme is tried first. If nothing handles it, startActivity throws and the
        // https URL is tried instead. If both fail, the error is ignored and the app still closes.
        try {
            // Intent para abrir a Play Store
            Intent intent = new Intent(Intent.ACTION_VIEW, 
                Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Fallback para navegador se Play Store não estiver disponível
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
        
        // Fechar o app após abrir a Play Store
        closeApp();
    }

    /**
     * Fecha o app completamente
     */
    private void closeApp() {
        // Fechar todas as activities e encerrar o processo
        finishAffinity();
        // finishAffinity closes this task's activities. System.exit then ends the process, which
        // also discards the static state in SecureApplication.
        System.exit(0);
    }

    /**
     * Back is ignored, so the OK button is the only way out of this screen.
     */
    @Override
    public void onBackPressed() {
        // Bloquear o botão voltar
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
