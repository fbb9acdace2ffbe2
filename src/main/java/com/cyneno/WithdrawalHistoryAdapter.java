/*
 * Lists past withdrawal requests in a RecyclerView, one row per WithdrawalRequest. The caller
 * hands in a list, and the adapter keeps it and redraws every row. Each view holder then fills in
 * the date, amount, status and PIX key text and colours the status by its value.
 */
package com.cyneno;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WithdrawalHistoryAdapter extends RecyclerView.Adapter<WithdrawalHistoryAdapter.WithdrawalHistoryViewHolder> {

    private List<WithdrawalRequest> withdrawalRequests = new ArrayList<>();

    /**
     * Keeps the caller's own list object, not a copy, so later edits to it appear only after
     * another notify. Passing null makes getItemCount throw.
     */
    public void setWithdrawalRequests(List<WithdrawalRequest> requests) {
        this.withdrawalRequests = requests;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WithdrawalHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdrawal_history, parent, false);
        return new WithdrawalHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithdrawalHistoryViewHolder holder, int position) {
        WithdrawalRequest request = withdrawalRequests.get(position);
        holder.bind(request);
    }

    @Override
    public int getItemCount() {
        return withdrawalRequests.size();
    }

    /**
     * Looks up the four text views once per inflated row, so bind only has to set text and colour.
     */
    static class WithdrawalHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvWithdrawalDate;
        TextView tvWithdrawalAmount;
        TextView tvWithdrawalStatus;
        TextView tvWithdrawalPixKey;

        public WithdrawalHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWithdrawalDate = itemView.findViewById(R.id.tv_withdrawal_date);
            tvWithdrawalAmount = itemView.findViewById(R.id.tv_withdrawal_amount);
            tvWithdrawalStatus = itemView.findViewById(R.id.tv_withdrawal_status);
            tvWithdrawalPixKey = itemView.findViewById(R.id.tv_withdrawal_pix_key);
        }

        public void bind(WithdrawalRequest request) {
            // Data - Usa timestamp
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            // The timestamp is read as epoch milliseconds and shown in the device's time zone as
            // day/month/four-digit year plus 24-hour time.
            tvWithdrawalDate.setText(sdf.format(new Date(request.getTimestamp())));

            // Valor - Converte BigDecimal para Reais (dividir por 100.0) e formata como moeda
            NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            // The stored amount is in hundredths of a real; moving the point keeps the cents.
            BigDecimal amountInReais = request.getAmount().movePointLeft(2);
            // The currency format is always pt-BR, whatever the device locale. A stored amount of
            // 1050 shows as - R$ 10,50, and a null amount throws after the date is already set.
            tvWithdrawalAmount.setText("- " + format.format(amountInReais));

            // Status
            tvWithdrawalStatus.setText("Status: " + getStatusString(request.getStatus()));

            // Chave Pix
            tvWithdrawalPixKey.setText("Chave PIX: " + request.getPixKeyType() + " " + request.getPixKey());

            // Cor do status
            int statusColor;
            // pending, approved and rejected get orange, green and red; any other value gets
            // gray_dark.
            switch (request.getStatus()) {
                case "pending":
                    statusColor = itemView.getContext().getResources().getColor(R.color.orange);
                    break;
                case "approved":
                    statusColor = itemView.getContext().getResources().getColor(R.color.green);
                    break;
                case "rejected":
                    statusColor = itemView.getContext().getResources().getColor(R.color.red);
                    break;
                default:
                    statusColor = itemView.getContext().getResources().getColor(R.color.gray_dark);
                    break;
            }
            tvWithdrawalStatus.setTextColor(statusColor);
        }

        /**
         * Unknown values are returned unchanged, so a status of cancelled is shown as it is. A
         * null status throws, because a switch on a String calls hashCode.
         */
        private String getStatusString(String status) {
            switch (status) {
                case "pending":
                    return "Pendente";
                case "approved":
                    return "Aprovado";
                case "rejected":
                    return "Rejeitado";
                default:
                    return status;
            }
        }
    }
}
