/*
 * Binds a list of Event objects to rows of item_recycler_event. Each row shows the name and, for
 * ordinary events, a formatted date range. A row whose id is -1 or whose header is 1 becomes a
 * bold title with its dates hidden. Every tap passes the bound Event to the OnItemClickListener
 * given at construction, so the caller decides which rows react.
 */
package com.norralix.ccs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.ccs.R;
import com.norralix.ccs.api.ParseLocalTime;
import com.norralix.ccs.model.Event;

import java.util.ArrayList;

/**
 * One row per event with its name and dates. The separator (id -1) and header rows (header = 1)
 * show only a title. Every tap reports the row's Event; callers skip ids below 0.
 */
public class EventsGridAdapter extends RecyclerView.Adapter<EventsGridAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference and read live by getItemCount and onBindViewHolder, so a caller that
     * changes this list must notify the adapter.
     */
    private ArrayList<Event> eventArrayList;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Event item);
    }

    public EventsGridAdapter(Context mContext, ArrayList<Event> eventArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.eventArrayList = eventArrayList;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, dates;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.item_event_name);
            dates = view.findViewById(R.id.item_event_dates);
        }

        /**
         * Runs on every bind and replaces the click listener left by the holder's previous event,
         * so a recycled row reports the event it now shows.
         */
        public void bind(final Event event, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(event);
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_event, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Event event = eventArrayList.get(position);
        holder.bind(event, listener);

        // Typeface and date visibility are set in both branches because holders are recycled. A
        // title row reused for an event would otherwise keep bold text and hidden dates.
        if (event.getId() == -1 || event.getHeader() == 1) {
            // The separator row (id -1) gets a fixed title, while header rows show their own name.
            holder.name.setText(event.getId() == -1 ? "Pasados" : event.getName());
            holder.name.setTypeface(null, Typeface.BOLD);
            holder.dates.setVisibility(View.GONE);
            return;
        }

        holder.name.setText(event.getName());
        holder.name.setTypeface(null, Typeface.NORMAL);
        holder.dates.setVisibility(View.VISIBLE);

        String start = ParseLocalTime.getStyleDateYear(event.getDate_start());
        String end = ParseLocalTime.getStyleDateYear(event.getDate_end());
        // If both dates format to "17 dic 2026", that single date is shown; otherwise both are
        // shown, as in "17 dic 2026 - 18 dic 2026".
        holder.dates.setText(start.equals(end) ? start : start + " - " + end);
    }

    @Override
    public int getItemCount() {
        return eventArrayList.size();
    }
}
