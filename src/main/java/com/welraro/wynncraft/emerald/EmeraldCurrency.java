/*
 * Wraps an emerald count that is fixed at construction; toString prints it as
 * EmeraldCurrency{amount=N}.
 */
package com.welraro.wynncraft.emerald;

/**
 * An amount of emeralds.
 */
public class EmeraldCurrency {

    private final int amount;

    public EmeraldCurrency(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return this.amount;
    }

    @Override
    public String toString() {
        return "EmeraldCurrency{amount=" + amount + '}';
    }
}
