/*
 * Holds one emergency contact as read back from the server. Gson fills the private fields by the
 * JSON keys in the @SerializedName annotations, and callers read them through getters and change
 * them through plain or chaining setters. equals, hashCode and toString all walk the same seven
 * fields, so a field added here has to be added to all three, or equal objects could hash
 * differently or print incompletely. Every field starts null, so a key missing from the JSON stays
 * null rather than taking a default.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Gson response for an emergency contact; optedIn tells whether the contact accepted the
 * invitation.
 */
public class EmergencyContact {
  
  @SerializedName("email")
  private String email = null;
  
  @SerializedName("id")
  private String id = null;
  
  @SerializedName("name")
  private String name = null;
  
  /**
   * Boxed Boolean, so an absent key reads as null, which is distinct from false; unboxing a null
   * into a plain boolean throws NullPointerException.
   */
  @SerializedName("notifyOnRed")
  private Boolean notifyOnRed = null;
  
  @SerializedName("notifyOnYellow")
  private Boolean notifyOnYellow = null;
  
  /**
   * This is the one field that EmergencyContactIncoming does not have, so it appears only in this
   * response type.
   */
  @SerializedName("optedIn")
  private Boolean optedIn = null;
  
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
  public EmergencyContact email(String email) {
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

  public EmergencyContact id(String id) {
    this.id = id;
    return this;
  }

 /**
   * Get name
   * @return name
  **/
  @ApiModelProperty(example = "null", value = "")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public EmergencyContact name(String name) {
    this.name = name;
    return this;
  }

 /**
   * Get notifyOnRed
   * @return notifyOnRed
  **/
  @ApiModelProperty(example = "null", value = "")
  public Boolean getNotifyOnRed() {
    return notifyOnRed;
  }

  public void setNotifyOnRed(Boolean notifyOnRed) {
    this.notifyOnRed = notifyOnRed;
  }

  public EmergencyContact notifyOnRed(Boolean notifyOnRed) {
    this.notifyOnRed = notifyOnRed;
    return this;
  }

 /**
   * Get notifyOnYellow
   * @return notifyOnYellow
  **/
  @ApiModelProperty(example = "null", value = "")
  public Boolean getNotifyOnYellow() {
    return notifyOnYellow;
  }

  public void setNotifyOnYellow(Boolean notifyOnYellow) {
    this.notifyOnYellow = notifyOnYellow;
  }

  public EmergencyContact notifyOnYellow(Boolean notifyOnYellow) {
    this.notifyOnYellow = notifyOnYellow;
    return this;
  }

 /**
   * Get optedIn
   * @return optedIn
  **/
  @ApiModelProperty(example = "null", value = "")
  public Boolean getOptedIn() {
    return optedIn;
  }

  public void setOptedIn(Boolean optedIn) {
    this.optedIn = optedIn;
  }

  public EmergencyContact optedIn(Boolean optedIn) {
    this.optedIn = optedIn;
    return this;
  }

 /**
   * Get phone
   * @return phone
  **/
  @ApiModelProperty(example = "null", value = "")
  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public EmergencyContact phone(String phone) {
    this.phone = phone;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an instance of a subclass never equals an
    // EmergencyContact even with the same values, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EmergencyContact emergencyContact = (EmergencyContact) o;
    // Objects.equals treats two nulls as equal, so two contacts with no fields set compare equal.
    // Boolean fields compare by value, not by identity.
    return Objects.equals(this.email, emergencyContact.email) &&
        Objects.equals(this.id, emergencyContact.id) &&
        Objects.equals(this.name, emergencyContact.name) &&
        Objects.equals(this.notifyOnRed, emergencyContact.notifyOnRed) &&
        Objects.equals(this.notifyOnYellow, emergencyContact.notifyOnYellow) &&
        Objects.equals(this.optedIn, emergencyContact.optedIn) &&
        Objects.equals(this.phone, emergencyContact.phone);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal contacts always get equal hash
    // codes; fields that are all null still give a fixed hash instead of throwing.
    return Objects.hash(email, id, name, notifyOnRed, notifyOnYellow, optedIn, phone);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class EmergencyContact {\n");
    
    sb.append("    email: ").append(toIndentedString(email)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    notifyOnRed: ").append(toIndentedString(notifyOnRed)).append("\n");
    sb.append("    notifyOnYellow: ").append(toIndentedString(notifyOnYellow)).append("\n");
    sb.append("    optedIn: ").append(toIndentedString(optedIn)).append("\n");
    sb.append("    phone: ").append(toIndentedString(phone)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as the text null instead of throwing on toString.
    if (o == null) {
      return "null";
    }
    // Indents every line after the first of a multi-line value so that nested model objects line
    // up under their field; for example "a\nb" becomes "a\n    b". Single-line Strings and
    // Booleans pass through unchanged.
    return o.toString().replace("\n", "\n    ");
  }

}
