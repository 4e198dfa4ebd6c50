/*
 * List adapter that shows ChatSummary entries as rows, each with the name and a round letter
 * avatar. The constructor keeps the caller's list as items and a copy as allItems; only items is
 * read when drawing rows.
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

import ixnenix.whatsapp.model.ChatSummary;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import imolock.com.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ItemAdapter extends BaseAdapter {

    ArrayList<ChatSummary> allItems;
    Context context;
    ArrayList<ChatSummary> items;
    /**
     * Static, so each new adapter replaces the inflater held by every other instance.
     */
    private static LayoutInflater inflater = null;

    public ItemAdapter(Context context, ArrayList<ChatSummary> chats) {
        this.context = context;
        items = chats;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        allItems = new ArrayList<ChatSummary>();
        allItems.addAll(chats);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        // Returns the boxed position, not the ChatSummary at that position.
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view passed in.
        View itemView = inflater.inflate(R.layout.listview_item, null);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        TextView textView = itemView.findViewById(R.id.textView);
        // A new random color is picked on every call, so an avatar can change color when its row
        // is redrawn.
        int color = ColorGenerator.MATERIAL.getRandomColor();
        // Uses the first character of the name, so every name must be non-empty.
        TextDrawable drawable = TextDrawable.builder().buildRound(items.get(i).getName().charAt(0) + "", color);
        textView.setText(items.get(i).getName());
        imageView.setImageDrawable(drawable);
        return itemView;

    }
}
