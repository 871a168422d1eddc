package com.tencent.tai.pal.power;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.tai.pal.PalComponent;

/**
 * The driving power and range information class.
 */

public class PowerInfo implements PalComponent {

  @SerializedName("mCurrentDrivingRangeInMeter") private int mCurrentDrivingRangeInMeter;

  @SerializedName("mPercentageOfPowerRemaining") private int mPercentageOfPowerRemaining;

  @SerializedName("mIsCharging") private boolean mIsCharging;

  @SerializedName("mTotalDrivingRangeInMeter") private int mTotalDrivingRangeInMeter;

  @SerializedName("mDrivingRangePerPercentInMeter") private int mDrivingRangePerPercentInMeter;

  @SerializedName("mPowerLevel") private int mPowerLevel;

  @SerializedName("mDrivingMode") private int mDrivingMode;

  @SerializedName("mAirConditionerOn") private boolean mAirConditionerOn;


  /**
   * @param currentDrivingRangeInMeter Current driving range in meter.
   * @param percentageOfPowerRemaining Percentage of power remaining.
   * @param isCharging                 Is it charging now.
   * @param totalDrivingRangeInMeter   The total driving range in meter.
   * @param drivingRangePerPercentInMeter The driving range in meter per percentage.
   * @param powerLevel                 The power level.
   * @param drivingMode                The driving mode.
   * @param airConditionerOn           Is air conditioner on or not.
   */
  public PowerInfo(int currentDrivingRangeInMeter, int percentageOfPowerRemaining,
      boolean isCharging, int totalDrivingRangeInMeter, int drivingRangePerPercentInMeter,
      int powerLevel, int drivingMode, boolean airConditionerOn) {
    mCurrentDrivingRangeInMeter = currentDrivingRangeInMeter;
    mPercentageOfPowerRemaining = percentageOfPowerRemaining;
    mIsCharging = isCharging;
    mTotalDrivingRangeInMeter = totalDrivingRangeInMeter;
    mDrivingRangePerPercentInMeter = drivingRangePerPercentInMeter;
    mPowerLevel = powerLevel;
    mDrivingMode = drivingMode;
    mAirConditionerOn = airConditionerOn;
  }


  /**
   * Create PowerInfo instance from json String.
   *
   * @param json the json string.
   * @return the target PowerInfo instance.
   */
  public static PowerInfo fromJson(String json) {
    return new Gson().fromJson(json, PowerInfo.class);
  }

  /**
   * @param info input PowerInfo instance.
   * @return the json string of the input PowerInfo instance.
   */
  public static String toJson(PowerInfo info) {
    return new Gson().toJson(info);
  }

  /**
   * Get the journey that the car could travel based on the current power.
   *
   * @return the journey in meter that the car could travel based on the current power.
   */
  public int getCurrentDrivingRange() {
    return mCurrentDrivingRangeInMeter;
  }

  /**
   * Get driving mode.
   *
   * @return the driving mode.
   */
  public int getDrivingMode() {
    return mDrivingMode;
  }

  /**
   * Get driving range per percent in meter.
   *
   * @return driving range per percentage in meter.
   */
  public int getDrivingRangePerPercent() {
    return mDrivingRangePerPercentInMeter;
  }

  /**
   * Get percentage of power remaining.
   *
   * @return percentage of power remaining.
   */
  public int getPercentageOfPowerRemaining() {
    return mPercentageOfPowerRemaining;
  }

  /**
   * Get power level.
   *
   * @return the power level.
   */
  public int getPowerLevel() {
    return mPowerLevel;
  }

  /**
   * Get the total possible journey.
   *
   * @return total possible driving range in meter.
   */
  public int getTotalDrivingRange() {
    return mTotalDrivingRangeInMeter;
  }

  /**
   * @return Is air conditioner on or not.
   */
  public boolean isAirConditionerOn() {
    return mAirConditionerOn;
  }

  /**
   * @return Whether it is charging now.
   */
  public boolean isCharging() {
    return mIsCharging;
  }


}
