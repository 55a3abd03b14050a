/*
 * Maps each customer endpoint to one ApiClient.invoke call with a fixed method and relative path.
 * Each call sends the auth token as the Authorization header and, where an answer is expected, the
 * Gson type to read it as. Calls with no useful answer pass a null return type and return void.
 * Failures surface as the ApiException that invoke throws, carrying the HTTP status. Nothing is
 * cached, so each method makes exactly one request.
 */
package io.swagger.client.api;

import com.google.gson.reflect.TypeToken;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.model.AlertRequest;
import io.swagger.client.model.AlertStatusResponse;
import io.swagger.client.model.CancellationRequest;
import io.swagger.client.model.ContactsNotifiedResponse;
import io.swagger.client.model.CreateCheckinRequest;
import io.swagger.client.model.EmergencyContact;
import io.swagger.client.model.EmergencyContactIncoming;
import io.swagger.client.model.Profile;
import io.swagger.client.model.RegisterButtonRequest;
import io.swagger.client.model.UpdateAppTokenRequest;
import io.swagger.client.model.UploadAlertLocationsRequest;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Calls made for a signed-in customer; each sends the auth token in the Authorization header.
 */
public class CustomerApi {
    /**
     * The token passes into this header unchanged, so any scheme prefix must already be part of
     * the string the caller supplies.
     */
    private static final String AUTH = "Authorization";
    /**
     * A TypeToken keeps List<EmergencyContact> despite erasure, so Gson builds EmergencyContact
     * objects rather than maps; it is built once and shared by both contact calls.
     */
    private static final Type CONTACTS = new TypeToken<List<EmergencyContact>>(){}.getType();

    private final ApiClient apiClient;

    public CustomerApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public List<EmergencyContact> requestContacts(String authorization) throws ApiException {
        // GET with no body; the answer is parsed into the contact list.
        return apiClient.invoke("GET", "customer/contacts", null, AUTH, authorization, CONTACTS);
    }

    /**
     * Replaces the whole contact list and returns it as stored, new contacts with their ids.
     */
    public List<EmergencyContact> updateContacts(List<EmergencyContactIncoming> body, String authorization) throws ApiException {
        // PUT sends the given list as the request body and reads the stored list back.
        return apiClient.invoke("PUT", "customer/contacts", body, AUTH, authorization, CONTACTS);
    }

    public void reinviteContact(String contactId, String authorization) throws ApiException {
        // contactId goes into the path as given; for example, id 42 requests
        // customer/contacts/42/invite.
        apiClient.invoke("POST", "customer/contacts/" + contactId + "/invite", null, AUTH, authorization, null);
    }

    public void checkin(CreateCheckinRequest body, String authorization) throws ApiException {
        // Any answer body is not parsed, because the return type is null.
        apiClient.invoke("POST", "customer/checkins", body, AUTH, authorization, null);
    }

    public void registerButton(RegisterButtonRequest body, String authorization) throws ApiException {
        apiClient.invoke("POST", "customer/buttons", body, AUTH, authorization, null);
    }

    /**
     * Starts an alert; answers 409 while another alert runs.
     */
    public ContactsNotifiedResponse createAlert(AlertRequest body, String authorization) throws ApiException {
        // A 409 reaches the caller as an ApiException whose getCode() is 409.
        return apiClient.invoke("POST", "customer/alert", body, AUTH, authorization, ContactsNotifiedResponse.class);
    }

    public ContactsNotifiedResponse escalateAlert(AlertRequest body, String authorization) throws ApiException {
        // Same request and response types as createAlert, sent to the escalation path.
        return apiClient.invoke("POST", "customer/alert/escalation", body, AUTH, authorization, ContactsNotifiedResponse.class);
    }

    /**
     * Ends the running alert; answers 409 when none runs.
     */
    public ContactsNotifiedResponse cancelAlert(CancellationRequest body, String authorization) throws ApiException {
        // A 409 here also arrives as an ApiException with getCode() 409.
        return apiClient.invoke("POST", "customer/alert/cancellation", body, AUTH, authorization, ContactsNotifiedResponse.class);
    }

    public AlertStatusResponse getAlertStatus(String authorization) throws ApiException {
        return apiClient.invoke("GET", "customer/alert", null, AUTH, authorization, AlertStatusResponse.class);
    }

    public void addLocationToAlert(UploadAlertLocationsRequest body, String authorization) throws ApiException {
        // Returns nothing; success means only that no exception was thrown.
        apiClient.invoke("POST", "customer/alert/locations", body, AUTH, authorization, null);
    }

    public Profile retrieveProfile(String authorization) throws ApiException {
        return apiClient.invoke("GET", "customer/profile", null, AUTH, authorization, Profile.class);
    }

    public void updateProfile(Profile body, String authorization) throws ApiException {
        // PUT sends the whole Profile as the body; nothing is read back.
        apiClient.invoke("PUT", "customer/profile", body, AUTH, authorization, null);
    }

    public void updateGcmToken(UpdateAppTokenRequest body, String authorization) throws ApiException {
        // PUT to customer/app-token with the request serialized by Gson; nothing is read back.
        apiClient.invoke("PUT", "customer/app-token", body, AUTH, authorization, null);
    }
}
