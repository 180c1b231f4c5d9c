/*
 * Holds the user's balance as a float, stored and read without checks or rounding.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class UserFinance implements Serializable {
    private float balance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
