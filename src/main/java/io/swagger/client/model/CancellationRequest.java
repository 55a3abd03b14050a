/*
 * Gson request body for a cancellation, holding two Joda DateTime timestamps for when it was
 * triggered and when it was sent to the API. Each field has a getter, a setter and a fluent method
 * that returns this for chaining. equals, hashCode and toString all cover both fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.joda.time.DateTime;

public class CancellationRequest {
  
  /**
   * Gson uses the key sentToApiAt; the field stays null until set.
   */
  @SerializedName("sentToApiAt")
  private DateTime sentToApiAt = null;
  
  @SerializedName("triggeredAt")
  private DateTime triggeredAt = null;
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

  /**
   * Returns this, so triggeredAt can be chained after it.
   */
  public CancellationRequest sentToApiAt(DateTime sentToApiAt) {
    this.sentToApiAt = sentToApiAt;
    return this;
  }

 /**
   * Get triggeredAt
   * @return triggeredAt
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public DateTime getTriggeredAt() {
    return triggeredAt;
  }

  public void setTriggeredAt(DateTime triggeredAt) {
    this.triggeredAt = triggeredAt;
  }

  /**
   * Chained form of setTriggeredAt.
   */
  public CancellationRequest triggeredAt(DateTime triggeredAt) {
    this.triggeredAt = triggeredAt;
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
    CancellationRequest cancellationRequest = (CancellationRequest) o;
    // Null-tolerant comparison: two requests with neither timestamp set are equal.
    return Objects.equals(this.sentToApiAt, cancellationRequest.sentToApiAt) &&
        Objects.equals(this.triggeredAt, cancellationRequest.triggeredAt);
  }

  @Override
  public int hashCode() {
    // Matches equals by hashing the same two timestamps.
    return Objects.hash(sentToApiAt, triggeredAt);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CancellationRequest {\n");
    
    sb.append("    sentToApiAt: ").append(toIndentedString(sentToApiAt)).append("\n");
    sb.append("    triggeredAt: ").append(toIndentedString(triggeredAt)).append("\n");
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
    // Multi-line field values keep their later lines indented four spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
