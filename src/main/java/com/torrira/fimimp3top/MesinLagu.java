/*
 * ListView adapter for KerjaHasil's search results. It reads rows straight from that activity's
 * dataparse list, so the count tracks whatever get_data has appended. getView inflates cu_cell
 * only when no recycled view is passed in, and caches the looked-up views in a ViewHolderItem
 * stored as the view's tag. Each row converts duration milliseconds into a clock string and size
 * bytes into megabytes, then loads the artwork through Picasso with a circle transform.
 */
package com.torrira.fimimp3top;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class MesinLagu extends BaseAdapter {

    private KerjaHasil main;
    MesinLagu(KerjaHasil  fmain) {
        main = fmain;
    }


    public int getCount() {

        return main.dataparse.size();
    }

    public Object getItem(int position) {

        // Returns the position itself rather than the MesinKata record.
        return position;
    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderItem holder = new ViewHolderItem();
        if (convertView == null) {
            //** Salin tampilan Item View
            LayoutInflater inflater = (LayoutInflater) main
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cu_cell, null);
            //* Kirim data Json ke view xml
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.like);
            holder.duration = (TextView) convertView.findViewById(R.id.i1);
            holder.likes_count = (TextView) convertView.findViewById(R.id.i2);
            holder.playback_count = (TextView) convertView.findViewById(R.id.i3);
            holder.original_content_size = (TextView) convertView.findViewById(R.id.i4);
            holder.artwork_url = (TextView) convertView.findViewById(R.id.imgs);
            holder.stream_url = (TextView) convertView.findViewById(R.id.code);
            holder.ImageList = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }else
            { //** Mendapatkan ViewHolder dari objek yang disimpan
            // A recycled view already carries its holder, so its child views need no second
            // lookup.
            holder = (ViewHolderItem) convertView.getTag();
            }

        String dur = main.dataparse.get(position).duration;
        // Throws NumberFormatException when duration is not a whole-number string.
        long time = Long.parseLong(dur);
        // Below 3,600,000 ms (one hour) the pattern drops hours, so 245,000 ms prints as 04:05.
        SimpleDateFormat durationFormat = new SimpleDateFormat(time < 3600000 ? "mm:ss" : "H:mm:ss");
        // UTC stops the local offset from shifting the value; 3,725,000 ms shows as 1:02:05.
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String data = durationFormat.format(new Date( time));

        String sizes = main.dataparse.get(position).original_content_size;
        Double value1 = Double.valueOf(sizes);
        Double value2 = Double.valueOf("1048576");
        // Dividing bytes by 1,048,576 gives binary megabytes: 3,670,016 bytes is 3.5 and prints
        // "3.5". Double.valueOf throws on non-numeric text. "##.##" keeps at most two decimals,
        // drops trailing zeros and uses the default locale's separator.
        double calculatedValue = value1 / value2;
        String Mb = new DecimalFormat("##.##").format(calculatedValue);

        holder.title.setText(main.dataparse.get(position).title);
            holder.artwork_url.setText(main.dataparse.get(position).artwork_url);
        // The code view holds stream_url so that KerjaHasil's click handler can read it back from
        // the row.
        holder.stream_url.setText(main.dataparse.get(position).stream_url);
            holder.duration.setText("Duration: " + data);
        holder.likes_count.setText("Like : " + main.dataparse.get(position).likes_count);
        holder.playback_count.setText("Play : "+ main.dataparse.get(position).playback_count);
        holder.original_content_size.setText("Size : "+ Mb + " MB");
        // Picasso loads the image asynchronously into the row's ImageView, which is reused across
        // recycled rows.
        Picasso.with(main).load(main.dataparse.get(position).artwork_url).transform(new TransformCircle()).into(holder.ImageList);

        return convertView;
    }
    /**
     * Holds the row's child views so that a recycled row gets them back from its tag instead of
     * calling findViewById again.
     */
    private static class ViewHolderItem {
        TextView title;
        TextView info;
        TextView duration;
        TextView likes_count;
        TextView playback_count;
        TextView original_content_size;
        TextView artwork_url;
        TextView stream_url;
        ImageView ImageList;
    }
}
