/*
 * Supplies grid cells for a list of wallpapers, each with a Glide-loaded square thumbnail and,
 * optionally, up and down rating counts with buttons. The constructor pads the list with null
 * entries, which getView renders as empty cells tagged with the Integer -1, while real cells carry
 * a HelpContainer of their child views as tag. configureContainerRate paints the rating icons from
 * RatesManager and wires both buttons to one shared listener. That listener finds the cell through
 * the button's tag, records the vote and adjusts the shown counts in place. getContent returns the
 * list without the padding.
 */
package com.fenneza.appcore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenneza.appcore.R;
import com.fenneza.appcore.managers.RatesManager;
import com.fenneza.core.StaticValues;
import com.fenneza.core.models.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class AdapterGridItems extends BaseAdapter {
    /**
     * Holds the caller's list itself when it is non-null, so the null padding added in the
     * constructor also shows up in that list.
     */
    private List<Wallpaper> items;
    private Context context;
    private final LayoutInflater mLayoutInflater;
    private int columntWidth;
    private boolean displayRateView;
    public static final String CategoryThumbTag = "CategoryThumb";

    public AdapterGridItems(Context context, List<Wallpaper> items, int columntWidth,
                            boolean displayRateView, int numOfColumns) {
        this.columntWidth = columntWidth;
        this.displayRateView = displayRateView;
        this.context = context;
        this.items = items == null ? new ArrayList<Wallpaper>() : items;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // numOfColumns must be non-zero here, since the remainder divides by it. With 7 items and
        // 3 columns, 7 % 3 = 1, so 3 nulls are added for 10 cells; with 6 items, 1 null is added
        // for 7. An empty list gets no padding.
        if (this.items.size() > 0) {
            // pad the list with empty cells at the end of the grid
            if (this.items.size() % numOfColumns > 0) {
                for (int i = 0; i < numOfColumns; i++) {
                    this.items.add(null);
                }
            } else {
                this.items.add(null);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View.OnClickListener onRateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the HelpContainer set by configureContainerRate, so one listener serves
            // the buttons of every cell.
            Object tag = v.getTag();
            if (tag instanceof HelpContainer) {
                HelpContainer container = (HelpContainer) tag;
                if (v.getId() == R.id.btnDown) {
                    // The clicked side's count rises by 1 if either returned flag is set, and the
                    // opposite count falls by 1 only when the first flag is set; with 5 up, 3 down
                    // and flags {true, false}, a down click shows 4 up and 4 down.
                    boolean[] rateResult = RatesManager.getInstance().rate(container.wallpaperId, false);
                    if (rateResult[0] || rateResult[1]) {
                        updateValue(container.tvDown, 1);
                    }
                    if (rateResult[0]) {
                        updateValue(container.tvUp, -1);
                    }
                } else {
                    boolean[] rateResult = RatesManager.getInstance().rate(container.wallpaperId, true);
                    if (rateResult[0] || rateResult[1]) {
                        updateValue(container.tvUp, 1);
                    }
                    if (rateResult[0]) {
                        updateValue(container.tvDown, -1);
                    }
                }
                // Repaints both icons from the stored state after the vote.
                configureContainerRate(container);
            }
        }

        // Adds the change to the number shown in the text view; text that does not parse as an
        // integer is left as it is.
        private void updateValue(TextView tv, int valueToChanged) {
            try {
                int value = Integer.parseInt(tv.getText().toString().trim());
                tv.setText(String.valueOf(value + valueToChanged));
            } catch (Exception ex) {
                // no need to handle this situation
            }
        }
    };

    private void configureContainerRate(HelpContainer container) {
        RatesManager.ERateStates rateState = RatesManager.getInstance().wasRated(container.wallpaperId);

        // None shows both icons unrated; Up and Down each highlight only their own icon.
        if (rateState != RatesManager.ERateStates.None) {
            if (rateState == RatesManager.ERateStates.Up) {
                container.imgRateUp.setImageResource(R.drawable.ic_rate_up_rated);
                container.imgRateDown.setImageResource(R.drawable.ic_rate_down_no_rate);
            } else {
                container.imgRateUp.setImageResource(R.drawable.ic_rate_up_no_rate);
                container.imgRateDown.setImageResource(R.drawable.ic_rate_down_rated);
            }
        } else {
            container.imgRateUp.setImageResource(R.drawable.ic_rate_up_no_rate);
            container.imgRateDown.setImageResource(R.drawable.ic_rate_down_no_rate);
        }

        // The tag links each button back to its cell for onRateClickListener, and rebinding on
        // reuse keeps it pointing at the cell's current wallpaperId.
        container.btnDown.setTag(container);
        container.btnUp.setTag(container);
        container.btnUp.setOnClickListener(onRateClickListener);
        container.btnDown.setOnClickListener(onRateClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Wallpaper wall = items.get(position);
        Object oldTag = null;
        if (convertView != null) {
            oldTag = convertView.getTag();
        }
        // Padding cells are inflated anew on every call and tagged -1, so a recycled view is never
        // reused for them.
        if (wall == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_grid_empty, null);
            convertView.setTag(-1);
        }

        // A recycled view tagged with an Integer is an empty cell and has no child views to bind,
        // so a fresh item layout replaces it.
        if (convertView == null || (wall != null && oldTag instanceof Integer)) {
            convertView = mLayoutInflater.inflate(R.layout.item_grid_item, null);
            convertView.setTag(createContainer(convertView));
        }
        HelpContainer container = null;
        if (convertView.getTag() instanceof HelpContainer) {
            container = (HelpContainer) convertView.getTag();
        }

        if (container != null && wall != null) {
            container.wallpaperId = wall.mId;
            String url = StaticValues.getWallpaperThumb(items.get(position).mId);
            // Clears the last thumbnail of a recycled cell before Glide loads the new one, sized
            // to the column width in both dimensions.
            container.img.setImageBitmap(null);
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .override(columntWidth, columntWidth)
                    .into(container.img);
            if (displayRateView) {
                configureContainerRate(container);
                RatesManager.ERateStates state = RatesManager.getInstance().wasRated(wall.mId);

                // The counts from the Wallpaper model are raised by the user's own vote: mUp 10
                // with state Up shows 11, and None leaves both counts unchanged.
                int plus = 0;
                int minus = 0;

                switch (state) {
                    case Up:
                        plus += 1;
                        break;
                    case Down:
                        minus += 1;
                        break;
                }

                container.tvUp.setText(String.valueOf(wall.mUp + plus));
                container.tvDown.setText(String.valueOf(wall.mDown + minus));
            } else {
                convertView.findViewById(R.id.viweRate).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private HelpContainer createContainer(View convertView) {
        HelpContainer container = new HelpContainer();
        container.img = (ImageView) convertView.findViewById(R.id.img);
        container.tvUp = (TextView) convertView.findViewById(R.id.tvUp);
        container.tvDown = (TextView) convertView.findViewById(R.id.tvDown);
        container.btnUp = (Button) convertView.findViewById(R.id.btnUp);
        container.btnDown = (Button) convertView.findViewById(R.id.btnDown);
        container.imgRateUp = (ImageView) convertView.findViewById(R.id.imgRateUp);
        container.imgRateDown = (ImageView) convertView.findViewById(R.id.imgRateDown);
        return container;
    }

    static class HelpContainer {
        ImageView img;
        int wallpaperId = -1;

        TextView tvUp;
        TextView tvDown;

        Button btnUp;
        Button btnDown;

        ImageView imgRateUp;
        ImageView imgRateDown;
    }

    /**
     * Copies the non-null entries into a new list, dropping the grid padding.
     */
    public List<Wallpaper> getContent() {
        List<Wallpaper> tmpList = new ArrayList<>();
        for (Wallpaper item : items) {
            if (item != null) {
                tmpList.add(item);
            }
        }
        return tmpList;
    }

    public void invalidate() {
        for (Wallpaper wall : items) {
            if (wall != null) {
                StaticValues.getWallpaperThumb(wall.mId);
            }
        }

        System.gc();
    }
}
