/*
 * Carries one contact inside a request body: a caller builds it with the chaining setters, and
 * Gson writes it under the @SerializedName keys. It has the fields of EmergencyContact except
 * optedIn, and equals, hashCode and toString cover exactly those six. The required flags on the
 * ApiModelProperty annotations are only metadata; no setter here rejects null, so a caller has to
 * fill name, phone and both notify flags itself before sending.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Gson request for one contact in the full contact list sent to the server; a null id marks
 * a new contact.
 */
public class EmergencyContactIncoming {
  
  @SerializedName("email")
  private String email = null;
  
  /**
   * Stays null unless it is set. By default Gson leaves null fields out of the JSON it writes,
   * unless the Gson instance doing the writing is configured to serialize nulls.
   */
  @SerializedName("id")
  private String id = null;
  
  @SerializedName("name")
  private String name = null;
  
  /**
   * Boxed Boolean, so "not set" (null) stays distinct from false when the request is built.
   */
  @SerializedName("notifyOnRed")
  private Boolean notifyOnRed = null;
  
  @SerializedName("notifyOnYellow")
  private Boolean notifyOnYellow = null;
  
  @SerializedName("phone")
  private String phone = null;
 /**
   * Get email
   * @return email
  **/
  @ApiModelProperty(example = "null", value = "")
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * Fluent setter returning this so calls can be chained.
   */
  public EmergencyContactIncoming email(String email) {
    this.email = email;
    return this;
  }

 /**
   * Get id
   * @return id
  **/
  @ApiModelProperty(example = "null", value = "")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public EmergencyContactIncoming id(String id) {
    this.id = id;
    return this;
  }

 /**
   * Get name
   * @return name
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public EmergencyContactIncoming name(String name) {
    this.name = name;
    return this;
  }

 /**
   * Get notifyOnRed
   * @return notifyOnRed
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Boolean getNotifyOnRed() {
    return notifyOnRed;
  }

  public void setNotifyOnRed(Boolean notifyOnRed) {
    this.notifyOnRed = notifyOnRed;
  }

  public EmergencyContactIncoming notifyOnRed(Boolean notifyOnRed) {
    this.notifyOnRed = notifyOnRed;
    return this;
  }

 /**
   * Get notifyOnYellow
   * @return notifyOnYellow
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Boolean getNotifyOnYellow() {
    return notifyOnYellow;
  }

  public void setNotifyOnYellow(Boolean notifyOnYellow) {
    this.notifyOnYellow = notifyOnYellow;
  }

  public EmergencyContactIncoming notifyOnYellow(Boolean notifyOnYellow) {
    this.notifyOnYellow = notifyOnYellow;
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

  public EmergencyContactIncoming phone(String phone) {
    this.phone = phone;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The classes must match exactly, so an EmergencyContact holding the same values never equals
    // an EmergencyContactIncoming.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EmergencyContactIncoming emergencyContactIncoming = (EmergencyContactIncoming) o;
    // Compares all six fields with null-safe Objects.equals. Two new contacts with null ids and
    // the same name, email, phone and flags therefore count as equal, which matters if they are
    // kept in a Set or used as map keys.
    return Objects.equals(this.email, emergencyContactIncoming.email) &&
        Objects.equals(this.id, emergencyContactIncoming.id) &&
        Objects.equals(this.name, emergencyContactIncoming.name) &&
        Objects.equals(this.notifyOnRed, emergencyContactIncoming.notifyOnRed) &&
        Objects.equals(this.notifyOnYellow, emergencyContactIncoming.notifyOnYellow) &&
        Objects.equals(this.phone, emergencyContactIncoming.phone);
  }

  @Override
  public int hashCode() {
    // Uses the same six fields as equals, so the two stay consistent.
    return Objects.hash(email, id, name, notifyOnRed, notifyOnYellow, phone);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class EmergencyContactIncoming {\n");
    
    sb.append("    email: ").append(toIndentedString(email)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    notifyOnRed: ").append(toIndentedString(notifyOnRed)).append("\n");
    sb.append("    notifyOnYellow: ").append(toIndentedString(notifyOnYellow)).append("\n");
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
    // Indents each continuation line by four spaces; a null value is handled above and prints as
    // null.
    return o.toString().replace("\n", "\n    ");
  }

}
