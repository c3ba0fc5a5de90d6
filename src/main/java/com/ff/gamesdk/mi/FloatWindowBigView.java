/*
 * Builds the expanded floating-menu panel by inflating a base layout and filling its plate
 * container with a close item, spacer views and one entry per item parsed from the SDK config's
 * conf2 JSON. The close item goes first when the panel is docked left and last when docked right.
 * Clicking an entry opens its link with a view intent and then closes the panel through
 * QTMIViewManager.removeBig(). setFloatPadding positions the plate vertically afterwards.
 */
package com.ff.gamesdk.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.model.FloatItemModel;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.ArrayList;

public class FloatWindowBigView extends RelativeLayout {
    /**
     * Docking side; the constructor assigns it before init runs, because init reads it to order
     * the items and setFloatPadding reads it for alignment.
     */
    boolean isLeft = true;
    LinearLayout ff_float_plate;

    public FloatWindowBigView(Context context, boolean isLeft) {
        super(context);
        this.isLeft = isLeft;
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ff_float_big"), this);
        this.ff_float_plate = (LinearLayout) findViewById(ResourceUtil.getId(context, "ff_float_plate"));
        init(context);
    }

    /**
     * Rebuilds the plate from scratch, so calling it again does not duplicate entries; if the
     * plate view was not found, nothing is added.
     */
    public void init(final Context context) {
        if (this.ff_float_plate != null) {
            this.ff_float_plate.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            if (this.isLeft) {
                // Left docking puts the close item at the start of the plate.
                View item = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item2"), null);
                this.ff_float_plate.addView(item);
                item.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        QTMIViewManager.removeBig();
                    }
                });
            }
            // Leading spacer; each entry below is followed by its own spacer, giving close,
            // spacer, entry, spacer, entry, spacer for left docking.
            this.ff_float_plate.addView(inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item_padding"), null));
            if (FFSDK.getSdkConfig(context) != null) {
                String conf2Str = FFSDK.getSdkConfig(context).getConf2();
                if (conf2Str != null && conf2Str.length() > 0) {
                    conf2Str = conf2Str.replace("\\/", "/");
                }
                ArrayList<FloatItemModel> floatItemList = (ArrayList) JsonUtils.bindDataList(conf2Str, FloatItemModel.class);
                // A null config, a null parse result or an empty list adds no entries, leaving
                // only the close item and spacers.
                if (floatItemList != null && floatItemList.size() > 0) {
                    int size = floatItemList.size();
                    for (int i = 0; i < size; i++) {
                        FloatItemModel itemModel = floatItemList.get(i);
                        View entry = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item"), null);
                        ImageView ff_float_item_img = (ImageView) entry.findViewById(ResourceUtil.getId(context, "ff_float_item_img"));
                        TextView ff_float_item_txt = (TextView) entry.findViewById(ResourceUtil.getId(context, "ff_float_item_txt"));
                        // The icon drawable is found by name, e.g. icon "3" gives
                        // "ff_btn_mi_item3"; an id of 0 means no such drawable, and the layout's
                        // default image is kept.
                        if (ResourceUtil.getDrawableId(context, "ff_btn_mi_item" + itemModel.getIcon()) > 0) {
                            ff_float_item_img.setImageResource(ResourceUtil.getDrawableId(context, "ff_btn_mi_item" + itemModel.getIcon()));
                        }
                        ff_float_item_txt.setText("" + itemModel.getName());
                        // The link is stored as the view's tag, and the click handler reads it
                        // back from the clicked view.
                        entry.setTag(itemModel.getLink());
                        entry.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                String link = (String) v.getTag();
                                // A null or empty link does nothing, and the panel stays open.
                                if (!StringUtils.isNull(link)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a
                                    // non-activity context.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    Activity activity = (Activity) context;
                                    if (activity != null) {
                                        QTMIViewManager.removeBig();
                                    }
                                }
                            }
                        });
                        this.ff_float_plate.addView(entry);
                        this.ff_float_plate.addView(inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item_padding"), null));
                    }
                }
            }
            // Right docking puts the close item at the end of the plate.
            if (!this.isLeft) {
                View item3 = inflater.inflate(ResourceUtil.getLayoutId(context, "ff_float_big_item2"), null);
                this.ff_float_plate.addView(item3);
                item3.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        QTMIViewManager.removeBig();
                    }
                });
            }
        }
    }

    /**
     * Replaces the plate's layout params: the width wraps its content, the height is as given, and
     * it is pushed down by a top margin; without the right-align rule the plate stays at the left
     * edge.
     */
    public void setFloatPadding(int top, int height) {
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        p.setMargins(0, top, 0, 0);
        if (!this.isLeft) {
            // ALIGN_PARENT_RIGHT keeps a right-docked plate against the right edge.
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        this.ff_float_plate.setLayoutParams(p);
    }
}
