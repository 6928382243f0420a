/*
 * Keeps a running mean as an entry count and a total. entry adds one value and then asks for a
 * save. getAverage divides the total by the count at read time. Both numbers are written to json
 * so the mean survives a reload, and merge folds another field's count and total into this one.
 */
package com.welraro.core.persistent.field.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.persistent.field.GenericDataField;

/**
 * A running average kept as a count and a total.
 */
public class AverageField extends GenericDataField<Double> {
    private long count = 0;
    private double total = 0;

    public AverageField(String key) {
        super(key, null);
    }

    public void entry(long value) {
        synchronized (this) {
            this.count++;
            this.total += value;
        }
        // The save is requested after the synchronized block ends, so this field's monitor is not
        // held while persisting.
        this.persist();
    }

    public synchronized double getAverage() {
        // An empty field reports 0 rather than dividing by zero; entries 3 and 6 give count 2,
        // total 9, average 4.5.
        return this.count == 0 ? 0 : this.total / this.count;
    }

    /**
     * Adding counts and totals weights each side by its number of entries: 2 entries totalling 9
     * merged with 1 entry of 9 gives 18 / 3 = 6. No save is requested here.
     */
    public synchronized void merge(AverageField other) {
        this.count += other.count;
        this.total += other.total;
    }

    @Override
    public Double get() {
        return this.getAverage();
    }

    @Override
    protected void setValue(Double value) {
        throw new UnsupportedOperationException("Averages change through entry");
    }

    @Override
    public synchronized JsonElement toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("count", this.count);
        json.addProperty("total", this.total);
        return json;
    }

    @Override
    public synchronized void fromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        this.count = object.get("count").getAsLong();
        this.total = object.get("total").getAsDouble();
    }

    @Override
    public AverageField clone() {
        // The clone keeps the key but starts empty; count and total are not copied.
        return new AverageField(this.key);
    }
}
