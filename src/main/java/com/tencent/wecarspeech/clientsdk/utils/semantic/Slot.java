/*
 * Models one semantic slot decoded from JSON by Gson, with @SerializedName mapping JSON keys to
 * private members and @Keep keeping the classes and names through shrinking so that mapping still
 * works. A slot carries a name, a type, a numeric slot_struct code, an optional selection result
 * and a generic list of values. Each typed accessor takes the first list element and casts it to
 * one value class, returning null on any failure. The string helpers build on those accessors and
 * return an empty string instead. The is* checks pair hasValue with slot_struct, but the accessors
 * never read slot_struct, so a mismatched cast shows up only as a null result.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.clientsdk.utils.log.ClientLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 语义数据结构
 */
@Keep
public class Slot<T> {
    /**
     * Log tag for every warning and error this class writes through ClientLog.
     */
    private final static String TAG = "Slot";

    @SerializedName("name")
    private String mName;

    @SerializedName("type")
    private String mType;

    /**
     * The element type depends on the T the JSON was parsed with; because of erasure the casts
     * below are checked only against the actual objects, so a mismatch surfaces as
     * ClassCastException inside the accessors and is caught there. Null when the values key is
     * absent.
     */
    @SerializedName("values")
    private List<T> mValues;

    /**
     * Kind code read by isDate through isUnit: 0 date, 1 entity, 2 location, 3 number, 4 unit. An
     * absent key leaves it at 0, so such a slot with values passes isDate.
     */
    @SerializedName("slot_struct")
    private int mSlotStruct;

    /**
     * Null unless the JSON carries a selectResult object.
     */
    @SerializedName("selectResult")
    private SelectResult mSelectResult;

    /**
     * Plain holder for the selectResult object; its getters return the decoded fields as read,
     * with no checks or defaults.
     */
    @Keep
    public class SelectResult{
        @SerializedName("type")
        private int type;

        @SerializedName("indexes")
        private int indexes[];

        @SerializedName("index")
        private int index;

        @SerializedName("all_no")
        private boolean all_no;

        @SerializedName("value")
        private String value;

        public boolean getAllNo() {
            return all_no;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Returns the stored array itself, so a caller changing it changes this object; null when
         * the key was absent.
         */
        public int[] getIndexes() {
            return indexes;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
    /**
     * Common base of Confirm, Date, Entity, Location, Number and Unit, so getValue and
     * getOriginalText accept any of them; it holds only the original_text key.
     */
    @Keep
    public class SlotValue {
        @SerializedName("original_text")
        private String mOriginalText;

        public String getOriginalText() {
            return mOriginalText;
        }
    }

    public Slot() {
    }

    /**
     * Collects the text of every value in list order, all or nothing: null when there are no
     * values, and null as soon as one element is not an Entity. For values [Entity "a", Location],
     * "a" is added, the second cast throws ClassCastException, and the partly built list is
     * dropped. An Entity without text adds a null entry.
     */
    public List<String> getAllEntityText() {
        if (!hasValue()) {
            ClientLog.warn(TAG, "can't find entity text");
            return null;
        }
        List<String> list = new ArrayList<>();
        for (T entity : mValues) {
            try {
                String text = ((Entity)entity).getText();
                list.add(text);
            } catch (Exception e) {
                ClientLog.error(TAG, "getEntity Exception : " + e.getMessage());
                return null;
            }
        }
        return list;
    }

    /**
     * Returns "" when the list is empty or its first value is not a Location, but may still return
     * null if that Location has no city.
     */
    public String getCity() {
        Location location = getLocation();
        if (location != null) {
            return location.getCity();
        }
        ClientLog.warn(TAG, "can't find city");
        return "";
    }

    /**
     * Same pattern as every typed accessor below: null when mValues is null
     * (NullPointerException), empty (IndexOutOfBoundsException) or starts with another type
     * (ClassCastException), each caught and logged.
     */
    public Confirm getConfirm() {
        try {
            return (Confirm)mValues.get(0);
        } catch (Exception e) {
            ClientLog.error(TAG, "getUnit Exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * A Date value whose datetime is absent makes Date.getDate throw NullPointerException, which
     * this method does not catch.
     */
    public String getDate() {
        Date date = getDateValue();
        if (date != null) {
            return date.getDate();
        }
        ClientLog.warn(TAG, "can't find date");
        return "";
    }

    /**
     * Only the first value is read; later entries in mValues are ignored here and in every other
     * single-value accessor.
     */
    public Date getDateValue() {
        try {
            return (Date)mValues.get(0);
        } catch (Exception e) {
            ClientLog.error(TAG, "getDate Exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * Used by getEntityText; getAllEntityText does its own cast on each element instead.
     */
    public Entity getEntity() {
        try {
            return (Entity) mValues.get(0);
        } catch (Exception e) {
            ClientLog.error(TAG, "getEntity Exception : " + e.getMessage());
            return null;
        }
    }

    public String getEntityText() {
        Entity entity = getEntity();
        if (entity != null) {
            return entity.getText();
        }
        ClientLog.warn(TAG, "can't find entity text");
        return "";
    }

    /**
     * Returns the number's integer field as text, unparsed; "" when the first value is not a
     * Number.
     */
    public String getInteger() {
        Number number = getNumber();
        if (number != null) {
            return number.getInteger();
        }
        ClientLog.warn(TAG, "can't find integer");
        return "";
    }

    public Location getLocation() {
        try {
            return (Location) mValues.get(0);
        } catch (Exception e) {
            ClientLog.error(TAG, "getLocation Exception : " + e.getMessage());
            return null;
        }
    }

    public String getName() {
        return mName;
    }

    public Number getNumber() {
        try {
            return (Number) mValues.get(0);
        } catch (Exception e) {
            ClientLog.error(TAG, "getNumber Exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * Works for any value class, since the cast is to the shared base SlotValue; "" only when
     * there is no first value or it is not a SlotValue, and null when that value lacks
     * original_text.
     */
    public String getOriginalText() {
        SlotValue sv = getValue();
        if (sv != null) {
            return sv.getOriginalText();
        }
        ClientLog.warn(TAG, "can't find original text");
        return "";
    }

    public SelectResult getSelectResult() {
        return mSelectResult;
    }

    public String getType() {
        return mType;
    }

    public Unit getUnit() {
        try {
            return (Unit) mValues.get(0);
        } catch (Exception e) {
            ClientLog.error(TAG, "getUnit Exception : " + e.getMessage());
            return null;
        }
    }

    public SlotValue getValue() {
        try {
            return (SlotValue) mValues.get(0);
        } catch (Exception e) {
            ClientLog.error(TAG, "getValue Exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * True only when the slot has values and its name equals the argument exactly, case-sensitive.
     * The argument must not be null, because equals is called on it; a null mName simply yields
     * false.
     */
    public boolean hasValue(String name) {
        return hasValue() && name.equals(mName);
    }

    /**
     * Each is* check needs values plus one slot_struct code; with an empty or missing list all
     * five return false whatever the code.
     */
    public boolean isDate() {
        return hasValue() && 0 == mSlotStruct;
    }

    public boolean isEntity() {
        return hasValue() && 1 == mSlotStruct;
    }

    public boolean isLocation() {
        return hasValue() && 2 == mSlotStruct;
    }

    public boolean isNumber() {
        return hasValue() && 3 == mSlotStruct;
    }

    public boolean isUnit() {
        return hasValue() && 4 == mSlotStruct;
    }

    /**
     * Base test for every is* check and for getAllEntityText: false for both a missing and an
     * empty values list.
     */
    public boolean hasValue() {
        return mValues != null && mValues.size() > 0;
    }

    /**
     * Static nested, so it has a real no-argument constructor; Gson uses it, which runs the field
     * initializers, so keys missing from the JSON keep the defaults below.
     */
    @Keep
    public static class DateTime {
        @SerializedName("date")
        private String mDate;

        /**
         * Defaults to an empty string, while mDate has no default and stays null when absent.
         */
        @SerializedName("time")
        private String mTime = "";

        /**
         * -1 marks a part the JSON did not supply; year through sec share this default, so a
         * payload giving only hour 8 leaves year, mon, day, week, min and sec at -1. Check for -1
         * before using any of them in arithmetic.
         */
        @SerializedName("year")
        private int mYear = -1;

        @SerializedName("mon")
        private int mMon = -1;

        @SerializedName("day")
        private int mDay = -1;

        @SerializedName("week")
        private int mWeek = -1;

        @SerializedName("hour")
        private int mHour = -1;

        @SerializedName("min")
        private int mMin = -1;

        @SerializedName("sec")
        private int mSec = -1;

        /**
         * period_of_day, calendar_type_of_text and express_type default to 0 rather than -1, so an
         * absent key cannot be told apart from a sent 0.
         */
        @SerializedName("period_of_day")
        private int mPeriodOfDay = 0;

        @SerializedName("calendar_type_of_text")
        private int mCalendarTypeOfText = 0;

        @SerializedName("express_type")
        private int mExpressType = 0;

        public DateTime() {
        }

        public int getCalendarTypeOfText() {
            return mCalendarTypeOfText;
        }

        public String getDate() {
            return mDate;
        }

        public int getDay() {
            return mDay;
        }

        public int getExpressType() {
            return mExpressType;
        }

        public int getHour() {
            return mHour;
        }

        public int getMin() {
            return mMin;
        }

        public int getMon() {
            return mMon;
        }

        public int getPeriodOfDay() {
            return mPeriodOfDay;
        }

        public int getSec() {
            return mSec;
        }

        public String getTime() {
            return mTime;
        }

        public int getWeek() {
            return mWeek;
        }

        public int getYear() {
            return mYear;
        }
    }

    /**
     * Pairs two DateTime bounds; either is null when the JSON omits start or end.
     */
    @Keep
    public static class Interval {
        @SerializedName("start")
        private DateTime mStart;

        @SerializedName("end")
        private DateTime mEnd;

        public Interval() {
        }

        public DateTime getEnd() {
            return mEnd;
        }

        public DateTime getStart() {
            return mStart;
        }
    }

    @Keep
    public class Confirm extends SlotValue {
        @SerializedName("confirm")
        private int mValue;

        public Confirm() {
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Carries a datetime and an interval side by side; getDate reads only datetime, never
     * interval.
     */
    @Keep
    public class Date extends SlotValue {
        @SerializedName("original_offset")
        private int mOriginalOffset;

        @SerializedName("datetime")
        private DateTime mDatetime;

        @SerializedName("interval")
        private Interval mInterval;

        @SerializedName("is_valid")
        private boolean mIsValid;

        @SerializedName("type")
        private int mType;

        public Date() {
        }

        /**
         * Requires datetime to be present; there is no null check here.
         */
        public String getDate() {
            return mDatetime.getDate();
        }

        public DateTime getDatetime() {
            return mDatetime;
        }

        public Interval getInterval() {
            return mInterval;
        }

        public int getOriginalOffset() {
            return mOriginalOffset;
        }

        public int getType() {
            return mType;
        }

        /**
         * False when the is_valid key is absent, the boolean default.
         */
        public boolean isValid() {
            return mIsValid;
        }
    }

    /**
     * Value with a single text field, read by getEntityText and getAllEntityText.
     */
    @Keep
    public class Entity extends SlotValue {
        @SerializedName("text")
        private String mText;

        public Entity() {
        }

        public String getText() {
            return mText;
        }
    }

    /**
     * Fields are decoded as given and not validated; Slot itself reads only city, through getCity.
     */
    @Keep
    public class Location extends SlotValue {
        @SerializedName("source")
        private int mSource;

        @SerializedName("city")
        private String mCity;

        @SerializedName("country")
        private String mCountry;

        @SerializedName("district")
        private String mDistrict;

        @SerializedName("text")
        private String mText;

        /**
         * The key must hold whole numbers, since Gson rejects a fractional value for an int field;
         * the same holds for longitude.
         */
        @SerializedName("latitude")
        private int mLatitude;

        @SerializedName("longitude")
        private int mLongitude;

        @SerializedName("province")
        private String mProvince;

        @SerializedName("residual")
        private String mResidual;

        @SerializedName("street")
        private String mStreet;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("village")
        private String mVillage;

        @SerializedName("town")
        private String mTown;

        public Location() {
        }

        public String getCity() {
            return mCity;
        }

        public String getCountry() {
            return mCountry;
        }

        public String getDistrict() {
            return mDistrict;
        }

        public int getLatitude() {
            return mLatitude;
        }

        public int getLongitude() {
            return mLongitude;
        }

        public String getProvince() {
            return mProvince;
        }

        public String getResidual() {
            return mResidual;
        }

        public int getSource() {
            return mSource;
        }

        public String getStreet() {
            return mStreet;
        }

        public String getText() {
            return mText;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getTown() {
            return mTown;
        }

        public String getVillage() {
            return mVillage;
        }
    }

    /**
     * Keeps each number form as a string and converts nothing, so callers parse integer, decimal
     * or fraction themselves.
     */
    @Keep
    public class Number extends SlotValue {
        @SerializedName("number_type")
        private int mNumberType = 0;

        @SerializedName("fraction")
        private String mFraction = "";

        @SerializedName("decimal")
        private String mDecimal = "";

        @SerializedName("integer")
        private String mInteger = "";

        @SerializedName("ordinal")
        private String mOrdinal = "";

        public Number() {
        }

        public String getDecimal() {
            return mDecimal;
        }

        public String getFraction() {
            return mFraction;
        }

        public String getInteger() {
            return mInteger;
        }

        public int getNumberType() {
            return mNumberType;
        }

        public String getOrdinal() {
            return mOrdinal;
        }
    }

    /**
     * Couples a unit string with up to three amounts, a main amount and lower and upper bounds;
     * any of them is null when its key is absent.
     */
    @Keep
    public class Unit extends SlotValue {
        @SerializedName("original_offset")
        private int mOriginalOffset;

        @SerializedName("unit_number_type")
        private int mUnitNumberType;

        @SerializedName("unit")
        private String mUnit;

        @SerializedName("amount")
        private AmountBean mAmount;

        @SerializedName("lower_amount")
        private LowerAmountBean mLowerAmount;

        @SerializedName("upper_amount")
        private UpperAmountBean mUpperAmount;

        public Unit() {
        }

        public AmountBean getAmount() {
            return mAmount;
        }

        /**
         * Reads amount.integer directly, so amount must be present; there is no null check.
         */
        public String getAmountInteger() {
            return mAmount.getInteger();
        }

        public LowerAmountBean getLowerAmount() {
            return mLowerAmount;
        }

        public int getOriginalOffset() {
            return mOriginalOffset;
        }

        public String getUnit() {
            return mUnit;
        }

        public int getUnitNumberType() {
            return mUnitNumberType;
        }

        public UpperAmountBean getUpperAmount() {
            return mUpperAmount;
        }

        /**
         * AmountBean, LowerAmountBean and UpperAmountBean share the same keys and getters but are
         * distinct types, so one cannot be passed where another is expected.
         */
        @Keep
        public class AmountBean {
            @SerializedName("decimal")
            private String mDecimal;

            @SerializedName("number_type")
            private int mNumberType;

            @SerializedName("ordinal")
            private String mOrdinal;

            @SerializedName("fraction")
            private String mFraction;

            @SerializedName("integer")
            private String mInteger;

            @SerializedName("original_offset")
            private int mOriginalOffset;

            @SerializedName("original_text")
            private String mOriginalText;

            public AmountBean() {
            }

            public String getDecimal() {
                return mDecimal;
            }

            public String getFraction() {
                return mFraction;
            }

            public String getInteger() {
                return mInteger;
            }

            public int getNumberType() {
                return mNumberType;
            }

            public String getOrdinal() {
                return mOrdinal;
            }

            public int getOriginalOffset() {
                return mOriginalOffset;
            }

            public String getOriginalText() {
                return mOriginalText;
            }
        }

        @Keep
        public class LowerAmountBean {
            @SerializedName("decimal")
            private String mDecimal;

            @SerializedName("number_type")
            private int mNumberType;

            @SerializedName("ordinal")
            private String mOrdinal;

            @SerializedName("fraction")
            private String mFraction;

            @SerializedName("integer")
            private String mInteger;

            @SerializedName("original_offset")
            private int mOriginalOffset;

            @SerializedName("original_text")
            private String mOriginalText;

            public LowerAmountBean() {
            }

            public String getDecimal() {
                return mDecimal;
            }

            public String getFraction() {
                return mFraction;
            }

            public String getInteger() {
                return mInteger;
            }

            public int getNumberType() {
                return mNumberType;
            }

            public String getOrdinal() {
                return mOrdinal;
            }

            public int getOriginalOffset() {
                return mOriginalOffset;
            }

            public String getOriginalText() {
                return mOriginalText;
            }
        }

        @Keep
        public class UpperAmountBean {
            @SerializedName("decimal")
            private String mDecimal;

            @SerializedName("number_type")
            private int mNumberType;

            @SerializedName("ordinal")
            private String mOrdinal;

            @SerializedName("fraction")
            private String mFraction;

            @SerializedName("integer")
            private String mInteger;

            @SerializedName("original_offset")
            private int mOriginalOffset;

            @SerializedName("original_text")
            private String mOriginalText;

            public UpperAmountBean() {
            }

            public String getDecimal() {
                return mDecimal;
            }

            public String getFraction() {
                return mFraction;
            }

            public String getInteger() {
                return mInteger;
            }

            public int getNumberType() {
                return mNumberType;
            }

            public String getOrdinal() {
                return mOrdinal;
            }

            public int getOriginalOffset() {
                return mOriginalOffset;
            }

            public String getOriginalText() {
                return mOriginalText;
            }
        }
    }
}
