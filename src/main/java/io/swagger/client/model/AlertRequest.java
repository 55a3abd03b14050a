/*
 * Gson request body for an alert, holding an id, a YELLOW or RED level, and three Joda DateTime
 * timestamps for button press, receipt by the phone and sending to the API. Each field has a
 * getter, a setter and a fluent method that returns this, so a request can be built in one chained
 * expression. equals and hashCode both cover all five fields, so they stay consistent. toString
 * prints one field per line and indents nested multi-line values.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.joda.time.DateTime;

public class AlertRequest {
  
  /**
   * Gson reads and writes this field under the JSON key "alertId"; a null value means the field is
   * unset.
   */
  @SerializedName("alertId")
  private String alertId = null;

public enum AlertLevelEnum {

/**
 * The annotations make Gson use the exact strings YELLOW and RED in JSON, whatever the constant
 * names are.
 */
@SerializedName("YELLOW") YELLOW(String.valueOf("YELLOW")), @SerializedName("RED") RED(String.valueOf("RED"));


    private String value;

    AlertLevelEnum (String v) {
        value = v;
    }

    @Override
    public String toString() {
        // Returns the stored string, which for each constant equals its name.
        return String.valueOf(value);
    }
}
  
  @SerializedName("alertLevel")
  private AlertLevelEnum alertLevel = null;
  
  /**
   * Time the phone received the alert, the second of the three timestamps on the alert's path.
   */
  @SerializedName("alertReceivedByPhoneAt")
  private DateTime alertReceivedByPhoneAt = null;
  
  @SerializedName("alertSentToApiAt")
  private DateTime alertSentToApiAt = null;
  
  @SerializedName("buttonPressedAt")
  private DateTime buttonPressedAt = null;
 /**
   * Get alertId
   * @return alertId
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getAlertId() {
    return alertId;
  }

  public void setAlertId(String alertId) {
    this.alertId = alertId;
  }

  /**
   * Chained form of setAlertId, returning this so calls such as alertId(x).alertLevel(y) can
   * follow.
   */
  public AlertRequest alertId(String alertId) {
    this.alertId = alertId;
    return this;
  }

 /**
   * Get alertLevel
   * @return alertLevel
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public AlertLevelEnum getAlertLevel() {
    return alertLevel;
  }

  public void setAlertLevel(AlertLevelEnum alertLevel) {
    this.alertLevel = alertLevel;
  }

  /**
   * Chained form of setAlertLevel, returning this.
   */
  public AlertRequest alertLevel(AlertLevelEnum alertLevel) {
    this.alertLevel = alertLevel;
    return this;
  }

 /**
   * Get alertReceivedByPhoneAt
   * @return alertReceivedByPhoneAt
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public DateTime getAlertReceivedByPhoneAt() {
    return alertReceivedByPhoneAt;
  }

  public void setAlertReceivedByPhoneAt(DateTime alertReceivedByPhoneAt) {
    this.alertReceivedByPhoneAt = alertReceivedByPhoneAt;
  }

  /**
   * Chained setters like this one overwrite any earlier value.
   */
  public AlertRequest alertReceivedByPhoneAt(DateTime alertReceivedByPhoneAt) {
    this.alertReceivedByPhoneAt = alertReceivedByPhoneAt;
    return this;
  }

 /**
   * Get alertSentToApiAt
   * @return alertSentToApiAt
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public DateTime getAlertSentToApiAt() {
    return alertSentToApiAt;
  }

  public void setAlertSentToApiAt(DateTime alertSentToApiAt) {
    this.alertSentToApiAt = alertSentToApiAt;
  }

  public AlertRequest alertSentToApiAt(DateTime alertSentToApiAt) {
    this.alertSentToApiAt = alertSentToApiAt;
    return this;
  }

 /**
   * Get buttonPressedAt
   * @return buttonPressedAt
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public DateTime getButtonPressedAt() {
    return buttonPressedAt;
  }

  public void setButtonPressedAt(DateTime buttonPressedAt) {
    this.buttonPressedAt = buttonPressedAt;
  }

  public AlertRequest buttonPressedAt(DateTime buttonPressedAt) {
    this.buttonPressedAt = buttonPressedAt;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The exact-class check means a subclass instance never equals an AlertRequest, which keeps
    // equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AlertRequest alertRequest = (AlertRequest) o;
    // Objects.equals treats two nulls as equal, so two fresh requests with no fields set are
    // equal.
    return Objects.equals(this.alertId, alertRequest.alertId) &&
        Objects.equals(this.alertLevel, alertRequest.alertLevel) &&
        Objects.equals(this.alertReceivedByPhoneAt, alertRequest.alertReceivedByPhoneAt) &&
        Objects.equals(this.alertSentToApiAt, alertRequest.alertSentToApiAt) &&
        Objects.equals(this.buttonPressedAt, alertRequest.buttonPressedAt);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields equals compares, so equal requests always hash alike.
    return Objects.hash(alertId, alertLevel, alertReceivedByPhoneAt, alertSentToApiAt, buttonPressedAt);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AlertRequest {\n");
    
    sb.append("    alertId: ").append(toIndentedString(alertId)).append("\n");
    sb.append("    alertLevel: ").append(toIndentedString(alertLevel)).append("\n");
    sb.append("    alertReceivedByPhoneAt: ").append(toIndentedString(alertReceivedByPhoneAt)).append("\n");
    sb.append("    alertSentToApiAt: ").append(toIndentedString(alertSentToApiAt)).append("\n");
    // Null fields print as the word null through toIndentedString.
    sb.append("    buttonPressedAt: ").append(toIndentedString(buttonPressedAt)).append("\n");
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
    // A value printing "a\nb" becomes "a\n    b", so its later lines line up under the field.
    return o.toString().replace("\n", "\n    ");
  }

}
