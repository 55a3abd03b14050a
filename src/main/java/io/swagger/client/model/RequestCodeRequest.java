/*
 * Holds the JSON body that CustomerAuthApi.requestCode posts to auth/code, with the fields under
 * the keys "country" and "phone". The fluent setters return this so a request is built in one
 * chain. equals and hashCode compare both fields, and toString prints each field on its own line.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Gson request asking for a confirmation code to be sent to a phone.
 */
public class RequestCodeRequest {
  
  @SerializedName("country")
  private String country = null;
  
  @SerializedName("phone")
  private String phone = null;
 /**
   * Get country
   * @return country
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  /**
   * Returns this so calls chain, as in new RequestCodeRequest().phone(phone).country("US").
   */
  public RequestCodeRequest country(String country) {
    this.country = country;
    return this;
  }

 /**
   * Get phone
   * @return phone
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public RequestCodeRequest phone(String phone) {
    this.phone = phone;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass never equals
    // this class, so equals stays symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RequestCodeRequest requestCodeRequest = (RequestCodeRequest) o;
    // Objects.equals counts two nulls as equal, so two requests with nothing set are equal.
    return Objects.equals(this.country, requestCodeRequest.country) &&
        Objects.equals(this.phone, requestCodeRequest.phone);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal requests give equal hashes.
    return Objects.hash(country, phone);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class RequestCodeRequest {\n");
    
    sb.append("    country: ").append(toIndentedString(country)).append("\n");
    sb.append("    phone: ").append(toIndentedString(phone)).append("\n");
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
    // Indents the later lines of a multi-line value so they stay under their field name.
    return o.toString().replace("\n", "\n    ");
  }

}
