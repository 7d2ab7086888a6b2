/*
 * Wheel items backed by a list. getItem returns the element at a valid index and an empty string
 * for any other index.
 */
package unnamed;

import java.util.List;

public class ListWheelAdapter<T> implements ItemProvider{
    private List<T> items;


    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return "";
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
