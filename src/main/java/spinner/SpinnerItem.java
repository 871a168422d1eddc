package spinner;

/**
 * Base type of the shapes a spectrum draw task keeps one of per sample (BaseDrawTask's items).
 */
public abstract class SpinnerItem {
}
