/*
 * Pairs a push token with the app platform in a request body. AppEnum limits the platform to its
 * single constant, ANDROID. The @SerializedName on that constant fixes the JSON text that Gson
 * writes, and toString, equals and hashCode cover both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Gson request registering the app's push token with the server.
 */
public class UpdateAppTokenRequest {

public enum AppEnum {

/**
 * The annotation sets the JSON string for this constant, so renaming the Java constant would leave
 * the wire value unchanged as long as the annotation stays.
 */
@SerializedName("ANDROID") ANDROID(String.valueOf("ANDROID"));


    private String value;

    AppEnum (String v) {
        value = v;
    }

    @Override
    public String toString() {
        // Returns the stored value, so toIndentedString(app) prints ANDROID; a null app still
        // prints null through toIndentedString.
        return String.valueOf(value);
    }
}
  
  @SerializedName("app")
  private AppEnum app = null;
  
  @SerializedName("token")
  private String token = null;
 /**
   * Get app
   * @return app
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public AppEnum getApp() {
    return app;
  }

  public void setApp(AppEnum app) {
    this.app = app;
  }

  /**
   * Fluent setter returning this so calls can be chained.
   */
  public UpdateAppTokenRequest app(AppEnum app) {
    this.app = app;
    return this;
  }

 /**
   * Get token
   * @return token
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public UpdateAppTokenRequest token(String token) {
    this.token = token;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UpdateAppTokenRequest updateAppTokenRequest = (UpdateAppTokenRequest) o;
    // Enum constants are singletons, so the app comparison here amounts to an identity check.
    return Objects.equals(this.app, updateAppTokenRequest.app) &&
        Objects.equals(this.token, updateAppTokenRequest.token);
  }

  @Override
  public int hashCode() {
    return Objects.hash(app, token);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UpdateAppTokenRequest {\n");
    
    sb.append("    app: ").append(toIndentedString(app)).append("\n");
    sb.append("    token: ").append(toIndentedString(token)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
