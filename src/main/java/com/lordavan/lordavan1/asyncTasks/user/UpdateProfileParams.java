package com.lordavan.lordavan1.asyncTasks.user;

/**
 * Auth token plus the email and first and last name sent as the user's profile.
 */
public class UpdateProfileParams {
    private String authToken;
    private String email;
    private String firstName;
    private String lastName;

    public UpdateProfileParams(String authToken, String email, String firstName, String lastName) {
        this.authToken = authToken;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
