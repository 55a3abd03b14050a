/*
 * Phone, country code and entered code for VerifyConfirmationCodeTask, stored as given with no
 * checks.
 */
package com.lordavan.lordavan1.asyncTasks.auth;

public class VerifyConfirmationCodeParams {
    private String phone;
    private String countryCode;
    private String code;

    public VerifyConfirmationCodeParams(String phone, String countryCode, String code) {
        this.phone = phone;
        this.countryCode = countryCode;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCode() {
        return code;
    }
}
