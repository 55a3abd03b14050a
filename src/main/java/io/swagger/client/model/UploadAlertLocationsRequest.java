/*
 * Request model for uploading alert locations, holding an alert id, a list of TimeSpace entries
 * and the time it was sent, mapped to JSON keys through Gson SerializedName. The fluent methods
 * set a field and return the same instance so calls can chain, while the setters do the same
 * without returning. equals and hashCode cover all three fields, and toString prints one field per
 * line with nested text indented.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

public class UploadAlertLocationsRequest {
  @SerializedName("alertId")
  private String alertId = null;

  /**
   * Starts as an empty list rather than null; locations() and setLocations() replace the
   * reference, so passing null leaves it null.
   */
  @SerializedName("locations")
  private List<TimeSpace> locations = new ArrayList<TimeSpace>();

  @SerializedName("sentToApiAt")
  private DateTime sentToApiAt = null;

  public UploadAlertLocationsRequest alertId(String alertId) {
    this.alertId = alertId;
    return this;
  }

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

  public UploadAlertLocationsRequest locations(List<TimeSpace> locations) {
    // Keeps the caller's list itself, so later changes to that list show here.
    this.locations = locations;
    return this;
  }

  /**
   * Get locations
   * @return locations
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public List<TimeSpace> getLocations() {
    return locations;
  }

  public void setLocations(List<TimeSpace> locations) {
    this.locations = locations;
  }

  public UploadAlertLocationsRequest sentToApiAt(DateTime sentToApiAt) {
    this.sentToApiAt = sentToApiAt;
    return this;
  }

  /**
   * Get sentToApiAt
   * @return sentToApiAt
   **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public DateTime getSentToApiAt() {
    return sentToApiAt;
  }

  public void setSentToApiAt(DateTime sentToApiAt) {
    this.sentToApiAt = sentToApiAt;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass means an instance of a subclass never equals one of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UploadAlertLocationsRequest uploadAlertLocationsRequest = (UploadAlertLocationsRequest) o;
    return Objects.equals(this.alertId, uploadAlertLocationsRequest.alertId) &&
        Objects.equals(this.locations, uploadAlertLocationsRequest.locations) &&
        Objects.equals(this.sentToApiAt, uploadAlertLocationsRequest.sentToApiAt);
  }

  @Override
  public int hashCode() {
    return Objects.hash(alertId, locations, sentToApiAt);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UploadAlertLocationsRequest {\n");
    
    sb.append("    alertId: ").append(toIndentedString(alertId)).append("\n");
    sb.append("    locations: ").append(toIndentedString(locations)).append("\n");
    sb.append("    sentToApiAt: ").append(toIndentedString(sentToApiAt)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the word null.
    if (o == null) {
      return "null";
    }
    // Indents each line after the first by four spaces, so "a\nb" becomes "a\n    b" and nested
    // output lines up under its field label.
    return o.toString().replace("\n", "\n    ");
  }

}
