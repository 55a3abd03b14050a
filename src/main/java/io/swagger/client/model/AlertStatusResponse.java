/*
 * Gson model of an alert status reply, holding an alert id and a YELLOW or RED level. Each field
 * has a getter, a setter and a fluent method that returns this for chaining. equals and hashCode
 * cover both fields, and toString prints one field per line.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class AlertStatusResponse {
  
  /**
   * Both fields stay null until set, whether by Gson or by the setters.
   */
  @SerializedName("alertId")
  private String alertId = null;

/**
 * Its own enum type, separate from AlertRequest's, so levels from the two classes are different
 * types even with the same names.
 */
public enum AlertLevelEnum {

/**
 * Gson maps these constants to the JSON strings YELLOW and RED.
 */
@SerializedName("YELLOW") YELLOW(String.valueOf("YELLOW")), @SerializedName("RED") RED(String.valueOf("RED"));


    private String value;

    AlertLevelEnum (String v) {
        value = v;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
  
  @SerializedName("alertLevel")
  private AlertLevelEnum alertLevel = null;
 /**
   * Get alertId
   * @return alertId
  **/
  @ApiModelProperty(example = "null", value = "")
  public String getAlertId() {
    return alertId;
  }

  public void setAlertId(String alertId) {
    this.alertId = alertId;
  }

  /**
   * Returns this so alertLevel can be chained after it.
   */
  public AlertStatusResponse alertId(String alertId) {
    this.alertId = alertId;
    return this;
  }

 /**
   * Get alertLevel
   * @return alertLevel
  **/
  @ApiModelProperty(example = "null", value = "")
  public AlertLevelEnum getAlertLevel() {
    return alertLevel;
  }

  public void setAlertLevel(AlertLevelEnum alertLevel) {
    this.alertLevel = alertLevel;
  }

  public AlertStatusResponse alertLevel(AlertLevelEnum alertLevel) {
    this.alertLevel = alertLevel;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Only the exact class can match, so a subclass instance is never equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AlertStatusResponse alertStatusResponse = (AlertStatusResponse) o;
    // Compares the id and the level with null-tolerant equality; two empty responses are equal.
    return Objects.equals(this.alertId, alertStatusResponse.alertId) &&
        Objects.equals(this.alertLevel, alertStatusResponse.alertLevel);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals.
    return Objects.hash(alertId, alertLevel);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AlertStatusResponse {\n");
    
    sb.append("    alertId: ").append(toIndentedString(alertId)).append("\n");
    sb.append("    alertLevel: ").append(toIndentedString(alertLevel)).append("\n");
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
    // Indents every line after the first of a nested value by four spaces, to match its field
    // label.
    return o.toString().replace("\n", "\n    ");
  }

}
