package com.cyneno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Shown with a 10-second countdown. It closes itself through OK or when the countdown runs out.
 * Back does nothing.
 */
public class UnauthorizedInstallActivity extends Activity {

    private static final String EXTRA_SOURCE_INFO = "source_info";

    private TextView btnOk;
    private CountDownTimer countDownTimer;

    /**
     * Cria o Intent para abrir esta Activity
     * @param context Contexto da aplicação
     * @param sourceInfo Informação da fonte de instalação (pode ser null)
     * @return Intent configurado
     */
    public static Intent createIntent(Context context, String sourceInfo) {
        Intent intent = new Intent(context, UnauthorizedInstallActivity.class);
        intent.putExtra(EXTRA_SOURCE_INFO, sourceInfo);
        // NEW_TASK lets this Intent be started from a Context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unauthorized_install);

        // May be null or empty. In that case initialize leaves tv_error_code as the layout defines
        // it.
        String sourceInfo = getIntent().getStringExtra(EXTRA_SOURCE_INFO);

        initialize(sourceInfo);
        initializeLogic();
    }

    private void initialize(String sourceInfo) {
        // Configurar informação da fonte de instalação
        TextView tvErrorCode = findViewById(R.id.tv_error_code);
        if (tvErrorCode != null && sourceInfo != null && !sourceInfo.isEmpty()) {
            // Formatar: primeiro caractere cinza, último caractere cinza, meio vermelho
            String fullText = "[ " + sourceInfo + " ]";
            // The brackets end up gray and everything between them red. For sourceInfo "abc",
            // fullText is "[ abc ]" (length 7): gray 0..1, red 1..6, gray 6..7. Because the
            // brackets are always added, the length is at least 5, so the ranges never overlap or
            // go out of bounds.
            SpannableString spannable = new SpannableString(fullText);

            // Primeiro caractere (índice 0) - cinza claro
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#B0B0B0")),
                    0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // Meio (índices 1 até length-1) - vermelho
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF0000")),
                    1, fullText.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            // Último caractere (último índice) - cinza claro
            spannable.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#B0B0B0")),
                    fullText.length() - 1, fullText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            tvErrorCode.setText(spannable);
        }

        // Configurar botão OK
        btnOk = findViewById(R.id.btn_ok);
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel first so onFinish cannot call closeApp a second time after the button
                    // has already closed the app.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    openPlayStore();
                    closeApp();
                }
            });
        }
    }

    /**
     * Ticks every 1000 ms for 10000 ms. Integer division truncates, so the label counts down from
     * about 9 or 10 to 1. onFinish then closes the app even if OK was never pressed.
     */
    private void initializeLogic() {
        // Iniciar countdown de 10 segundos
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int) (millisUntilFinished / 1000);
                if (btnOk != null) {
                    btnOk.setText("OK(" + seconds + ")");
                }
            }

            @Override
            public void onFinish() {
                // Quando o tempo acabar, fechar app
                closeApp();
            }
        }.start();
    }

    private void openPlayStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            // Se der erro, abrir no navegador
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        }
    }

    private void closeApp() {
        // Finishes this activity and the ones below it in the task that share its affinity.
        finishAffinity();
    }

    /**
     * Left empty so Back cannot dismiss the screen.
     */
    @Override
    public void onBackPressed() {
        // Impedir que o usuário volte - não fazer nada
        // O usuário deve clicar OK
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish do not run on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
