/*
 * Gson model of one API reply that reports how many contacts were notified. The count has a
 * getter, a setter and a fluent method that returns this, and equals, hashCode and toString are
 * all based on it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class ContactsNotifiedResponse {
  
  /**
   * A boxed Integer, so a reply without the field leaves it null rather than zero.
   */
  @SerializedName("contactsNotified")
  private Integer contactsNotified = null;
 /**
   * Get contactsNotified
   * @return contactsNotified
  **/
  @ApiModelProperty(example = "null", value = "")
  public Integer getContactsNotified() {
    return contactsNotified;
  }

  public void setContactsNotified(Integer contactsNotified) {
    this.contactsNotified = contactsNotified;
  }

  /**
   * Returns this so the setter can be chained.
   */
  public ContactsNotifiedResponse contactsNotified(Integer contactsNotified) {
    this.contactsNotified = contactsNotified;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Only the exact class can match, so subclass instances are never equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ContactsNotifiedResponse contactsNotifiedResponse = (ContactsNotifiedResponse) o;
    // Two replies with a null count are equal to each other, but not to a reply with a count of 0.
    return Objects.equals(this.contactsNotified, contactsNotifiedResponse.contactsNotified);
  }

  @Override
  public int hashCode() {
    // Hashes the same single field equals compares.
    return Objects.hash(contactsNotified);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ContactsNotifiedResponse {\n");
    
    sb.append("    contactsNotified: ").append(toIndentedString(contactsNotified)).append("\n");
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
