/*
 * Public phone and country code for RequestConfirmationCodeTask, copied into a RequestCodeRequest.
 */
package com.lordavan.lordavan1.asyncTasks.auth;

public class RequestConfirmationCodeParams {
    public String phone;
    public String countryCode;

    public RequestConfirmationCodeParams(String phone, String countryCode) {
        this.phone = phone;
        this.countryCode = countryCode;
    }
}
