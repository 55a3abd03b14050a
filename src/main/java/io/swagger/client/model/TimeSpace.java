/*
 * Carries one location sample. Gson maps lat, lon, accuracy, heading, speed and date onto boxed
 * fields, and each of them starts null. The getters hand back the stored objects themselves, so
 * for the mutable Date, a caller who changes the returned Date changes this sample too. equals,
 * hashCode and toString cover all six fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

/**
 * Gson model of one location fix uploaded during an alert; date is a java.util.Date.
 */
public class TimeSpace {
  
  /**
   * Boxed Double, so a sample without accuracy, heading or speed keeps null rather than 0.0, which
   * would read as a real measurement.
   */
  @SerializedName("accuracy")
  private Double accuracy = null;
  
  /**
   * The Date is stored exactly as passed to setDate or date(), with no copy made here. The text
   * format Gson reads and writes for it depends on how the Gson instance is configured.
   */
  @SerializedName("date")
  private Date date = null;
  
  @SerializedName("heading")
  private Double heading = null;
  
  @SerializedName("lat")
  private Double lat = null;
  
  @SerializedName("lon")
  private Double lon = null;
  
  @SerializedName("speed")
  private Double speed = null;
 /**
   * Get accuracy
   * @return accuracy
  **/
  @ApiModelProperty(example = "null", value = "")
  public Double getAccuracy() {
    return accuracy;
  }

  public void setAccuracy(Double accuracy) {
    this.accuracy = accuracy;
  }

  /**
   * Fluent setter returning this so calls can be chained.
   */
  public TimeSpace accuracy(Double accuracy) {
    this.accuracy = accuracy;
    return this;
  }

 /**
   * Get date
   * @return date
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public TimeSpace date(Date date) {
    this.date = date;
    return this;
  }

 /**
   * Get heading
   * @return heading
  **/
  @ApiModelProperty(example = "null", value = "")
  public Double getHeading() {
    return heading;
  }

  public void setHeading(Double heading) {
    this.heading = heading;
  }

  public TimeSpace heading(Double heading) {
    this.heading = heading;
    return this;
  }

 /**
   * Get lat
   * @return lat
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Double getLat() {
    return lat;
  }

  public void setLat(Double lat) {
    this.lat = lat;
  }

  public TimeSpace lat(Double lat) {
    this.lat = lat;
    return this;
  }

 /**
   * Get lon
   * @return lon
  **/
  @ApiModelProperty(example = "null", required = true, value = "")
  public Double getLon() {
    return lon;
  }

  public void setLon(Double lon) {
    this.lon = lon;
  }

  public TimeSpace lon(Double lon) {
    this.lon = lon;
    return this;
  }

 /**
   * Get speed
   * @return speed
  **/
  @ApiModelProperty(example = "null", value = "")
  public Double getSpeed() {
    return speed;
  }

  public void setSpeed(Double speed) {
    this.speed = speed;
  }

  public TimeSpace speed(Double speed) {
    this.speed = speed;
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
    TimeSpace timeSpace = (TimeSpace) o;
    // Objects.equals on Doubles uses Double.equals, which compares bit patterns: two NaN headings
    // count as equal, while speeds of 0.0 and -0.0 do not. Dates compare by their millisecond
    // time.
    return Objects.equals(this.accuracy, timeSpace.accuracy) &&
        Objects.equals(this.date, timeSpace.date) &&
        Objects.equals(this.heading, timeSpace.heading) &&
        Objects.equals(this.lat, timeSpace.lat) &&
        Objects.equals(this.lon, timeSpace.lon) &&
        Objects.equals(this.speed, timeSpace.speed);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields as equals; Double.hashCode also works on bit patterns, so it
    // agrees with the NaN and -0.0 cases above.
    return Objects.hash(accuracy, date, heading, lat, lon, speed);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TimeSpace {\n");
    
    sb.append("    accuracy: ").append(toIndentedString(accuracy)).append("\n");
    // Date.toString renders in the JVM's default time zone, so this line can differ between
    // machines for the same instant.
    sb.append("    date: ").append(toIndentedString(date)).append("\n");
    sb.append("    heading: ").append(toIndentedString(heading)).append("\n");
    sb.append("    lat: ").append(toIndentedString(lat)).append("\n");
    sb.append("    lon: ").append(toIndentedString(lon)).append("\n");
    sb.append("    speed: ").append(toIndentedString(speed)).append("\n");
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
