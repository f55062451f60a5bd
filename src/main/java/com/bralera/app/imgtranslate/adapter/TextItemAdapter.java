/*
 * Binds a list of RecordItem objects to text-only rows showing a title and a subtitle. It uses the
 * same pattern as the image list adapter: each row is inflated once with the list_item_out layout
 * and its views are cached in a holder stored as the view tag.
 */
package com.bralera.app.imgtranslate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.model.RecordItem;

import java.util.ArrayList;

/**
 *  纯文本列表适配器
 */
public class TextItemAdapter extends BaseAdapter
{
    private Context context = null;
    private ArrayList<RecordItem> items = null;

    // 列表项
    private class ItemHolder{
        TextView  subtitleView;
        TextView titleView;
    }

    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show up at
     * the next getCount or getView.
     */
    public TextItemAdapter(Context context, ArrayList<RecordItem> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Returns convertView, which may be null, for an out-of-range position instead of letting
        // items.get throw.
        if(this.items.isEmpty() || this.items.size() <= position)
        {
            return convertView;
        }
        // 获取列表项配置
        RecordItem item = this.items.get(position);
        ItemHolder holder;
        // 列表项视图
        View view;
        if (convertView == null)
        {
            // 创建新视图
            view = View.inflate(this.context, R.layout.list_item_out, null);
            holder = new ItemHolder();
            holder.titleView = view.findViewById(R.id.txt_title);
            holder.subtitleView = view.findViewById(R.id.txt_subtitle);
            view.setTag(holder);
        }
        else
        {
            // 复用旧视图
            view = convertView;
            // A reused row must come from this adapter, since only those rows carry an ItemHolder
            // tag.
            holder = (ItemHolder) convertView.getTag();
        }
        // 设置列表项文本内容
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        // 返回列表项视图
        return view;
    }
}
