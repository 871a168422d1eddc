/*
 * Describes, checks and applies one item of an ItemInfo subtype.
 */
package app.adconfig;

import model.ItemInfo;

public interface Validator<T extends ItemInfo> {
    String describe(T item);

    boolean isValid(T item);

    void apply(T item);
}
