/*
 * Shows saved contacts as rows with a name and a number, and sends taps on a row's delete icon to
 * a ButtonClickListener as "delete" with the row position. The adapter keeps the caller's list
 * object and replaces its contents through updateDocumentList before asking the view to redraw. A
 * Database instance is fetched once at construction and is used only to check that it exists
 * before a delete tap is forwarded. Rows are reused through a ViewHolder stored in each row's tag.
 */
package com.lornera.communitysecurity.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornera.communitysecurity.Listener.ButtonClickListener;
import com.lornera.communitysecurity.Model.ContactListModel;
import com.lornera.communitysecurity.R;
import com.lornera.communitysecurity.database.Database;

import java.util.List;

/*
 * <h1>  Adapter to show the
 *      Contact list.</h1>
 * <p>
 *     Class shows the listing of all the
 *      contacts with their names and numbers.
 * </p>
 * */
public class ContactListGridAdapter extends BaseAdapter {

    //Declare instance variables of the adapter.
    Context context;
    /**
     * Held by reference, so refilling it in updateDocumentList also changes the caller's list.
     */
    List<ContactListModel> contactListModelList;
    Database database;
    ButtonClickListener listener;

    //Parameterized Constructor
    public ContactListGridAdapter(Context ctx, List<ContactListModel> flist
            , ButtonClickListener listener) {
        this.context = ctx;
        this.contactListModelList = flist;
        this.listener = listener;
        // Fetched once per adapter; the click handler only checks that it is not null.
        database = Database.getInstance(ctx);
    }

    //Update the contact list dynamically.
    public void updateDocumentList(List<ContactListModel> newlist) {
        // Passing the adapter's own list here empties it, because clear runs before addAll copies
        // from the same object.
        contactListModelList.clear();
        contactListModelList.addAll(newlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contactListModelList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns no item or id, so a listener that gets a position must read the contact from its
        // own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A local holder, so each call works only with the holder of the row it is binding.
        ViewHolder holder;
        //Create instance of the layout inflator to instantiate
        // our list row_item.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout parameters are set by the
            // containing view.
            convertView = inflater.inflate(R.layout.contact_view_item, null);
            holder = new ViewHolder();
            holder.deleteContact = convertView.findViewById(R.id.image_delete);
            holder.personContactName = convertView.findViewById(R.id.personName);
            holder.personContactNumber = convertView.findViewById(R.id.personContact);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Name and number are read from the model at the same position on every bind, so recycled
        // rows always show current data.
        holder.personContactName.setText(contactListModelList.get(position).getUserName());
        holder.personContactNumber.setText(contactListModelList.get(position).getUserContact());
        // Reattached on every bind so that a reused row reports the position it now shows.
        holder.deleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the database instance is null the tap does nothing at all.
                if (database != null) {
                    new Dialog(context);
                    // delete.
                    listener.buttonClicked("delete", position);
                }
            }
        });
        return convertView;
    }

    //View holder class to hold the instance of the reusable view.
    private class ViewHolder {
        TextView personContactName, personContactNumber;
        ImageView deleteContact;
    }
}
