/*
 * Fills grid cells from a list of AppAdData: each cell shows the app's name in txt_adname and has
 * Glide load its icon address into img_adicon. Cells come from the layout given to the
 * constructor, so that layout must contain both view ids.
 */
package zenririo.photo.frames.xmas.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import zenririo.photo.frames.xmas.R;

/**
 * Shows each app of the exit-ads feed with its name and icon.
 */
public class AdsGridAdapter extends ArrayAdapter<AppAdData> {

    /**
     * Layout id used in getView to inflate new cells.
     */
    private final int resource;

    public AdsGridAdapter(Context context, int resource, List<AppAdData> apps) {
        super(context, resource, apps);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid hands one back; otherwise inflates with
        // attachToRoot false, because the AdapterView adds the view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        AppAdData app = getItem(position);
        ((TextView) view.findViewById(R.id.txt_adname)).setText(app.getApp_name());
        // Glide loads asynchronously, so the icon can appear after getView returns; on a recycled
        // cell, Glide drops the earlier request bound to the same ImageView.
        Glide.with(getContext()).load(app.getApp_icon()).into((ImageView) view.findViewById(R.id.img_adicon));
        return view;
    }
}
