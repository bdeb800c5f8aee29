/*
 * Shows log entries in a RecyclerView, one plain white TextView row per entry. The entry list is
 * guarded by a private lock, and each change is followed by the matching RecyclerView
 * notification.
 */
package com.unity3d.player;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
    private final List<LogEntry> entries = new ArrayList<>();
    private final Object lock = new Object();

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public LogViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }

        public void bind(LogEntry entry) {
            textView.setText(entry.getText());
        }
    }

    public void addEntry(LogEntry entry) {
        synchronized (lock) {
            entries.add(entry);
        }
        // The notification runs after the lock is released, and getItemCount takes the lock again:
        // with 3 entries before the add, this reports an insert at position 3.
        notifyItemInserted(getItemCount() - 1);
    }

    public void clear() {
        synchronized (lock) {
            int size = entries.size();
            entries.clear();
            // The size is read before clearing so that the removal range covers every row that was
            // shown.
            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public int getItemCount() {
        synchronized (lock) {
            return entries.size();
        }
    }

    public void updateEntries(List<LogEntry> newEntries) {
        synchronized (lock) {
            entries.clear();
            entries.addAll(newEntries);
        }
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
        synchronized (lock) {
            // This skips a position past the end of the list, such as a bind that arrives after a
            // clear. In that case the row keeps its previous text.
            if (position < entries.size()) {
                holder.bind(entries.get(position));
            }
        }
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setPadding(8, 4, 8, 4);
        return new LogViewHolder(textView);
    }

}
