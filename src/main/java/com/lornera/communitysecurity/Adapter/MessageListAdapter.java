/*
 * Shows received text messages as rows with the sender, the message text and a formatted time,
 * using MessageDetails objects from the caller's list. The adapter stores that list object and
 * replaces its contents through updateList, then asks the view to redraw. Rows carry no tap
 * handling, and a ViewHolder kept in each row's tag avoids repeated view lookups on reuse.
 */
package com.lornera.communitysecurity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.communitysecurity.Listener.ButtonClickListener;
import com.lornera.communitysecurity.MessageDetails;
import com.lornera.communitysecurity.R;
import com.lornera.communitysecurity.ServiceConstants;
import com.lornera.communitysecurity.UtilityServices;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    /**
     * Reassigned on each getView call, so it holds whichever row was bound last.
     */
    ViewHolder holder;
    Context context;
    /**
     * Kept by reference; updateList changes this same list the caller passed in.
     */
    List<MessageDetails> smsList;
    ButtonClickListener listener;

    public MessageListAdapter(Context ctx, List<MessageDetails> flist
            , ButtonClickListener listener) {
        holder = null;
        this.context = ctx;
        this.smsList = flist;
        this.listener = listener;
    }

    public void updateList(List<MessageDetails> newlist) {
        // If newlist is the same object as smsList, clear empties it before addAll runs, so the
        // result is an empty list.
        smsList.clear();
        smsList.addAll(newlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return smsList.size();
    }

    @Override
    public Object getItem(int i) {
        // No real item or id is returned, so callers look up messages by position in their own
        // list.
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
            convertView = inflater.inflate(R.layout.sms_list_item, null);
            holder = new ViewHolder();
            holder.messageNumber = convertView.findViewById(R.id.message_list_number);
            holder.messageText = convertView.findViewById(R.id.message_list_text);
            holder.messageTime = convertView.findViewById(R.id.message_list_time);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        holder.messageNumber.setText("From : " + smsList.get(position).getMessageNumber());
        // String.replace removes every occurrence of ServiceConstants.UNIQUE, not just the first,
        // before the text is shown.
        holder.messageText.setText("Message : " + smsList.get(position).getMessageText().
               replace(ServiceConstants.UNIQUE,""));
        // getTime must hold a whole number as text; anything else makes parseLong throw
        // NumberFormatException while the row is being bound.
        String[] time = UtilityServices.getCurrentDateTime(Long.parseLong
                (smsList.get(position).getTime()));
        // Only the first two entries of the returned array are shown, joined with a space.
        holder.messageTime.setText(time[0]+" "+time[1]);
        return convertView;

    }



    // View Holder class to hold the instance of the reusable view.
    private class ViewHolder {
        TextView messageNumber, messageText, messageTime;
    }
}
