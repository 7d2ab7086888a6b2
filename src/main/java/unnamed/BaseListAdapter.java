/*
 * Generic ListView adapter whose getView gets a row holder from ViewHolder.get, lets the subclass
 * bind the item in convert, then tags the holder with that item. Subclasses may override
 * getLayoutId to pick a layout per item; by default every row uses the layoutId given to the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over its own copy of the list; subclasses fill each row in convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    
	protected final List         items;			// ListView的列表数据
    protected final Context      context;
    protected final int          layoutId;			// ListView的每一个Item是怎么样的
    
    public BaseListAdapter(Context context,	int layoutId){
        this(context, layoutId, null);
    }
    
	public BaseListAdapter(Context context, int layoutId, List list){
		// A null list starts empty; otherwise the elements are copied, so later changes to the
		// caller's list do not reach the adapter.
		items = (list == null) ? new ArrayList<>() : new ArrayList<>(list);
    	this.context = context;
        this.layoutId = layoutId;
    }
    
    @Override
    public int getCount(){
        return items.size();
    }
    
    @Override
    public Object getItem(int position){
        // Positions at or past the end yield null rather than throwing, and isEnabled below makes
        // such rows unclickable.
        return position >= items.size() ? null : items.get(position);
    }
    
    @Override
    public long getItemId(int position){
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	Object item = getItem(position);
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, getLayoutId(item), position);
        // Unchecked cast, since items is a raw List; subclasses must only supply T values.
        convert(viewHolder, (T) item, position);
        viewHolder.setTag(item);
        return viewHolder.getItemView();
    }
    
    @Override
    public boolean isEnabled(int position){
        return (position < items.size());
    }
    
    public void setItems(List list){
    	// Contents are replaced in place so the final field keeps the same list; the argument must
    	// be non-null, as addAll rejects null.
    	items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
    
    public int getLayoutId(Object item){
        return layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
