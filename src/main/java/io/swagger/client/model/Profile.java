package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Gson model of the customer's profile, used both to read and to update it; the JSON keys
 * are the all-lowercase "firstname" and "lastname".
 */
public class Profile {
  
  @SerializedName("email")
  private String email = null;
  
  @SerializedName("firstname")
  private String firstname = null;
  
  @SerializedName("lastname")
  private String lastname = null;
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
  public Profile email(String email) {
    this.email = email;
    return this;
  }

 /**
   * Get firstname
   * @return firstname
  **/
  @ApiModelProperty(example = "null", value = "")
  public String getFirstname() {
    return firstname;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public Profile firstname(String firstname) {
    this.firstname = firstname;
    return this;
  }

 /**
   * Get lastname
   * @return lastname
  **/
  @ApiModelProperty(example = "null", value = "")
  public String getLastname() {
    return lastname;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  public Profile lastname(String lastname) {
    this.lastname = lastname;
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
    Profile profile = (Profile) o;
    return Objects.equals(this.email, profile.email) &&
        Objects.equals(this.firstname, profile.firstname) &&
        Objects.equals(this.lastname, profile.lastname);
  }

  @Override
  public int hashCode() {
    return Objects.hash(email, firstname, lastname);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Profile {\n");
    
    sb.append("    email: ").append(toIndentedString(email)).append("\n");
    sb.append("    firstname: ").append(toIndentedString(firstname)).append("\n");
    sb.append("    lastname: ").append(toIndentedString(lastname)).append("\n");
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
