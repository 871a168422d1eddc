/*
 * Immutable JSON leaf that holds one Boolean, Number or String. Its accessors convert between
 * those forms, through the string form when the types differ. equals and hashCode compare integral
 * numbers by value across box types, compare other numbers through double or BigDecimal, and
 * compare strings and booleans with plain equals.
 */
package json;

import com.google.gson.internal.LazilyParsedNumber;

import jsonutil.StringResources;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {
    /**
     * Every constructor rejects null through requireNonNull, so value is always a Boolean, a
     * Number or a String.
     */
    private final Object value;

    public JsonPrimitive(Boolean bool) {
        this.value = Objects.requireNonNull(bool);
    }

    /**
     * Only the fixed-size integral boxes and BigInteger count; Float, Double, BigDecimal and
     * LazilyParsedNumber do not.
     */
    private static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number) {
            Number number = (Number) primitive.value;
            return number instanceof BigInteger || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive otherJsonPrimitive = (JsonPrimitive) obj;
        if (this.value == null) {
            return otherJsonPrimitive.value == null;
        }
        // Integer 5 and Long 5 compare equal through longValue; with a BigInteger on either side,
        // both go through getAsBigInteger so large values are not truncated.
        if (isIntegral(this) && isIntegral(otherJsonPrimitive)) {
            if (this.value instanceof BigInteger || otherJsonPrimitive.value instanceof BigInteger) {
                return getAsBigInteger().equals(otherJsonPrimitive.getAsBigInteger());
            }
            return this.getAsNumber().longValue() == otherJsonPrimitive.getAsNumber().longValue();
        }

        if (this.value instanceof Number && otherJsonPrimitive.value instanceof Number) {
            // compareTo ignores scale, so 1.0 and 1.00 are equal here.
            if (this.value instanceof BigDecimal && otherJsonPrimitive.value instanceof BigDecimal) {
                return getAsBigDecimal().compareTo(otherJsonPrimitive.getAsBigDecimal()) == 0;
            }

            // Mixed number kinds meet as doubles: Integer 1 and Double 1.0 give 1.0 == 1.0, and
            // two NaNs count as equal, unlike with ==.
            double a = this.getAsDouble();
            double b = otherJsonPrimitive.getAsDouble();
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        // A String never equals a Number here, so "1" and 1 differ.
        return this.value.equals(otherJsonPrimitive.value);
    }

    @Override
    public String getAsString() {
        if (this.value instanceof String) {
            return (String) this.value;
        } else if (isNumber()) {
            return getAsNumber().toString();
        } else if (isBoolean()) {
            return ((Boolean) this.value).toString();
        } else {
            // Only reachable if value were some other type, which the constructors do not allow.
            throw new AssertionError("Unexpected value type: " + this.value.getClass());
        }
    }

    @Override
    public int hashCode() {
        if (this.value == null) {
            return 31;
        }
        // Integral values hash through their long, so Integer 5 and Long 5 both hash to 5.
        if (isIntegral(this)) {
            long value = getAsNumber().longValue();
            return (int) (value ^ (value >>> 32));
        }
        if (this.value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return this.value.hashCode();
    }

    public BigDecimal getAsBigDecimal() {
        // Non-BigDecimal values are parsed from their string form; for example Integer 5 becomes
        // "5", and a Boolean fails to parse.
        return this.value instanceof BigDecimal ? (BigDecimal) this.value : StringResources.parseBigDecimal(getAsString());
    }

    public BigInteger getAsBigInteger() {
        return this.value instanceof BigInteger ? (BigInteger) this.value
                : isIntegral(this) ? BigInteger.valueOf(this.getAsNumber().longValue())
                : StringResources.parseBigInteger(getAsString());
    }

    /**
     * Non-booleans go through Boolean.parseBoolean, which is true only for "true" in any case; the
     * number 1 becomes "1" and therefore false.
     */
    public boolean getAsBoolean() {
        if (isBoolean()) {
            return (Boolean) this.value;
        }
        return Boolean.parseBoolean(this.getAsString());
    }

    public double getAsDouble() {
        return isNumber() ? this.getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public Number getAsNumber() {
        if (this.value instanceof Number) {
            return (Number) this.value;
        }
        if (this.value instanceof String) {
            // A string is wrapped unparsed in a LazilyParsedNumber, so a malformed number only
            // fails when a value is read from it.
            return new LazilyParsedNumber((String) this.value);
        }
        throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }

    public JsonPrimitive(Number number) {
        this.value = Objects.requireNonNull(number);
    }

    public JsonPrimitive(String string) {
        this.value = Objects.requireNonNull(string);
    }

    @Override
    public int getAsInt() {
        // Numbers truncate through intValue (Double 2.9 gives 2), while the string "2.9" makes
        // Integer.parseInt throw NumberFormatException.
        return isNumber() ? this.getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    @Override
    public long getAsLong() {
        return isNumber() ? this.getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    public boolean isBoolean() {
        return this.value instanceof Boolean;
    }

    public boolean isNumber() {
        return this.value instanceof Number;
    }

    public boolean isString() {
        return this.value instanceof String;
    }

}
