/*
 * Binds a list of StoryItem objects to rows with a title, a subtitle and an image for an
 * AdapterView. The adapter keeps the caller's list itself, so getCount, getItem and getView read
 * its contents at call time. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the view tag, and on reuse only rebinds the text and the Picasso image load.
 */
package com.bralera.app.imgtranslate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.model.StoryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// 图文列表适配器
public class ImageItemAdapter extends BaseAdapter
{
    private Context context = null;
    private ArrayList<StoryItem> items = null;
    private String tag = "PlayVideoListAdapter";

    /**
     * Lets a recycled row skip findViewById; each inflated row gets one instance as its tag.
     */
    private class ViewHolder
    {
        ImageView imageView;
        TextView titleView;
        TextView subtitleView;
    }

    public ImageItemAdapter(Context context, ArrayList<StoryItem> items)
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
        // An out-of-range position returns convertView unchanged, which is null when no recycled
        // row was passed.
        if(this.items.isEmpty() || this.items.size() <= position)
        {
            return convertView;
        }
        // 获取列表项配置
        StoryItem item = this.items.get(position);
        ViewHolder holder;
        // 列表项视图
        View view;
        if (convertView == null)
        {
            // 创建新视图
            view = View.inflate(this.context, R.layout.list_item_image, null);
            holder = new ViewHolder();
            holder.titleView = view.findViewById(R.id.txt_title);
            holder.subtitleView = view.findViewById(R.id.txt_subtitle);
            holder.imageView = view.findViewById(R.id.img_tag);
            view.setTag(holder);
        }
        else
        {
            // 复用旧视图
            view = convertView;
            // Relies on the tag set at inflation; a row without a ViewHolder tag would make this
            // cast or the later setText calls fail.
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置列表项文本内容
        holder.titleView.setText(item.getTitle());
        holder.subtitleView.setText(item.getSubtitle());
        // With a null or empty URL nothing is loaded: a reused row drops the load and the image of
        // the item it showed before, and shows the placeholder.
        if (!TextUtils.isEmpty(item.getImageUrl()))
        {
            // Loading into the same ImageView replaces any earlier Picasso request for it, so a
            // recycled row never receives the previous item's image; fit() sizes the image to the
            // view.
            Picasso.with(this.context).load(item.getImageUrl()).placeholder(R.drawable.default_img_icon).fit().into(holder.imageView);
        }
        else
        {
            Picasso.with(this.context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.default_img_icon);
        }
        // 返回列表项视图
        return view;
    }
}
