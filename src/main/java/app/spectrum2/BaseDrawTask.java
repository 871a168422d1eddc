/*
 * Keeps a list of per-bar items in step with each spectrum frame. drawBars passes the frame to
 * updateItems, which either updates the existing items in place or rebuilds the list, then calls
 * onItemsUpdated. Subclasses supply initItems, createItem, updateItem and that hook. initItems
 * runs from this constructor, so it must create the items list before any frame arrives. polarX
 * and polarY turn a radius and a degree angle into canvas coordinates around the model's centre.
 */
package app.spectrum2;

import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

import java.util.List;

import spinner.SpinnerItem;

public abstract class BaseDrawTask<T extends SpinnerItem> extends SpectrumDrawTask{
    protected List<T> items;
    protected BaseDrawTask() {
        this.initItems();
    }

    protected abstract void initItems();

    protected abstract T createItem(double value, int index);

    protected abstract void updateItem(T item, double value, int index);

    protected void updateItems(double[] dbBar){
        // The lock is the Class object, so every instance of the same subclass shares it. Drawing
        // code that reads items must lock the same object.
        synchronized(this.getClass()){
            // Items are updated in place only when the list already holds one item per value. An
            // empty list, or a frame of a different length, takes the rebuild path.
            if (this.items.size() >0 && this.items.size() == dbBar.length){
                int i = 0;
                while (i < dbBar.length) {
                    T item = items.get(i);
                    //当前数据值
                    double current = dbBar[i];
                    // Values below 1.0 are raised to 1.0, so an item never receives zero or a
                    // negative value. For example, -3.2 becomes 1.0.
                    if (current < 1.0D) {
                        current = 1.0D;
                    }
                    updateItem(item, current, i);
                    i++;
                }
            }else{
                this.items.clear();
                int i = 0;

                // The rebuild loops to sampleCount, not dbBar.length, so dbBar must hold at least
                // sampleCount values.
                while (i < this.sampleCount) {
                    double current = dbBar[i];
                    if (current < 1.0D) {
                        current = 1.0D;
                    }
                    this.items.add(this.createItem(current, i));
                    i++;
                }
            }
            onItemsUpdated();
        }
    }

    protected abstract void onItemsUpdated();

    protected float polarX(double radius, float angle) {
        // Degrees are converted to radians before cos. For example, angle 0 with radius 100 gives
        // centerX + 100.
        return (float)((double)this.model.getCenterX() + radius * Math.cos((double)angle * 3.141592653589793D / 180.0D));
    }

    protected float polarY(double radius, float angle) {
        return (float)((double)this.model.getCenterY() + radius * Math.sin((double)angle * 3.141592653589793D / 180.0D));
    }

    @Override
    public void drawBars(double[] spectrum) {
        this.updateItems(spectrum);
    }
}
