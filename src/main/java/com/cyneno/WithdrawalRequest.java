/*
 * Immutable record of one withdrawal request. All fields are final, set once in the constructor
 * and only read back through getters.
 */
package com.cyneno;

import java.math.BigDecimal;

/**
 * Um pedido de saque: quando foi feito, o valor em centavos, o status e a chave PIX.
 */
public class WithdrawalRequest {
    private final long timestamp;
    /**
     * BigDecimal keeps the amount exact, with none of the rounding that float or double would add.
     */
    private final BigDecimal amount;
    private final String status;
    private final String pixKeyType;
    private final String pixKey;

    public WithdrawalRequest(long timestamp, BigDecimal amount, String status, String pixKeyType, String pixKey) {
        this.timestamp = timestamp;
        this.amount = amount;
        this.status = status;
        this.pixKeyType = pixKeyType;
        this.pixKey = pixKey;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Valor em centavos. */
    public BigDecimal getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getPixKeyType() {
        return pixKeyType;
    }

    public String getPixKey() {
        return pixKey;
    }
}
