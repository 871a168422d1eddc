package app.bean;

/**
 * Information that a third-party host (the car maker's system) hands to the app; App keeps the
 * last one set.
 */
public class ThirdPartyInfo {
}
