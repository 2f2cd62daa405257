package com.DrameZa.Activitys.Image;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.JGViewer.R;

import java.util.List;

/**
 * A visual adapter, managing visual elements on the image list.
 */
final class ImageListAdapter extends ArrayAdapter
{
    /** A reference to the owning <code>ImageListView</code> instance. */
    final ImageListView listView;

    /** An array of file items to be displayed on the list. */
    private List items;

    /**
     * Creates a new instance of the list adapter.
     * @param caller A reference to the owning <code>ImageListView</code> instance.
     * @param context An activity context.
     * @param itemsToShow An array of items to be displayed on the list.
     */
    public ImageListAdapter(ImageListView caller, Context context, List itemsToShow)
    {
        // getView inflates the row layout itself, so the layout id given here is not used for
        // rows.
        super(context, R.layout.layout_imagelistitem, itemsToShow);

        listView = caller;

        items = itemsToShow;
    }

    /**
     * Creates a <code>View</code> object on demand.
     * @return A view, as specified by <code>position</code>.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is, and a new one is inflated only when none is supplied.
        View rowView = convertView;

        if (rowView == null)
        {
            LayoutInflater vi = (LayoutInflater)listView.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // With no parent, the root layout params from the XML are not applied to the row.
            rowView = vi.inflate(R.layout.layout_imagelistitem, null);
        }

        ImageListItem newItem = (ImageListItem)items.get(position);

        // A null entry leaves a recycled row showing whatever it displayed before.
        if (newItem != null)
        {
            TextView entryView = (TextView)rowView.findViewById(R.id.TextView_FileName);
            TextView folderView = (TextView)rowView.findViewById(R.id.TextView_FolderName);
            TextView indexView = (TextView)rowView.findViewById(R.id.count_ImageList);

            if (entryView != null)
            {
                // Both branches set the colour because a recycled row keeps its previous colour.
                if (position == listView.currentIndex)
                {
                    entryView.setTextColor(Color.BLUE);
                    entryView.setText(newItem.fileName);
                }
                else
                {
                    entryView.setTextColor(Color.GRAY);
                    entryView.setText(newItem.fileName);
                }
            }

            if (folderView != null)
            {
                folderView.setText(newItem.folderName);
            }

            if (indexView != null)
            {
                // Shown 1-based: position 0 displays "1".
                indexView.setText(Integer.toString((position + 1)));
            }
        }

        return rowView;
    }
}
