/*
 * Bundles a confirmation code with the country and phone it belongs to, and Gson writes it under
 * the @SerializedName keys. Every getter is marked required, but that is annotation metadata only;
 * nothing here checks for null, length or format before sending. equals, hashCode and toString
 * cover all three fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Gson request carrying the confirmation code received for a phone.
 */
public class VerifyCodeRequest {
  
  /**
   * Held as a String rather than a number, so a code such as 0042 keeps its leading zeros in the
   * JSON.
   */
  @SerializedName("code")
  private String code = null;
  
  @SerializedName("country")
  private String country = null;
  
  @SerializedName("phone")
  private String phone = null;
 /**
   * Get code
   * @return code
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * Fluent setter returning this so calls can be chained.
   */
  public VerifyCodeRequest code(String code) {
    this.code = code;
    return this;
  }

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

  public VerifyCodeRequest country(String country) {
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

  public VerifyCodeRequest phone(String phone) {
    this.phone = phone;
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
    VerifyCodeRequest verifyCodeRequest = (VerifyCodeRequest) o;
    // All three fields must match, so the same code and phone under a different country give an
    // unequal request.
    return Objects.equals(this.code, verifyCodeRequest.code) &&
        Objects.equals(this.country, verifyCodeRequest.country) &&
        Objects.equals(this.phone, verifyCodeRequest.phone);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal requests always hash alike.
    return Objects.hash(code, country, phone);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class VerifyCodeRequest {\n");
    
    sb.append("    code: ").append(toIndentedString(code)).append("\n");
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
    // Indents continuation lines by four spaces; single-line values are unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}
