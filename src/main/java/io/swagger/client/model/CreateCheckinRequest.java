/*
 * Gson request body for a check-in, with three nullable fields sent under the JSON keys battery,
 * firmware and manual. Each field has a getter, a setter and a fluent setter that returns this, so
 * a request can be built in one chain. equals, hashCode and toString all cover the same three
 * fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Gson request for a check-in with the device's battery level and firmware.
 */
public class CreateCheckinRequest {
  
  /**
   * SerializedName fixes the JSON key, so the Java field can be renamed without changing the
   * request.
   */
  @SerializedName("battery")
  private Integer battery = null;
  
  @SerializedName("firmware")
  private String firmware = null;
  
  /**
   * Starts null like the other fields; the model marks all three as required, so callers set each
   * one before sending.
   */
  @SerializedName("manual")
  private Boolean manual = null;
 /**
   * Get battery
   * @return battery
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Integer getBattery() {
    return battery;
  }

  public void setBattery(Integer battery) {
    this.battery = battery;
  }

  /**
   * Fluent setter returning this so calls can be chained.
   */
  public CreateCheckinRequest battery(Integer battery) {
    // For example, new CreateCheckinRequest().battery(80).firmware(v).manual(false) builds a
    // complete request in one expression.
    this.battery = battery;
    return this;
  }

 /**
   * Get firmware
   * @return firmware
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public String getFirmware() {
    return firmware;
  }

  public void setFirmware(String firmware) {
    this.firmware = firmware;
  }

  public CreateCheckinRequest firmware(String firmware) {
    this.firmware = firmware;
    return this;
  }

 /**
   * Get manual
   * @return manual
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Boolean getManual() {
    return manual;
  }

  public void setManual(Boolean manual) {
    this.manual = manual;
  }

  public CreateCheckinRequest manual(Boolean manual) {
    this.manual = manual;
    return this;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact classes, so an instance of a subclass is never equal to a plain
    // CreateCheckinRequest.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CreateCheckinRequest createCheckinRequest = (CreateCheckinRequest) o;
    // Objects.equals treats two nulls as equal, so two requests with nothing set are equal.
    return Objects.equals(this.battery, createCheckinRequest.battery) &&
        Objects.equals(this.firmware, createCheckinRequest.firmware) &&
        Objects.equals(this.manual, createCheckinRequest.manual);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal requests always have equal hash
    // codes.
    return Objects.hash(battery, firmware, manual);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateCheckinRequest {\n");
    
    // toIndentedString prints a null field as the word null.
    sb.append("    battery: ").append(toIndentedString(battery)).append("\n");
    sb.append("    firmware: ").append(toIndentedString(firmware)).append("\n");
    sb.append("    manual: ").append(toIndentedString(manual)).append("\n");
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
    // Indents the continuation lines of a multi-line value under its field; for example, a value
    // of a, newline, b prints b with four extra spaces.
    return o.toString().replace("\n", "\n    ");
  }

}
