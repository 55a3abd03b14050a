/*
 * Gson request body carrying a single button id for registration. The id has a getter, a setter
 * and a fluent method that returns this. equals, hashCode and toString are all based on that one
 * field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class RegisterButtonRequest {
  
  /**
   * The JSON key is the lowercase "buttonid", which differs from the camelCase keys in the other
   * models.
   */
  @SerializedName("buttonid")
  private String buttonid = null;
 /**
   * Get buttonid
   * @return buttonid
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getButtonid() {
    return buttonid;
  }

  public void setButtonid(String buttonid) {
    this.buttonid = buttonid;
  }

  /**
   * Fluent form of setButtonid, returning this.
   */
  public RegisterButtonRequest buttonid(String buttonid) {
    this.buttonid = buttonid;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      // Only the exact class matches, so subclass instances are never equal.
      return false;
    }
    RegisterButtonRequest registerButtonRequest = (RegisterButtonRequest) o;
    // Two requests with no id set are equal.
    return Objects.equals(this.buttonid, registerButtonRequest.buttonid);
  }

  @Override
  public int hashCode() {
    // Hashes the same single field equals compares.
    return Objects.hash(buttonid);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class RegisterButtonRequest {\n");
    
    sb.append("    buttonid: ").append(toIndentedString(buttonid)).append("\n");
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
