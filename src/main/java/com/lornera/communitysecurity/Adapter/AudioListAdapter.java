/*
 * Shows a list of recorded audio files, one row per file, with its name, its size in kilobytes and
 * a time read from the number at the start of its name. Taps on a row's play and delete icons are
 * passed to a ButtonClickListener along with the row position. The adapter keeps the caller's list
 * object and refills it in place through updateAudioList, then asks the view to redraw. Rows are
 * reused, and a ViewHolder stored in each row's tag saves repeated view lookups.
 */
package com.lornera.communitysecurity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.communitysecurity.Listener.ButtonClickListener;
import com.lornera.communitysecurity.R;
import com.lornera.communitysecurity.UtilityServices;

import java.io.File;
import java.util.List;

/*
 * <h1>  Adapter to show the
 *      recorded Messages list.</h1>
 * <p>
 *     Class shows the listing of all the
 *      recorded audio messages.
 * </p>
 * */
public class AudioListAdapter extends BaseAdapter {

    /**
     * Shared across all getView calls and reassigned on each one, so after a bind it points at the
     * holder of the last row drawn.
     */
    ViewHolder holder;
    Context context;
    List<File> audioList;
    ButtonClickListener listener;

    public AudioListAdapter(Context ctx, List<File> flist
            , ButtonClickListener listener) {
        holder = null;
        this.context = ctx;
        // The list is kept by reference, so updateAudioList's clear and addAll also change the
        // list the caller passed in.
        this.audioList = flist;
        this.listener = listener;
    }

    //Update the Audio list dynamically.
    public void updateAudioList(List<File> newlist) {
        // If newlist is the same object as audioList, clear empties both and addAll then adds
        // nothing, leaving the list empty.
        audioList.clear();
        audioList.addAll(newlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return audioList.size();
    }

    @Override
    public Object getItem(int i) {
        // Neither getItem nor getItemId gives real data, so callers must look up the file in their
        // own list by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        //Create instance of the layout inflator to instantiate
        // our list row_item.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // The row is inflated with no parent, so the row's root layout parameters come from
            // the ListView rather than from the layout file.
            convertView = inflater.inflate(R.layout.audiolist_item, null);
            holder = new ViewHolder();
            holder.fileName = convertView.findViewById(R.id.file_name_text);
            holder.fileSize = convertView.findViewById(R.id.file_size);
            holder.fileDate = convertView.findViewById(R.id.created_on_date);
            holder.playAudio = convertView.findViewById(R.id.play_audio);
            holder.deleteAudio = convertView.findViewById(R.id.delete_audio);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.fileName.setText(audioList.get(position).getName());
        // Integer division rounds down, so a 2047-byte file shows as "Size : 1kb" and anything
        // under 1024 bytes shows as 0kb.
        holder.fileSize.setText("Size : " + audioList.get(position).length() / 1024 + "kb");
        // The name must start with digits before its first underscore, e.g. "12345_note" parses to
        // 12345; a name with no underscore is parsed whole, and any non-numeric prefix throws
        // NumberFormatException and stops the row from binding.
        long milli = Long.parseLong(audioList.get(position).
                getName().split("_")[0]);
        // The first two entries of the returned array are joined with a space for display.
        String[] dateTime = UtilityServices.getCurrentDateTime(milli);
        holder.fileDate.setText(dateTime[0] + " " + dateTime[1]);
        // Listeners are set again on every bind so that a reused row reports its current position
        // and not the position it was first created for.
        holder.deleteAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.buttonClicked("delete", position);
            }
        });
        holder.playAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action string "play" is what the listener checks to tell this tap from a
                // delete.
                listener.buttonClicked("play", position);
            }
        });
        holder.deleteAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.buttonClicked("delete", position);
            }
        });
        return convertView;

    }

    // View Holder class to hold the instance of the reusable view.
    private class ViewHolder {
        /**
         * Filled once when a row is inflated and then reused for every later bind of that row.
         */
        TextView fileName, fileDate, fileSize;
        ImageView deleteAudio, playAudio;
    }
}
