/*
 * Callback handing a view holder, its data item and its position to the receiver.
 */
package unnamed;

public interface  ResultCallback3<T>{
    void onResult(ViewHolder holder, T data, int position);
}
