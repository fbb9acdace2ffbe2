/*
 * Robolectric tests for PixValidator's static checks of PIX keys. Type names are matched across
 * English and Portuguese spellings and letter case. Keys are validated and normalised per type,
 * and each failing type gets its own message.
 */
package com.cyneno;

import static org.junit.Assert.*;

import com.cyneno.utils.PixValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PixValidatorTest {

    @Test
    public void validKeysOfEachTypeAreAcceptedAndNormalised() {
        // Punctuation is stripped, leaving the 11 CPF digits.
        assertTrue(PixValidator.isValidPixKey("cpf", "123.456.789-01"));
        assertEquals("12345678901", PixValidator.normalizePixKey("cpf", "123.456.789-01"));
        // Email keys are trimmed and lower-cased.
        assertTrue(PixValidator.isValidPixKey("Email", " User@Example.com "));
        assertEquals("user@example.com", PixValidator.normalizePixKey("Email", " User@Example.com "));
        // The mask characters are dropped, leaving the area code plus nine digits.
        assertTrue(PixValidator.isValidPixKey("telefone", "(11) 98765-4321"));
        assertEquals("11987654321", PixValidator.normalizePixKey("phone", "(11) 98765-4321"));
        // An upper-case UUID is valid and is stored in lower case.
        String uuid = "550E8400-E29B-41D4-A716-446655440000";
        assertTrue(PixValidator.isValidPixKey("Chave Aleatória", uuid));
        assertEquals(uuid.toLowerCase(), PixValidator.normalizePixKey("random", uuid));
        assertEquals("CPF", PixValidator.normalizePixType("cpf"));
        assertEquals("Telefone", PixValidator.normalizePixType("phone"));
        assertEquals("Chave Aleatória", PixValidator.normalizePixType("random"));
        // An unknown type normalises to an empty string rather than throwing.
        assertEquals("", PixValidator.normalizePixType("bitcoin"));
    }

    @Test
    public void wrongKeysOfEachTypeAreRejectedWithTheirMessage() {
        assertFalse(PixValidator.isValidPixKey("cpf", "1234567890"));
        // Eleven digits are not enough on their own: a CPF made of one repeated digit is refused.
        assertFalse(PixValidator.isValidPixKey("cpf", "111.111.111-11"));
        assertEquals("CPF deve ter 11 dígitos (ex: 12345678901)", PixValidator.getErrorMessage("cpf", "1"));
        assertFalse(PixValidator.isValidPixKey("email", "user.example.com"));
        assertEquals("Email inválido (ex: user@example.com)", PixValidator.getErrorMessage("email", "x"));
        // Area code 10 is refused, and so is a number whose first digit after the area code is 5
        // instead of 9.
        assertFalse(PixValidator.isValidPixKey("telefone", "10987654321"));
        assertFalse(PixValidator.isValidPixKey("telefone", "11587654321"));
        assertEquals("Telefone deve ter 11 dígitos com DDD (ex: 11987654321)", PixValidator.getErrorMessage("telefone", "1"));
        assertFalse(PixValidator.isValidPixKey("random", "not-a-uuid"));
        assertEquals("Chave aleatória inválida (UUID)", PixValidator.getErrorMessage("random", "x"));
        assertFalse(PixValidator.isValidPixType("bitcoin"));
        assertFalse(PixValidator.isValidPixKey("cpf", ""));
        // An empty key is reported before any format message, and an empty type before anything
        // about the key.
        assertEquals("Digite a chave PIX", PixValidator.getErrorMessage("cpf", ""));
        assertEquals("Selecione um tipo de chave PIX", PixValidator.getErrorMessage("", "x"));
    }
}
