/*
 * Searchable list adapter for ChatItem rows. items is the list passed in and is what the rows
 * show; allItems is a snapshot taken at construction. filter rebuilds items from the snapshot and
 * calls notifyDataSetChanged so the list redraws.
 */
package ixnenix.whatsapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixnenix.whatsapp.model.ChatItem;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import imolock.com.R;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class SearchAdapter extends BaseAdapter {
    ArrayList<ChatItem> allItems;
    Context context;
    ArrayList<ChatItem> items;
    /**
     * Static, so it is shared by all instances and reset by each constructor.
     */
    private static LayoutInflater inflater = null;
    public SearchAdapter(Context context, ArrayList<ChatItem> chats) {
        this.context = context;
        items = chats;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList();
        allItems.addAll(chats);
    }
    public int getCount() {
        return this.items.size();
    }
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.listview_item, null);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        TextView textView = itemView.findViewById(R.id.textView);
        int color = ColorGenerator.MATERIAL.getRandomColor();
        // The avatar letter comes from getName while the row text comes from getDisplayName, so
        // the two can differ.
        TextDrawable drawable = TextDrawable.builder().buildRound("" + this.items.get(position).getName().charAt(0), color);
        textView.setText(this.items.get(position).getDisplayName());
        imageView.setImageDrawable(drawable);
        return itemView;
    }

    /**
     * Because items is the caller's own list, filtering also empties and refills that list.
     */
    public void filter(String charText) {
        // Both the query and the fields are lower-cased with the default locale, so "ANN" matches
        // a name "Joanna".
        String lowerCaseText = charText.toLowerCase(Locale.getDefault());
        this.items.clear();
        // An empty query restores every item from the snapshot.
        if (lowerCaseText.length() == 0) {
            this.items.addAll(this.allItems);
            notifyDataSetChanged();
            return;
        }
        for (ChatItem item : this.allItems) {
            // Detail is tested first and name only in the else branch, so an item matching both is
            // added once; results keep the order of allItems.
            if (lowerCaseText.length() != 0 && item.getDetail().toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                this.items.add(item);
            } else if (lowerCaseText.length() != 0 && item.getName().toLowerCase(Locale.getDefault()).contains(lowerCaseText)) {
                this.items.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
