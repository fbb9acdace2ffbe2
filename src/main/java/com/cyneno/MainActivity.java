package com.cyneno;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cyneno.api.ApiClient;
import com.cyneno.fragments.HomeFragment;
import com.cyneno.fragments.InviteFragment;
import com.cyneno.fragments.ProfileFragment;
import com.cyneno.fragments.RankFragment;
import com.cyneno.fragments.WithdrawFragment;
import com.cyneno.security.NativeSecurity;

/**
 * Activity principal que gerencia os fragments
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the security check so the blocking dialog appears over it. The
        // activity stays on screen until the dialog's button closes it.
        setContentView(R.layout.activity_main);

        // ========== PROTEÇÃO ANTI-DEBUG/ROOT ==========
        if (!performSecurityCheck()) {
            // Returning here leaves the activity with no fragment loaded.
            return; // Bloqueia execução se ambiente não seguro
        }
        // ============================================

        // Verificar se está autenticado
        ApiClient apiClient = ApiClient.getInstance(this);
        // Unauthenticated users are sent to login and this activity finishes, so back does not
        // return here.
        if (!apiClient.isAuthenticated()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // After recreation the FragmentManager restores the earlier fragment itself. Adding Home
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // Carregar fragment inicial (Home)
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment())
                    .commit();
        }
    }

    /**
     * Verifica segurança do ambiente (anti-root, anti-debug, anti-tampering)
     * 
     * @return true se ambiente seguro, false caso contrário
     */
    private boolean performSecurityCheck() {
        // Error code 0 means pass. Any other value blocks startup and shows the dialog.
        try {
            NativeSecurity security = NativeSecurity.getInstance(this);
            int errorCode = security.performSecurityCheckWithCode();

            if (errorCode != 0) {
                // Ambiente não seguro - exibir erro e fechar app
                Log.e(TAG, "❌ Segurança comprometida - Código: " + errorCode);
                showConnectionErrorDialog(errorCode);
                return false; // BLOQUEIA
            }

            Log.i(TAG, "✅ Ambiente seguro");
            return true; // PERMITE

        } catch (Exception e) {
            // Se a verificação falhar, permitir execução
            Log.e(TAG, "Erro ao verificar segurança", e);
            // If the native check throws, startup continues as if it had passed.
            return true;
        }
    }

    /**
     * Exibe diálogo de erro de conexão e fecha o app
     * 
     * @param errorCode Código do erro de segurança
     */
    private void showConnectionErrorDialog(int errorCode) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_connection_error);
            // This also stops the back button from dismissing the dialog, so the button below is
            // the only way out.
            dialog.setCancelable(false); // Não pode fechar clicando fora

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            // Tentar obter descrição do erro
            try {
                // The description lookup has its own try, so a failure there still shows the
                // dialog, with the code in the message instead.
                NativeSecurity security = NativeSecurity.getInstance(this);
                String errorDescription = security.getSecurityErrorDescription(errorCode);

                // Atualizar código de erro no diálogo
                TextView tvErrorCode = dialog.findViewById(R.id.tv_error_code);
                if (tvErrorCode != null) {
                    tvErrorCode.setText("[" + errorCode + "]");
                }

                // Atualizar descrição do erro
                TextView tvErrorDescription = dialog.findViewById(R.id.tv_error_description);
                if (tvErrorDescription != null) {
                    tvErrorDescription.setText(errorDescription);
                }

                // Atualizar mensagem principal
                TextView tvMessage = dialog.findViewById(R.id.tv_message);
                if (tvMessage != null) {
                    tvMessage.setText("Não foi possível conectar ao servidor.\nA aplicação será encerrada.");
                }

            } catch (Exception e) {
                // Sem descrição disponível, usar mensagem padrão
                TextView tvMessage = dialog.findViewById(R.id.tv_message);
                if (tvMessage != null) {
                    tvMessage.setText("Não foi possível conectar ao servidor.\nCódigo: " + errorCode);
                }
                Log.e(TAG, "Erro ao obter descrição do erro", e);
            }

            // Botão TENTAR NOVAMENTE - fecha o app
            TextView btnRetry = dialog.findViewById(R.id.btn_retry);
            // Despite its id, this button only closes the dialog and finishes the activity.
            // Nothing is retried.
            btnRetry.setOnClickListener(v -> {
                dialog.dismiss();
                finish(); // Fecha o app
            });

            dialog.show();

            // Log para debug
            Log.d(TAG, "Diálogo de erro de conexão exibido - Código: " + errorCode);

        } catch (Exception e) {
            Log.e(TAG, "Erro ao mostrar diálogo de erro", e);
            // Fallback: se diálogo falhar, fechar app direto
            String msg = "Erro de conexão (Código: " + errorCode + ")";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Método utilitário para navegar entre fragments
     */
    public void switchToFragment(int position) {
        // Positions 0 to 4 map to Home, Withdraw, Rank, Profile and Invite, and any other value is
        // ignored. Each call creates a new fragment instance.
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                break;
            case 1:
                fragment = new WithdrawFragment();
                break;
            case 2:
                fragment = new RankFragment();
                break;
            case 3:
                fragment = new ProfileFragment();
                break;
            case 4:
                fragment = new InviteFragment();
                break;
            default:
                return;
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Only enter and exit animations are set, so popping the back stack runs without them.
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null); // Permite voltar com botão back
        transaction.commit();
    }
}
